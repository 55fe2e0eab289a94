// Stand-in for ImageViewTouch's display type: NONE draws the image at its own size times the scale.
package it.sephiroth.android.library.imagezoom;

public enum i {
    NONE
}
