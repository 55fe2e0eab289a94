/*
 * Runs on the handler thread: calls onPreExecute, stores the params on the task so doInBackground
 * can see them, then starts the worker on the executor or on a new thread.
 */
package com.obdarix.manga.imagecache;

class TaskExecutor implements Runnable {

	final BackgroundTask task;
	private final Object[] params;

	TaskExecutor(BackgroundTask task, Object[] params) {
		this.task = task;
		this.params = params;
	}

	@Override
	public void run() {

		this.task.onPreExecute();

		this.task.params = params;

		if (task.executor != null) {

			this.task.executor.execute(this.task.workerRunnable);

		} else {

			this.task.thread = new Thread(this.task.workerRunnable);
			this.task.thread.start();

		}

	}

}
