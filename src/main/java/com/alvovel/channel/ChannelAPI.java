/*
 * Exposes static entry points that forward the game's calls to one lazily created ChannelObject
 * shared by every method. OnCreate has to run first, because it hands over the activity that the
 * ChannelObject later uses for lifecycle forwarding and for UI-thread work. SetReceiver has to
 * come before Init, since Init passes the receiver name down only once. Several entry points have
 * empty bodies and return without effect.
 */
package com.alvovel.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public class ChannelAPI {

	/**
	 * Set on the first Init call and never cleared, so later Init calls skip both the forwarding
	 * and the receiver hand-off.
	 */
	private static boolean initCalled = false;
	private static Activity mainActivity;
	private static ChannelObject _channelObj = null;
	private static String Receiver;

	/**
	 * Creates the ChannelObject on first use and returns that same instance afterwards, so every
	 * entry point shares its activity, token and login state.
	 */
	private static ChannelObject getChannelObject() {
		if (_channelObj == null) {
			_channelObj = new ChannelObject();
		}
		return _channelObj;
	}

	public ChannelAPI() {

	}

	public static void OnCreate(Activity act, Bundle savedInstanceState) {
		mainActivity = act;

		getChannelObject().onCreate(mainActivity, savedInstanceState);
	}

	public static void SetOrientation(boolean left) {

	}

	/**
	 * Only stored here; its value matters solely at the first Init call, and later changes do not
	 * reach the ChannelObject.
	 */
	public static void SetReceiver(String rec) {
		Receiver = rec;
	}

	public static void Alert(String msg, String tag) {


	}

	public static void Init() {
		if (!initCalled) {
			initCalled = true;
			getChannelObject().Init(Receiver);
		}
	}

	public static void Login() {

		getChannelObject().Login();

	}

	public static boolean IsLanded() {
		return getChannelObject().IsLanded();
	}

	public static void AndroidShowServiceCentre(String role_ID, String role_Name) {
		getChannelObject().ShowServiceCentre(role_ID, role_Name);

	}

	public static void Pause() {

		 
	}

	public static void AndroidBuy(String billno, String productId,
			String productName, String price, String got, String playerId,
			String playerName) {
		// Strips the package prefix and adds "__sd", e.g. "com.alvovel.shouxue.gem_60" becomes
		// "gem_60__sd"; ids without the prefix only gain the suffix.
		String newProductId = productId.replace("com.alvovel.shouxue.", "");
		newProductId = newProductId.concat("__sd");
		// The remaining arguments pass through unchanged, and the ChannelObject builds the
		// purchase request on the UI thread.
		getChannelObject().Pay(billno, newProductId, productName, price, got,
				playerId, playerName);
	}

	public static void SwitchAccount() {

	}

	public static void onActivityResult(int requestCode, int resultCode,
			Intent data) {

	}

	public static void OnPause(Context act) {

		getChannelObject().onPause();
	}

	public static void OnResume(Context act) {

		getChannelObject().onResume();
	}

	public static void onStart(Context act) {

		getChannelObject().onStart();
	}

	public static void OnStop(Context act) {

		getChannelObject().onStop();
	}

	public static void onRestart(Context act) {

		getChannelObject().onRestart();
	}

	public static void OnDestroy(Context act) {

	}

	public static void onBackPressed(Activity act) {

		getChannelObject().onBackPressed();
	}

	public static void onConfigurationChanged(Activity act,
			Configuration newConfig) {

	}
}
