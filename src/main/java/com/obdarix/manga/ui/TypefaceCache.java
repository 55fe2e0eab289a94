/*
 * Static, synchronized cache keyed by index into FONTS, so each asset font is created once per
 * process and shared by all callers on any thread.
 */
package com.obdarix.manga.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.SparseArray;

/**
 * Loads each font of assets/fonts once; ids are the typeface enum values of attrs.xml.
 */
public class TypefaceCache {
	private static final String[] FONTS = { "fonts/Roboto-Regular.ttf" };
	private static final SparseArray<Typeface> cache = new SparseArray<Typeface>();

	public static synchronized Typeface getTypeface(Context context, int typefaceId) {
		Typeface typeface = cache.get(typefaceId);
		if (typeface == null) {
			// FONTS holds only id 0; any other id throws ArrayIndexOutOfBoundsException.
			typeface = Typeface.createFromAsset(context.getAssets(), FONTS[typefaceId]);
			cache.put(typefaceId, typeface);
		}
		return typeface;
	}
}
