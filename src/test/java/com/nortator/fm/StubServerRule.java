package com.nortator.fm;

import com.nortator.fm.stubserver.StubServer;

import org.junit.rules.ExternalResource;


/**
 * Test helper: starts the server stand-in before a test and stops it after (a fresh store each
 * time); the device the app starts on has its storage mounted (Host).
 */
public class StubServerRule extends ExternalResource {

	public StubServer server;

	@Override
	protected void before() throws Throwable {
		server = new StubServer();
		server.start();
		Host.mountStorage();
	}

	@Override
	protected void after() {
		server.stop();
	}

}
