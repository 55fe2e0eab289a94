// Stand-in for TileView's listener of a tile view (registered through a_2.a(l)).
package com.qozix.b;

public interface l {
    /** The scale changed, by code or by the user. */
    void b(double scale);

    /** The view scrolled to x, y. */
    void b(int x, int y);

    /** The user finished a zoom (pinch or double tap) at this scale. */
    void c(double scale);

    /** The user tapped once. */
    void a();

    /** The user started a zoom (pinch or double tap) at this scale. */
    void d(double scale);
}
