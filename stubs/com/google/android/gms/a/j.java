// Plain stand-in for the analytics timing hit builder: category, time in ms, variable and label.
package com.google.android.gms.a;

import java.util.HashMap;
import java.util.Map;

public class j {
	private final Map<String, String> mHit = new HashMap<String, String>();

	public j() {
		mHit.put("type", "timing");
	}

	public j b(String category) {
		mHit.put("category", category);
		return this;
	}

	public j a(long ms) {
		mHit.put("time", Long.toString(ms));
		return this;
	}

	public j a(String variable) {
		mHit.put("variable", variable);
		return this;
	}

	public j c(String label) {
		mHit.put("label", label);
		return this;
	}

	public Map<String, String> a() {
		return new HashMap<String, String>(mHit);
	}
}
