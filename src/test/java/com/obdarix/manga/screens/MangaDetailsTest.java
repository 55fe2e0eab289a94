/*
 * Tests List_Chapter_Activity's summary, chapter list and menu against MangaServer. setUp loads
 * SourcesList so the source's URLs and categories are stored. It then builds the intent a manga
 * tap sends for manga 101, with categories ",0,1,4,". One test follows the working path with extra
 * chapters added; the other stops the server and checks the error shown. Native graphics mode lets
 * the cover image decode.
 */
package com.obdarix.manga.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.galbevex.mangareeader.Host;
import com.galbevex.mangareeader.R;
import com.obdarix.manga.models.MangaChapter;
import com.obdarix.manga.models.MangaFavoriteV2;
import com.obdarix.manga.models.SourcesList;
import com.obdarix.manga.ui.LoaderImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import standin.server.MangaServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MangaDetailsTest {
	private MangaServer server;
	private Intent intent;

	/** The sources are loaded (their urls and categories stored); the intent is a tapped manga's. */
	@Before
	public void setUp() throws Exception {
		server = Host.startServer();
		Context context = RuntimeEnvironment.getApplication();
		new SourcesList(context);
		// MANGA_CAT keeps a comma on each side of the indexes, as the catalogue sends it.
		intent = new Intent(context, List_Chapter_Activity.class).putExtra("MANGA_ID", "101")
				.putExtra("MANGA_NAME", "Blade of the Dawn").putExtra("MSNAME", "Stand-in English").putExtra("MSID", "1")
				.putExtra("MANGA_URL", context.getString(R.string.server_url) + "&id=101").putExtra("MANGA_CAT", ",0,1,4,");
	}

	@After
	public void stopServer() {
		if (server != null)
			server.stop();
	}

	/**
	 * Reads a TextView's text by id as a plain String.
	 */
	private String text(List_Chapter_Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Summary with cover and categories above the chapters (newest first, indexed by tens); favourite add/remove; refresh. */
	@Test
	public void showsSummaryAndChaptersAndMenuWorks() throws Exception {
		// Eight chapters are added to the server's four, giving 12.
		for (int i = 0; i < 8; i++)
			server.addChapter(101);
		final List_Chapter_Activity a = Robolectric.buildActivity(List_Chapter_Activity.class, intent).setup().get();
		final ListView chapters = (ListView) a.findViewById(R.id.lvMain);
		// Child 1 of the LoaderImageView is the ImageView that receives the cover.
		final ImageView cover = (ImageView) ((LoaderImageView) a.findViewById(R.id.loaderImageView)).getChildAt(1);
		Host.until(() -> chapters.getAdapter() != null && cover.getDrawable() != null);
		assertEquals("Blade of the Dawn", text(a, R.id.txtTitle));
		assertEquals("Aki Morita\nOngoing", text(a, R.id.txtSummary));
		// Indexes 0, 1 and 4 are mapped to the source's category names.
		assertEquals("Action, Adventure, Fantasy", text(a, R.id.manga_categories));
		assertTrue(text(a, R.id.txtContent).startsWith("A young smith"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.lySummary).getVisibility());
		// Newest first, so row 0 is the highest chapter.
		assertEquals("Chapter 12", ((MangaChapter) chapters.getItemAtPosition(0)).getNAME());
		SectionIndexer index = (SectionIndexer) chapters.getAdapter();
		// Sections are groups of ten rows, labelled by their first number: rows 0 to 9 form "1"
		// and rows 10 and 11 form "11", so section 1 starts at position 10.
		assertEquals("[1, 11]", Arrays.toString(index.getSections()));
		assertEquals(10, index.getPositionForSection(1));

		// Menu item 1 toggles the favourite: this click adds it, the second one removes it.
		shadowOf(a).clickMenuItem(1);
		MangaFavoriteV2 fav = MangaFavoriteV2.getFromDatabase(a, "101", "1");
		assertEquals("Blade of the Dawn", fav.Title());
		assertEquals("Stand-in English", fav.MSNAME());
		// The stored categories drop the outer commas of MANGA_CAT.
		assertEquals("0,1,4", fav.getCategories());
		assertEquals(intent.getStringExtra("MANGA_URL"), fav.getIDurl());
		assertTrue(fav.getImage().endsWith("&func=images&id=cover-101"));
		shadowOf(a).clickMenuItem(1);
		assertNull(MangaFavoriteV2.getFromDatabase(a, "101", "1"));

		final Object first = chapters.getAdapter();
		shadowOf(a).clickMenuItem(2);
		// Refresh hides the summary at once, and the wait below needs both a new adapter and the
		// summary shown again.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.lySummary).getVisibility());
		Host.until(() -> chapters.getAdapter() != first && a.findViewById(R.id.lySummary).getVisibility() == View.VISIBLE);
		assertEquals(12, chapters.getCount());
	}

	@Test
	public void loadErrorShowsItsMessage() throws Exception {
		server.stop();
		// Clearing the field stops stopServer from stopping it again.
		server = null;
		final List_Chapter_Activity a = Robolectric.buildActivity(List_Chapter_Activity.class, intent).setup().get();
		// The wait is for the second toast, and the newest must be the no-internet message.
		Host.until(() -> ShadowToast.shownToastCount() == 2);
		assertEquals(a.getString(R.string.common_no_internet), ShadowToast.getTextOfLatestToast());
		// The summary stays hidden when loading fails.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.lySummary).getVisibility());
	}
}
