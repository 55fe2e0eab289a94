package com.obdarix.manga.download;

import android.content.Context;

import com.galbevex.mangareeader.MainApp;
import com.obdarix.manga.imagecache.TaskManager;
import com.obdarix.manga.models.ImageItem;

import java.util.List;

/**
 * Prefetches a list of images into the file cache through the app's TaskManager.
 */
public class ImageDownloader {

	Context context;
	final ProgressListener listener;
	final TaskManager taskManager;

	public ImageDownloader(Context context,ProgressListener listener) {
		this.context = context;
		this.listener = listener;
		this.taskManager = MainApp.getInstance(context).getTaskManager();
	}

	public int download(List<ImageItem> items, int startIndex) {
		// Every task on the task manager is cancelled first, so a new list replaces any running
		// prefetch.
		cancelAll();
		ImageDownloadTask task = new ImageDownloadTask(this, items, startIndex);
		return taskManager.enqueue(task, true);
	}

	public void cancelAll() {
		taskManager.cancelAll();
	}
}
