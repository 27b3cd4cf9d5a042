/*
 * Stand-in for Google Analytics (play-services-analytics), which no registry serves.
 * Only the members the app calls; it builds trackers locally and sends nothing anywhere.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

	private static GoogleAnalytics instance;

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	/** The configuration resource (xml/global_tracker) is not read by this stand-in. */
	public Tracker newTracker(int configResId) {
		return new Tracker();
	}
}
