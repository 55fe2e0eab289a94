/*
 * Adds a BackupFragment to the container on the first creation only and lets the fragment manager
 * restore it afterwards. It also forwards sign-in results to whatever fragment sits in that
 * container at that time.
 */
package com.obdarix.manga.screens;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.galbevex.mangareeader.R;
import com.obdarix.manga.fragments.BackupFragment;

/**
 * Hosts the backup and restore screen.
 */
public class backup_Activity extends SherlockFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.backup_container);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.backup_container, new BackupFragment()).commit();
        }
    }

    /** The sign-in resolution is started for the activity: its result goes on to the screen. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 is forwarded; results for other codes get the default handling
        // alone. The fragment is found by container id, so a recreated fragment still receives the
        // result.
        if (requestCode == 0) {
            getSupportFragmentManager().findFragmentById(R.id.backup_container).onActivityResult(requestCode, resultCode, data);
        }
    }
}
