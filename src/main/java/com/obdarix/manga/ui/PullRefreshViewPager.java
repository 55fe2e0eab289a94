/*
 * Wraps a PagerView, reached through getRefreshableView, and takes a PullToRefreshBase.Mode and a
 * RefreshListener for chapter changes.
 */
package com.obdarix.manga.ui;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * The reader's pull-to-refresh pager: a pull past the first or last page asks for another chapter.
 */
public interface PullRefreshViewPager {
    void setMode(PullToRefreshBase.Mode mode);

    void setRefreshListener(RefreshListener refreshListener);

    PagerView getRefreshableView();

    void onRefreshComplete();
}
