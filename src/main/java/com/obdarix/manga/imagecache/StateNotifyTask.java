/*
 * Background task base that broadcasts ACTION whenever a task starts, finishes or is cancelled. It
 * runs on the TaskManager's handler and, when finalized, removes the tracker entry keyed by its
 * own hashCode.
 */
package com.obdarix.manga.imagecache;

import android.content.Context;
import android.content.Intent;

public abstract class StateNotifyTask <Params, Progress, Result> extends BackgroundTask<Params, Progress, Result>{
	private final TaskManager tracker;
	private final Context context;
	private final String actionName;
	
	public final static String ACTION = "com.galbevex.mangareeader.TASK_STATE_CHANGED";
	
	public StateNotifyTask(Context context, TaskManager tracker){
		this(context, tracker, null);
	}

	public StateNotifyTask(Context context, TaskManager tracker, String actionName){
		// tracker must be non-null, since its handler is passed to BackgroundTask before any field
		// is set.
		super(tracker.getHandler());
		this.tracker = tracker;
		this.context = context;
		this.actionName = actionName;
	}
	
	@Override
	protected void finalize() throws Throwable {
		tracker.remove(hashCode());
		
		super.finalize();
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		
		// The Intent carries only the action string and no extras, so it signals just that some
		// task changed state.
		context.sendBroadcast(new Intent(ACTION));
	}
	
	@Override
	protected void onPostExecute(Result result) {
		super.onPostExecute(result);
		
		context.sendBroadcast(new Intent(ACTION));
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		context.sendBroadcast(new Intent(ACTION));
	}
}
