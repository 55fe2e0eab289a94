/*
 * Copies the switch's checked state into settings.setViewer on every change, with no other side
 * effect.
 */
package com.obdarix.manga.screens;

import android.widget.CompoundButton;

class ToggleAltOptionListener implements CompoundButton.OnCheckedChangeListener {
    final Prefs_Activity activity;

    ToggleAltOptionListener(Prefs_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        this.activity.settings.setViewer(z);
    }
}
