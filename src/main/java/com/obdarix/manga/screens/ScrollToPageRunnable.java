package com.obdarix.manga.screens;

/**
 * Fixes the image at construction, so a posted call shows that image.
 */
class ScrollToPageRunnable implements Runnable {
    final content_Activity activity;
    private final int drawableRes;

    ScrollToPageRunnable(content_Activity activity, int drawableRes) {
        this.activity = activity;
        this.drawableRes = drawableRes;
    }

    @Override
    public void run() {
        this.activity.viewerHelper.showNotification(drawableRes);
    }
}
