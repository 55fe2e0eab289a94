/*
 * Robolectric tests that drive the settings screen the way a user reaches it. Each test starts a
 * local MangaServer, which is stopped after the test, then opens the home screen, waits for its
 * source list, picks the settings menu item and builds the settings activity from the intent that
 * click started. Assertions check the widgets and also a Preferences object built on the same
 * application context, so a value the screen saves is read back by the test. Alarms, dialogs and
 * started activities are inspected through Robolectric shadows, and the main looper is idled
 * wherever a click posts its work.
 */
package com.obdarix.manga.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.galbevex.mangareeader.Host;
import com.galbevex.mangareeader.MainActivity;
import com.galbevex.mangareeader.R;
import com.galbevex.mangareeader.SplashScreen;
import com.obdarix.manga.imagecache.Preferences;
import com.obdarix.manga.ui.ImageFileCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import standin.server.MangaServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * prefs and every activity Robolectric builds share this application context, which is what
	 * lets a test read back what the screen saved.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	private MangaServer server;
	private Preferences prefs;

	@Before
	public void setUp() throws Exception {
		// The server must be up before openSettings, since the home screen loads its sources from
		// it and the test waits for that load.
		server = Host.startServer();
		Host.setDeviceId();
		prefs = new Preferences(context);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Home loads the sources (writing sources.json); its settings item opens the settings. */
	private Prefs_Activity openSettings() throws Exception {
		// setup() runs the activity through create, start and resume. Host.until then polls until
		// the list has an adapter, which it gets once the sources have loaded, before the menu is
		// used.
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView sources = (ListView) home.findViewById(R.id.lvCatalog);
		Host.until(() -> sources.getAdapter() != null);
		// The activity fills a MenuBuilder itself, so the settings item can be found by id and
		// handed to onOptionsItemSelected as a tap would.
		MenuBuilder menu = new MenuBuilder(home);
		home.onCreateOptionsMenu(menu);
		home.onOptionsItemSelected(menu.findItem(R.id.main_menu_setting));
		// Robolectric records started activities instead of launching them; the recorded intent is
		// then passed to buildActivity, so the settings screen gets exactly what the home screen
		// sent.
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(Prefs_Activity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(Prefs_Activity.class, intent).setup().get();
	}

	/** Switches and spinners show the stored settings and save each change where the app reads it. */
	@Test
	public void controlsShowAndSaveSettings() throws Exception {
		prefs.setPreKeepScreen(true);
		prefs.setDrivePosition(1); // a drive no longer there: the one left is chosen and saved
		Prefs_Activity settings = openSettings();
		CompoundButton notify = (CompoundButton) settings.findViewById(R.id.pref_notify);
		CompoundButton keepScreen = (CompoundButton) settings.findViewById(R.id.pref_keep_screen);
		CompoundButton fitPages = (CompoundButton) settings.findViewById(R.id.pref_fit_pages);
		Spinner mode = (Spinner) settings.findViewById(R.id.pref_reading_mode);
		Spinner storage = (Spinner) settings.findViewById(R.id.pref_storage);
		// notify and fitPages were never set before opening, so these two show the stored
		// defaults, while keepScreen shows the value stored above.
		assertTrue(notify.isChecked());
		assertTrue(keepScreen.isChecked());
		assertFalse(fitPages.isChecked());
		assertEquals(1, mode.getSelectedItemPosition());
		// Only one drive is listed, so the stored position 1 cannot be shown; position 0 is
		// chosen, and getDrivePosition returns 0 at the end.
		assertEquals(1, storage.getCount());
		assertTrue(((String) storage.getItemAtPosition(0)).startsWith("Drive 0: "));

		AlarmManager alarms = context.getSystemService(AlarmManager.class);
		// Turning notifications off must clear the scheduled alarm and turning them back on must
		// schedule exactly one, so the count goes from 0 to 1.
		notify.performClick();
		assertFalse(prefs.isPreNotiNewChapters());
		assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
		notify.performClick();
		assertTrue(prefs.isPreNotiNewChapters());
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
		keepScreen.performClick();
		fitPages.performClick();
		mode.setSelection(0);
		// Spinner selection can reach its listener through a posted message, so the looper is
		// idled before any saved value is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(prefs.isPreKeepScreen());
		assertTrue(prefs.isViewer());
		assertFalse(prefs.isPreReadingDirectionVh());
		assertEquals(0, prefs.getDrivePosition());
	}

	/** The sources dialog shows which sources are on, saves the choice and restarts at the splash. */
	@Test
	public void sourcesDialogSavesWhichAreOn() throws Exception {
		// One source is turned off before the screen opens, so the dialog must show the stored
		// state and not a default.
		prefs.setSourceEnabled("Stand-in Vietnamese", false);
		Prefs_Activity settings = openSettings();
		settings.findViewById(R.id.pref_sources).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView list = dialog.getListView();
		// Three sources are listed. Position 0 is on and position 1 is the one turned off above.
		assertEquals(3, list.getCount());
		assertEquals("Stand-in Spanish", list.getItemAtPosition(2));
		assertTrue(list.isItemChecked(0));
		assertFalse(list.isItemChecked(1));
		// Each click toggles one item. After OK the first source stays on, the second turns on and
		// the third turns off.
		list.performItemClick(null, 1, 1);
		list.performItemClick(null, 2, 2);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Saving and the restart follow the positive button; idling lets posted work finish before
		// prefs and the started activity are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(prefs.isSourceEnabled("Stand-in English"));
		assertTrue(prefs.isSourceEnabled("Stand-in Vietnamese"));
		assertFalse(prefs.isSourceEnabled("Stand-in Spanish"));
		assertEquals(SplashScreen.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		// The settings screen finishes after starting the splash screen, so the app starts over
		// with the new set of sources.
		assertTrue(settings.isFinishing());
	}

	/** Clear cache empties the image cache; feedback opens the mail chooser; backup opens its screen. */
	@Test
	public void clearCacheFeedbackAndBackup() throws Exception {
		Prefs_Activity settings = openSettings();
		// The file sits at the path the image cache gives a page image from this server, so
		// clearing the cache has to delete it.
		File cached = new ImageFileCache(context).getFile(server.baseUrl() + "&func=images&id=101-1-1");
		assertTrue(cached.createNewFile());
		settings.findViewById(R.id.pref_clear_cache).performClick();
		// Clearing finishes asynchronously behind progressDialog, so the test polls until the
		// dialog is dismissed before checking the file.
		Host.until(() -> !settings.progressDialog.isShowing());
		assertFalse(cached.exists());

		settings.findViewById(R.id.pref_feedback).performClick();
		Intent chooser = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the mail intent in EXTRA_INTENT; that intent's body has to include
		// the app version.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("APP VERSION: 1.0"));

		settings.findViewById(R.id.pref_backup).performClick();
		assertEquals(backup_Activity.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}

	/** A wrong or empty upgrade code is refused: the app stays unpaid. */
	@Test
	public void upgradeRefusesWrongOrEmptyCode() throws Exception {
		Prefs_Activity settings = openSettings();
		// A wrong code and an empty one take the same path, and each round opens a new dialog.
		for (String code : new String[] { "12345", "" }) {
			settings.findViewById(R.id.pref_upgrade).performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) shadowOf(dialog).getView()).setText(code);
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(prefs.isAndroidIdSaved());
			// The dialog just used is still the latest one, so no other dialog followed the
			// refused code.
			assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
		}
	}
}
