/*
 * A one-shot task runner: execute posts a TaskExecutor to the handler, which calls onPreExecute
 * and starts workerRunnable on the executor or on a new thread. That runnable calls doInBackground
 * and posts a ResultRunnable, which calls onPostExecute or onCancelledWithResult and marks the
 * task FINISHED. Status moves from PENDING to RUNNING to FINISHED and is checked before each
 * execute.
 */
package com.obdarix.manga.imagecache;

import android.os.Handler;

import java.util.concurrent.ExecutorService;

public abstract class BackgroundTask<Param, Progress, Result> {

	final Handler handler;

	Param[] params;
	Thread thread;

	final Runnable workerRunnable;
	/**
	 * Volatile because cancel, the worker thread and the handler thread each touch it from
	 * different threads.
	 */
	private volatile boolean cancelled;
	Status status = Status.PENDING;

	final ExecutorService executor;

	public BackgroundTask(Handler handler, ExecutorService executor) {
		if (handler == null)
			throw new NullPointerException();

		this.handler = handler;
		this.executor = executor;
		this.workerRunnable = new BackgroundRunnable(this);
	}

	public BackgroundTask() {
		// new Handler() binds to the looper of the calling thread, so every callback is posted
		// there.
		this(new Handler());
	}

	public BackgroundTask(Handler handler) {
		this(handler, null);
	}

	public void cancel(boolean mayInterruptIfRunning) {
		cancelled = true;

		// Interrupts only a thread this task started itself; work handed to an executor is left
		// running.
		if (mayInterruptIfRunning && executor == null && thread != null) {
			thread.interrupt();
		}

		onCancelled();

		status = Status.FINISHED;

	}

	public BackgroundTask<Param, Progress, Result> execute(Param... params) {

		switch (this.status) {
		case RUNNING:
			throw new IllegalStateException(
					"Cannot execute task: the task is already running.");

		case FINISHED:
			throw new IllegalStateException(
					"Cannot execute task: the task has already been executed "
							+ "(a task can be executed only once)");
		default:
			status = Status.RUNNING;

			handler.post(new TaskExecutor(this, params));
		}

		return this;

	}

	public boolean isCancelled() {
		return cancelled;
	}

	protected abstract Result doInBackground(Param... params);

	protected void onCancelled() {
	}

	protected void onCancelledWithResult(Result result) {
	}

	protected void onPostExecute(Result result) {
	}

	protected void onPreExecute() {
	}

	protected void onProgressUpdate(Progress... params) {
	}

	protected final void publishProgress(Progress... values) {
		if (!isCancelled()) {
			handler.post(new ProgressRunnable(this, values));
		}
	}

}
