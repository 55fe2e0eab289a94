/*
 * Schedules an inexact repeating wakeup alarm every three hours, first firing one interval after
 * it is scheduled, and turns each alarm into wakeful work for NewChapterService.
 */
package com.obdarix.manga.scheduled;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.SystemClock;

import com.commonsware.cwac.wakeful.WakefulIntentService;

/**
 * The new-chapter alarm: fires every few hours and sends NewChapterService its work.
 */
public class MyScheduledReceiver implements WakefulIntentService.AlarmListener {
	private static final long INTERVAL = 3 * AlarmManager.INTERVAL_HOUR;

	@Override
	public void scheduleAlarms(AlarmManager mgr, PendingIntent pi, Context ctxt) {
		// Elapsed realtime keeps the schedule independent of wall-clock changes, and WAKEUP wakes
		// the device so the check runs while it sleeps.
		mgr.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime() + INTERVAL, INTERVAL, pi);
	}

	@Override
	public void sendWakefulWork(Context ctxt) {
		WakefulIntentService.sendWakefulWork(ctxt, NewChapterService.class);
	}

	/**
	 * Two intervals without an alarm mean it was lost (as on reboot), so the next start schedules
	 * it again.
	 */
	@Override
	public long getMaxAge() {
		// Six hours with the three-hour INTERVAL.
		return 2 * INTERVAL;
	}
}
