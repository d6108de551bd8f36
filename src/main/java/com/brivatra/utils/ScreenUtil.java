/*
 * Singleton that keeps the DisplayMetrics of the last activity passed to getInstance. The getters
 * must come after a getInstance call, because metrics is null until then.
 */
package com.brivatra.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels, read from the activity's display metrics on each getInstance call.
 */
public class ScreenUtil {

	/** Widest the SDK panels get, in dp. */
	private static final int PANEL_WIDTH_DP = 400;

	private static ScreenUtil instance;

	private DisplayMetrics metrics;

	private ScreenUtil() {
	}

	/**
	 * Not synchronized; each call replaces the metrics, so every holder of the instance sees the
	 * values of the latest activity.
	 */
	public static ScreenUtil getInstance(Activity activity) {
		if (instance == null) {
			instance = new ScreenUtil();
		}
		instance.metrics = activity.getResources().getDisplayMetrics();
		return instance;
	}

	public int getPxWidth() {
		return metrics.widthPixels;
	}

	public int getPxHeight() {
		return metrics.heightPixels;
	}

	/**
	 * {width, height} for the SDK screens: a centred panel no wider than PANEL_WIDTH_DP, as high
	 * as the screen.
	 */
	public int[] getAvailableScreen(Activity activity) {
		// Converts dp to px rounded to nearest: at density 2.0, 400 dp gives 800 px, so a 720 px
		// wide screen gets a 720 px panel.
		int panel = (int) (PANEL_WIDTH_DP * metrics.density + 0.5f);
		return new int[] { Math.min(getPxWidth(), panel), getPxHeight() };
	}
}
