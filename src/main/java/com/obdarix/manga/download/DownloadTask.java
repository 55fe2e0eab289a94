/*
 * Wraps one chapter struct and a context as a Tape task. Executing it starts a new thread that
 * runs DownloadRunnable, which reads the struct, the context and the shared main handler from this
 * object.
 */
package com.obdarix.manga.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obdarix.manga.models.Download_Struct;
import com.squareup.tape.Task;

public class DownloadTask implements Task<DownloadCallback> {

    private static final long serialVersionUID = 12614212146165256L;
    final Download_Struct struct;
    final Context context;
    /**
     * Shared by all tasks so their background threads can hand callbacks to the main looper.
     */
    final static Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(DownloadCallback callback) {
        startDownload(callback);
    }

    public DownloadTask(Context context, Download_Struct struct) {
        this.struct = struct;
        this.context = context;
    }
    public Download_Struct  getStruct() {
        return struct;
    }
    /**
     * Returns at once; the results arrive later on the main thread through the callback.
     */
    public void startDownload(DownloadCallback callback) {
        new Thread(new DownloadRunnable(this,callback)).start();
    }


}
