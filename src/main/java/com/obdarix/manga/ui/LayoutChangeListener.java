/*
 * Single callback that receives the view together with its new and previous width and height.
 */
package com.obdarix.manga.ui;

import android.view.View;

/**
 * Told when a view's size changes (TileImageView passes the new and old width and height).
 */
public interface LayoutChangeListener {
    void onLayoutChange(View v, int w, int h, int oldw, int oldh);
}
