/*
 * One click flips the activity's controlsLocked field before applyControlsLocked reads it, then
 * stores the same field in the settings, so what is applied and what is saved always agree.
 */
package com.obdarix.manga.screens;

import android.view.View;

/**
 * The rotation lock button: flips controlsLocked, applies it as onCreate does, and saves the choice.
 */
class RotationLockClickListener implements View.OnClickListener {
    final content_Activity activity;

    RotationLockClickListener(content_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.controlsLocked = !this.activity.controlsLocked;
        this.activity.applyControlsLocked();
        this.activity.settings.setPreLockScreen(this.activity.controlsLocked);
    }
}
