/*
 * Does one chapter's work on a background thread and posts each result to the task's main-thread
 * handler. A struct not marked for download has its cached chapter files deleted and is reported
 * complete. Otherwise the chapter's image list is loaded, the title is announced, and each image
 * is saved into the chapter directory under its index. Each path that returns normally ends by
 * posting one completion or failure runnable.
 */
package com.obdarix.manga.download;

import com.obdarix.manga.imagecache.Downloader;
import com.obdarix.manga.imagecache.FileCache;
import com.obdarix.manga.models.ImageItem;
import com.obdarix.manga.models.ImagesList;

import java.io.File;
import java.util.List;

class DownloadRunnable implements Runnable {

    private final DownloadCallback callback;
    final DownloadTask task;

    DownloadRunnable(DownloadTask task, DownloadCallback callback) {
        this.task = task;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Removal request: the struct still goes to onCompleted, which the service uses to delete
        // the database record.
        if(!task.struct.isDownload()) {
            FileCache.deleteFile(task.context, task.struct.get_MANGA_ID(), task.struct.get_CHAP_ID() + "&func=list_content");
            task.mainHandler.post(new StructCallbackRunnable(this,callback));
            return;
        }

        ImagesList chapter = new ImagesList(task.context, task.struct.get_CHAP_ID()
                + "&func=list_content", task.struct.get_MANGA_ID());
        if (chapter.is_error()) {
            task.mainHandler.post(new ErrorRunnable(this,callback));
            return;
        } else {
            task.mainHandler.post(new TitleRunnable(this,callback));
        }

        final File dir = FileCache.getDir(task.context, task.struct.get_MANGA_ID(), task.struct.get_CHAP_ID() + "&func=list_content", true);

        List<ImageItem> items = chapter.get();
        if (items == null) {
            task.mainHandler.post(new EmptyListRunnable(this, callback));
            return;
        }
        int n = items.size();
        int count = 0;
        int progress = 0;
        int i = 0;
        for (ImageItem item : items) {
            count++;
            // Integer percent of images reached, e.g. 3 of 7 gives 42. A post happens only when
            // the value rises, so there are at most 100.
            int percent = count * 100 / n;
            if (percent > progress) {
                task.mainHandler.post(new ProgressRunnable(this, callback, percent));
                progress = percent;
            }
            // each image gets at most two attempts
            int attempts = 0;
            boolean downloaded = false;
            // A failed image is tried once more; after two failures the loop moves on, and the
            // chapter is still reported complete.
            while (!downloaded && attempts < 2) {
                try {
                    // The file name is the zero-based index, e.g. the third image is saved as 2.
                    Downloader.downloadToFile(item.getOnlineUrl(), new File(dir, String.valueOf(i)));
                    downloaded = true;
                } catch (Exception e) {
                    attempts++;
                }
            }
            i++;
        }
        task.mainHandler.post(new CompletedRunnable(this,callback));
    }
}
