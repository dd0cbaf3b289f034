// Stand-in for Play services' location request: a priority and an update interval.
package com.google.android.gms.location;

public class LocationRequest {
	private int mPriority;
	private long mInterval;

	public static LocationRequest a() {
		return new LocationRequest();
	}

	public LocationRequest a(int priority) {
		mPriority = priority;
		return this;
	}

	public LocationRequest a(long interval) {
		mInterval = interval;
		return this;
	}
}
