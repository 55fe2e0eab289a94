/*
 * Implemented by the reader. ActionBarViewController calls each setter with the new checkbox
 * state, with the direction already inverted to mean left-to-right.
 */
package com.obdarix.manga.ui;

/**
 * The reader's options as ActionBarViewController sets them.
 */
public interface ViewerLockListener {
    void setZoomLocked(boolean zoomLocked);

    void setReadingDirection(boolean isLtrDirection);

    void setKeepScreenOn(boolean keepOn);
}
