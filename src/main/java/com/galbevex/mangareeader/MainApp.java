/*
 * Application subclass that, on startup, sets up the analytics tracker and the Dagger object graph
 * from AppModule. Other classes reach the tracker through the static getter and the graph through
 * getInstance(context).inject(object). Both are usable only after onCreate has run.
 */
package com.galbevex.mangareeader;

import android.app.Application;
import android.content.Context;

import com.obdarix.manga.imagecache.TaskManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

import dagger.ObjectGraph;

public class MainApp extends Application {
	private static GoogleAnalytics analytics;
	private static Tracker tracker;
	
	private ObjectGraph objectGraph;
	private TaskManager taskManager;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		initAnalytics();
		objectGraph = ObjectGraph.create(new AppModule(this));
	}
	
	private void initAnalytics() {
		analytics = GoogleAnalytics.getInstance(this);
		tracker = analytics.getTracker("UA-XXXXXXXX-X");
	}
	
	public static Tracker getTracker() {
		return tracker;
	}

	public static MainApp getInstance(Context context) {
		// Returns null for a null context. Otherwise it casts the application context, which
		// assumes the manifest names this class as the application.
		return context != null ? (MainApp)context.getApplicationContext() : null;
	}
	
	public TaskManager getTaskManager() {
		// Taken from TaskManager.getInstance on the first call and cached after that.
		if(taskManager != null) return taskManager;
		return (this.taskManager = TaskManager.getInstance());
	}
	
	public void inject(Object object) {
		objectGraph.inject(object);
	}
}
