/*
 * Tests the model classes against MangaServer and the app database. Each case starts from a fresh
 * server, and base is the server_url resource, so requests built from it reach that server. down()
 * stops the server and clears the field, so stopServer does not stop it twice. The cases cover the
 * catalogue query over MangaData, MangaList's version-gated download and ListBase's cached JSON
 * with expiry and fetch errors. They also cover StringUtil.selectNames and the order and removal
 * of MangaFavoriteV2 rows.
 */
package com.obdarix.manga.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.galbevex.mangareeader.Host;
import com.galbevex.mangareeader.R;
import com.obdarix.manga.imagecache.FileCache;
import com.obdarix.manga.imagecache.Preferences;
import com.obdarix.manga.imagecache.StringUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import standin.server.MangaServer;

@RunWith(RobolectricTestRunner.class)
public class MangaModelsTest {
	private MangaServer server;
	private Context context;
	private String base;

	@Before
	public void setUp() throws Exception {
		server = Host.startServer();
		context = RuntimeEnvironment.getApplication();
		base = context.getString(R.string.server_url);
	}

	@After
	public void stopServer() {
		if (server != null)
			server.stop();
	}

	private void down() {
		server.stop();
		server = null;
	}

	/**
	 * Walks the raw cursor until moveToPosition fails and joins the "name" column with ";",
	 * closing the cursor after; no rows gives "".
	 */
	private String names(int msid, String filter, String[] cats, boolean byName) {
		Cursor c = MangaData.getFromDatabase(context, msid, filter, cats, byName).getRawCursor();
		String s = "";
		for (int i = 0; c.moveToPosition(i); i++)
			s += c.getString(c.getColumnIndex("name")) + ";";
		c.close();
		return s;
	}

	/** msid, name-or-author filter and every category must match; sorted by rank or name. */
	@Test
	public void catalogueQueryFiltersAndOrders() {
		// Building a MangaList downloads and stores a source's catalogue at version 1; the query
		// tests need sources 1 and 2 in the database.
		new MangaList(context, base, "1", "", 1);
		new MangaList(context, base, "2", "", 1);
		assertEquals("Blade of the Dawn;Iron Harbour;Cafe Lunaria;The Paper Dragon;", names(1, null, null, false));
		// An empty filter acts like null, and byName true switches from rank order to
		// alphabetical.
		assertEquals("Blade of the Dawn;Cafe Lunaria;Iron Harbour;The Paper Dragon;", names(1, "", null, true));
		assertEquals("Song Xanh;Cho Dem;", names(2, null, null, false));
		assertEquals("Cafe Lunaria;", names(1, "lunaria", null, false));
		// Neither title contains "aki", so the match comes from the author.
		assertEquals("Blade of the Dawn;The Paper Dragon;", names(1, "aki", null, false));
		// Every listed category must match: both titles have both 1 and 4.
		assertEquals("Blade of the Dawn;The Paper Dragon;", names(1, null, new String[] { "1", "4" }, false));
		assertEquals("The Paper Dragon;", names(1, "aki", new String[] { "2" }, true));
	}

	/** The catalogue is fetched again only when the source's version rises above the stored one. */
	@Test
	public void mangaListDownloadsOnlyWhenVersionRises() {
		// The first build at version 1 downloads and records 1 as the stored version.
		assertFalse(new MangaList(context, base, "1", "", 1).is_error());
		assertEquals(1, new Preferences(context).getPreSourcesVersion("1"));
		down();
		// Same version with the server down: nothing is fetched, so there is no error.
		assertFalse(new MangaList(context, base, "1", "", 1).is_error());
		// Version 2 needs a fetch, which fails. The stored version stays 1 and the cached
		// catalogue is kept.
		assertTrue(new MangaList(context, base, "1", "", 2).is_error());
		assertEquals(1, new Preferences(context).getPreSourcesVersion("1"));
		assertTrue(MangaData.isCacheManga(context, 1));
	}

	/** Cached JSON is used while fresh; once expired a failed fetch gives the stale JSON and an error. */
	@Test
	public void listBaseCacheExpiryAndFetchError() throws Exception {
		String url = base + "&func=list_sources";
		ListBase list = new ListBase();
		// 60000 is the allowed age in milliseconds; nothing is cached yet, so this fetches.
		String json = list.get(context, "key", url, 60000);
		assertTrue(json.contains("Stand-in English"));
		list.save(context, "key", json);
		down();
		list = new ListBase();
		assertEquals(json, list.get(context, "key", url, 60000));
		assertFalse(list.is_error());
		// Sleeping 5 ms makes the cached JSON older than the 1 ms limit used next.
		Thread.sleep(5);
		list = new ListBase();
		// Once expired, the failed fetch still returns the stale JSON but records the no-internet
		// message.
		assertEquals(json, list.get(context, "key", url, 1));
		assertEquals(context.getString(R.string.common_no_internet), list.get_error_message());
		list = new ListBase();
		// With nothing cached under "other" and no server, the result is null and an error.
		assertNull(list.get(context, "other", url, 60000));
		assertTrue(list.is_error());
	}

	@Test
	public void selectNamesMapsIndexes() {
		// Indexes pick from the comma list in the order given, joined with ", ": "2,0" gives "C,
		// A".
		assertEquals("C, A", StringUtil.selectNames("A,B,C", "2,0"));
		// Empty entries and the out-of-range 7 are skipped.
		assertEquals("B", StringUtil.selectNames("A,B,C", ",1,,7,"));
		assertEquals("", StringUtil.selectNames("A,B,C", "9"));
		assertEquals("", StringUtil.selectNames("", "1"));
	}

	/** New favourites first, then by name; unFavorite drops the row and the manga's files. */
	@Test
	public void favoritesOrderAndUnFavorite() throws Exception {
		// The sixth argument is true for Zeta and Beta, which are listed first by name, then
		// Alpha.
		MangaFavoriteV2.saveToDatabase(context, new MangaFavoriteV2(1, 1, "Zeta", "S", "", true, "", "", 0));
		MangaFavoriteV2.saveToDatabase(context, new MangaFavoriteV2(2, 1, "Alpha", "S", "", false, "", "", 0));
		MangaFavoriteV2.saveToDatabase(context, new MangaFavoriteV2(3, 1, "Beta", "S", "", true, "", "", 0));
		String order = "";
		for (MangaFavoriteV2 f : MangaFavoriteV2.getFromDatabase(context))
			order += f.Title() + ";";
		assertEquals("Beta;Zeta;Alpha;", order);

		// The file sits under manga 3's cache folder, so unFavorite for that manga must delete it.
		File page = FileCache.getFile(context, "3", "page.png");
		assertTrue(page.createNewFile());
		MangaFavoriteV2.unFavorite(context, "3", "1");
		assertFalse(page.exists());
		assertNull(MangaFavoriteV2.getFromDatabase(context, "3", "1"));
		List<MangaFavoriteV2> left = MangaFavoriteV2.getFromDatabase(context);
		assertEquals(2, left.size());
	}
}
