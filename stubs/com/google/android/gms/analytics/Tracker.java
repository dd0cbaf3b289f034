// Plain stand-in for an analytics tracker (analytics are not rebuilt): it logs each hit with the
// current screen name instead of sending it.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
	private static final String SZ_DEBUG = "Tracker";
	private String mScreenName;

	/** Nothing is collected. */
	public void enableAdvertisingIdCollection(boolean enabled) {
	}

	public void setScreenName(String screenName) {
		mScreenName = screenName;
	}

	public void send(Map<String, String> hit) {
		Log.d(SZ_DEBUG, mScreenName + " " + hit);
	}
}
