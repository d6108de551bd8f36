/**
 * Stand-in for the Facebook SDK 3 app events logger. Each call is kept in {@link #calls}:
 * "activateApp:APPID", "logEvent:NAME" or "logEvent:NAME:VALUE".
 */
package com.facebook;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {

	public static final List<String> calls = new ArrayList<String>();

	private AppEventsLogger() {
	}

	public static void activateApp(Context context, String applicationId) {
		calls.add("activateApp:" + applicationId);
	}

	/**
	 * Ignores both arguments, unlike the SDK, whose logger uses that application id.
	 */
	public static AppEventsLogger newLogger(Context context, String applicationId) {
		return new AppEventsLogger();
	}

	public void logEvent(String eventName) {
		calls.add("logEvent:" + eventName);
	}

	public void logEvent(String eventName, double value) {
		calls.add("logEvent:" + eventName + ":" + value);
	}
}
