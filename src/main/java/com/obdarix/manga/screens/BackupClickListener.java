/*
 * Opens backup_Activity on click, building the intent from the settings activity's stored context
 * field and starting it from the activity itself.
 */
package com.obdarix.manga.screens;

import android.content.Intent;
import android.view.View;

class BackupClickListener implements View.OnClickListener {
    final Prefs_Activity activity;

    BackupClickListener(Prefs_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.activity.context, backup_Activity.class);
        this.activity.startActivity(intent);
    }
}
