/*
 * Called by the pull listeners of the horizontal and vertical pagers when a pull reaches one end.
 */
package com.obdarix.manga.ui;

/**
 * Loads the chapter before or after the one shown.
 */
public interface RefreshListener {
    void previousChapter();

    void nextChapter();
}
