// Stand-in for CommonsWare's cwac-wakeful library: the receiver its alarms fire.
package com.commonsware.cwac.wakeful;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Notes the alarm time and asks the listener named in the intent to send its wakeful work.
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context ctxt, Intent intent) {
		try {
			// This stub reads the listener from an intent extra; the library reads manifest
			// metadata.
			WakefulIntentService.AlarmListener listener = (WakefulIntentService.AlarmListener) Class
					.forName(intent.getStringExtra(WakefulIntentService.EXTRA_LISTENER)).newInstance();
			ctxt.getSharedPreferences(WakefulIntentService.PREFS, Context.MODE_PRIVATE).edit()
					.putLong(WakefulIntentService.LAST_ALARM, System.currentTimeMillis()).commit();
			listener.sendWakefulWork(ctxt);
		} catch (Exception e) {
			// A listener that cannot be built sends nothing.
		}
	}
}
