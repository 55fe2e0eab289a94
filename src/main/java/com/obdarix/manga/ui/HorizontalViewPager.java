/*
 * Overrides ViewPager's canScroll so that pageCanScroll decides whether a drag turns the page or
 * scrolls the image. VerticalViewPager uses the same pageCanScroll with the axes exchanged.
 */
package com.obdarix.manga.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.galbevex.mangareeader.R;
import com.obdarix.manga.adapter.ImagePagerAdapter;
import com.view.pager.scroll.ScrollablePage;

/**
 * The reader's pager turning pages sideways. A drag stays with the current page while it is a
 * ScrollablePage that allows it and its image can still scroll that way.
 */
public class HorizontalViewPager extends ViewPager implements PagerView {

    public HorizontalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // Ignores the view and point passed in and always asks about the adapter's current page;
        // true keeps the drag with the page instead of turning it.
        return pageCanScroll(getAdapter(), dx, 0);
    }

    /**
     * Whether the current page of the adapter keeps a drag of dx or dy (one of them is 0).
     */
    static boolean pageCanScroll(PagerAdapter adapter, int dx, int dy) {
        Fragment page = adapter instanceof ImagePagerAdapter ? ((ImagePagerAdapter) adapter).getCurrentPage() : null;
        View viewer = page != null && page.getView() != null ? page.getView().findViewById(R.id.image_viewer) : null;
        // A drag of dx is finger motion, so the content has to scroll the other way. For example,
        // dx = 20 (finger moving right) checks canScrollHorizontally(-20), that is, whether the
        // image can still move toward its left edge. Any missing piece, such as an adapter of
        // another type or a page without an image_viewer, gives false and lets the pager turn.
        return page instanceof ScrollablePage && viewer != null && ((ScrollablePage) page).canScroll(dx, dy)
                && (dx != 0 ? viewer.canScrollHorizontally(-dx) : viewer.canScrollVertically(-dy));
    }
}
