// Stand-in for ImageViewTouch's zoom listener: told the scale after the user zooms.
package it.sephiroth.android.library.imagezoom;

public interface l {
    void a(float scale);
}
