/*
 * Covers the home screen's favourites. The grid shows new favourites first with a NEW mark and
 * covers fetched from the server, and opening a new one clears its mark. The switch item changes
 * to the text list, and the choice is kept in Preferences. Pressing back twice exits. home builds
 * MainActivity and waits until the catalogue has an adapter and either the favourites list has one
 * or the empty placeholder is showing, which covers the cases with and without favourites.
 */
package com.obdarix.manga.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbevex.mangareeader.Host;
import com.galbevex.mangareeader.MainActivity;
import com.galbevex.mangareeader.R;
import com.obdarix.manga.imagecache.Preferences;
import com.obdarix.manga.models.MangaFavoriteV2;
import com.obdarix.manga.screens.List_Chapter_Activity;
import com.obdarix.manga.ui.LoaderImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.MangaServer;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
	private MangaServer server;
	private Context context;

	@Before
	public void startServer() throws Exception {
		server = Host.startServer();
		context = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static MainActivity home() throws Exception {
		final MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.until(() -> ((AdapterView<?>) home.findViewById(R.id.lvCatalog)).getAdapter() != null
				&& (((AdapterView<?>) home.findViewById(R.id.lvMain)).getAdapter() != null
						|| home.findViewById(R.id.empty_placeholder).getVisibility() == View.VISIBLE));
		return home;
	}

	/** The image of a LoaderImageView, shown once loaded. */
	private static ImageView cover(View loader) {
		return (ImageView) ((ViewGroup) loader).getChildAt(1);
	}

	/** Tiles new first with the NEW mark and their covers; opening a new one clears its mark and opens its chapters. */
	@Test
	public void gridShowsFavoritesAndOpeningNewClearsMark() throws Exception {
		// 101 is saved first and is not new. 201 is new and has a cover address on the server. The
		// grid still puts 201 at position 0, because new favourites come first.
		MangaFavoriteV2.saveToDatabase(context, new MangaFavoriteV2(101, 1, "Blade of the Dawn", "Stand-in English", "0,1,4", false, "", "u101", 4));
		MangaFavoriteV2.saveToDatabase(context, new MangaFavoriteV2(201, 2, "Song Xanh", "Stand-in Vietnamese", "0,2", true,
				server.baseUrl() + "&func=images&id=cover-201", "u201", 3));
		MainActivity home = home();
		FavoritesGridFragment grid = (FavoritesGridFragment) home.getSupportFragmentManager().findFragmentById(R.id.main_page);
		assertEquals(2, grid.gridView.getCount());
		// Waiting for a laid-out tile's cover makes sure the image load has finished at least
		// once.
		Host.until(() -> grid.gridView.getChildCount() > 0 && cover(grid.gridView.getChildAt(0).findViewById(R.id.loaderImageView)).getDrawable() != null);
		// A null convertView builds a fresh tile that is not attached, so it is not yet laid out.
		View tile = grid.adapter.getView(0, null, grid.gridView);
		assertEquals("Song Xanh", ((TextView) tile.findViewById(R.id.txtTitle)).getText().toString());
		assertEquals("Stand-in Vietnamese", ((TextView) tile.findViewById(R.id.txtSource)).getText().toString());
		assertEquals(View.VISIBLE, tile.findViewById(R.id.txtNew).getVisibility());
		// The tile is not laid out yet: its cover decodes whole.
		ImageView cover = cover(tile.findViewById(R.id.loaderImageView));
		Host.until(() -> cover.getDrawable() != null);
		assertEquals(200, ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth());
		// A view given its image address when built loads it too.
		LoaderImageView byAddress = new LoaderImageView(context, grid.adapter.getItem(0).getImage());
		Host.until(() -> cover(byAddress).getDrawable() != null);
		// The second tile is 101, which is not new, so its mark is hidden.
		assertEquals(View.GONE, grid.adapter.getView(1, null, grid.gridView).findViewById(R.id.txtNew).getVisibility());

		// Position 0 is 201; no view is needed to trigger the click listener.
		grid.gridView.performItemClick(null, 0, 0);
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(List_Chapter_Activity.class.getName(), open.getComponent().getClassName());
		assertEquals("201", open.getStringExtra("MANGA_ID"));
		assertEquals("2", open.getStringExtra("MSID"));
		assertEquals("u201", open.getStringExtra("MANGA_URL"));
		// Opening the favourite clears isNew in the database as well as on screen.
		assertFalse(MangaFavoriteV2.getFromDatabase(context, "201", "2").isNew());
	}

	/** The switch item shows the text list (empty placeholder when none); the choice survives a restart. */
	@Test
	public void switchTogglesTextAndSurvivesRestart() throws Exception {
		MainActivity home = home();
		shadowOf(home).clickMenuItem(R.id.main_menu_switch);
		// Idling lets the fragment transaction commit before the page is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.main_page) instanceof FavoritesTextFragment);
		assertFalse(new Preferences(context).isPreThumb());

		// A second MainActivity reads the stored choice and opens on the text fragment. With no
		// favourites saved, it shows the empty layout.
		home = home();
		FavoritesTextFragment text = (FavoritesTextFragment) home.getSupportFragmentManager().findFragmentById(R.id.main_page);
		assertEquals(View.VISIBLE, text.emptyLayout.getVisibility());
		assertEquals(View.GONE, text.contentLayout.getVisibility());
	}

	/** Back once warns; a second press within two seconds exits, one after that only warns again. */
	@Test
	public void backTwiceWithinTwoSecondsExits() throws Exception {
		MainActivity home = home();
		home.onBackPressed();
		assertEquals(home.getString(R.string.toast_back_to_exit), ShadowToast.getTextOfLatestToast());
		// Thread.sleep moves real time, not the looper clock. So 2100 ms after the first press,
		// the second press only warns again, and the third, right after it, exits.
		Thread.sleep(2100);
		home.onBackPressed();
		assertFalse(home.isFinishing());
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}
}
