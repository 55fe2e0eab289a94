/*
 * Splash activity that schedules the new-chapter alarms when the preference is on, then posts
 * SplashRunnable to run after 2000 ms and move on. The runnable is kept in a field so onDestroy
 * can remove that same pending callback.
 */
package com.galbevex.mangareeader;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.actionbarsherlock.app.SherlockActivity;
import com.commonsware.cwac.wakeful.WakefulIntentService;
import com.obdarix.manga.imagecache.Preferences;
import com.obdarix.manga.imagecache.StringUtil;
import com.obdarix.manga.scheduled.MyScheduledReceiver;

public class SplashScreen extends SherlockActivity {
	/**
	 * Created on the main thread, so the delayed runnable also runs there.
	 */
	private final Handler handler = new Handler();
	private final Runnable splashRunnable = new SplashRunnable(this);
		
	@Override
	public void onResume() {
		super.onResume();
	}

	/** Leaving within the two seconds opens no main screen. */
	@Override
	protected void onDestroy() {
		handler.removeCallbacks(splashRunnable);
		super.onDestroy();
	}

	/**
	 * Schedules the repeating alarm.
	 */
	public static void scheduleAlarms(Context ctxt) {
		WakefulIntentService.scheduleAlarms(new MyScheduledReceiver(), ctxt, false);
	}

	/**
	 * Cancels the repeating alarm.
	 */
	public static void cancelAlarms(Context ctxt) {
		WakefulIntentService.cancelAlarms(ctxt);
	}
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StringUtil.releaseContext(getApplicationContext());
		setContentView(R.layout.splash_activity);
		
		Preferences settings = new Preferences(getApplicationContext());
		if(settings.isPreNotiNewChapters()) {
			scheduleAlarms(getApplicationContext());
		}
		
        // The delay is in milliseconds. onDestroy removes this callback if the activity is
        // destroyed first.
        handler.postDelayed(splashRunnable, 2000L);
	}
}
