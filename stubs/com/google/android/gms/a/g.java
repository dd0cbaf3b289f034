// Plain stand-in for the analytics event hit builder: category, action and label.
package com.google.android.gms.a;

import java.util.HashMap;
import java.util.Map;

public class g {
	private final Map<String, String> mHit = new HashMap<String, String>();

	public g() {
		mHit.put("type", "event");
	}

	public g a(String category) {
		mHit.put("category", category);
		return this;
	}

	public g b(String action) {
		mHit.put("action", action);
		return this;
	}

	public g c(String label) {
		mHit.put("label", label);
		return this;
	}

	public Map<String, String> a() {
		return new HashMap<String, String>(mHit);
	}
}
