package com.obdarix.manga.screens;

import android.view.View;

import com.galbevex.mangareeader.R;

/**
 * The rotation lock button: flips controlsLocked, then frees the orientation or locks the current
 * one as onCreate does, and saves the choice.
 */
class RotationLockClickListener implements View.OnClickListener {
    final content_Activity activity;

    RotationLockClickListener(content_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.controlsLocked = !this.activity.controlsLocked;
        if (this.activity.controlsLocked) {
            this.activity.screenLock.unlockOrientation();
            this.activity.lockButton.setImageResource(R.drawable.btn_photo_viewer_lock_normal);
        } else {
            this.activity.screenLock.cycleOrientation();
            this.activity.lockButton.setImageResource(R.drawable.btn_photo_viewer_unlock_normal);
        }
        this.activity.settings.setPreLockScreen(this.activity.controlsLocked);
    }
}
