/*
 * Posted to the main thread when loading the chapter's image list reports an error, so the
 * callback records a failure.
 */
package com.obdarix.manga.download;

class ErrorRunnable implements Runnable {
    private final DownloadCallback callback;
    final DownloadRunnable owner;
    ErrorRunnable(DownloadRunnable owner, DownloadCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }
    @Override
    public void run() {
        callback.onFailed();
    }
}
