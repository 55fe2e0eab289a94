/*
 * Tests the reader, content_Activity, end to end against MangaServer. setUp fetches manga 101's
 * chapter list, newest first, and each test opens a chapter from it with the extras
 * ChapterListFragment sends. start builds the activity through an ActivityController kept in c, so
 * tearDown can pause, stop and destroy it and options can recreate it. It waits until the pager
 * has an adapter and the current page shows its image. Gestures are raw MotionEvents sent into
 * viewerContainer, followed by idling the main looper, with positions given as fractions of the
 * screen.
 */
package com.obdarix.manga.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.view.MenuItem;
import com.galbevex.mangareeader.Host;
import com.galbevex.mangareeader.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.obdarix.manga.fragments.ImageViewerFragment;
import com.obdarix.manga.fragments.TileViewerFragment;
import com.obdarix.manga.imagecache.FileCache;
import com.obdarix.manga.imagecache.Preferences;
import com.obdarix.manga.models.ImageItem;
import com.obdarix.manga.models.ImagesList;
import com.obdarix.manga.models.MangaChapter;
import com.obdarix.manga.models.MangaChapterList;
import com.obdarix.manga.models.MangaRecent;
import com.obdarix.manga.ui.TileImageView;
import com.obdarix.manga.ui.VerticalViewPager;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.server.MangaServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderTest {
	private MangaServer server;
	private Application app;
	private ArrayList<MangaChapter> chapters;
	private content_Activity r;
	private ActivityController<content_Activity> c;

	@Before
	public void setUp() throws Exception {
		server = Host.startServer();
		Host.setDeviceId();
		app = RuntimeEnvironment.getApplication();
		// Four chapters, newest first: index 0 is "Chapter 4" and index 1 is "Chapter 3".
		chapters = new ArrayList<MangaChapter>(new MangaChapterList(app,
				app.getString(R.string.server_url) + "&id=101&func=list_chapter", "101", "1").get());
	}

	@After
	public void tearDown() {
		// c is null when no reader was opened, or when a test already destroyed its own.
		if (c != null) {
			c.pause().stop().destroy();
		}
		server.stop();
	}

	/** Opens chapter pos as ChapterListFragment does; waits for the page. */
	private void open(int pos) throws Exception {
		start(chapterIntent(pos));
	}

	private Intent chapterIntent(int pos) {
		return new Intent(app, content_Activity.class).putExtra("MANGA_CHAPTER_ARRAY", chapters)
				.putExtra("CHAPTER_POS", pos).putExtra("MANGA_NAME", "Blade of the Dawn")
				.putExtra("MANGA_ID", "101").putExtra("MSID", "1");
	}

	private void start(Intent intent) throws Exception {
		c = Robolectric.buildActivity(content_Activity.class, intent).setup();
		r = c.get();
		// The adapter alone is not enough; the current page must also have loaded its image.
		Host.until(() -> r.pagerAdapter != null && shown(pager().getCurrentItem()));
	}

	private ViewPager pager() {
		// image_pager is a PullToRefreshBase; the pager itself is its refreshable view.
		return (ViewPager) ((PullToRefreshBase<?>) r.findViewById(R.id.image_pager)).getRefreshableView();
	}

	private View page(int pos) {
		// Pages are found by the tag TileViewerFragment.pageTag gives their position. The result
		// is that page's image_viewer, or null if the page has no view yet.
		View page = r.findViewById(R.id.image_pager).findViewWithTag(TileViewerFragment.pageTag(pos));
		return page == null ? null : page.findViewById(R.id.image_viewer);
	}

	/**
	 * A tile page counts as shown only once it has a region decoder; other viewer kinds only need
	 * to be visible.
	 */
	private boolean shown(int pos) {
		View v = page(pos);
		return v != null && v.getVisibility() == View.VISIBLE
				&& (!(v instanceof TileImageView) || ((TileImageView) v).getBitmapRegionDecoder() != null);
	}

	private String title() {
		return ((TextView) r.findViewById(R.id.photoview_top_chapter_title)).getText().toString();
	}

	/**
	 * The image list of chapter index 0, used to find each page's cache file.
	 */
	private List<ImageItem> images() {
		return new ImagesList(app, chapters.get(0).getID() + "&func=list_content", "101").get();
	}

	private String label() {
		return ((TextView) r.findViewById(R.id.photopage_bottom_label)).getText().toString();
	}

	/** A finger down at (x0, y0), moved to and lifted at (x1, y1). */
	private void touch(float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		r.viewerContainer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		r.viewerContainer.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x1, y1, 0));
		r.viewerContainer.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x1, y1, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private void tap(float fx, float fy) {
		// For example, tap(0.95f, 0.5f) lands at 95% of the width, inside the right edge zone.
		touch(fx * r.screenWidth, fy * r.screenHeight, fx * r.screenWidth, fy * r.screenHeight);
	}

	private void pull(float dx, float dy) throws Exception {
		// Drags from the centre by fractions of the screen: pull(0.4f, 0) moves from 50% to 90% of
		// the width.
		touch(r.screenWidth / 2, r.screenHeight / 2, r.screenWidth * (0.5f + dx), r.screenHeight * (0.5f + dy));
	}

	/** Opening a chapter: one page per image, "page/total", images prefetched into the cache. */
	@Test
	public void opensChapterWithPages() throws Exception {
		open(0);
		assertEquals(4, r.pagerAdapter.getCount());
		assertEquals("1/4", label());
		assertEquals("Chapter 4", title());
		// The first page's decoder reports the image's 200 px width.
		assertEquals(200, ((TileImageView) page(0)).getBitmapRegionDecoder().getWidth());
		// Unpaid (no upgrade code): the ad shows.
		assertEquals(View.VISIBLE, r.adView.getVisibility());
		// Prefetch is done when every image's file exists in the cache under cacheKey of its
		// online URL and the progress bar reads 100.
		Host.until(() -> {
			for (ImageItem item : images()) {
				if (!new File(FileCache.getCacheRoot(app), FileCache.cacheKey(item.getOnlineUrl())).exists()) {
					return false;
				}
			}
			return ((ProgressBar) r.findViewById(R.id.photoviewer_progress_bar)).getProgress() == 100;
		});
	}

	/** Taps on the edges turn pages; the centre shows the controls, which hide after a few seconds. */
	@Test
	public void tapZonesAndControls() throws Exception {
		open(0);
		// Six idle seconds let the controls shown on opening hide.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		Host.until(() -> r.bottomBar.getVisibility() == View.GONE);
		assertFalse(r.getSupportActionBar().isShowing());
		// The right edge turns forward and the left edge back.
		tap(0.95f, 0.5f);
		assertEquals("2/4", label());
		tap(0.05f, 0.5f);
		assertEquals("1/4", label());
		// A centre tap brings back both the bottom bar and the action bar.
		tap(0.5f, 0.5f);
		assertEquals(View.VISIBLE, r.bottomBar.getVisibility());
		assertTrue(r.getSupportActionBar().isShowing());
		// Each round idles six more seconds until the bar has hidden again.
		Host.until(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
			return r.bottomBar.getVisibility() == View.GONE;
		});
		assertFalse(r.getSupportActionBar().isShowing());
	}

	/** Pulls past the first and last pages load the older and newer chapter; none past the newest. */
	@Test
	public void pullsLoadOtherChapters() throws Exception {
		open(0);
		// Pulling right on the first page loads the older chapter and lands on its last page, 4/4.
		pull(0.4f, 0);
		Host.until(() -> "4/4".equals(label()) && shown(3));
		assertEquals("Chapter 3", title());
		// Pulling left on that last page returns to the newest chapter at 1/4.
		pull(-0.4f, 0);
		Host.until(() -> "1/4".equals(label()) && r.chapterPos == 0 && shown(0));
		pager().setCurrentItem(3);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Past the newest chapter's last page there is nothing newer: the toast shows and
		// chapterPos stays 0.
		pull(-0.4f, 0);
		assertEquals(app.getString(R.string.photoviewer_no_next_chapter), ShadowToast.getTextOfLatestToast());
		assertEquals(0, r.chapterPos);
	}

	/** Vertical pages: taps at the bottom turn pages, a pull down on the first loads the older chapter. */
	@Test
	public void verticalPages() throws Exception {
		// false selects vertical paging.
		new Preferences(app).setPreReadingDirectionVh(false);
		open(1);
		assertTrue(pager() instanceof VerticalViewPager);
		// Bottom turns forward and top back, so 2/4 returns to 1/4 before the pull.
		tap(0.5f, 0.95f);
		assertEquals("2/4", label());
		tap(0.5f, 0.05f);
		// Pulling down on the first page of chapter 1 loads chapter 2 at its last page.
		pull(0, 0.4f);
		Host.until(() -> r.chapterPos == 2 && "4/4".equals(label()));
	}

	/** Options: lock zoom shares the scale, right-to-left reverses the pages and is saved (a rebuilt reader keeps the page), keep screen on. */
	@Test
	public void options() throws Exception {
		open(0);
		r.findViewById(R.id.photoviewer_btn_options).performClick();
		View options = shadowOf(app).getLatestPopupWindow().getContentView();
		// Lock zoom makes every page share one scale.
		options.findViewById(R.id.photoviewer_option_lock_zoom).performClick();
		assertTrue(r.isZoomLocked());
		long t = SystemClock.uptimeMillis();
		// Two down/up pairs 100 ms apart at one point zoom in; the shared scale must then appear
		// on page 1 as well.
		for (int i = 0; i < 2; i++) {
			r.viewerContainer.dispatchTouchEvent(MotionEvent.obtain(t + i * 100, t + i * 100, MotionEvent.ACTION_DOWN, 100, 100, 0));
			r.viewerContainer.dispatchTouchEvent(MotionEvent.obtain(t + i * 100, t + i * 100 + 20, MotionEvent.ACTION_UP, 100, 100, 0));
		}
		Host.until(() -> shown(1));
		assertEquals(3.0, ((TileImageView) page(0)).getScale(), 0.001);
		assertEquals(3.0, ((TileImageView) page(1)).getScale(), 0.001);

		// The last page's uri is kept to show the pages reversing.
		String last = r.pagerAdapter.getItem(3).getArguments().getString("uri");
		// Right to left reverses the adapter: the current item becomes index 3 while the label
		// still reads 1/4, and index 0 now holds the former last page.
		options.findViewById(R.id.photoviewer_option_rtl).performClick();
		assertFalse(new Preferences(app).isPreReadingDirection());
		assertEquals(3, pager().getCurrentItem());
		assertEquals(last, r.pagerAdapter.getItem(0).getArguments().getString("uri"));
		assertEquals("1/4", label());
		// In right to left, a left-edge tap turns forward.
		tap(0.05f, 0.5f);
		Object old = r.pagerAdapter;
		// Refresh builds a new adapter and keeps the place: pager index 2 is page 2/4 here.
		r.findViewById(R.id.photoviewer_btn_refresh).performClick();
		Host.until(() -> r.pagerAdapter != old && shown(2));
		assertEquals("2/4", label());

		options.findViewById(R.id.photoviewer_option_keep_screen).performClick();
		assertTrue((r.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

		// Turned or rebuilt, the reader keeps the page.
		r = c.recreate().get();
		Host.until(() -> r.pagerAdapter != null && shown(2));
		assertEquals("2/4", label());
	}

	/** Buttons: rotation lock (saved), page list, settings, and refresh, which loads the chapter again. */
	@Test
	public void buttons() throws Exception {
		open(0);
		// Each click toggles the orientation request and writes the preference, which a new
		// Preferences reads back.
		r.lockButton.performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, r.getRequestedOrientation());
		assertFalse(new Preferences(app).isPreLockScreen());
		r.lockButton.performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, r.getRequestedOrientation());
		assertTrue(new Preferences(app).isPreLockScreen());

		// The prev control opens a list of the four pages; choosing item 2 goes to page 3/4.
		r.findViewById(R.id.photopage_bottom_control_prev).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(4, dialog.getListView().getAdapter().getCount());
		shadowOf(dialog).clickOnItem(2);
		assertEquals("3/4", label());
		// The next control opens Prefs_Activity.
		r.findViewById(R.id.photopage_bottom_control_next).performClick();
		assertEquals(Prefs_Activity.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());

		Object old = r.pagerAdapter;
		// Refresh loads the chapter again but keeps page 3/4.
		r.findViewById(R.id.photoviewer_btn_refresh).performClick();
		Host.until(() -> r.pagerAdapter != old && shown(2));
		assertEquals("3/4", label());
	}

	/** A failed image shows retry, which loads it again. */
	@Test
	public void failedImageRetries() throws Exception {
		// The image list is fetched before the server stops, so the reader can list the pages
		// while their images fail to load.
		images();
		server.stop();
		c = Robolectric.buildActivity(content_Activity.class, chapterIntent(0)).setup();
		r = c.get();
		Host.until(() -> r.pagerAdapter != null && page(0) != null
				&& ((View) page(0).getParent()).findViewById(R.id.image_viewer_retry).getVisibility() == View.VISIBLE);
		// A fresh server is started so that the retry can succeed.
		server = Host.startServer();
		((View) page(0).getParent()).findViewById(R.id.image_viewer_retry).performClick();
		Host.until(() -> shown(0));
	}

	/** An image the region decoder rejects (GIF) is rewritten as JPEG and shown. */
	@Test
	public void rejectedImageRewrittenAsJpeg() throws Exception {
		// The file is written where the reader looks for the first image's cache entry, so it is
		// read instead of being downloaded.
		File file = new File(FileCache.getCacheRoot(app), FileCache.cacheKey(images().get(0).getOnlineUrl()));
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(Base64.decode("R0lGODlhAQABAIAAAP///wAAACH5BAEAAAAALAAAAAABAAEAAAICRAEAOw==", 0));
		}
		open(0);
		// The rewritten image decodes at 1 px wide.
		assertEquals(1, ((TileImageView) page(0)).getBitmapRegionDecoder().getWidth());
		byte[] bytes = Files.readAllBytes(file.toPath());
		// The file now starts with 0xFF 0xD8, the JPEG start-of-image marker.
		assertEquals((byte) 0xFF, bytes[0]);
		assertEquals((byte) 0xD8, bytes[1]);
	}

	/** Fit pages: each page is an ImageViewerFragment showing the image fitted to the screen. */
	@Test
	public void fitPagesViewer() throws Exception {
		// true selects ImageViewerFragment pages instead of tiles.
		new Preferences(app).setViewer(true);
		open(0);
		assertTrue(r.pagerAdapter.getCurrentPage() instanceof ImageViewerFragment);
		ImageViewTouch view = (ImageViewTouch) page(0);
		assertEquals(200, view.getDrawable().getIntrinsicWidth());
		// Portrait fit of a 200x300 image: the smaller of the two screen-to-image ratios.
		assertEquals(Math.min(r.screenWidth / 200f, r.screenHeight / 300f), view.getScale(), 0.001);
	}

	/** Leaving saves the place and returns it; the chapter screen's resume item opens it again. */
	@Test
	public void leaveAndResume() throws Exception {
		open(1);
		tap(0.95f, 0.5f);
		// The place is saved on leaving; destroying the activity completes its lifecycle before
		// the result is read.
		r.onBackPressed();
		c.pause().stop().destroy();
		c = null;
		assertEquals(1, shadowOf(r).getResultIntent().getIntExtra("CHAPTER_POS", -1));
		assertEquals(1, shadowOf(r).getResultIntent().getIntExtra("IMAGES_POS", -1));
		MangaRecent recent = MangaRecent.get(app, 1, 101);
		// MangaRecent stores the chapter as the hashCode of its id, not its list position.
		assertEquals(chapters.get(1).getID().hashCode(), recent.getChapter_pos());
		assertEquals(1, recent.getImg_pos());

		Intent intent = new Intent(app, List_Chapter_Activity.class).putExtra("MANGA_ID", "101")
				.putExtra("MSID", "1").putExtra("MANGA_NAME", "Blade of the Dawn")
				.putExtra("MANGA_URL", app.getString(R.string.server_url) + "&id=101");
		final List_Chapter_Activity list = Robolectric.buildActivity(List_Chapter_Activity.class, intent).setup().get();
		Host.until(() -> list.chapterFragment.getAdapter() != null);
		// The chapter screen's options menu is built by hand and searched by title for the resume
		// item.
		MenuBuilder menu = new MenuBuilder(list);
		list.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (app.getString(R.string.menu_resume_reading).equals(item.getTitle().toString())) {
				list.onOptionsItemSelected(item);
			}
		}
		// The resume item starts the reader at the saved place: "Chapter 3", page 2/4.
		start(shadowOf(list).getNextStartedActivity());
		assertEquals("2/4", label());
		assertEquals("Chapter 3", title());
	}
}
