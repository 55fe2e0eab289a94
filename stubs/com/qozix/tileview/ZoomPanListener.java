// Stand-in for TileView's zoom and pan listener (registered through TileView.addZoomPanListener).
package com.qozix.tileview;

public interface ZoomPanListener {
    /** The scale changed, by code or by the user. */
    void onScaleChanged(double scale);

    /** The view scrolled to x, y. */
    void onScrollChanged(int x, int y);

    /** The user finished a zoom (pinch or double tap) at this scale. */
    void onZoomComplete(double scale);

    /** The user tapped once. */
    void onTap();

    /** The user started a zoom (pinch or double tap) at this scale. */
    void onZoomStart(double scale);
}
