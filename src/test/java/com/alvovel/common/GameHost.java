/*
 * Tests reset the backend with freshBackend when they need empty data, then call launch and drive
 * the game through ChannelAPI. Messages sent to the game land in UnityPlayer.messages as lines of
 * the form receiver.method: text, and received scans them. await idles the main looper between
 * polls, so work that request threads post back gets to run.
 */
package com.alvovel.common;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.alvovel.channel.ChannelAPI;
import com.brivatra.flow.FloatingButtonManager;
import com.brivatra.stub.BackendServer;
import com.unity3d.player.UnityPlayer;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test helper: starts the backend stand-in, launches the app as Android launches it and plays the
 * game's part.
 */
public class GameHost {

	/**
	 * Receiver name given to SetReceiver; received matches only lines that start with it.
	 */
	public static final String RECEIVER = "GameReceiver";

	public static BackendServer backend() {
		return BackendServer.shared();
	}

	/** The backend stand-in with no users, tokens or orders and its data file reloaded. */
	public static BackendServer freshBackend() {
		backend().reset();
		return backend();
	}

	/** A fresh start: the static state of the game's side is dropped first. */
	public static ActivityController<AlvovelActivity> launch() {
		// Touched first so the shared backend exists before the activity is built.
		backend();
		// Clearing these statics makes each launch act like a cold start inside the same test JVM.
		ReflectionHelpers.setStaticField(ChannelAPI.class, "initCalled", false);
		ReflectionHelpers.setStaticField(ChannelAPI.class, "_channelObj", null);
		ReflectionHelpers.setStaticField(FloatingButtonManager.class, "instance", null);
		UnityPlayer.messages.clear();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		return Robolectric.buildActivity(AlvovelActivity.class, intent).setup();
	}

	/** Logs in as the game does on a device with an id: Login() signs in as its guest on its own. */
	public static void loginAsGuest(Activity activity, String deviceId) throws Exception {
		TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		Shadows.shadowOf(phone).setDeviceId(deviceId);
		ChannelAPI.SetReceiver(RECEIVER);
		ChannelAPI.Init();
		ChannelAPI.Login();
		awaitReceived("OnLoginSuccess");
	}

	/** Waits until the game has received a message for method. */
	public static void awaitReceived(final String method) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return received(method) != null;
			}
		});
	}

	/** Idles the main looper until the condition holds, while requests run on their threads. */
	public static void await(Callable<Boolean> condition) throws Exception {
		// 500 rounds of about 20 ms bound the wait to roughly ten seconds before it fails.
		for (int i = 0; i < 500; i++) {
			ShadowLooper.idleMainLooper();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/** The message the game received for method, or null. */
	public static String received(String method) {
		// The list is locked while it is scanned, so lines added from other threads cannot disturb
		// the iteration.
		synchronized (UnityPlayer.messages) {
			for (String line : UnityPlayer.messages) {
				if (line.startsWith(RECEIVER + "." + method + ": ")) {
					// Skips the prefix plus the '.' and ': ' separators, three characters in all:
					// for GameReceiver and OnLoginSuccess the text starts at 12 + 14 + 3 = 29.
					return line.substring(RECEIVER.length() + method.length() + 3);
				}
			}
		}
		return null;
	}
}
