// Stand-in for Play services' location request: the stand-in client asks for nothing, so the
// priority and the interval are taken and not kept.
package com.google.android.gms.location;

public class LocationRequest {
	public static final int PRIORITY_LOW_POWER = 104;

	public static LocationRequest create() {
		return new LocationRequest();
	}

	public LocationRequest setPriority(int priority) {
		return this;
	}

	public LocationRequest setInterval(long interval) {
		return this;
	}
}
