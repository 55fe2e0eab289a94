/*
 * Results of ItemListLoadTask: onStart, then onItemLoaded or onError.
 */
package com.obdarix.manga.loader;

import com.obdarix.manga.models.MangaItem;

public interface ItemListCallback {
	void onStart();

	void onItemLoaded(MangaItem item);

	void onError(String error);
}
