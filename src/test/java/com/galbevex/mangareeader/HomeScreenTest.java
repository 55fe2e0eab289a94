/*
 * Runs the app's launch path under Robolectric against a MangaServer listening on the port taken
 * from server_url. The splash screen, given two seconds of main-looper time, starts MainActivity
 * and finishes itself. The intent it sent is then used to build the home screen, and the test
 * waits until sources have loaded and the empty favourites placeholder is showing. A new server is
 * started before each test and stopped after it.
 */
package com.galbevex.mangareeader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.server.MangaServer;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
	private MangaServer server;

	@Before
	public void startServer() throws Exception {
		server = Host.startServer();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Start: the splash hands on to home, which lists the server's sources and no favourites. */
	@Test
	public void launchReachesHomeWithSourcesAndEmptyFavorites() throws Exception {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// Moves the main looper's clock on by two seconds so that delayed work posted by the
		// splash runs before the started intent is read; without it getNextStartedActivity would
		// be null.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// Building with the captured intent gives home exactly what the splash sent.
		final MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// Sources load off the main thread, so until keeps idling the looper until the adapter
		// exists and the placeholder is visible.
		Host.until(() -> home.sourcesAdapter != null
				&& home.findViewById(R.id.empty_placeholder).getVisibility() == View.VISIBLE);
		assertEquals(3, home.catalogList.getAdapter().getCount());
		assertEquals(View.GONE, home.findViewById(R.id.lyList_Main).getVisibility());
	}
}
