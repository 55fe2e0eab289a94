/*
 * Results of ChapterListLoadTask: onStart during construction, then onError or onChaptersLoaded.
 */
package com.obdarix.manga.loader;

import com.obdarix.manga.models.MangaChapter;

import java.util.List;

public interface ChapterListCallback {
	void onStart();

	void onChaptersLoaded(List<MangaChapter> chapters);

	void onError(String error);
}
