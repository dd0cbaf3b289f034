// Stand-in for Play services' location client: it connects when Play services are installed and
// gives the newest last known fix of the platform's providers.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.a;
import com.google.android.gms.common.c;
import com.google.android.gms.common.g;

public class d {
	private final Context mContext;
	private final c mCallbacks;
	private final com.google.android.gms.common.d mFailedListener;
	private boolean mConnected;

	public d(Context context, c callbacks, com.google.android.gms.common.d failedListener) {
		mContext = context;
		mCallbacks = callbacks;
		mFailedListener = failedListener;
	}

	/** Connects, answering onConnected, or onConnectionFailed without Play services. */
	public void b() {
		int code = g.a(mContext);
		mConnected = (code == g.SUCCESS);
		if (mConnected) {
			mCallbacks.onConnected(null);
		} else {
			mFailedListener.onConnectionFailed(new a(code, null));
		}
	}

	public void c() {
		mConnected = false;
	}

	public boolean d() {
		return mConnected;
	}

	/** The newest last known fix of the enabled providers, or null. */
	public Location a() {
		LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		try {
			for (String provider : manager.getProviders(true)) {
				Location loc = manager.getLastKnownLocation(provider);
				if (loc != null && (best == null || loc.getTime() > best.getTime())) {
					best = loc;
				}
			}
		} catch (SecurityException e) {
			return null;
		}
		return best;
	}
}
