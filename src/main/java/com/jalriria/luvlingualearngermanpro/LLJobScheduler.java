package com.jalriria.luvlingualearngermanpro;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

/**
 * The daily word from API 23 to 25 (MainActivity): a periodic job that outlives a reboot, run by
 * LLJobService.
 */
public class LLJobScheduler {

	public static void scheduleJob(Context context, int seconds) {
		JobInfo job = new JobInfo.Builder(1, new ComponentName(context, LLJobService.class))
				.setPeriodic(seconds * 1000L)
				.setPersisted(true)
				.build();
		((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).schedule(job);
	}
}
