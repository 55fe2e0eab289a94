/*
 * Immutable record of one queue job: the names shown in its row, the ids that identify the chapter
 * and manga, a position, the job kind and the tag.
 */
package com.obdarix.manga.models;

/**
 * One queued chapter job: a download, or a delete when isDownload is false. The tag tells which
 * manga's list the finished event belongs to.
 */
public class Download_Struct {

	private final String mangaName;
	private final String chapterName;
	private final String chapterId;
	private final String mangaId;
	private final int position;
	private final boolean download;
	private final int tag;

	public Download_Struct(String mangaName, String chapterName, String chapterId, String mangaId,
			int position, boolean isDownload, int tag) {
		this.mangaName = mangaName;
		this.chapterName = chapterName;
		this.chapterId = chapterId;
		this.mangaId = mangaId;
		this.position = position;
		// True for a download and false for a delete; DownloadListAdapter picks the row's action
		// text from it.
		this.download = isDownload;
		this.tag = tag;
	}

	public String get_MangaName() {
		return mangaName;
	}

	public String get_ChapterName() {
		return chapterName;
	}

	public String get_CHAP_ID() {
		return chapterId;
	}

	public String get_MANGA_ID() {
		return mangaId;
	}

	public int get_POS() {
		return position;
	}

	public boolean isDownload() {
		return download;
	}

	public int getTag() {
		return tag;
	}
}
