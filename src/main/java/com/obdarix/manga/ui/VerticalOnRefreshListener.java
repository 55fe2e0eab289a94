/*
 * Adds nothing to HorizontalOnRefreshListener; the two pull callbacks map to the previous and next
 * chapter exactly as they do there.
 */
package com.obdarix.manga.ui;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * A pull at the top of the vertical pager asks for the previous chapter, at the bottom for the next
 * one: the same ends as left and right of the horizontal pager.
 */
class VerticalOnRefreshListener extends HorizontalOnRefreshListener {

    VerticalOnRefreshListener(PullToRefreshBase<?> pager, RefreshListener listener) {
        super(pager, listener);
    }
}
