/*
 * Android platform helpers: one checks whether this process still holds the foreground, and two
 * build view intents that prefer an installed app. Both intent builders ask the package manager
 * through isInstalled. When the package is absent they fall back to a plain ACTION_VIEW, so the
 * caller always gets an intent it can start.
 */
package com.brivatra.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Process;

import java.util.List;

public class AppUtil {

	private static final String PLAY_STORE_PACKAGE = "com.android.vending";
	private static final String FACEBOOK_PACKAGE = "com.facebook.katana";

	/**
	 * True when the app has gone to the background (e.g. the Home key): this process is no longer
	 * in the foreground. False while one of its activities is in front, or when the system does
	 * not say.
	 */
	public static boolean isHome(Activity activity) {
		ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo info : processes) {
			// Only this process's own entry decides; any importance other than
			// IMPORTANCE_FOREGROUND, such as a service or cached process, counts as home.
			if (info.pid == Process.myPid()) {
				return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		// When this pid is missing from the list, the app is reported as in the background.
		return true;
	}

	/**
	 * The package manager throws NameNotFoundException for an absent package, and that exception
	 * becomes false; flags 0 asks for no extra package details.
	 */
	private static boolean isInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Views the store page at url, in the store app when it is installed.
	 */
	public static Intent newGooglePlayIntent(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (isInstalled(context, PLAY_STORE_PACKAGE)) {
			intent.setPackage(PLAY_STORE_PACKAGE);
		}
		return intent;
	}

	/**
	 * Views the fans page at url: through the Facebook app's own scheme when that app is
	 * installed, otherwise the web address.
	 */
	public static Intent newFacebookIntent(Context context, String url) {
		Uri uri = Uri.parse(url);
		if (isInstalled(context, FACEBOOK_PACKAGE)) {
			// The raw url goes in as the href of the Facebook app's scheme without any encoding.
			uri = Uri.parse("fb://facewebmodal/f?href=" + url);
		}
		return new Intent(Intent.ACTION_VIEW, uri);
	}
}
