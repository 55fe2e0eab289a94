/*
 * Drives BackupFragment inside backup_Activity against MangaServer. The backup and restore buttons
 * cannot be clicked until login. Backup sends the local favourites to the server, and restore
 * replaces the local table with what was stored. Every failing case shows a "failed" toast. The
 * click helper turns each asynchronous button press into the text of the new toast it produces,
 * and favourites are built with URLs taken from server.baseUrl so they point at the running
 * server.
 */
package com.obdarix.manga.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.facebook.Session;
import com.galbevex.mangareeader.Host;
import com.galbevex.mangareeader.R;
import com.obdarix.manga.models.MangaFavoriteV2;
import com.obdarix.manga.screens.backup_Activity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.server.MangaServer;

@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private MangaServer server;
	private BackupFragment screen;

	@Before
	public void setUp() throws Exception {
		server = Host.startServer();
		// Clears Facebook's static active session so that every test begins logged out.
		Session.setActiveSession(null);
		backup_Activity activity = Robolectric.buildActivity(backup_Activity.class).setup().get();
		// The fragment is found by the id of its container in backup_Activity.
		screen = (BackupFragment) activity.getSupportFragmentManager().findFragmentById(R.id.backup_container);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private MangaFavoriteV2 favorite(int mid, String name) {
		// For example, mid 101 gives baseUrl plus "&id=101", and the same value fills both URL
		// fields.
		String url = server.baseUrl() + "&id=" + mid;
		return new MangaFavoriteV2(mid, 1, name, "Stand-in English", "0", false, url, url, 3);
	}

	private List<String> titles() {
		List<String> titles = new ArrayList<String>();
		for (MangaFavoriteV2 f : MangaFavoriteV2.getFromDatabase(context)) {
			titles.add(f.Title());
		}
		return titles;
	}

	private String click(View button) throws Exception {
		// The count is taken before the click, so the wait ends only on a new toast, even when its
		// text matches the last one, as with the two "Restore failed!" in a row below.
		int shown = ShadowToast.shownToastCount();
		button.performClick();
		Host.until(() -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}

	/** After login, backup sends the favourites to the server and restore brings them back in place of the table. */
	@Test
	public void backupThenRestoreReplacesFavorites() throws Exception {
		MangaFavoriteV2.saveToDatabase(context, Arrays.asList(favorite(101, "Blade of the Dawn"), favorite(102, "Cafe Lunaria")));
		assertFalse(screen.backupButton.isClickable());
		assertFalse(screen.restoreButton.isClickable());
		// Login takes effect at once: the buttons become clickable and the name is set without any
		// wait.
		screen.getView().findViewById(R.id.btnLogin).performClick();
		assertTrue(screen.backupButton.isClickable());
		assertTrue(screen.restoreButton.isClickable());
		assertEquals("Local User", screen.nameText.getText().toString());

		assertEquals("Back up successfully!", click(screen.backupButton));
		// The table is overwritten between backup and restore, so only a true replacement restores
		// the two saved titles and drops 104.
		MangaFavoriteV2.saveToDatabase(context, Arrays.asList(favorite(104, "The Paper Dragon")));
		assertEquals("Restore successfully!", click(screen.restoreButton));
		assertEquals(Arrays.asList("Blade of the Dawn", "Cafe Lunaria"), titles());
	}

	/** No user, nothing stored on the server, no favourites or a server error: each ends in "failed". */
	@Test
	public void failuresAndGoogleSignIn() throws Exception {
		MangaFavoriteV2.saveToDatabase(context, Arrays.asList(favorite(101, "Blade of the Dawn")));
		// Before login, both backup and restore fail.
		assertEquals("Back up failed!", click(screen.backupButton));
		assertEquals("Restore failed!", click(screen.restoreButton));
		screen.getView().findViewById(R.id.btnLogin).performClick();
		// Logged in but with nothing backed up yet, restore fails and the table is left unchanged.
		assertEquals("Restore failed!", click(screen.restoreButton));
		assertEquals(Arrays.asList("Blade of the Dawn"), titles());
		// An empty favourites table makes backup fail.
		MangaFavoriteV2.saveToDatabase(context, new ArrayList<MangaFavoriteV2>());
		assertEquals("Back up failed!", click(screen.backupButton));

		// A server that answers the backup with an error status did not keep it.
		MangaFavoriteV2.saveToDatabase(context, Arrays.asList(favorite(101, "Blade of the Dawn")));
		server.stop();
		// This binds the same port the app uses, so the app's next request reaches the rejecting
		// server.
		HttpServer rejecting = HttpServer.create(new InetSocketAddress("127.0.0.1",
				new URL(context.getString(R.string.server_url)).getPort()), 0);
		rejecting.createContext("/", ex -> {
			// Answers 503 with no body; -1 tells HttpServer the response has no content.
			ex.sendResponseHeaders(503, -1);
			ex.close();
		});
		rejecting.start();
		try {
			assertEquals("Back up failed!", click(screen.backupButton));
		} finally {
			// finally frees the port even when the assertion fails.
			rejecting.stop(0);
		}
	}
}
