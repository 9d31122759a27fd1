/*
 * Keeps one analytics Tracker per TrackerName, made on first request and reused after that;
 * getTracker is synchronized, so two callers asking at once receive the same instance.
 */
package com.cybevik.darkroom;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * The application: hands the screens their analytics tracker.
 */
public class ApplicationClass extends Application {

	public enum TrackerName {
		APP_TRACKER
	}

	private HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	public synchronized Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {
			mTrackers.put(trackerId, new Tracker());
		}
		return mTrackers.get(trackerId);
	}
}
