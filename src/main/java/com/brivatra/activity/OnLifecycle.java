/*
 * Callbacks for the seven activity lifecycle steps, each given its activity; the declaration order
 * implies no call order.
 */
package com.brivatra.activity;

import android.app.Activity;

/**
 * The host activity's lifecycle steps, handed to the SDK.
 */
public interface OnLifecycle {

	void onStart(Activity activity);

	void onCreate(Activity activity);

	void onDestroy(Activity activity);

	void onRestart(Activity activity);

	void onResume(Activity activity);

	void onPause(Activity activity);

	void onStop(Activity activity);
}
