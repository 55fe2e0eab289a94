/*
 * Posted to the main thread when the chapter's image list comes back null, and reports the
 * download as failed.
 */
package com.obdarix.manga.download;

class EmptyListRunnable implements Runnable {
    private final DownloadCallback callback;
    final DownloadRunnable owner;
    EmptyListRunnable(DownloadRunnable owner, DownloadCallback callback)
    {
        this.owner = owner;
        this.callback = callback;
    }
    @Override
    public void run() {
        callback.onFailed();
    }
}
