/*
 * Maps an image url to its file through FileCache.cacheKey and FileCache.getCacheFile, and removes
 * files from the cache root.
 */
package com.obdarix.manga.ui;

import android.content.Context;

import com.obdarix.manga.imagecache.FileCache;

import java.io.File;

/**
 * Image files kept in the cache root under FileCache.cacheKey names.
 */
public class ImageFileCache {
	private final Context context;

	public ImageFileCache(Context context) {
		this.context = context;
	}

	public File getFile(String url) {
		return FileCache.getCacheFile(context, FileCache.cacheKey(url));
	}

	/**
	 * Deletes every cached image.
	 */
	public void refresh() {
		// listFiles returns null when the root is missing or unreadable, hence the check.
		File[] files = FileCache.getCacheRoot(context).listFiles();
		if (files != null) {
			for (File f : files) {
				// Only names ending in .urlimage are deleted; other files in the root are kept.
				if (f.getName().endsWith(".urlimage")) {
					f.delete();
				}
			}
		}
	}
}
