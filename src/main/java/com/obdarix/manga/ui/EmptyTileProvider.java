/*
 * Registers a null region source of zero size, which clears whatever the tile view was showing.
 */
package com.obdarix.manga.ui;

/**
 * Gives the tile view nothing to draw.
 */
class EmptyTileProvider {

    void attachTo(com.qozix.tileview.TileView tileView) {
        tileView.setRegionSource(null, 0, 0);
    }
}
