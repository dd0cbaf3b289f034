// Stand-in for Play services' location request: the stand-in client asks for nothing, so the
// priority and the interval are taken and not kept.
package com.google.android.gms.location;

public class LocationRequest {
	public static LocationRequest a() {
		return new LocationRequest();
	}

	public LocationRequest a(int priority) {
		return this;
	}

	public LocationRequest a(long interval) {
		return this;
	}
}
