package com.peldaro.live;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The stub server shared by the tests, reached by the app through the JVM's proxy settings. */
public final class TestServer {
	private static StubServer server;

	private TestServer() {
	}

	public static synchronized StubServer get() {
		if (server == null) {
			try {
				server = StubServer.start(0);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			server.useAsProxy();
		}
		return server;
	}

	/** Runs the main looper until done holds, as replies arrive from worker threads. */
	public static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
