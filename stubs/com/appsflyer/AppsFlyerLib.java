/**
 * Stand-in for the AppsFlyer tracking library. Each call is kept in {@link #calls}
 * ("startTracking:KEY", "trackEvent:NAME"); the values of the last event are in {@link #lastValues}.
 */
package com.appsflyer;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {

	public static final List<String> calls = new ArrayList<String>();
	public static Map<String, Object> lastValues;

	private static final AppsFlyerLib instance = new AppsFlyerLib();

	private AppsFlyerLib() {
	}

	public static AppsFlyerLib getInstance() {
		return instance;
	}

	/**
	 * This stub only records the call, while AppsFlyer itself would start tracking and send data.
	 */
	public void startTracking(Application application, String key) {
		calls.add("startTracking:" + key);
	}

	public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
		calls.add("trackEvent:" + eventName);
		lastValues = eventValues;
	}
}
