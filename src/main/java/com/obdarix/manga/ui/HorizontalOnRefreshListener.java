/*
 * Maps the two pull-to-refresh callbacks onto RefreshListener: a pull at the start edge calls
 * previousChapter and a pull at the end edge calls nextChapter. It keeps no state besides the
 * listener.
 */
package com.obdarix.manga.ui;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * A pull at the left edge of the horizontal pager asks for the previous chapter, at the right edge
 * for the next one.
 */
class HorizontalOnRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
    private final RefreshListener listener;

    HorizontalOnRefreshListener(PullToRefreshBase<?> pager, RefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<?> refreshView) {
        listener.previousChapter();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<?> refreshView) {
        listener.nextChapter();
    }
}
