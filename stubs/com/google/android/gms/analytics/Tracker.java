/*
 * Stand-in for the Google Analytics Tracker (play-services-analytics), which no registry serves.
 * Only the members the app calls; it keeps the screen name and sends no hits anywhere.
 */
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

	private String screenName;

	public void enableAdvertisingIdCollection(boolean enabled) {
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> params) {
	}
}
