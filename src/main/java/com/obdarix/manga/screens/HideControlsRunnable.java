/*
 * Posts the activity's hideUiRunnable to its handler with a 5000 ms delay.
 */
package com.obdarix.manga.screens;

class HideControlsRunnable implements Runnable {
    final content_Activity activity;

    HideControlsRunnable(content_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.handler.postDelayed(this.activity.hideUiRunnable, 5000);
    }
}
