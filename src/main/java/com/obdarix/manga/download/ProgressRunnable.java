/*
 * Carries one percent value from the download thread to the main thread, where it is passed to the
 * callback's onProgress.
 */
package com.obdarix.manga.download;

class ProgressRunnable implements Runnable {
    private final DownloadCallback callback;
    final DownloadRunnable owner;
    private final int progress;
    ProgressRunnable(DownloadRunnable owner, DownloadCallback callback, int percent)
    {
        this.owner = owner;
        this.callback = callback;
        this.progress = percent;
    }
    @Override
    public void run() {
        callback.onProgress(progress);
    }
}
