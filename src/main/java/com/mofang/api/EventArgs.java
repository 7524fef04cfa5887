/*
 * Holds string key-value event data; setEventData merges into the existing map, so a repeated key
 * takes the newer value.
 */
package com.mofang.api;

import java.util.HashMap;
import java.util.Map;

public class EventArgs {
	private Map<String, String> mEventData = new HashMap<String, String>();

	public String getEventData(String key) {
		return mEventData.get(key);
	}

	public void setEventData(Map<String, String> eventData) {
		mEventData.putAll(eventData);
	}
}
