// Stand-in for Google Analytics' Tracker, which no registry serves: it keeps the screen name
// that the screens set and sends nothing anywhere.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

	private String screenName;

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> params) {
	}
}
