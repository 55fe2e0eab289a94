/*
 * Callbacks that a pager adapter calls when a tap asks for page navigation or for the controls.
 */
package com.obdarix.manga.adapter;

/**
 * The reader's moves that a tap on the pages asks for.
 */
public interface ChapterNavListener {
    void nextPage();

    void previousPage();

    void showControls();
}
