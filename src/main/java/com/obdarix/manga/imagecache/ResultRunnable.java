/*
 * Delivers the background result on the handler thread to onPostExecute, or to
 * onCancelledWithResult if the task was cancelled, then marks the task FINISHED.
 */
package com.obdarix.manga.imagecache;

final class ResultRunnable implements Runnable {

	final BackgroundTask task;
	private final Object result;

	ResultRunnable(BackgroundTask task, Object result) {
		this.task = task;
		this.result = result;
	}

	@Override
	public void run() {

		if (task.isCancelled()) {
			task.onCancelledWithResult(result);

		} else {
			task.onPostExecute(result);
		}

		task.status = Status.FINISHED;

	}

}
