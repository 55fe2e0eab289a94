/*
 * Follows the chapter list's download and delete actions from start to finish. ChapterListFragment
 * in List_Chapter_Activity puts tasks on its download queue, and the queue starts
 * MangaDownloadTaskService. runService builds that service from the captured start intent and
 * waits until it stops itself. Results are then read from the fragment's chapters, the FileCache
 * folder keyed by chapter id, and the MangaDownload rows. choose imitates the action mode with a
 * long press and taps, and find searches the view tree by class and text.
 */
package com.obdarix.manga.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ActionMenuView;
import android.widget.ListView;
import android.widget.TextView;

import com.galbevex.mangareeader.Host;
import com.galbevex.mangareeader.R;
import com.obdarix.manga.adapter.ImagePagerAdapter;
import com.obdarix.manga.download.MangaDownloadTaskService;
import com.obdarix.manga.imagecache.FileCache;
import com.obdarix.manga.models.MangaDownload;
import com.obdarix.manga.screens.List_Chapter_Activity;
import com.obdarix.manga.screens.content_Activity;
import com.obdarix.manga.screens.download_Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

import standin.server.MangaServer;

@RunWith(RobolectricTestRunner.class)
public class ChapterDownloadTest {
	private MangaServer server;
	private Application app;
	private Intent intent;
	private ActivityController<List_Chapter_Activity> screen;

	@Before
	public void setUp() throws Exception {
		server = Host.startServer();
		// ANDROID_ID gets a fixed value before any screen is built.
		Host.setDeviceId();
		app = RuntimeEnvironment.getApplication();
		intent = new Intent(app, List_Chapter_Activity.class).putExtra("MANGA_ID", "101")
				.putExtra("MANGA_NAME", "Blade of the Dawn").putExtra("MSNAME", "Stand-in English").putExtra("MSID", "1")
				.putExtra("MANGA_URL", app.getString(R.string.server_url) + "&id=101").putExtra("MANGA_CAT", ",0,1,4,");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private ChapterListFragment open() throws Exception {
		// The controller is kept in a field so a test can later pause, stop and restart this same
		// activity. Each call to open builds a fresh one.
		screen = Robolectric.buildActivity(List_Chapter_Activity.class, intent).setup();
		List_Chapter_Activity a = screen.get();
		final ChapterListFragment f = (ChapterListFragment) a.getSupportFragmentManager().findFragmentByTag("chapters");
		// The adapter is set only once the chapters have arrived from the server.
		Host.until(() -> f.getAdapter() != null);
		return f;
	}

	/** Long-presses the first position, taps the others, then picks the action mode's item. */
	private void choose(ChapterListFragment f, int action, int... positions) {
		ListView lv = f.listView;
		// The listener is called directly because the long press is what starts the action mode.
		// The position is also passed as the id.
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(positions[0]), positions[0], positions[0]);
		for (int i = 1; i < positions.length; i++)
			lv.performItemClick(lv.getChildAt(positions[i]), positions[i], positions[i]);
		// The action is found as a TextView in the decor view whose text is the action's title.
		find(f.getActivity().getWindow().getDecorView(), TextView.class, app.getString(action)).performClick();
	}

	/** Starts the service the queue asked for and runs it until the queue is empty. */
	private void runService() throws Exception {
		Intent i = shadowOf(app).getNextStartedService();
		// Clearing the list ensures the next runService reads only an intent started after this
		// one.
		shadowOf(app).clearStartedServices();
		final MangaDownloadTaskService s = Robolectric.buildService(MangaDownloadTaskService.class, i).create().startCommand(0, 1).get();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification 42 stays posted while the service runs and is gone once it has stopped
		// itself.
		assertNotNull(shadowOf(nm).getNotification(42));
		Host.until(() -> shadowOf(s).isStoppedBySelf());
		assertNull(shadowOf(nm).getNotification(42));
	}

