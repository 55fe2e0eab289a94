/*
 * Click handler that calls the content activity's finishWithResult on any click of the view it is
 * set on.
 */
package com.obdarix.manga.screens;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
        final content_Activity activity;

    ActionClickListener(content_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finishWithResult();
    }
}
