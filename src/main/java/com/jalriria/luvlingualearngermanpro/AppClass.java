/*
 * Lazily builds one analytics tracker from the global_tracker config, with advertising-ID
 * collection on, and returns that same instance to every caller of getTracker.
 */
package com.jalriria.luvlingualearngermanpro;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class AppClass extends Application {

	private Tracker tracker;

	public synchronized Tracker getTracker() {
		if (tracker == null) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			tracker = analytics.newTracker(R.xml.global_tracker);
			tracker.enableAdvertisingIdCollection(true);
		}
		return tracker;
	}
}
