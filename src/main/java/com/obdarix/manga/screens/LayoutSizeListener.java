/*
 * On every global layout pass, copies viewerContainer's current width and height into the
 * activity's screenWidth and screenHeight, so both stay current after any relayout.
 */
package com.obdarix.manga.screens;

import android.view.ViewTreeObserver;

class LayoutSizeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final content_Activity activity;

    LayoutSizeListener(content_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        this.activity.screenWidth = this.activity.viewerContainer.getWidth();
        this.activity.screenHeight = this.activity.viewerContainer.getHeight();
    }
}
