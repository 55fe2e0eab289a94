/*
 * Robolectric tests that drive the manga catalogue screen end to end. The setup starts
 * MangaServer, opens the home screen, taps its first source and builds List_Manga_Activity from
 * the intent that tap produced. It then waits until the list fragment has an adapter. Each test
 * works on that activity and fragment: the ranked list and the intent a manga tap sends, search
 * and reload through the options menu, the filter panel with its sort and category boxes and back
 * handling, and a source opened with the server stopped. Host.until waits for every result that a
 * load gives later than the call that starts it.
 */
package com.obdarix.manga.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.GridLayout;
import android.widget.ListView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.widget.SearchView;
import com.galbevex.mangareeader.Host;
import com.galbevex.mangareeader.MainActivity;
import com.galbevex.mangareeader.R;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.obdarix.manga.adapters.MangaAdapter;
import com.obdarix.manga.models.MangaData;
import com.obdarix.manga.screens.List_Chapter_Activity;
import com.obdarix.manga.screens.List_Manga_Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.MangaServer;

@RunWith(RobolectricTestRunner.class)
public class MangaListTest {
	private MangaServer server;
	/**
	 * The intent the home screen started for the first source; tests compare its MANGA_URL extra
	 * and copy it to open another source.
	 */
	private Intent sourceIntent;
	private List_Manga_Activity activity;
	/**
	 * Tests read this fragment's package-visible adapter and listView fields directly.
	 */
	private MangaListFragment list;

	/** Home loads the sources; tapping the first in the menu list gives the manga list's intent. */
	@Before
	public void openFirstSource() throws Exception {
		// The server must be running before the home screen is built, or its source list has
		// nothing to load from.
		server = Host.startServer();
		final MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView sources = (ListView) home.findViewById(R.id.lvCatalog);
		// Clicking before the adapter exists would find no row at position 0.
		Host.until(() -> sources.getAdapter() != null);
		sources.performItemClick(null, 0, 0);
		// The started intent is only recorded, not launched, so the next line builds the activity
		// from it by hand.
		sourceIntent = shadowOf(home).getNextStartedActivity();
		activity = Robolectric.buildActivity(List_Manga_Activity.class, sourceIntent).setup().get();
		list = (MangaListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_list_manga);
		// Every test assumes the catalogue has loaded; a null adapter here would make listView
		// counts meaningless.
		Host.until(() -> list.adapter != null);
	}

	/** The list's adapter holds the database helper for good: drop it so the next test opens its own. */
	@After
	public void tearDown() {
		server.stop();
		OpenHelperManager.setHelper(null);
	}

	/**
	 * Joins the visible names in display order, each followed by ";", so one assertEquals checks
	 * both content and order; an empty list gives "".
	 */
	private String names() {
		String s = "";
		for (int i = 0; i < list.listView.getCount(); i++)
			s += ((MangaData) list.listView.getItemAtPosition(i)).get_Name() + ";";
		return s;
	}

	/** Source tap -> the source's catalogue by rank -> manga tap opens its chapters. */
	@Test
	public void sourceTapListsCatalogueAndMangaTapOpensChapters() throws Exception {
		assertEquals(List_Manga_Activity.class.getName(), sourceIntent.getComponent().getClassName());
		assertEquals("Stand-in English", activity.getSupportActionBar().getTitle());
		// Rank order, not name order: "Iron Harbour" comes before "Cafe Lunaria".
		assertEquals("Blade of the Dawn;Iron Harbour;Cafe Lunaria;The Paper Dragon;", names());

		// Position 1 is "Iron Harbour", so the extras checked below belong to manga 103.
		list.listView.performItemClick(null, 1, 0);
		Intent chapters = shadowOf(activity).getNextStartedActivity();
		assertEquals(List_Chapter_Activity.class.getName(), chapters.getComponent().getClassName());
		assertEquals("103", chapters.getStringExtra("MANGA_ID"));
		assertEquals("Iron Harbour", chapters.getStringExtra("MANGA_NAME"));
		assertEquals("1", chapters.getStringExtra("MSID"));
		assertEquals("Stand-in English", chapters.getStringExtra("MSNAME"));
		// The manga's URL is the source's MANGA_URL with "&id=103" appended.
		assertEquals(sourceIntent.getStringExtra("MANGA_URL") + "&id=103", chapters.getStringExtra("MANGA_URL"));
		// Categories are passed as indexes with a comma on each side, here ",0,3,".
		assertEquals(",0,3,", chapters.getStringExtra("MANGA_CAT"));
	}

