/*
 * Short-duration toast helpers; show first resolves a string resource name through ResUtil.
 */
package com.brivatra.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	/**
	 * Shows the text of the named string resource.
	 */
	public static void show(Context context, String stringName) {
		// A missing resource name shows an empty toast, since stringValue answers "" for it.
		showMsg(context, ResUtil.stringValue(context, stringName));
	}

	public static void showMsg(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Greets the signed-in user by name.
	 */
	public static void showWelcome(Context context, String name) {
		showMsg(context, "Welcome, " + name);
	}
}
