/*
 * Drives the new-chapter alarm end to end. SplashScreen schedules a repeating AlarmManager alarm,
 * and firing it makes its receiver start NewChapterService. The service compares each favourite's
 * stored chapter count with a fresh chapter list, marks grown ones new and posts a notification.
 * Favourites are added through the chapter screen's menu or written directly. expireCachedLists
 * zeroes every MangaCache time so the service cannot reuse cached lists. Each test has its own
 * MangaServer.
 */
package com.obdarix.manga.scheduled;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridView;

import com.galbevex.mangareeader.DatabaseHelper;
import com.galbevex.mangareeader.Host;
import com.galbevex.mangareeader.MainActivity;
import com.galbevex.mangareeader.R;
import com.galbevex.mangareeader.SplashScreen;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.obdarix.manga.fragments.ChapterListFragment;
import com.obdarix.manga.models.MangaCache;
import com.obdarix.manga.models.MangaChapterList;
import com.obdarix.manga.models.MangaFavoriteV2;
import com.obdarix.manga.screens.List_Chapter_Activity;
import com.obdarix.manga.screens.Prefs_Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.server.MangaServer;

@RunWith(RobolectricTestRunner.class)
public class NewChapterAlarmTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private MangaServer server;
	private AlarmManager alarms;

	@Before
	public void setUp() throws Exception {
		server = Host.startServer();
		Host.setDeviceId();
		alarms = app.getSystemService(AlarmManager.class);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private void saveFavorite(int mid, String name, int chapters) {
		// The favourite's URLs are built from the server base and the manga id, with a cover image
		// URL under it.
		String url = server.baseUrl() + "&id=" + mid;
		// chapters is stored as the favourite's chapter count, which the service later compares
		// with the server's list.
		MangaFavoriteV2.saveToDatabase(app, new MangaFavoriteV2(mid, 1, name, "Stand-in English", "0", false,
				url + "&func=images&id=cover-" + mid, url, chapters));
	}

	/** The chapter screen's menu adds the favourite once its chapters have loaded, as a user does. */
	private void favoriteFromChapterScreen(int mid, String name) throws Exception {
		Intent intent = new Intent(app, List_Chapter_Activity.class).putExtra("MANGA_ID", "" + mid).putExtra("MANGA_NAME", name)
				.putExtra("MSNAME", "Stand-in English").putExtra("MSID", "1").putExtra("MANGA_URL", server.baseUrl() + "&id=" + mid);
		List_Chapter_Activity screen = Robolectric.buildActivity(List_Chapter_Activity.class, intent).setup().get();
		ChapterListFragment chapters = (ChapterListFragment) screen.getSupportFragmentManager().findFragmentByTag("chapters");
		// The favourite menu item is only tapped once the chapter list has loaded.
		Host.until(() -> chapters.getAdapter() != null);
		shadowOf(screen).clickMenuItem(1);
	}

	/** The cached chapter lists outlive their time, as they do between two alarms. */
	private void expireCachedLists() throws Exception {
		// The helper is taken and released in a pair, since OpenHelperManager counts its users.
		UpdateBuilder<MangaCache, Integer> expire = OpenHelperManager.getHelper(app, DatabaseHelper.class)
				.getMangaCacheDao().updateBuilder();
		// The update has no where clause, so every cached list gets time 0 and counts as expired.
		expire.updateColumnValue("time", 0L);
		expire.update();
		OpenHelperManager.releaseHelper();
	}

	/** The alarm fires: its receiver sends the wakeful work, and the service does it. */
	private void fireAlarm() {
		// The first scheduled alarm is fired by hand.
		shadowOf(alarms).fireAlarm(shadowOf(alarms).getScheduledAlarms().get(0));
		// Idling the main looper lets the receiver run and start the service.
		shadowOf(Looper.getMainLooper()).idle();
		Intent work = shadowOf(app).getNextStartedService();
		assertEquals(NewChapterService.class.getName(), work.getComponent().getClassName());
		// handleIntent runs the service's work on the test thread, so its results are in place
		// when this returns.
		Robolectric.buildIntentService(NewChapterService.class, work).create().handleIntent();
	}

	/** A favourite whose chapters grew is marked new; the notification opens home, which lists it first. */
	@Test
	public void alarmMarksFavoriteWithNewChapters() throws Exception {
		favoriteFromChapterScreen(101, "Blade of the Dawn");
		favoriteFromChapterScreen(104, "The Paper Dragon");
		// Only manga 104 gains a chapter, after both favourites stored their current counts.
		server.addChapter(104);
		expireCachedLists();
		Robolectric.buildActivity(SplashScreen.class).setup();
		// The alarm repeats every three hours.
		assertEquals(3 * AlarmManager.INTERVAL_HOUR, shadowOf(alarms).getScheduledAlarms().get(0).interval);
		fireAlarm();

		List<MangaFavoriteV2> favorites = MangaFavoriteV2.getFromDatabase(app);
		// The grown favourite now has 3 chapters, is marked new and sorts first; the other keeps 4
		// and is not new.
		assertEquals("The Paper Dragon", favorites.get(0).Title());
		assertTrue(favorites.get(0).isNew());
		assertEquals(3, favorites.get(0).numChapters());
		assertFalse(favorites.get(1).isNew());
		assertEquals(4, favorites.get(1).numChapters());

		Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
		assertEquals("The Paper Dragon", shadowOf(notification).getContentText());
		// The notification's PendingIntent carries the intent it will start; home is built from
		// it.
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
		MainActivity home = Robolectric.buildActivity(MainActivity.class, open).setup().get();
		GridView grid = (GridView) home.findViewById(R.id.lvMain);
		Host.until(() -> grid.getAdapter() != null);
		assertEquals("The Paper Dragon", ((MangaFavoriteV2) grid.getAdapter().getItem(0)).Title());
		// Only the new favourite's tile shows the txtNew label.
		assertEquals(View.VISIBLE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.txtNew).getVisibility());
		assertEquals(View.GONE, grid.getAdapter().getView(1, null, grid).findViewById(R.id.txtNew).getVisibility());
	}

	/** Switching the setting off cancels the alarm, and the splash then schedules none. */
	@Test
	public void settingOffCancelsAlarm() {
		Robolectric.buildActivity(SplashScreen.class).setup();
		// The splash schedules the alarm while the setting is on by default.
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
		Prefs_Activity settings = Robolectric.buildActivity(Prefs_Activity.class).setup().get();
		((CompoundButton) settings.findViewById(R.id.pref_notify)).performClick();
		assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
		Robolectric.buildActivity(SplashScreen.class).setup();
		assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
	}

	/** With the server down, a favourite keeps its state even when an expired cached list has more chapters. */
	@Test
	public void failedLoadLeavesFavorite() throws Exception {
		saveFavorite(101, "Blade of the Dawn", 3);
		// Building this list caches manga 101's chapters, more than the stored 3.
		new MangaChapterList(app, server.baseUrl() + "&id=101&func=list_chapter", "101", "1");
		expireCachedLists();
		// The cache is expired and the server is down, so the service's fetch fails.
		server.stop();
		Robolectric.buildActivity(SplashScreen.class).setup();
		fireAlarm();

		MangaFavoriteV2 favorite = MangaFavoriteV2.getFromDatabase(app).get(0);
		// The favourite is unchanged and nothing is notified; the expired cached list is not used.
		assertFalse(favorite.isNew());
		assertEquals(3, favorite.numChapters());
		assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
	}
}
