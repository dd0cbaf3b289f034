package norriren.erstudior.dishpointer;

import android.app.Application;

import com.google.android.gms.a.m;

import java.util.HashMap;

/** The application: it keeps one analytics tracker for each name. */
public class SatelliteDishPointer extends Application {
	public enum TrackerName {
		GLOBAL_TRACKER,
		APP_TRACKER
	}

	private final HashMap<TrackerName, m> mTrackers = new HashMap<TrackerName, m>();

	public synchronized m getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {
			mTrackers.put(trackerId, new m());
		}
		return mTrackers.get(trackerId);
	}
}
