/*
 * Keeps one analytics tracker per TrackerName. A tracker is created on the first request for its
 * name, and later calls return that same instance.
 */
package norriren.erstudior.dishpointer;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/** The application: it keeps one analytics tracker for each name. */
public class SatelliteDishPointer extends Application {
	public enum TrackerName {
		GLOBAL_TRACKER,
		APP_TRACKER
	}

	private final HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	/**
	 * Synchronized, so two first calls for one name cannot each create a tracker.
	 */
	public synchronized Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {
			mTrackers.put(trackerId, new Tracker());
		}
		return mTrackers.get(trackerId);
	}
}
