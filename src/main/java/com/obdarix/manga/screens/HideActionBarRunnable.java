/*
 * Hides the reader's controls. The support action bar is hidden at once, then the bottom bar gets
 * the fade_out animation, loaded through the application context, and is set gone.
 * getSupportActionBar must not return null when this runs.
 */
package com.obdarix.manga.screens;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.galbevex.mangareeader.R;

class HideActionBarRunnable implements Runnable {
    final content_Activity activity;

    HideActionBarRunnable(content_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.getSupportActionBar().hide();

        Animation fadeOut = AnimationUtils.loadAnimation(this.activity.appContext, R.anim.fade_out);
        this.activity.bottomBar.setAnimation(fadeOut);
        // GONE, so the bar stops taking layout space once the fade-out is attached.
        this.activity.bottomBar.setVisibility(View.GONE);
    }
}
