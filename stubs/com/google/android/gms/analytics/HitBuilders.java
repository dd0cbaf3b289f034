// Plain stand-in for the analytics hit builders: a screen view, an event (category, action and
// label) and a timing (category, time in ms, variable and label).
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
	/** A hit's type and the fields set on it. */
	protected static class HitBuilder<T extends HitBuilder<T>> {
		private final Map<String, String> mHit = new HashMap<String, String>();

		HitBuilder(String type) {
			// Plain keys here; Play services' builders use hit parameter keys such as &t.
			mHit.put("type", type);
		}

		@SuppressWarnings("unchecked")
		T set(String field, String value) {
			mHit.put(field, value);
			return (T) this;
		}

		public Map<String, String> build() {
			return new HashMap<String, String>(mHit);
		}
	}

	public static class AppViewBuilder extends HitBuilder<AppViewBuilder> {
		public AppViewBuilder() {
			super("screenview");
		}
	}

	public static class EventBuilder extends HitBuilder<EventBuilder> {
		public EventBuilder() {
			super("event");
		}

		public EventBuilder setCategory(String category) {
			return set("category", category);
		}

		public EventBuilder setAction(String action) {
			return set("action", action);
		}

		public EventBuilder setLabel(String label) {
			return set("label", label);
		}
	}

	public static class TimingBuilder extends HitBuilder<TimingBuilder> {
		public TimingBuilder() {
			super("timing");
		}

		public TimingBuilder setCategory(String category) {
			return set("category", category);
		}

		public TimingBuilder setValue(long ms) {
			return set("time", Long.toString(ms));
		}

		public TimingBuilder setVariable(String variable) {
			return set("variable", variable);
		}

		public TimingBuilder setLabel(String label) {
			return set("label", label);
		}
	}
}
