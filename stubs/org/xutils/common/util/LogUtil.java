/**
 * Small working replacement for the xUtils library, written from this project's callers:
 * error logging through android.util.Log.
 */
package org.xutils.common.util;

import android.util.Log;

public class LogUtil {

	private static final String TAG = "xUtils";

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
