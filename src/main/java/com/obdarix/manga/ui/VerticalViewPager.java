/*
 * Reuses ViewPager's horizontal paging. Each event is transposed before the pager sees it and
 * transposed back afterwards. transformPage redraws the pages stacked vertically, and canScroll
 * hands the vertical drag to pageCanScroll.
 */
package com.obdarix.manga.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ViewPager turning pages up and down: it sees touches with x and y swapped, and a page
 * transformer moves each page from beside the current one to below it.
 */
public class VerticalViewPager extends ViewPager implements PagerView, ViewPager.PageTransformer {

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // true reverses the drawing order; the transformer runs on every attached page at each
        // scroll step.
        setPageTransformer(true, this);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    public void transformPage(View page, float position) {
        // For the next page, at position 1, translationX of minus the width moves it back over the
        // current page's column, and translationY of the height puts it directly below. Position 0
        // leaves the current page where it is.
        page.setTranslationX(page.getWidth() * -position);
        page.setTranslationY(page.getHeight() * position);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(event));
        // Swapped back, so the pages get the event as it was.
        swapXY(event);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(swapXY(event));
        // Restores the event for the caller, as in onInterceptTouchEvent.
        swapXY(event);
        return handled;
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dy, int x, int y) {
        // The pager's dx is the vertical drag here.
        return HorizontalViewPager.pageCanScroll(getAdapter(), 0, dy);
    }

    /** Swaps x and y, scaled to the other axis; doing it twice gives the event back. */
    private MotionEvent swapXY(MotionEvent event) {
        float width = getWidth();
        float height = getHeight();
        // At width 1080 and height 1920, a touch at (108, 1536), 10% across and 80% down, becomes
        // (864, 192), 80% across and 10% down.
        event.setLocation(event.getY() / height * width, event.getX() / width * height);
        return event;
    }
}
