/*
 * Callbacks called when the chapter list's Download or Delete action is tapped.
 */
package com.obdarix.manga.adapters;

/**
 * Receives the chapter list's action mode choices for the selected chapters.
 */
public interface ChapterActionListener {
	void onDownloadSelected();

	void onDeleteSelected();
}
