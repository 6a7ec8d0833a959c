/*
 * Keeps one StubServer per JVM, started lazily on a free port and set as the proxy. It also offers
 * two helpers for asynchronous app code: one runs an action while catching System.exit, and one
 * spins the main looper until a condition holds or 15 seconds pass.
 */
package com.peldaro.live;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.security.Permission;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The stub server shared by the tests, reached by the app through the JVM's proxy settings. */
public final class TestServer {
	private static StubServer server;

	private TestServer() {
	}

	/**
	 * Synchronized so that concurrent first calls start only one server; port 0 lets the system
	 * pick a free port, and the IOException is wrapped so callers need no throws clause.
	 */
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

	/** Runs action with System.exit blocked: the status it asked to exit with, or null if none. */
	public static Integer exitStatus(Runnable action) {
		final Integer[] status = new Integer[1];
		SecurityManager before = System.getSecurityManager();
		// checkPermission does nothing, so every other operation stays allowed; checkExit records
		// the status and throws, which unwinds the action before the JVM can stop.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int exit) {
				status[0] = exit;
				throw new SecurityException("exit " + exit);
			}
		});
		try {
			action.run();
		} catch (RuntimeException e) {
			if (status[0] == null) {
				throw e;
			}
		} finally {
			System.setSecurityManager(before);
		}
		return status[0];
	}

	/** Runs the main looper until done holds, as replies arrive from worker threads. */
	public static void waitFor(BooleanSupplier done) {
		// One 15-second deadline covers both the NullPointerException path and the plain timeout.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// a list gets its adapter only when its reply arrives, so a null on the way is not yet a fault
			try {
				if (done.getAsBoolean()) {
					return;
				}
			} catch (NullPointerException notYet) {
				if (System.currentTimeMillis() > end) {
					// After the deadline, the last NullPointerException is rethrown instead of the
					// generic timeout message.
					throw notYet;
				}
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			// Idling runs the tasks that replies have posted; the 20 ms sleep gives the worker
			// threads time to post more.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
