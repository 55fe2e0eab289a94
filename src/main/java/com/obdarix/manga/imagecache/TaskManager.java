/*
 * Keeps a list of StateNotifyTask instances identified by their hashCode, and lets callers
 * enqueue, start, remove or cancel them by that id. It also offers a lazily created shared
 * instance. findTask and cancelAll iterate a copy from getTasks rather than the list itself.
 */
package com.obdarix.manga.imagecache;

import android.os.Handler;

import java.util.ArrayList;

public class TaskManager {

	private final ArrayList<StateNotifyTask<?, ?, ?>> tasks = new ArrayList<StateNotifyTask<?, ?, ?>>();

	private final Handler handler;

	private static TaskManager instance;

	TaskManager(Handler handler) {
		this.handler = handler;
	}

	TaskManager() {
		this(new Handler());
	}

	public <T> int enqueue(StateNotifyTask<T, ?, ?> task, boolean start,
			T... params) {

		// The returned id is the task's hashCode; if two tasks share a hashCode, lookups resolve
		// to the one enqueued first.
		final int hashCode = task.hashCode();

		tasks.add(task);
		if (start) {
			execute(hashCode, params);
		}

		return hashCode;

	}

	public void cancelAll() {

		for (StateNotifyTask<?, ?, ?> task : getTasks()) {
			task.cancel(true);
		}

		tasks.clear();

	}

	public <T> boolean execute(int taskId, T... params) {

		final StateNotifyTask<T, ?, ?> task = findTask(taskId);

		if (task != null) {
			// Empty params are passed on as a null array.
			T[] arr = params == null || params.length == 0 ? null : params;
			task.execute(arr);
			return true;
		}

		return false;

	}

	public Handler getHandler() {
		return handler;
	}

	public ArrayList<StateNotifyTask<?, ?, ?>> getTasks() {
		return new ArrayList<StateNotifyTask<?, ?, ?>>(tasks);
	}

	public void remove(int taskId) {

		try {
			tasks.remove(findTask(taskId));
		} catch (java.util.ConcurrentModificationException e) {
			// ignore
		}

	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private <T> StateNotifyTask<T, ?, ?> findTask(int taskId) {

		for (StateNotifyTask<?, ?, ?> t : getTasks()) {
			if (taskId == t.hashCode()) {

				return (StateNotifyTask) t;
			}
		}

		return null;

	}

	public static TaskManager getInstance() {

		if (instance == null) {
			// Created on the first call, with a Handler bound to the calling thread's looper.
			instance = new TaskManager();
		}
		return instance;

	}

}