	@SuppressWarnings("unchecked")
	private static <T> T find(View v, Class<T> c, String text) {
		// With text null any view of class c matches; otherwise the text must match exactly. The
		// search goes depth first, and the first match in child order wins.
		if (c.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString())))
			return (T) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T r = find(((ViewGroup) v).getChildAt(i), c, text);
			if (r != null)
				return r;
		}
		return null;
	}

	private File dir(ChapterListFragment f, int position) {
		// false means the folder is not created. After a delete this returns null, which is what
		// the test checks.
		return FileCache.getDir(app, "101", f.chapters.get(position).getID() + "&func=list_content", false);
	}

	@Test
	public void downloadMarksChapterAndDeleteClearsIt() throws Exception {
		final ChapterListFragment f = open();
		choose(f, R.string.chapter_action_download, 1);
		assertEquals("Chapter 3", f.downloadManager.getPendingStructs().get(0).get_ChapterName());
		runService();
		assertTrue(f.chapters.get(1).isDownload());
		assertEquals(View.VISIBLE, f.listView.getChildAt(1).findViewById(R.id.txtDownloaded).getVisibility());
		String[] files = dir(f, 1).list();
		Arrays.sort(files);
		// One file per page, named by page index 0 to 3.
		assertArrayEquals(new String[] { "0", "1", "2", "3" }, files);
		assertEquals(f.chapters.get(1).getID(), MangaDownload.getFromDatabase(app, "101").get(0).path());

		// A list loaded again finds the mark through the saved row.
		final ChapterListFragment g = open();
		assertTrue(g.chapters.get(1).isDownload());
		assertFalse(g.chapters.get(0).isDownload());

		// The delete action queues a task that removes both the folder and the row.
		choose(g, R.string.chapter_action_delete, 1);
		runService();
		assertFalse(g.chapters.get(1).isDownload());
		assertNull(dir(g, 1));
		assertTrue(MangaDownload.getFromDatabase(app, "101").isEmpty());
	}

	/** The queue screen lists the tasks until they finish; back on the chapter screen they are marked. */
	@Test
	public void queueScreenListsPendingTasksUntilTheyFinish() throws Exception {
		ChapterListFragment f = open();
		choose(f, R.string.chapter_action_download, 0, 2);
		// The download queue item is found by its title in the action menu and triggered through
		// the menu.
		Menu menu = find(f.getActivity().getWindow().getDecorView(), ActionMenuView.class, null).getMenu();
		for (int i = 0; i < menu.size(); i++)
			if (menu.getItem(i).getTitle().equals(app.getString(R.string.menu_download_queue)))
				menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
		// The chapter screen is paused before the queue screen is built and stopped after it, so
		// that restart, start and resume can bring it back later.
		screen.pause();
		download_Activity d = Robolectric.buildActivity(download_Activity.class,
				shadowOf(f.getActivity()).getNextStartedActivity()).setup().get();
		screen.stop();
		final ListView lv = (ListView) d.findViewById(R.id.lvMain);
		// Both tasks are listed at once; their chapter names appear only later, so the test waits
		// for them.
		assertEquals(2, lv.getCount());
		Host.until(() -> find(lv, TextView.class, "Chapter 2") != null);
		assertNotNull(find(lv, TextView.class, "Chapter 4"));
		runService();
		assertEquals(0, lv.getCount());
		// Back on the chapter screen, the chapters finished meanwhile are marked.
		screen.restart().start().resume();
		assertTrue(f.chapters.get(0).isDownload());
		assertTrue(f.chapters.get(2).isDownload());
	}

	@Test
	public void chapterWhoseImageListFailsIsDroppedAndNextRuns() throws Exception {
		// The added chapter exists only in this server instance, and it sits at position 0 of the
		// loaded list.
		server.addChapter(101);
		ChapterListFragment f = open();
		// Started again from its catalogue, the server no longer has chapter 5.
		server.stop();
		server = Host.startServer();
		choose(f, R.string.chapter_action_download, 0, 1);
		// The first task's image list request fails. It is dropped, and the second task still runs
		// and is saved.
		runService();
		assertFalse(f.chapters.get(0).isDownload());
		assertTrue(f.chapters.get(1).isDownload());
		assertEquals(1, MangaDownload.getFromDatabase(app, "101").size());
	}

	@Test
	public void downloadedChapterReadsPagesFromFiles() throws Exception {
		ChapterListFragment f = open();
		choose(f, R.string.chapter_action_download, 3);
		runService();
		// With the server stopped, the reader can get pages only from the downloaded files.
		server.stop();
		f.listView.performItemClick(f.listView.getChildAt(3), 3, 3);
		content_Activity r = Robolectric.buildActivity(content_Activity.class,
				shadowOf(f.getActivity()).getNextStartedActivity()).setup().get();
		final ViewPager pager = find(r.getWindow().getDecorView(), ViewPager.class, null);
		Host.until(() -> pager.getAdapter() != null);
		ImagePagerAdapter pages = (ImagePagerAdapter) pager.getAdapter();
		assertEquals(4, pages.getCount());
		for (int i = 0; i < 4; i++)
			assertEquals("file://" + new File(dir(f, 3), "" + i).getAbsolutePath(), pages.getItem(i).getArguments().getString("uri_offline"));
	}
}
