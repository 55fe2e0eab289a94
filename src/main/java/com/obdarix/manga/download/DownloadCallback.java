/*
 * Receives what a chapter download reports: its title, its percent progress, completion with its
 * struct, or failure.
 */
package com.obdarix.manga.download;

import com.obdarix.manga.models.Download_Struct;

public interface DownloadCallback {

	void onCompleted(Download_Struct struct);
	void onChapterStarted(String chapterName);
	void onProgress(int percent);
	void onFailed();
}
