package com.alderex.upark;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import server.ParkServer;

/**
 * Base of the tests that talk to the server stand-in: a fresh server on the port that the
 * build's upark.server setting names, for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
	protected ParkServer server;

	@Before
	public void startServer() {
		server = ParkServer.start(Integer.parseInt(System.getProperty("upark.server").replaceAll(".*:", "")));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds: replies arrive from the network threads. */
	protected static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
	}
}
