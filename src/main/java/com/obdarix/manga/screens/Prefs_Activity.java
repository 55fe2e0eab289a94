/*
 * Builds the settings screen in one pass over onCreate. Each control first gets its stored value
 * from one Preferences instance and then gets a listener object. Each listener is given this
 * activity and either writes changes back or opens a dialog. The listeners are separate classes,
 * so any state they need goes through this activity's fields and showAlert.
 */
package com.obdarix.manga.screens;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.CompoundButton;
import android.widget.Spinner;

import com.actionbarsherlock.app.SherlockActivity;
import com.galbevex.mangareeader.R;
import com.obdarix.manga.imagecache.FileCache;
import com.obdarix.manga.imagecache.Preferences;

import java.util.List;

/**
 * The settings screen. Each control shows the stored value and its listener saves changes.
 */
public class Prefs_Activity extends SherlockActivity {
    Context context;
    Preferences preferences;
    /**
     * Same instance as preferences: both fields point at the one Preferences made in onCreate.
     */
    Preferences settings;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prefs_activity);
        // Kept for the listener classes, which reach this activity only through the reference they
        // are given.
        context = this;
        settings = new Preferences(this);
        preferences = settings;

        // Values are set before the listeners, so showing them saves nothing.
        CompoundButton notify = (CompoundButton) findViewById(R.id.pref_notify);
        notify.setChecked(settings.isPreNotiNewChapters());
        notify.setOnCheckedChangeListener(new SplashToggleListener(this));

        CompoundButton keepScreen = (CompoundButton) findViewById(R.id.pref_keep_screen);
        keepScreen.setChecked(settings.isPreKeepScreen());
        keepScreen.setOnCheckedChangeListener(new ToggleOptionListener(this));

        CompoundButton fitPages = (CompoundButton) findViewById(R.id.pref_fit_pages);
        fitPages.setChecked(settings.isViewer());
        fitPages.setOnCheckedChangeListener(new ToggleAltOptionListener(this));

        Spinner readingMode = (Spinner) findViewById(R.id.pref_reading_mode);
        FontArrayAdapter modeAdapter = new FontArrayAdapter(this, this, android.R.layout.simple_spinner_item,
                getResources().getStringArray(R.array.reading_modes));
        modeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        readingMode.setAdapter(modeAdapter);
        // Spinner positions stand for the stored boolean: 1 when isPreReadingDirectionVh is true,
        // else 0, so the order of R.array.reading_modes must match that.
        readingMode.setSelection(settings.isPreReadingDirectionVh() ? 1 : 0);
        readingMode.setOnItemSelectedListener(new SpinnerBooleanListener(this));

        Spinner storage = (Spinner) findViewById(R.id.pref_storage);
        // The listed directories are the spinner's data, and the stored drive position is an index
        // into this list.
        List<String> drives = FileCache.listStorageDirs(this);
        FontArrayAdapter storageAdapter = new FontArrayAdapter(this, this, android.R.layout.simple_spinner_item, drives);
        storageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        storage.setAdapter(storageAdapter);
        // A stored index past the end is ignored and the spinner keeps its first entry rather than
        // throwing. For example, a stored 2 with only two directories listed (positions 0 and 1)
        // is skipped.
        if (settings.getDrivePosition() < drives.size()) {
            storage.setSelection(settings.getDrivePosition());
        }
        storage.setOnItemSelectedListener(new SpinnerSelectionListener(this));

        findViewById(R.id.pref_sources).setOnClickListener(new SourcesDialogClickListener(this));
        findViewById(R.id.pref_clear_cache).setOnClickListener(new ClearCacheClickListener(this));
        findViewById(R.id.pref_feedback).setOnClickListener(new FeedbackEmailClickListener(this));
        // The upgrade listener receives the device's ANDROID_ID from Settings.Secure, read once
        // here.
        findViewById(R.id.pref_upgrade).setOnClickListener(new UpgradeDialogClickListener(this,
                Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)));
        findViewById(R.id.pref_backup).setOnClickListener(new BackupClickListener(this));
    }

    /**
     * Message box whose OK button only closes it, used by listeners that need to report a result.
     */
    void showAlert(String message) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }
}
