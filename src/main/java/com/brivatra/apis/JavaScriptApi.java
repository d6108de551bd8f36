/*
 * Bridge for pages shown in the SDK's GameWebView: page script calls each @JavascriptInterface
 * method to update stored accounts, close views or pass results to the game. Bridge calls do not
 * arrive on the main thread, so work on views or activities is posted through runOnUiThread on the
 * context. bindFacebook runs in the other direction: it loads a player-center URL carrying the
 * Facebook data into the same web view.
 */
package com.brivatra.apis;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.brivatra.SDKApplication;
import com.brivatra.activity.FacebookActivity;
import com.brivatra.activity.widget.GameWebView;
import com.brivatra.task.model.PurchaseResult;
import com.brivatra.task.model.User;
import com.brivatra.utils.AccountUtil;
import com.brivatra.utils.DBUtil;
import com.brivatra.utils.DialogUtil;
import com.brivatra.utils.LocalUtil;
import com.brivatra.utils.StringUtil;
import com.brivatra.utils.ToastUtil;

import java.util.HashMap;

public class JavaScriptApi {

	private static final String TAG = "JavaScriptApi";

	/**
	 * Must be a FragmentActivity, because it is cast for runOnUiThread, finish and
	 * startActivityForResult.
	 */
	private Context context;

	private GameWebView webView;

	public JavaScriptApi(GameWebView webView, Context context) {
		this.context = context;
		this.webView = webView;
	}

	@JavascriptInterface
	public void clientViewClose() {
		Log.e(TAG, "JavaScriptApi clientViewClose()");
		// This runs on the bridge thread; webViewClose instead finishes the host activity on the
		// UI thread first.
		SDKApplication.removeActivity();
	}

	@JavascriptInterface
	public void webViewClose() {
		Log.e(TAG, "JavaScriptApi webViewClose()");

		((FragmentActivity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				((FragmentActivity) context).finish();
				SDKApplication.removeActivity();
			}
		});
	}

	@JavascriptInterface
	public void webGuestBindEmail(String data) {
		Log.e(TAG, "JavaScriptApi webGuestBindEmail()");

		// The JSON sent by the page becomes both the last login name and a saved account.
		User user = JSON.parseObject(data, User.class);

		DBUtil.setLoginName(context, user.getUser_name());

		AccountUtil.addUser(context, user);

	}

	@JavascriptInterface
	public void webUserBindEmail(String data) {
		Log.e(TAG, "JavaScriptApi webUserBindEmail()");

		User user = JSON.parseObject(data, User.class);

		// The previous login name is removed from the saved accounts before the newly bound user
		// is stored under its own name.
		String username = DBUtil.getLastLoginName(context);

		AccountUtil.removeUser(context, username);
		DBUtil.setLoginName(context, user.getUser_name());

		AccountUtil.addUser(context, user);

	}

	@JavascriptInterface
	public void webEditPasswd(String password) {
		Log.e(TAG, "JavaScriptApi webEditPasswd()");

		String lastLoginName = DBUtil.getLastLoginName(context);

		// The stored entry for the last login name is rewritten with the new password and user
		// type "2".
		User user = new User();
		user.setUser_name(lastLoginName);
		user.setPassword(password);
		user.setUser_type("2");

		AccountUtil.addUser(context, user);

	}

	@JavascriptInterface
	public void webViewBack() {
		Log.e(TAG, "JavaScriptApi webViewBack()");

		((FragmentActivity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				webView.goBack();
			}
		});
	}

	@JavascriptInterface
	public void webViewMsg(String msg) {
		Log.e(TAG, "JavaScriptApi webViewMsg()");
		if (StringUtil.isNotEmpty(msg))
			ToastUtil.showMsg(context, msg);
	}

	@JavascriptInterface
	public void webViewChangAccount() {
		Log.e(TAG, "JavaScriptApi webViewChangAccount()");

		((FragmentActivity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Steps run in this order: close the views, clear the token, then notify the
				// game's logout listener (doCallback passes it null) and SDKApplication.selfs.
				SDKApplication.removeActivity();
				DBUtil.setToken(context, "");

				Apis.doCallback(Apis.KEY_LOGOUT, "");

				SDKApplication.selfs.doLogoutCallback();
			}
		});
	}

	@JavascriptInterface
	public void webPayMsg(String msg) {
		Log.e(TAG, "JavaScriptApi webPayMsg()");

		try {
			// The message is parsed first, so malformed text throws before any callback fires. The
			// JSON listener receives the raw text rather than the parsed object.
			PurchaseResult purchaseResult = JSON.parseObject(msg, PurchaseResult.class);
			Apis.doCallback(Apis.KEY_PURCHASE, msg);
			Log.e(TAG, "JavaScriptApi doCallback()");

			SDKApplication.selfs.doPurchaseCallback(purchaseResult);

			Log.e(TAG, "JavaScriptApi TrackApis()");

		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	@JavascriptInterface
	public void webBindFB() {
		Log.e(TAG, "JavaScriptApi webBindFB()");

		((FragmentActivity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent it = new Intent(context, FacebookActivity.class);
				// The host activity receives the outcome in onActivityResult under request code
				// 8888.
				it.putExtra("TARGET", "WEB");
				((FragmentActivity) context).startActivityForResult(it, 8888);
			}
		});
	}

	@JavascriptInterface
	public void webCopyMsg(final String msg) {
		Log.e(TAG, "JavaScriptApi webCopyMsg()");

		((FragmentActivity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (StringUtil.isNotEmpty(msg)) {
					LocalUtil.copy(context, msg);
					ToastUtil.show(context, "sea_game_hint_copy_success");
				}
			}
		});
	}

	/**
	 * Not exposed to script. On the UI thread it builds the bind URL from fb_id, fb_info and the
	 * stored token, then loads that URL in the current web view.
	 */
	public void bindFacebook(final String fb_id, final String fb_info) {
		Log.e(TAG, "Java use JS: bindFacebook()");

		((FragmentActivity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String url = "https://api.player-center.example/personal/index?";
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("act", "bindfacebook");
				map.put("fb_id", fb_id);
				map.put("fb_info", fb_info);
				map.put("token", DBUtil.getLastToken(SDKApplication.activity));
				String urlAddr = DialogUtil.buildURL(url, map);
				webView.loadUrl(urlAddr);
			}
		});

	}
}
