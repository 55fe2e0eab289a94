/*
 * Keeps a synchronized static sum of the byte counts passed to add.
 */
package com.obdarix.manga.imagecache;

/**
 * Running total of the bitmap bytes that BitmapTracker has tracked.
 */
public class MemoryTracker {
	private static long total = 0;

	public static synchronized void add(int bytes) {
		total += bytes;
	}
}
