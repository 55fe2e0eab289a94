package com.obdarix.manga.loader;

import com.obdarix.manga.models.ImageItem;

import java.util.List;

/**
 * Receives the results of ImagesLoadTask; onStart2 is called when the task is built.
 */
public interface ImagesCallback {
	void onImagesLoaded(List<ImageItem> productInfo2);
	void onError(String error);
	void onStart2();
}
