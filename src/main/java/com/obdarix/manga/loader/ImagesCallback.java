package com.obdarix.manga.loader;

import com.obdarix.manga.models.ImageItem;

import java.util.List;

/**
 * Receives the results of ImagesLoadTask; onImagesLoadStarted is called when the task is built.
 */
public interface ImagesCallback {
	void onImagesLoaded(List<ImageItem> images);
	void onError(String error);
	void onImagesLoadStarted();
}
