/*
 * Runs on the main thread once every image of a chapter has been tried, and hands the task's
 * struct to the callback's onCompleted.
 */
package com.obdarix.manga.download;

class CompletedRunnable implements Runnable {
    private final DownloadCallback callback;
    final DownloadRunnable owner;
    CompletedRunnable(DownloadRunnable owner, DownloadCallback callback)
    {
        this.owner = owner;
        this.callback = callback;
    }
    @Override
    public void run() {
        callback.onCompleted(owner.task.struct);
    }
}
