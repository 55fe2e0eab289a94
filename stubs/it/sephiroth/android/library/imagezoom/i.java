// Stand-in for ImageViewTouch's display type: NONE draws the image at its own size times the scale,
// FIT_TO_SCREEN makes scale 1 the size that fits the view.
package it.sephiroth.android.library.imagezoom;

public enum i {
    NONE, FIT_TO_SCREEN
}
