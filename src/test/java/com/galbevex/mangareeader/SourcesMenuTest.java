/*
 * Tests how the home screen loads sources from the server. A refresh from the menu leaves out
 * sources switched off in Preferences, a load with no server ends in the no-internet toast, and
 * URL and HEADER extras produce a notice dialog after the load. Every test builds MainActivity
 * through load, which returns only once the progress dialog has been created and hidden again,
 * whether the load succeeded or failed.
 */
package com.galbevex.mangareeader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.obdarix.manga.imagecache.Preferences;
import com.obdarix.manga.models.SourcesData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.MangaServer;

@RunWith(RobolectricTestRunner.class)
public class SourcesMenuTest {
	private MangaServer server;

	@Before
	public void startServer() throws Exception {
		server = Host.startServer();
	}

	@After
	public void stopServer() {
		// serverDownEndsInNoInternetToast stops the server itself and clears the field, so there
		// may be nothing left to stop.
		if (server != null)
			server.stop();
	}

	private static MainActivity load(Intent intent) throws Exception {
		final MainActivity home = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// A non-null progressDialog shows the load has begun; waiting for it to be hidden waits
		// for the load to end.
		Host.until(() -> home.progressDialog != null && !home.progressDialog.isShowing());
		return home;
	}

	/** The refresh item loads the sources again; a source switched off meanwhile is left out. */
	@Test
	public void refreshReloadsSourcesWithoutSwitchedOff() throws Exception {
		final MainActivity home = load(null);
		assertEquals(3, home.catalogList.getCount());
		// The setting is changed after the first load, so the list still holds three entries until
		// the refresh.
		new Preferences(home).setSourceEnabled("Stand-in English", false);
		shadowOf(home).clickMenuItem(R.id.main_menu_refresh);
		// The count drops from 3 to 2, and position 0 becomes the Vietnamese source: the English
		// one is dropped and the rest keep their order.
		Host.until(() -> home.catalogList.getCount() == 2);
		assertEquals("Stand-in Vietnamese", ((SourcesData) home.catalogList.getItemAtPosition(0)).getName());
	}

	@Test
	public void serverDownEndsInNoInternetToast() throws Exception {
		// Stopping the server before the activity is built makes the first request fail. Clearing
		// the field keeps stopServer from stopping it a second time.
		server.stop();
		server = null;
		MainActivity home = load(null);
		assertEquals(home.getString(R.string.common_no_internet), ShadowToast.getTextOfLatestToast());
		// A failed load never sets an adapter.
		assertNull(home.catalogList.getAdapter());
	}

	/** URL and HEADER extras: a notice after the load whose open button views the URL. */
	@Test
	public void urlAndHeaderExtrasShowNoticeAfterLoad() throws Exception {
		// load still waits for the three sources before the notice is checked, because the notice
		// only appears after the load.
		MainActivity home = load(new Intent().putExtra("URL", "http://example.org/news").putExtra("HEADER", "News"));
		assertEquals(3, home.catalogList.getCount());
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(notice.isShowing());
		assertEquals("News", shadowOf(notice).getTitle());
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the work posted by the button click before the started activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent view = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://example.org/news", view.getDataString());
	}
}
