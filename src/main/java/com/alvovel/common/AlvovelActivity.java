/*
 * Passes every lifecycle step of the engine's launcher activity to ChannelAPI, always after the
 * superclass has run its own step. The created instance is kept in a static field for code that
 * has no reference to it. Back presses skip the superclass, so ChannelAPI alone decides what the
 * back key does.
 */
package com.alvovel.common;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.alvovel.channel.ChannelAPI;
import com.belsara.clashofseas.UnityPlayerActivity;

/**
 * The launcher activity: hands each lifecycle step to ChannelAPI.
 */
public class AlvovelActivity extends UnityPlayerActivity {

	/**
	 * Assigned on each onCreate, so it holds the most recently created instance; this class never
	 * resets it.
	 */
	public static Activity sharedActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sharedActivity = this;
		ChannelAPI.OnCreate(this, savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		ChannelAPI.onStart(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		ChannelAPI.onRestart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ChannelAPI.OnResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ChannelAPI.OnPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		ChannelAPI.OnStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ChannelAPI.OnDestroy(this);
	}

	@Override
	public void onBackPressed() {
		// No super call, so the inherited back handling does not run here and ChannelAPI gets the
		// whole event.
		ChannelAPI.onBackPressed(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ChannelAPI.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ChannelAPI.onConfigurationChanged(this, newConfig);
	}
}
