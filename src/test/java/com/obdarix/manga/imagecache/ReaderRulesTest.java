/*
 * Checks reader rules one piece at a time: the fit scale of both page fragments,
 * TouchZoneHandler's tap zones, chapter bounds in both reading directions, TaskManager parameter
 * passing and the StringUtil case helpers, ImageFileChecker on cut files, and DrawableLoader
 * tiling. The test class is itself the TapZoneListener, so each zone tap is recorded as a letter
 * in taps. The reader helper builds content_Activity from a fixed two-chapter list with no server.
 * Helper png writes a blank bitmap to the cache dir, and page attaches a page fragment to the
 * reader's pager container. Native graphics mode makes those bitmaps encode and decode real image
 * data.
 */
package com.obdarix.manga.imagecache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galbevex.mangareeader.Host;
import com.galbevex.mangareeader.R;
import com.google.gson.Gson;
import com.obdarix.manga.fragments.ImageViewerFragment;
import com.obdarix.manga.fragments.TileViewerFragment;
import com.obdarix.manga.models.MangaChapter;
import com.obdarix.manga.screens.content_Activity;
import com.obdarix.manga.ui.TileImageView;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.graphics.FastBitmapDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderRulesTest implements TapZoneListener {
	private Application app;
	/**
	 * Collects 'L', 'C' and 'R' in call order, so one string comparison checks a whole tap
	 * sequence.
	 */
	private final StringBuilder taps = new StringBuilder();

	public void onCenterTap() {
		taps.append('C');
	}

	public void onLeftZoneTap() {
		taps.append('L');
	}

	public void onRightZoneTap() {
		taps.append('R');
	}

	@Before
	public void setUp() {
		Host.setDeviceId();
		app = RuntimeEnvironment.getApplication();
	}

	/** A reader of two chapters, newest first as the server lists them; no server, no pages. */
	private content_Activity reader(int pos) {
		// Gson's fromJson(String) reads leniently, which accepts the single quotes and unquoted
		// keys. Index 0 is "Chapter 2", index 1 is "Chapter 1".
		ArrayList<MangaChapter> chapters = new ArrayList<MangaChapter>(Arrays.asList(new Gson().fromJson(
				"[{id:'none&id=1-2',name:'Chapter 2'},{id:'none&id=1-1',name:'Chapter 1'}]", MangaChapter[].class)));
		// CHAPTER_POS picks the starting index in that list.
		Intent intent = new Intent(app, content_Activity.class).putExtra("MANGA_CHAPTER_ARRAY", chapters)
				.putExtra("CHAPTER_POS", pos).putExtra("MANGA_ID", "1").putExtra("MSID", "1");
		return Robolectric.buildActivity(content_Activity.class, intent).setup().get();
	}

	/**
	 * Writes an all-blank w by h ARGB bitmap at quality 90 in the given format, replacing any file
	 * of that name.
	 */
	private File png(String name, int w, int h, Bitmap.CompressFormat format) throws Exception {
		File file = new File(app.getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(format, 90, out);
		}
		return file;
	}

	/**
	 * The fragment gets the uri "none" and its transaction is run at once, so getView() is not
	 * null when it is returned.
	 */
	private <T extends Fragment> T page(content_Activity reader, T page) {
		Bundle args = new Bundle();
		args.putString("uri", "none");
		page.setArguments(args);
		reader.getSupportFragmentManager().beginTransaction().add(R.id.pager_container, page).commit();
		reader.getSupportFragmentManager().executePendingTransactions();
		return page;
	}

	/** Both page kinds fit the image: whole page in portrait, full width in landscape, at most 3x. */
	private void assertFit(String qualifiers, int w, int h) throws Exception {
		// The qualifiers are set before the reader is built, so its screen size follows the
		// orientation.
		RuntimeEnvironment.setQualifiers(qualifiers);
		content_Activity reader = reader(0);
		String path = png("fit.png", w, h, Bitmap.CompressFormat.PNG).getPath();
		TileViewerFragment tiles = page(reader, new TileViewerFragment());
		// Load results are handed straight to each fragment, with no loading step.
		tiles.showLoadResult(null, DecoderResult.success(BitmapRegionDecoder.newInstance(path, true)));
		ImageViewerFragment fitted = page(reader, new ImageViewerFragment());
		fitted.showLoadResult(null, DrawableResult.success(new FastBitmapDrawable(BitmapFactory.decodeFile(path))));
		// Example on a 480x800 portrait screen: a 200x300 image gives sw 2.4 and sh 2.67, and min
		// keeps 2.4, so the whole page shows. In landscape, 800x480 gives 4 and 1.6, max picks 4,
		// which is capped to 3. A 20x20 image always hits the cap.
		double sw = reader.getScreenWidth() / (double) w;
		double sh = reader.getScreenHeight() / (double) h;
		double fit = Math.min(3, qualifiers.contains("land") ? Math.max(sw, sh) : Math.min(sw, sh));
		assertEquals(fit, ((TileImageView) tiles.getView().findViewById(R.id.image_viewer)).getScale(), 0.001);
		assertEquals(fit, ((ImageViewTouch) fitted.getView().findViewById(R.id.image_viewer)).getScale(), 0.001);
	}

	@Test
	public void fitScale() throws Exception {
		assertFit("port", 200, 300);
		assertFit("land", 200, 300);
		assertFit("port", 20, 20);
	}

	/**
	 * Down and up at one point 10 ms apart, then the main looper idles a second so any tap
	 * callback posted with a delay runs before the next tap.
	 */
	private void tap(TouchZoneHandler handler, View view, int x, int y) {
		long t = SystemClock.uptimeMillis();
		handler.onTouch(view, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		handler.onTouch(view, MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** The edge zones are a tenth of the width (or height when vertical); the rest is the centre. */
	@Test
	public void tapZones() {
		View view = new View(app);
		// With a 1000x500 view, a tenth is 100 px across and 50 px down.
		view.layout(0, 0, 1000, 500);
		TouchZoneHandler handler = new TouchZoneHandler(view);
		handler.setTapListener(this);
		// The edge is inclusive: 100 is still left and 900 already right, while 101 and 899 are
		// centre, giving "LCCR".
		for (int x : new int[] { 100, 101, 899, 900 }) {
			tap(handler, view, x, 10);
		}
		// When vertical, the top zone reports as left and the bottom as right: y 50 gives L, 51
		// and 449 give C, 450 gives R.
		handler.setVertical(true);
		for (int y : new int[] { 50, 51, 449, 450 }) {
			tap(handler, view, 10, y);
		}
		assertEquals("LCCRLCCR", taps.toString());
	}

	/**
	 * Runs the move, then checks that the newest toast is the given string resource.
	 */
	private void assertBound(Runnable move, int message) {
		move.run();
		assertEquals(app.getString(message), ShadowToast.getTextOfLatestToast());
	}

	private String chapterTitle(content_Activity reader) {
		return ((TextView) reader.findViewById(R.id.photoview_top_chapter_title)).getText().toString();
	}

	/** No chapter before the oldest or after the newest; right-to-left turns the pulls round. */
	@Test
	public void chapterBounds() {
		// Position 1 is the oldest chapter: previous has nowhere to go, and next reaches "Chapter
		// 2".
		final content_Activity ltr = reader(1);
		assertBound(ltr::previousChapter, R.string.photoviewer_no_prev_chapter);
		ltr.nextChapter();
		assertEquals("Chapter 2", chapterTitle(ltr));

		// false means right to left. It is a stored preference, so only readers built after this
		// line see it.
		new Preferences(app).setPreReadingDirection(false);
		final content_Activity rtl = reader(0);
		// Right to left at the newest chapter, previous would go newer, so the toast is the
		// no-next one.
		assertBound(rtl::previousChapter, R.string.photoviewer_no_next_chapter);
		rtl.nextChapter();
		assertEquals("Chapter 1", chapterTitle(rtl));
		// Now at the oldest chapter, next in right-to-left has nothing older and shows the no-prev
		// toast.
		assertBound(rtl::nextChapter, R.string.photoviewer_no_prev_chapter);
	}

	/** The task manager hands a started task its parameters; the case helpers leave the default locale. */
	@Test
	public void taskParametersAndCaseHelpers() throws Exception {
		// A one-slot array lets the anonymous task write a result the test can read.
		final String[] got = new String[1];
		TaskManager tasks = new TaskManager(new Handler(Looper.getMainLooper()));
		tasks.enqueue(new StateNotifyTask<String, Void, Void>(app, tasks) {
			@Override
			protected Void doInBackground(String... params) {
				// Null params are recorded as "none", so a missing parameter fails the assertion
				// instead of leaving the wait hanging.
				got[0] = params == null ? "none" : params[0];
				return null;
			}
		}, true, "page");
		Host.until(() -> got[0] != null);
		assertEquals("page", got[0]);

		// The default locale is read before the helpers run, to show they don't change it.
		Locale locale = Locale.getDefault();
		assertEquals("TITLE", StringUtil.toUpperCaseUs("title"));
		assertEquals("title", StringUtil.toLowerCaseUs("TITLE"));
		assertEquals(locale, Locale.getDefault());
	}

	/** JPEG and PNG files cut short are not images. */
	@Test
	public void imageFileChecker() throws Exception {
		for (Bitmap.CompressFormat format : new Bitmap.CompressFormat[] { Bitmap.CompressFormat.JPEG,
				Bitmap.CompressFormat.PNG }) {
			// Both formats reuse the name "check"; the second write replaces the first file.
			File file = png("check", 40, 40, format);
			assertTrue(ImageFileChecker.isImageFile(file));
			try (RandomAccessFile cut = new RandomAccessFile(file, "rw")) {
				// Cutting four bytes removes the JPEG end-of-image marker and the checksum of the
				// PNG's last chunk.
				cut.setLength(cut.length() - 4);
			}
			assertFalse(ImageFileChecker.isImageFile(file));
		}
	}

	/** An image over 2048 px on a side is drawn as tiles of at most 2048 px, placed side by side. */
	@Test
	public void largeImageIsTiled() throws Exception {
		// 2049 px is one pixel past the 2048 tile limit.
		File file = png("big.png", 2049, 100, Bitmap.CompressFormat.PNG);
		DrawableResult result = new DrawableLoader(app, "http://pages/big", "file://" + file.getPath(), null)
				.loadDrawable();
		LayerDrawable tiles = (LayerDrawable) result.getDrawable();
		// Expect two layers: the first 2048 px wide, the second inset 2048 px and 1 px wide,
		// adding up to 2049.
		assertEquals(2, tiles.getNumberOfLayers());
		assertEquals(2048, tiles.getLayerInsetLeft(1));
		assertEquals(1, tiles.getDrawable(1).getIntrinsicWidth());
		assertEquals(2049, tiles.getIntrinsicWidth());
	}
}
