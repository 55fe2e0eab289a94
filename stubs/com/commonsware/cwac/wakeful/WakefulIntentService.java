// Stand-in for CommonsWare's cwac-wakeful library: an IntentService whose work runs under a wake
// lock, and repeating alarms that send it that work.
package com.commonsware.cwac.wakeful;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;

/**
 * sendWakefulWork takes the wake lock before starting the service; it is let go when
 * doWakefulWork returns.
 */
public abstract class WakefulIntentService extends IntentService {

	/**
	 * What an app's alarm does: schedules the alarm with the given PendingIntent, sends the work
	 * when it fires, and says how old the last alarm may be before it counts as lost.
	 */
	public interface AlarmListener {
		void scheduleAlarms(AlarmManager mgr, PendingIntent pi, Context ctxt);

		void sendWakefulWork(Context ctxt);

		long getMaxAge();
	}

	static final String PREFS = "com.commonsware.cwac.wakeful.WakefulIntentService";
	static final String LAST_ALARM = "lastAlarm";
	static final String EXTRA_LISTENER = "listener";

	private static PowerManager.WakeLock lock;

	public WakefulIntentService(String name) {
		super(name);
		setIntentRedelivery(true);
	}

	private static synchronized PowerManager.WakeLock getLock(Context ctxt) {
		if (lock == null) {
			PowerManager pm = (PowerManager) ctxt.getApplicationContext().getSystemService(Context.POWER_SERVICE);
			lock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, PREFS);
		}
		return lock;
	}

	public static void sendWakefulWork(Context ctxt, Class<?> clsService) {
		getLock(ctxt).acquire();
		ctxt.startService(new Intent(ctxt, clsService));
	}

	/**
	 * Schedules when forced, when never scheduled, or when the last alarm is older than the
	 * listener's max age (alarms are lost on reboot).
	 */
	public static void scheduleAlarms(AlarmListener listener, Context ctxt, boolean force) {
		SharedPreferences prefs = ctxt.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		long lastAlarm = prefs.getLong(LAST_ALARM, 0);
		if (force || lastAlarm == 0 || Math.abs(System.currentTimeMillis() - lastAlarm) > listener.getMaxAge()) {
			AlarmManager mgr = (AlarmManager) ctxt.getSystemService(Context.ALARM_SERVICE);
			Intent i = new Intent(ctxt, AlarmReceiver.class);
			i.putExtra(EXTRA_LISTENER, listener.getClass().getName());
			PendingIntent pi = PendingIntent.getBroadcast(ctxt, 0, i,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			listener.scheduleAlarms(mgr, pi, ctxt);
			prefs.edit().putLong(LAST_ALARM, System.currentTimeMillis()).commit();
		}
	}

	public static void cancelAlarms(Context ctxt) {
		AlarmManager mgr = (AlarmManager) ctxt.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pi = PendingIntent.getBroadcast(ctxt, 0, new Intent(ctxt, AlarmReceiver.class),
				PendingIntent.FLAG_IMMUTABLE);
		mgr.cancel(pi);
		pi.cancel();
		ctxt.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(LAST_ALARM).commit();
	}

	protected abstract void doWakefulWork(Intent intent);

	/**
	 * In this stub a redelivered intent runs without the wake lock being taken again, unlike the
	 * library, whose onStartCommand acquires it for redelivered intents.
	 */
	@Override
	protected final void onHandleIntent(Intent intent) {
		try {
			doWakefulWork(intent);
		} finally {
			PowerManager.WakeLock l = getLock(this);
			if (l.isHeld()) {
				l.release();
			}
		}
	}
}
