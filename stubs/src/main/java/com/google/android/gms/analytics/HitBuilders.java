/*
 * Stand-in for Google Play services' analytics hit builders: an event is the map of its fields.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds an analytics event as a map of its fields; only EventBuilder and these setters exist
 * here, unlike the fuller HitBuilders of Play services.
 */
public class HitBuilders {

	public static class EventBuilder {

		private final Map<String, String> fields = new HashMap<String, String>();

		public EventBuilder() {
			fields.put("&t", "event");
		}

		public EventBuilder setCategory(String category) {
			fields.put("&ec", category);
			return this;
		}

		public EventBuilder setAction(String action) {
			fields.put("&ea", action);
			return this;
		}

		public EventBuilder setLabel(String label) {
			fields.put("&el", label);
			return this;
		}

		public EventBuilder setValue(long value) {
			fields.put("&ev", Long.toString(value));
			return this;
		}

		public EventBuilder setNewSession() {
			fields.put("&sc", "start");
			return this;
		}

		public Map<String, String> build() {
			return new HashMap<String, String>(fields);
		}
	}
}
