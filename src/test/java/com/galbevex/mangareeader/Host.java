/*
 * Holds the helpers shared by the Robolectric tests. startServer opens a MangaServer on the port
 * of the app's server_url, so the app's requests reach it without extra setup. setDeviceId fixes
 * ANDROID_ID in the simulated settings. until is how every test waits for background work.
 */
package com.galbevex.mangareeader;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.util.concurrent.Callable;

import standin.server.MangaServer;

/**
 * What the host does for the tests: the stand-in server at the app's server_url, the device id,
 * and running the main looper while the app's tasks work on threads and post back.
 */
public final class Host {
	public static MangaServer startServer() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Only the port is read from server_url; the server must be running before any screen
		// sends a request.
		return MangaServer.start(new URL(context.getString(R.string.server_url)).getPort());
	}

	public static void setDeviceId() {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "robolectric-device");
	}

	/**
	 * Idles the main looper before each check so results posted back from worker threads reach the
	 * UI, then checks the condition. It throws AssertionError once 15 seconds have passed, but the
	 * condition is always checked at least once.
	 */
	public static void until(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached");
			}
			// The short sleep gives worker threads time to move on between checks.
			Thread.sleep(20);
		}
	}
}
