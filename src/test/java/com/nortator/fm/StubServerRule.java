package com.nortator.fm;

import com.nortator.fm.stubserver.StubServer;

import org.junit.rules.ExternalResource;


/**
 * Test helper: starts the server stand-in before a test and stops it after (a fresh store each
 * time).
 */
public class StubServerRule extends ExternalResource {

	public StubServer server;

	@Override
	protected void before() throws Throwable {
		server = new StubServer();
		server.start();
	}

	@Override
	protected void after() {
		server.stop();
	}

}
