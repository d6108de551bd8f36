/*
 * Bridges a Unity game to the BrivaTra SDK through state kept on a single ChannelObject instance.
 * onCreate stores the activity, forwards it to the SDK and registers login, logout and purchase
 * callbacks. The login callback keeps the token and the raw response, marks the user as logged in,
 * and reports a UserInfo JSON to Unity. Login, Pay and ShowServiceCentre post their SDK calls to
 * the UI thread, and the lifecycle methods pass the stored activity to the SDK. Calls depend on
 * order: onCreate before anything that touches sharedActivity, Init before a login response so
 * UnityReceiver is set, and a completed login before Pay.
 */
package com.alvovel.channel;

import android.app.Activity;
import android.app.ActivityManager;
import android.os.Bundle;

import com.brivatra.apis.BrivaTraApi;
import com.brivatra.task.callback.OnResult;
import com.brivatra.utils.ScreenUtil;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Wraps BrivaTraApi and reports results to Unity through UnitySendMessage to the receiver name
 * given in Init.
 */
public class ChannelObject {

	private Activity sharedActivity;
	/**
	 * Becomes true only inside the login callback; nothing in this class sets it back to false.
	 */
	private boolean isLanded = false;
	private String UnityReceiver;
	private String token;
	/**
	 * Incremented once per login response received.
	 */
	private int count;

	private JSONObject loginJson = null;

	public ChannelObject() {
	}

	public void Init(String Receiver) {
		UnityReceiver = Receiver;
		// Uses the argument directly, so the success message goes to the same name that was just
		// stored.
		UnityPlayer.UnitySendMessage(Receiver, "OnInitSuccess", "Success");

	}

	protected void onStart() {

		BrivaTraApi.onStart(sharedActivity);
	}

	public void onCreate(Activity act, Bundle savedInstanceState) {
		sharedActivity = act;
		BrivaTraApi.onCreate(sharedActivity);

		BrivaTraApi.addLoginCallBack(new OnResult() {

			@Override
			public void response(JSONObject jsonResp) {

				// The login response is kept in loginJson so Pay can read its token later.
				count++;
				token = jsonResp.optString("token");
				loginJson = jsonResp;
				ScreenUtil.getInstance(sharedActivity).getPxHeight();
				HashMap<String, String> params = new HashMap<String, String>();
				// Role info is sent with every field empty at login; ShowServiceCentre later sends
				// the real role id and name.
				params.put("SERVER_NAME", "");
				params.put("SERVER_ID", "");
				params.put("LEVEL", "");
				params.put("ROLE_ID", "");
				params.put("ROLE_NAME", "");
				BrivaTraApi.setRoleInfo(params);

				UserInfo info = new UserInfo();
				info.setUserId(jsonResp.optString("user_id"));
				info.setSessionId(token);
				info.setResult("Success");
				isLanded = true;

				System.out.println(info.toJsonString());
				// If Init has not run yet, UnityReceiver is still null when this message is sent.
				UnityPlayer.UnitySendMessage(UnityReceiver, "OnLoginSuccess",
						info.toJsonString());

			}
		});

		// On logout the SDK's login screen is shown again.
		BrivaTraApi.addLogoutCallBack(new OnResult() {

			@Override
			public void response(JSONObject jsonResp) {

				BrivaTraApi.showLogin();

			}
		});

		// 支付回调
		BrivaTraApi.addPurchasementCallBack(new OnResult() {

			@Override
			public void response(JSONObject jsonResp) {

				System.out.println(jsonResp.optString("token"));

			}
		});

	}

	public void ShowServiceCentre(String role_ID, String role_Name) {

		// Declared final so the Runnable below can capture it and use it on the UI thread.
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("SERVER_NAME", "");
		params.put("SERVER_ID", "");
		params.put("ROLE_ID", role_ID);
		params.put("ROLE_NAME", role_Name);

		sharedActivity.runOnUiThread(new Runnable() {
			public void run() {

				BrivaTraApi.showServiceCentre(params);
			}
		});

	}

	public void Login() {

		sharedActivity.runOnUiThread(new Runnable() {
			public void run() {

				BrivaTraApi.checkLoginStatus();
			}
		});

	}

	public void ShowServiceCentre() {

	}

	public void Pay(final String billno, final String productId,
			final String productName, final String price, final String got,
			final String playerId, final String playerName) {

		sharedActivity.runOnUiThread(new Runnable() {
			public void run() {

				HashMap<String, String> params = new HashMap<String, String>();
				params.put("SERVER_NAME", "");
				params.put("SERVER_ID", "");
				// Needs a completed login, since loginJson is set only in the login callback.
				params.put("TOKEN", loginJson.optString("token"));

				params.put("GOODS_ID", productId);
				params.put("GOODS_NAME", productName);
				params.put("ROLE_ID", playerId);
				params.put("ROLE_NAME", playerName);
				params.put("CP_CALLBACK", "");
				params.put("CP_ORDER_ID", "");
				// The currency is fixed to USD, and price is passed through as the amount string,
				// e.g. "0.99".
				params.put("CURRENCY_CODE", "USD");
				params.put("PAY_AMOUNT", price);
				System.out.println(params);

				BrivaTraApi.buy(params);
			}
		});
	}

	public void Logout() {

		sharedActivity.runOnUiThread(new Runnable() {
			public void run() {

				BrivaTraApi.logout();
				// After logging out, the app package is restarted and the activity finished.
				onBackPressed();
			}
		});

	}

	public void onResume() {
		BrivaTraApi.onResume(sharedActivity);
	}

	public void onPause() {
		BrivaTraApi.onPause(sharedActivity);

	}

	public void onStop() {
		BrivaTraApi.onStop(sharedActivity);
	}

	public void onRestart() {

		BrivaTraApi.onRestart(sharedActivity);
	}

	public void onDestroy() {
		BrivaTraApi.onDestroy(sharedActivity);
	}

	public boolean IsLanded() {
		return isLanded;
	}

	public void onBackPressed() {
		ActivityManager am = (ActivityManager) sharedActivity
				.getSystemService(Activity.ACTIVITY_SERVICE);
		// Asks ActivityManager to restart this app's package by name, then finish() closes the
		// activity.
		am.restartPackage(sharedActivity.getPackageName());

		sharedActivity.finish();
	}
}
