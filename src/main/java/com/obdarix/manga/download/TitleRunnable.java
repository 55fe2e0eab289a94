/*
 * Announces the chapter on the main thread as its name followed by the manga name in parentheses,
 * e.g. Ch 5(Some Manga).
 */
package com.obdarix.manga.download;

class TitleRunnable implements Runnable {
    private final DownloadCallback callback;
    final DownloadRunnable owner;
    TitleRunnable(DownloadRunnable owner, DownloadCallback callback)
    {
        this.owner = owner;
        this.callback = callback;
    }
    @Override
    public void run() {
        callback.onChapterStarted(owner.task.struct.get_ChapterName()+"("+owner.task.struct.get_MangaName()+")");
    }
}
