/*
 * Opens Prefs_Activity on top of the reader when its view is tapped; the reader stays on the back
 * stack, so back returns to it.
 */
package com.obdarix.manga.screens;

import android.content.Intent;
import android.view.View;

class ShowSettingsClickListener implements View.OnClickListener {
    final content_Activity activity;

    ShowSettingsClickListener(content_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.startActivity(new Intent(this.activity, Prefs_Activity.class));
    }
}
