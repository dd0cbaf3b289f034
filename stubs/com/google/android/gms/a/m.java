// Plain stand-in for an analytics tracker (analytics are not rebuilt): it logs each hit with the
// current screen name instead of sending it.
package com.google.android.gms.a;

import android.util.Log;

import java.util.Map;

public class m {
	private static final String SZ_DEBUG = "Tracker";
	private String mScreenName;

	/** Advertising-id collection: nothing is collected. */
	public void c(boolean enabled) {
	}

	public void a(String screenName) {
		mScreenName = screenName;
	}

	public void a(Map<String, String> hit) {
		Log.d(SZ_DEBUG, mScreenName + " " + hit);
	}
}
