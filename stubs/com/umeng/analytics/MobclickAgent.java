/** Stand-in for the Umeng analytics agent. Each call is kept in {@link #calls}, e.g. "onEvent:gamestart". */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {

	public static final List<String> calls = new ArrayList<String>();

	public static void updateOnlineConfig(Context context) {
		calls.add("updateOnlineConfig");
	}

	public static void onEvent(Context context, String eventId) {
		calls.add("onEvent:" + eventId);
	}
}
