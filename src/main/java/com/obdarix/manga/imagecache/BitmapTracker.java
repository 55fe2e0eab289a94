/*
 * Adds each non-null bitmap's byte size to MemoryTracker and keeps a reference while tracking is
 * enabled.
 */
package com.obdarix.manga.imagecache;

import android.graphics.Bitmap;

import java.util.HashSet;
import java.util.Set;

public class BitmapTracker {

	private boolean enabled = true;

	private Set<Bitmap> bitmaps = new HashSet<Bitmap>();

	public BitmapTracker() {
	}

	public Bitmap track(Bitmap bitmap) {

		if (bitmap != null && enabled) {
			// For example, 500 rows of 1200 bytes add 600000 bytes.
			int sizeInBytes = bitmap.getRowBytes() * bitmap.getHeight();

			MemoryTracker.add(sizeInBytes);

			this.bitmaps.add(bitmap);

		}

		return bitmap;
	}

}