	/** Typing narrows by name or author; reload loads the list again. */
	@Test
	public void searchNarrowsAndReloadLoadsAgain() throws Exception {
		// The fragment's options menu is inflated into a fresh MenuBuilder so its SearchView can
		// be reached; item 0 is the search item.
		MenuBuilder menu = new MenuBuilder(activity);
		list.onCreateOptionsMenu(menu, activity.getSupportMenuInflater());
		SearchView search = (SearchView) menu.findItem(0).getActionView();
		// Passing false does not submit, so the narrowing follows the typed text. Neither shown
		// title contains "aki", so these two match on the author.
		search.setQuery("aki", false);
		Host.until(() -> list.listView.getCount() == 2);
		assertEquals("Blade of the Dawn;The Paper Dragon;", names());
		// "harb" matches only "Iron Harbour" by name.
		search.setQuery("harb", false);
		Host.until(() -> list.listView.getCount() == 1);

		// The old adapter is kept so the wait below can tell, by identity, when the reload has
		// swapped in a new one.
		final MangaAdapter first = list.adapter;
		shadowOf(activity).clickMenuItem(1);
		Host.until(() -> list.adapter != first);
		// After the reload all four titles show again, even though the search view still holds
		// "harb".
		assertEquals(4, list.listView.getCount());
	}

	/** The filter shows the source's categories; closing applies the sort and checked ones; back closes it first. */
	@Test
	public void filterAppliesSortAndCategoriesAndBackClosesIt() throws Exception {
		// Menu item 2 toggles the filter panel.
		shadowOf(activity).clickMenuItem(2);
		// The show transaction is only queued; it must run before the filter's view can be
		// searched.
		activity.getSupportFragmentManager().executePendingTransactions();
		// Index 1: the filter is added after the list fragment.
		FilterFragment filter = (FilterFragment) activity.getSupportFragmentManager().getFragments().get(1);
		GridLayout grid = (GridLayout) filter.getView().findViewById(R.id.categories_grid);
		CheckBox action = (CheckBox) grid.getChildAt(0);
		assertEquals(6, grid.getChildCount());
		assertEquals("Action", action.getText());

		// Picking a sort changes nothing yet. The second click on menu item 2 closes the panel and
		// applies it, and name order puts "Cafe" second.
		filter.getView().findViewById(R.id.sort_by_name).performClick();
		shadowOf(activity).clickMenuItem(2);
		Host.until(() -> names().startsWith("Blade of the Dawn;Cafe"));
		assertTrue(filter.isHidden());

		shadowOf(activity).clickMenuItem(2);
		// Checking "Action" and closing with back keeps only the two titles in that category.
		action.performClick();
		activity.onBackPressed();
		Host.until(() -> list.listView.getCount() == 2);
		assertEquals("Blade of the Dawn;Iron Harbour;", names());
		assertTrue(filter.isHidden());
		// The first back only closes the filter; the second one finishes the activity.
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	/** With the server down a source opens empty; back closes the filter opened on it, then leaves. */
	@Test
	public void backLeavesEmptyListAfterFilter() throws Exception {
		// With the server down, this second activity's catalogue load fails and shows a toast.
		server.stop();
		// Toasts from earlier activities are counted first, so the wait below looks only for a new
		// one.
		int toasts = ShadowToast.shownToastCount();
		// The copied intent differs only in MSID, which is set to 2.
		List_Manga_Activity empty = Robolectric.buildActivity(List_Manga_Activity.class,
				new Intent(sourceIntent).putExtra("MSID", 2)).setup().get();
		Host.until(() -> ShadowToast.shownToastCount() > toasts);
		// The filter is opened on the empty list, and back must still close it before it leaves.
		shadowOf(empty).clickMenuItem(2);
		empty.onBackPressed();
		assertFalse(empty.isFinishing());
		empty.onBackPressed();
		assertTrue(empty.isFinishing());
	}
}
