/*
 * Prefetches a list of page images into the shared file cache in the background, skipping pages
 * already cached and publishing an integer percent as it goes. Each online URL maps to a cache
 * file through FileCache.cacheKey. A download is written to one temporary file and then renamed
 * into place. Progress reaches the owner's ProgressListener through onProgressUpdate, and the loop
 * is followed by publishProgress(100).
 */
package com.obdarix.manga.download;

import com.obdarix.manga.imagecache.Downloader;
import com.obdarix.manga.imagecache.FileCache;
import com.obdarix.manga.imagecache.StateNotifyTask;
import com.obdarix.manga.imagecache.StringUtil;
import com.obdarix.manga.models.ImageItem;

import java.io.File;
import java.util.List;

class ImageDownloadTask extends StateNotifyTask<Void, Integer, Void> {

    private final List<ImageItem> items;
    private final int startIndex;
    final ImageDownloader owner;

    @Override
    protected void onProgressUpdate(Integer... values) {
        // The values come from publishProgress below.
        this.reportProgress(values);
    }

    public ImageDownloadTask(ImageDownloader owner, List<ImageItem> items, int startIndex) {
        super(owner.context,owner.taskManager);
        this.owner = owner;
        this.items = items;
        this.startIndex = startIndex;
    }

    protected void reportProgress(Integer ... values) {
        owner.listener.onProgress(values[0]);
    }

    @Override
    protected Void doInBackground(Void... params) {
        int n = items.size();
        int count = 0;
        int progress = 0;
        int lastPercent = 0;

        File cacheDir = FileCache.getCacheRoot(owner.context);
        // This one temp name is reused for every image and renamed to the page's cache key after
        // each fetch.
        File cacheTempFile = new File(cacheDir, "tmpCache.urlimage");

        for (ImageItem item : items) {
            if (isCancelled()) break; // Don't continue after being cancelled

            count++;
            lastPercent = progress;
            // Percent of items reached, e.g. 5 of 8 gives 62. Publishing only on a rise keeps
            // updates to at most 100.
            progress = count * 100 / n;
            if (progress > lastPercent) {
                publishProgress(progress);
            }
            File cacheFile = new File(cacheDir, FileCache.cacheKey(item.getOnlineUrl()));
            // A page that is already in the cache needs no network request.
            if(!cacheFile.exists()) {
                if (StringUtil.isHttpUrl(item.getOnlineUrl())) {
                    // Only pages with an HTTP online URL and no file-URL offline copy are fetched;
                    // the others are left out of the cache.
                    if (StringUtil.isFileUrl(item.getOfflineUrl())) continue;
                    try {
                        Downloader.downloadToFile(item.getOnlineUrl(), cacheTempFile);
                    } catch (Exception e) {
                        // a failed image is skipped
                    }
                    if (cacheTempFile.exists()) {
                        cacheTempFile.renameTo(cacheFile);
                    }
                }
            }
        }
        // Reached whether the loop finished or stopped at the cancel break.
        publishProgress(100);
        return null;
    }
}
