package com.brivatra.activity;

import android.app.Activity;

/**
 * The host activity's lifecycle steps, handed to the SDK.
 */
public interface OnLiftcycle {

	void LiftStart(Activity activity);

	void LiftCreate(Activity activity);

	void LiftDestroy(Activity activity);

	void LiftRestart(Activity activity);

	void LiftResume(Activity activity);

	void LiftPause(Activity activity);

	void LiftStop(Activity activity);
}
