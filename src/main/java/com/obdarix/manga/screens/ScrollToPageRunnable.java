package com.obdarix.manga.screens;

/**
 * Fixes the page at construction, so a posted scroll uses that value.
 */
class ScrollToPageRunnable implements Runnable {
    final content_Activity activity;
    private final int page;

    ScrollToPageRunnable(content_Activity activity, int page) {
        this.activity = activity;
        this.page = page;
    }

    @Override
    public void run() {
        this.activity.viewerHelper.scrollToPage(page);
    }
}
