/*
 * Single-method contract through which a page receives a scale value as a double.
 */
package com.obdarix.manga.screens;

/**
 * A reader page that takes the shared scale while zoom is locked. Pages are also what the image
 * loaders take as their options.
 */
public interface ZoomChangeListener extends com.b.a.c.d {
    void restoreScale(double scale);
}
