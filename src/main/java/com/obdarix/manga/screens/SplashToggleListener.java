/*
 * Saves the switch state through setPreNotiNewChapters, then schedules the SplashScreen alarms
 * when it is on and cancels them when it is off. This keeps the alarms in step with the stored
 * setting.
 */
package com.obdarix.manga.screens;

import android.widget.CompoundButton;

import com.galbevex.mangareeader.SplashScreen;

class SplashToggleListener implements CompoundButton.OnCheckedChangeListener {
    final Prefs_Activity activity;

    SplashToggleListener(Prefs_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        this.activity.settings.setPreNotiNewChapters(z);
        if (z) {
            SplashScreen.scheduleAlarms(this.activity.context);
        } else {
            SplashScreen.cancelAlarms(this.activity.context);
        }
    }
}
