/*
 * Links a BitmapRegionDecoder to the tile view's region source. attachTo registers the full image
 * size, and the tile view then calls decodeRegion for each tile it needs, at its current sample
 * size.
 */
package com.obdarix.manga.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;

/**
 * Gives the tile view the regions of one image, decoded by its region decoder. The decoder stays
 * with the loader that made it, which may hand it out again after a rotation, so release frees
 * nothing; TileImageView attaches another provider at once.
 */
class DecoderTileProvider implements com.qozix.tileview.TileView.RegionSource {
    final BitmapRegionDecoder decoder;

    DecoderTileProvider(BitmapRegionDecoder decoder) {
        this.decoder = decoder;
    }

    /**
     * Identity comparison, so callers can tell whether this provider already wraps the very
     * decoder they hold.
     */
    boolean usesDecoder(BitmapRegionDecoder other) {
        return decoder == other;
    }

    void attachTo(com.qozix.tileview.TileView tileView) {
        tileView.setRegionSource(this, decoder.getWidth(), decoder.getHeight());
    }

    void release() {
    }

    @Override
    public Bitmap decodeRegion(Rect region, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 4 decodes a region 1024 pixels wide to 256 pixels wide.
        options.inSampleSize = sampleSize;
        // RGB_565 takes two bytes per pixel instead of four for ARGB_8888, and drops transparency.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return decoder.decodeRegion(region, options);
    }
}
