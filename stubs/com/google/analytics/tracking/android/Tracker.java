// Stand-in for Google Analytics v3: a tracker that keeps its fields and hits in memory and sends
// nothing.
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
	private final Map<String, String> fields = new HashMap<String, String>();
	private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

	Tracker(String trackingId) {
		fields.put("&tid", trackingId);
	}

	public synchronized void set(String key, String value) {
		fields.put(key, value);
	}

	/** Keeps the hit with the tracker's fields under it. */
	public synchronized void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(fields);
		hit.putAll(params);
		// Hits stay in this list; the SDK's tracker dispatches them to Analytics.
		hits.add(hit);
	}
}
