/*
 * Public entry points for the game: lifecycle forwarding plus thin wrappers over Apis. Every
 * lifecycle method except onCreate first records the calling activity in SDKApplication.activity,
 * and each one recreates the shared Apis if onDestroy dropped it, so later static calls use the
 * latest activity. onCreate must run first because it runs SDKApplication.init and Apis.initSDK.
 * onStop and onRestart together trigger one token check after a return from the home screen.
 */
package com.brivatra.apis;

import android.app.Activity;
import android.util.Log;

import com.brivatra.SDKApplication;
import com.brivatra.activity.login.Login;
import com.brivatra.task.callback.OnResult;
import com.brivatra.utils.AccountUtil;
import com.brivatra.utils.AppUtil;

import java.util.HashMap;

public class BrivaTraApi {

	/**
	 * Set in onStop when AppUtil.isHome returns true; the next onRestart clears it and runs
	 * Apis.checkToken once.
	 */
	private static boolean comeFromHome = false;

	public static void onStart(Activity activity) {
		SDKApplication.activity = activity;
		if (SDKApplication.apis == null) {
			SDKApplication.apis = new Apis();
		}
		SDKApplication.apis.onStart(activity);
	}

	public static void onCreate(Activity activity) {
		//初始化一些配置信息
		Log.e("SDK", "init");
		SDKApplication.init(activity);
		if (SDKApplication.apis == null) {
			SDKApplication.apis = new Apis();
		}
		SDKApplication.apis.onCreate(activity);
		//初始化SDK
		Apis.initSDK(activity);
	}

	public static void onResume(Activity activity) {
		SDKApplication.activity = activity;
		if (SDKApplication.apis == null) {
			SDKApplication.apis = new Apis();
		}
		SDKApplication.apis.onResume(activity);
	}

	public static void onPause(Activity activity) {
		SDKApplication.activity = activity;
		if (SDKApplication.apis == null) {
			SDKApplication.apis = new Apis();
		}
		SDKApplication.apis.onPause(activity);
	}

	public static void onRestart(Activity activity) {
		SDKApplication.activity = activity;
		if (SDKApplication.apis == null) {
			SDKApplication.apis = new Apis();
		}
		SDKApplication.apis.onRestart(activity);
		if (comeFromHome) {
			comeFromHome = false;
			Apis.checkToken();
		}
	}

	public static void onStop(Activity activity) {
		SDKApplication.activity = activity;
		if (SDKApplication.apis == null) {
			SDKApplication.apis = new Apis();
		}
		SDKApplication.apis.onStop(activity);
		if (AppUtil.isHome(activity)) {
			//	Home 键
			comeFromHome = true;
		}
	}

	public static void onDestroy(Activity activity) {
		SDKApplication.activity = activity;
		if (SDKApplication.apis == null) {
			SDKApplication.apis = new Apis();
		}
		SDKApplication.apis.onDestroy(activity);
	}

	/**
	 * 监听登录回调接口
	 */
	public static void addLoginCallBack(OnResult onResult) {
		Log.e("SDK", "addLoginCallBack");
		Apis.putCallback(Apis.KEY_LOGIN, onResult);
	}

	/**
	 * 监听退出回调接口
	 */
	public static void addLogoutCallBack(OnResult onResult) {
		Log.e("SDK", "addLogoutCallBack");
		Apis.putCallback(Apis.KEY_LOGOUT, onResult);
	}

	/**
	 * 监听支付回调接口
	 */
	public static void addPurchasementCallBack(OnResult onResult) {
		Log.e("SDK", "addPurchasementCallBack");
		Apis.putCallback(Apis.KEY_PURCHASE, onResult);
	}

	/**
	 * 打开用户中心
	 */
	public static void showServiceCentre(HashMap<String, String> params) {
		Apis.setRole(params);
		Apis.showUserProfile();
	}

	/**
	 * 购买接口
	 */
	public static void buy(HashMap<String, String> params) {

		// Order matters: the purchase parameters and the role must be stored before
		// checkDisplayChannel reads them. The same params map supplies both sets of keys.
		Apis.setPurchaseParams(params);
		Apis.setRole(params);
		Apis.checkDisplayChannel();

		TrackApis.AdsYouMeng.event(SDKApplication.activity, TrackApis.AdsYouMeng.EVENT_OPEN_PAY);
	}

	/**
	 * 打开浮标
	 */
	public static void setRoleInfo(HashMap<String, String> params) {
		Apis.setRole(params);
		Apis.openFloatingButton(params);
	}

	/**
	 * 打开浮标
	 */
	public static void setRoleInfo(HashMap<String, String> params, int x, int y) {
		// openFloatingButton stores the role itself, so no separate setRole call is needed here.
		Apis.openFloatingButton(params, x, y);
	}

	/**
	 * 检查是否自动登录
	 */
	public static void checkLoginStatus() {
		Apis.checkLogin(SDKApplication.activity);
	}

	/**
	 * 进入登录界面
	 */
	public static void showLogin() {
		// Unlike checkLoginStatus, this never tries a cached token and always opens the login
		// screen.
		TrackApis.AdsYouMeng.event(SDKApplication.activity, TrackApis.AdsYouMeng.EVENT_SEE_LOGIN);
		AccountUtil.loadAccounts(SDKApplication.activity);
		Apis.showRootView(Login.class);
	}

	/**
	 * 退出接口
	 */
	public static void logout() {
		// The game's logout listener is not called on this path.
		Apis.logout();
	}

	/**
	 * 打开FaceBook主页
	 */
	public static void showFBfansPage() {
		Apis.showFBfansPage();
	}

}
