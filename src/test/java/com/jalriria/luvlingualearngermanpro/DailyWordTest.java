/*
 * Checks the daily-word notification through each scheduling path: RebootReceiver arming a
 * repeating alarm on a faked SDK level of 22, LLJobScheduler scheduling a persisted daily job, and
 * DailyWordReceiver or LLJobService posting the word. setUp turns NOTIFICATIONS_ON on in the
 * shared preferences. Each test then sets the user language, which chooses the picture-set file
 * the word comes from. The posted text is compared with a list built by parsing that XML file
 * directly.
 */
package com.jalriria.luvlingualearngermanpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The daily-word reminder: the alarm re-armed after boot, the job, and the notification they post. */
@RunWith(RobolectricTestRunner.class)
public class DailyWordTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Every test starts with the reminder on; the last test switches it off itself.
		app.getSharedPreferences("prefs_string", 0).edit().putBoolean("NOTIFICATIONS_ON", true).commit();
	}

	private void language(String lang) {
		app.getSharedPreferences("prefs_string", 0).edit().putString("sp_keylang", lang).commit();
	}

	/** "German - meaning" for every word of the picture set's file, read by attribute name. */
	private List<String> words(String file, String lang) throws Exception {
		List<String> words = new ArrayList<>();
		XmlResourceParser xml = app.getResources().getXml(app.getResources().getIdentifier(file, "xml", app.getPackageName()));
		// Walks the parser to the end of the document and keeps only pics1 start tags, skipping
		// every other event.
		for (int e = xml.getEventType(); e != XmlResourceParser.END_DOCUMENT; e = xml.next())
			if (e == XmlResourceParser.START_TAG && xml.getName().equals("pics1"))
				words.add(xml.getAttributeValue(null, "de") + " - " + xml.getAttributeValue(null, lang));
		return words;
	}

	private Notification posted() {
		// Runs queued main-looper work first, so a notification posted through the looper is
		// counted. Returns null when nothing was posted.
		shadowOf(Looper.getMainLooper()).idle();
		List<Notification> all = shadowOf((NotificationManager) app.getSystemService(app.NOTIFICATION_SERVICE)).getAllNotifications();
		return all.isEmpty() ? null : all.get(0);
	}

	@Test
	public void afterABootBelowApi23TheAlarmPostsTheDailyWord() throws Exception {
		language("fr");
		int sdk = Build.VERSION.SDK_INT;
		// SDK_INT is forced to 22 only around the boot broadcast and restored in finally. Other
		// tests therefore keep the real level even if onReceive throws.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
		try {
			new RebootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(app.ALARM_SERVICE)).getNextScheduledAlarm();
		// The alarm repeats once a day and targets DailyWordReceiver.
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		assertEquals(DailyWordReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		// Sending the alarm's PendingIntent delivers the broadcast that posts the notification.
		alarm.operation.send();
		Notification n = posted();
		// With French chosen, the word comes from games1_1, and tapping the notification opens
		// MainActivity.
		assertTrue(words("games1_1", "fr").contains(n.extras.getString(Notification.EXTRA_TEXT)));
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
	}

	@Test
	public void theJobFromApi23To25PostsTheDailyWordEveryDay() throws Exception {
		language("ja");
		// The interval is passed in seconds: 86400 reads back as 86,400,000 ms, one day.
		LLJobScheduler.scheduleJob(app, 86400);
		JobInfo job = ((JobScheduler) app.getSystemService(app.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().get(0);
		assertEquals(86400000L, job.getIntervalMillis());
		assertTrue(job.isPersisted());
		assertEquals(LLJobService.class.getName(), job.getService().getClassName());

		// onStartJob is called directly with null parameters, so the word is posted without going
		// through the scheduler.
		Robolectric.buildService(LLJobService.class).create().get().onStartJob(null);
		// Japanese reads the second file, games1_2.
		assertTrue(words("games1_2", "ja").contains(posted().extras.getString(Notification.EXTRA_TEXT)));
	}

	@Test
	public void noWordWhenTheReminderIsSwitchedOff() {
		app.getSharedPreferences("prefs_string", 0).edit().putBoolean("NOTIFICATIONS_ON", false).commit();
		new DailyWordReceiver().onReceive(app, new Intent());
		assertNull(posted());
		// nor is the alarm re-armed after a boot
		new RebootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertNull(shadowOf((AlarmManager) app.getSystemService(app.ALARM_SERVICE)).getNextScheduledAlarm());
	}
}
