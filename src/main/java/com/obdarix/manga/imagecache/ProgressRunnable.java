package com.obdarix.manga.imagecache;

/**
 * Delivers published progress values to onProgressUpdate on the handler thread, and skips them if
 * the task was cancelled after posting.
 */
final class ProgressRunnable implements Runnable {

	final BackgroundTask task;
	private final Object[] params;

	ProgressRunnable(BackgroundTask task, Object... params) {
		this.task = task;
		this.params = params;
	}

	@Override
	public void run() {

		if (!task.isCancelled()) {

			task.onProgressUpdate(params);

		}

	}

}
