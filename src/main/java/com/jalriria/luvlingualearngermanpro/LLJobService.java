package com.jalriria.luvlingualearngermanpro;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

/** The job LLJobScheduler schedules: it hands the daily word to DailyWordReceiver, as the alarm does. */
public class LLJobService extends JobService {

	@Override
	public boolean onStartJob(JobParameters params) {
		sendBroadcast(new Intent(this, DailyWordReceiver.class));
		return false;
	}

	@Override
	public boolean onStopJob(JobParameters params) {
		return false;
	}
}
