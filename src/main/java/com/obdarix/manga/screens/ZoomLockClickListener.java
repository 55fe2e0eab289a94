/*
 * Toggles the reader's zoom lock on each tap and then reads the state back from the activity. The
 * button's selected look therefore matches what isZoomLocked reports, not an assumed new value.
 */
package com.obdarix.manga.screens;

import android.view.View;

/**
 * The zoom lock button: locks or unlocks the shared zoom; the button shows the lock when selected.
 */
class ZoomLockClickListener implements View.OnClickListener {
    final content_Activity activity;

    ZoomLockClickListener(content_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.setZoomLocked(!this.activity.isZoomLocked());
        view.setSelected(this.activity.isZoomLocked());
    }
}
