/*
 * Lets the reader drive HorizontalViewPager and VerticalViewPager through one type; each method
 * matches the ViewPager method of the same signature that both classes inherit.
 */
package com.obdarix.manga.ui;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;

/**
 * What the reader calls on its pager, horizontal or vertical.
 */
public interface PagerView {
    void setPageMargin(int marginPixels);

    void setOnPageChangeListener(OnPageChangeListener listener);

    void setAdapter(PagerAdapter adapter);

    void setCurrentItem(int item, boolean smoothScroll);

    int getCurrentItem();
}
