/*
 * Runs a task's doInBackground on the worker thread and posts its result back through the task's
 * handler.
 */
package com.obdarix.manga.imagecache;

final class BackgroundRunnable implements Runnable {

	final BackgroundTask task;

	BackgroundRunnable(BackgroundTask task) {
		this.task = task;
	}

	@Override
	public void run() {

		Object taskResult = task.doInBackground(task.params);
		task.handler.post(new ResultRunnable(task, taskResult));

	}

}
