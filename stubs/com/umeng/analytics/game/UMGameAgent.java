/**
 * Stand-in for the Umeng game analytics agent. Each call is kept in {@link #calls}, e.g. "init",
 * "onProfileSignIn:FB:42", "setPlayerLevel:3", "pay:0.99:gem:1:0.99:8".
 */
package com.umeng.analytics.game;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Only appends each call to calls; Umeng's real agent sends these events to its analytics service.
 */
public class UMGameAgent {

	public static final List<String> calls = new ArrayList<String>();

	public static void setCheckDevice(boolean check) {
		calls.add("setCheckDevice:" + check);
	}

	public static void init(Context context) {
		calls.add("init");
	}

	public static void onResume(Context context) {
		calls.add("onResume");
	}

	public static void onPause(Context context) {
		calls.add("onPause");
	}

	public static void pay(double money, String item, int number, double price, int source) {
		calls.add("pay:" + money + ":" + item + ":" + number + ":" + price + ":" + source);
	}

	public static void onProfileSignIn(String provider, String puid) {
		calls.add("onProfileSignIn:" + provider + ":" + puid);
	}

	public static void setPlayerLevel(int level) {
		calls.add("setPlayerLevel:" + level);
	}
}
