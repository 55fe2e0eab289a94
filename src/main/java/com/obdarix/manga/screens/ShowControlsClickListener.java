/*
 * Forwards a tap on its view to the reader activity's showControls and keeps no state of its own.
 */
package com.obdarix.manga.screens;

import android.view.View;

class ShowControlsClickListener implements View.OnClickListener {
    final content_Activity activity;

    ShowControlsClickListener(content_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.showControls();
    }
}
