// Plain stand-in for the analytics hit builders: a screen view, an event (category, action and
// label) and a timing (category, time in ms, variable and label).
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
	public static class AppViewBuilder {
		public Map<String, String> build() {
			Map<String, String> hit = new HashMap<String, String>();
			hit.put("type", "screenview");
			return hit;
		}
	}

	public static class EventBuilder {
		private final Map<String, String> mHit = new HashMap<String, String>();

		public EventBuilder() {
			mHit.put("type", "event");
		}

		public EventBuilder setCategory(String category) {
			mHit.put("category", category);
			return this;
		}

		public EventBuilder setAction(String action) {
			mHit.put("action", action);
			return this;
		}

		public EventBuilder setLabel(String label) {
			mHit.put("label", label);
			return this;
		}

		public Map<String, String> build() {
			return new HashMap<String, String>(mHit);
		}
	}

	public static class TimingBuilder {
		private final Map<String, String> mHit = new HashMap<String, String>();

		public TimingBuilder() {
			mHit.put("type", "timing");
		}

		public TimingBuilder setCategory(String category) {
			mHit.put("category", category);
			return this;
		}

		public TimingBuilder setValue(long ms) {
			mHit.put("time", Long.toString(ms));
			return this;
		}

		public TimingBuilder setVariable(String variable) {
			mHit.put("variable", variable);
			return this;
		}

		public TimingBuilder setLabel(String label) {
			mHit.put("label", label);
			return this;
		}

		public Map<String, String> build() {
			return new HashMap<String, String>(mHit);
		}
	}
}
