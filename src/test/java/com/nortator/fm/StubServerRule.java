package com.nortator.fm;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nortator.fm.stubserver.StubServer;

import org.junit.rules.ExternalResource;

import java.util.concurrent.Callable;

/**
 * Test helper: starts the server stand-in before a test and stops it after (a fresh store each
 * time), and waits for the app's network callbacks, which arrive on the main looper.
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

	/** Runs the main looper until done holds, for at most 15 seconds. */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
