package com.welriren.tenderimages;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renriza.customads.VolleySingleton;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.BindException;
import java.util.concurrent.Callable;

import server.StubServer;

/**
 * What the tests share: the stub server of stubs/server, and running the main looper while the
 * app's background work (Ion, Volley, Universal Image Loader) answers on it.
 */
public final class TestSupport {
	private static boolean serverStarted = false;

	private TestSupport() {
	}

	/**
	 * Starts the stub server once, and gives CustomAds a new Volley queue: the old queue may still
	 * hold requests whose answers went with an earlier test's main looper, and Volley parks every
	 * later request for the same URL behind them.
	 */
	public static synchronized void startServer() {
		try {
			Field queue = VolleySingleton.class.getDeclaredField("sInstance");
			queue.setAccessible(true);
			if (queue.get(null) != null) {
				VolleySingleton.getsInstance().getRequestQueue().stop();
				queue.set(null, null);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		if (!serverStarted) {
			try {
				StubServer.start(StubServer.DEFAULT_PORT);
			} catch (BindException e) {
				// Already serving in this process (another sandbox's class loader started it).
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			serverStarted = true;
		}
	}

	/** Runs the main looper until the condition holds or the time is up; returns the condition. */
	public static boolean idleUntil(Callable<Boolean> condition, long timeoutMs) {
		long deadline = System.currentTimeMillis() + timeoutMs;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return true;
				}
				if (System.currentTimeMillis() > deadline) {
					return false;
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static void idleFor(long ms) {
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return false;
			}
		}, ms);
	}
}
