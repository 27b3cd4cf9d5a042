package com.jalriria.luvlingualearngermanpro;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;

/**
 * Alarms do not survive a reboot, so this restores the daily word alarm after boot.
 */
public class RebootReceiver extends BroadcastReceiver {
	SharedPreferences prefs;
	
	// schedule alarm manager for repetitive daily reminder
	private void scheduleDailyWord(Context context) {
		
		// build the pending intent
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent alarmIntent = new Intent(context, DailyWordReceiver.class);
		// The same target and request code 0 as any earlier alarm refer to the same pending
		// intent.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, 0);
		int alarmType = AlarmManager.ELAPSED_REALTIME_WAKEUP; 

		// the time in milliseconds elapsed since device boot up
		long timeMilli = 0;
		// Elapsed time since boot, which is the clock ELAPSED_REALTIME_WAKEUP uses.
		timeMilli = SystemClock.elapsedRealtime();

		// add 24 hours to current time - milliseconds per x hours = 86,400,000
		timeMilli += AlarmManager.INTERVAL_DAY;

		// set the inexact recurring alarm
		am.setInexactRepeating(alarmType, timeMilli, AlarmManager.INTERVAL_DAY, pendingIntent);
	}

	@Override
	public void onReceive(Context ctx, Intent intent) {
		// get any preferences
		prefs = ctx.getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
		boolean notificationsOn = prefs.getBoolean("NOTIFICATIONS_ON", false);
		
		// Only boot completion acts, and only below API 23.
		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
			// check if notifications were on prior to shutdown, and re-schedule the daily reminder
			// for devices below API 23
			if ((notificationsOn) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M))
				scheduleDailyWord(ctx);
		}
	}
}
