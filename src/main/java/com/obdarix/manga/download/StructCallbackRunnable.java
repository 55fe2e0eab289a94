/*
 * Reports a removal request as completed on the main thread, passing the task's struct so the
 * callback can act on its download flag.
 */
package com.obdarix.manga.download;

class StructCallbackRunnable implements Runnable {
    private final DownloadCallback callback;
    final DownloadRunnable owner;
    StructCallbackRunnable(DownloadRunnable owner, DownloadCallback callback)
    {
        this.owner = owner;
        this.callback = callback;
    }
    @Override
    public void run() {
        callback.onCompleted(owner.task.struct);
    }
}
