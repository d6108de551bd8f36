/*
 * Central static layer that drives the SDK's state. initSDK loads the game config into
 * SDKApplication.config and moves old stored credentials into the account list. checkLogin chooses
 * between auto-login with a cached token, guest login and the login screen, and
 * checkDisplayChannel chooses how a purchase is shown. Results reach the game through OnResult
 * listeners keyed by KEY_LOGIN, KEY_LOGOUT and KEY_PURCHASE; putCallback stores them and
 * doCallback fires them. Most methods read the shared SDKApplication.activity,
 * SDKPassData.cpParams and SDKPassData.cpRole, so setRole must run before any player-center URL is
 * built, and setPurchaseParams must run before checkDisplayChannel.
 */
package com.brivatra.apis;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.brivatra.SDKApplication;
import com.brivatra.activity.FloatActivity;
import com.brivatra.activity.GooglePayActivity;
import com.brivatra.activity.OnLifecycle;
import com.brivatra.activity.login.Login;
import com.brivatra.activity.pay.Payment;
import com.brivatra.data.SDKPassData;
import com.brivatra.task.HttpTask;
import com.brivatra.task.RequestAsyncTask;
import com.brivatra.task.callback.OnJsonResponseParser;
import com.brivatra.task.callback.OnResult;
import com.brivatra.task.http.AutoLoginParams;
import com.brivatra.task.http.CheckTokenParams;
import com.brivatra.task.http.DisplayChannelParams;
import com.brivatra.task.http.DisplayChannelResponse;
import com.brivatra.task.http.GameConfigParams;
import com.brivatra.task.http.GameConfigResponse;
import com.brivatra.task.http.LoginByGuestParams;
import com.brivatra.task.http.RespResponse;
import com.brivatra.task.http.UserResponse;
import com.brivatra.task.model.DisplayChannel;
import com.brivatra.task.model.GameConfig;
import com.brivatra.task.model.User;
import com.brivatra.utils.AccountUtil;
import com.brivatra.utils.AppUtil;
import com.brivatra.utils.DBUtil;
import com.brivatra.utils.DialogUtil;
import com.brivatra.utils.ResUtil;
import com.brivatra.utils.StringUtil;
import com.brivatra.utils.ToastUtil;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/**
 * Instances only serve as the OnLifecycle handler, which reports to tracking and hides or restores
 * the floating button; every other member is static.
 */
public class Apis implements OnLifecycle {

	public static final String KEY_LOGIN = "KEY_LOGIN";
	public static final String KEY_LOGOUT = "KEY_LOGOUT";
	public static final String KEY_PURCHASE = "KEY_PURCHASE";

	/**
	 * Created lazily by putCallback, and while it is null doCallback does nothing, so events fired
	 * before any registration are dropped. Each key holds one listener, and registering again
	 * replaces the earlier one.
	 */
	private static HashMap<String, OnResult> cpCallbackMaps;

	/**
	 * 初始化SDK接口
	 */
	public static void initSDK(final Activity activity) {

		TrackApis.init(activity);
		x.Ext.init(activity.getApplication());
		// Config is reset to an empty GameConfig before the request, so readers such as
		// openFloatingButton get a non-null object while the post is in flight and after it fails.
		SDKApplication.config = new GameConfig();
		GameConfigParams params = new GameConfigParams();
		HttpTask<GameConfigResponse> httpTask = new HttpTask<GameConfigResponse>(activity);
		httpTask.setOnJsonResponseParser(new OnJsonResponseParser<GameConfigResponse>(){

			@Override
			public void response(GameConfigResponse response) {
				SDKApplication.config = response.getData();
			}

			@Override
			public void error() {
				SDKApplication.config = new GameConfig();
			}

		});
		// Plain post with no dialog: the config arrives in the background and initSDK returns at
		// once.
		httpTask.post(params);

		/***
		 * 迁移旧版保存的用户名和密码
		 * */
		try {
			// Any exception thrown during the migration is swallowed, so initialisation never
			// stops on it.
			String[] loginInfo = DBUtil.getUserAndPassword(activity);
			String username = loginInfo[0];
			String password = loginInfo[1];
			// Only a complete name and password pair is moved. Accounts are loaded first so
			// addUser works on the current list, and the old store is then blanked so the move
			// happens only once.
			if (StringUtil.isNotEmpty(username) && StringUtil.isNotEmpty(password)) {
				AccountUtil.loadAccounts(activity);
				User user = new User();
				user.setUser_name(username);
				user.setPassword(password);
				// checkLogin tests this same user type "2" before it saves the login name.
				user.setUser_type("2");
				AccountUtil.addUser(activity, user);
				DBUtil.setUserAndPassword(activity, "", "");
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 
	 * 检查是否自动登录
	 */
	public static void checkLogin(final Activity activity) {
		// The floating button is hidden while the login flow runs.
		FloatingApi.windowManagerStop();
		TrackApis.AdsYouMeng.event(SDKApplication.activity, TrackApis.AdsYouMeng.EVENT_SEE_LOGIN);
		// The token is read before the request so error() can tell whether the stored token
		// changed while the request ran.
		String token = DBUtil.getLastToken(activity);
		AccountUtil.loadAccounts(activity);

		HttpTask<UserResponse> httpTask = new HttpTask<UserResponse>(activity);
		httpTask.setOnJsonResponseParser(new OnJsonResponseParser<UserResponse>() {

			@Override
			public void response(UserResponse response) {

				User user = response.getData();
				String userJson = JSON.toJSONString(user);

				// Steps run in this order: persist the new token, save the login name (user type
				// "2" only), publish SDKApplication.user, then notify the game's JSON listener and
				// SDKApplication.selfs.
				DBUtil.setToken(activity, user.getToken());
				if (user.getUser_type().equals("2")) {
					DBUtil.setLoginName(SDKApplication.activity, user.getUser_name());
				}
				SDKApplication.user = user;
				doCallback(KEY_LOGIN, userJson);
				SDKApplication.selfs.doLoginCallback(user);

			}

			@Override
			public void error() {
				// A refused token (9999) was cleared, and its logout has reopened the login screen
				if (String.valueOf(token).equals(String.valueOf(DBUtil.getLastToken(activity)))) {
					// Reached only when the stored token is unchanged. String.valueOf turns null
					// into "null", so a token that was null before and after also counts as
					// unchanged.
					showRootView(Login.class);
				}
			}
		});

		// With a cached token, auto-login runs. With no token and no saved accounts, guest login
		// runs if the sea_game_auto resource is "1". Every other case opens the login screen.
		if (StringUtil.isNotEmpty(token)) {
			/*** 本地有 缓存token，走自动登录接口 */
			AutoLoginParams params = new AutoLoginParams();
			httpTask.postWithDialog(params);

		} else if (SDKApplication.accounts.size() == 0) {

			String guestFlag = ResUtil.stringValue(SDKApplication.activity, "sea_game_auto");
			if (StringUtil.isNotEmpty(guestFlag) && "1".equals(guestFlag)) {
				LoginByGuestParams params = new LoginByGuestParams();
				// Guest login needs a device id; without one the user is sent to the manual login
				// screen.
				if (StringUtil.isEmpty(params.device_id)) {
					showRootView(Login.class);
				} else {
					httpTask.postWithDialog(params);
				}

			} else {
				showRootView(Login.class);
			}

		} else {
			showRootView(Login.class);
		}

	}

	/**
	 * 设置进入 Activity
	 */
	public static void showRootView(Class<?> clazz) {

		FloatingApi.windowManagerStop();

		// The simple class name is stored for FloatActivity to read; for example,
		// showRootView(Login.class) stores "Login". SDKApplication.activity must already be set,
		// which the BrivaTraApi lifecycle methods do.
		SDKApplication.showRoot = clazz.getSimpleName();

		Intent it = new Intent(SDKApplication.activity, FloatActivity.class);
		SDKApplication.activity.startActivity(it);

	}

	@Override
	public void onStart(Activity activity) {
		// onStart and onResume both report a resume to tracking.
		TrackApis.onActivityResume(activity);
	}

	@Override
	public void onCreate(Activity activity) {

	}

	@Override
	public void onDestroy(Activity activity) {
		FloatingApi.windowManagerFinish();
		// The shared instance is dropped, and BrivaTraApi creates a new one on its next lifecycle
		// call.
		SDKApplication.apis = null;
	}

	@Override
	public void onRestart(Activity activity) {

	}

	@Override
	public void onResume(Activity activity) {
		TrackApis.onActivityResume(activity);
		// Only onResume restores the floating button; onPause and onStop both hide it.
		FloatingApi.windowManagerRestart(activity);

	}

	@Override
	public void onPause(Activity activity) {
		TrackApis.onActivityPause(activity);
		FloatingApi.windowManagerStop();
	}

	@Override
	public void onStop(Activity activity) {
		TrackApis.onActivityPause(activity);
		FloatingApi.windowManagerStop();
	}

	public static void putCallback(String key, OnResult onResult) {
		if (cpCallbackMaps == null) {
			cpCallbackMaps = new HashMap<String, OnResult>();
		}
		cpCallbackMaps.put(key, onResult);
	}

	/**
	 * KEY_LOGOUT listeners always receive null, whatever result holds. Other keys need a non-empty
	 * result that parses as a JSON object: doCallback(KEY_LOGIN, "") calls nothing, and a parse
	 * failure is only printed.
	 */
	public static void doCallback(String key, String result) {

		if (cpCallbackMaps != null) {

			OnResult onResult = cpCallbackMaps.get(key);
			if (onResult == null) {
				return;
			}

			if (key.equals(KEY_LOGOUT)) {
				onResult.response(null);
			} else if (StringUtil.isNotEmpty(result)) {
				try {
					JSONObject json = new JSONObject(result);
					onResult.response(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}

	}
	
	/**
	 * 查看支付类型
	 */
	public static void checkDisplayChannel() {

		// Any non-empty ONLY_IN_APP value skips the channel query and opens GooglePayActivity
		// directly.
		if (StringUtil.isNotEmpty(SDKPassData.cpParams.only_in_app)) {

			Intent it = new Intent(SDKApplication.activity, GooglePayActivity.class);
			SDKApplication.activity.startActivity(it);

			TrackApis.AdsAppflyer.order(SDKApplication.activity);

		} else {

			HttpTask<DisplayChannelResponse> httpTask = new HttpTask<DisplayChannelResponse>(SDKApplication.activity);
			// The waiting dialog can be cancelled, which lets the user back out of the query.
			httpTask.getDialog().setCancelable(true);
			httpTask.setOnJsonResponseParser(new OnJsonResponseParser<DisplayChannelResponse>() {

				@Override
				public void response(DisplayChannelResponse response) {

					DisplayChannel displayChannel = response.getData();
					String status = displayChannel.getStatus();
					String inapp = displayChannel.getInapp_status();

					// The outcomes are: status "1" and inapp "1" opens the Payment screen; status
					// "1" with any other inapp opens the web payment page with role and token; any
					// other status with inapp "1" opens GooglePayActivity; anything else shows a
					// toast.
					if ("1".equals(status)) {

						if ("1".equals(inapp)) {
							showRootView(Payment.class);
						} else {
							String url = "https://api.player-center.example/personal/index?";
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("act", "pay");
							map.put("server_id", SDKPassData.cpRole.server_id);
							map.put("server_name", URLEncoder.encode(SDKPassData.cpRole.server_name));
							map.put("role_id", SDKPassData.cpRole.role_id);
							map.put("role_name", URLEncoder.encode(SDKPassData.cpRole.role_name));
							map.put("token", DBUtil.getLastToken(SDKApplication.activity));
							DialogUtil.openWebPage(SDKApplication.activity, url, map);
						}

					} else {

						if ("1".equals(inapp)) {

							Intent it = new Intent(SDKApplication.activity, GooglePayActivity.class);
							SDKApplication.activity.startActivity(it);

						} else {
							ToastUtil.show(SDKApplication.activity, "sea_game_no_payment");
						}

					}

					// Order tracking fires after every successful channel reply, whichever branch
					// ran.
					TrackApis.AdsAppflyer.order(SDKApplication.activity);
				}

				@Override
				public void error() {

				}

			});

			DisplayChannelParams params = new DisplayChannelParams();
			// The cancel listener is attached after posting because it needs the returned task;
			// cancelling the dialog then cancels the request.
			final RequestAsyncTask cancelable = httpTask.postWithDialog(params);

			httpTask.getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					if (cancelable != null) {
						cancelable.cancel(true);
					}
				}
			});
		}
	}

	/**
	 * 设置支付参数
	 */
	public static void setPurchaseParams(HashMap<String, String> params) {
		// The whole object is replaced on each call, so a key missing from params becomes null
		// rather than keeping an earlier value.
		SDKPassData.cpParams = new SDKPassData.CpParams();
		SDKPassData.cpParams.token = params.get("TOKEN");
		SDKPassData.cpParams.goods_id = params.get("GOODS_ID");
		SDKPassData.cpParams.cp_order_id = params.get("CP_ORDER_ID");
		SDKPassData.cpParams.cp_callback = params.get("CP_CALLBACK");
		SDKPassData.cpParams.server_id = params.get("SERVER_ID");
		SDKPassData.cpParams.server_name = params.get("SERVER_NAME");
		SDKPassData.cpParams.role_id = params.get("ROLE_ID");
		SDKPassData.cpParams.role_name = params.get("ROLE_NAME");
		SDKPassData.cpParams.only_in_app = params.get("ONLY_IN_APP");
	}

	/**
	 * 设置角色信息
	 */
	public static void setRole(HashMap<String, String> params) {
		// A fresh object is created here too, so a call without SERVER_NAME or ROLE_NAME leaves
		// those fields null for the URL builders that encode them.
		SDKPassData.cpRole = new SDKPassData.CpRole();
		SDKPassData.cpRole.server_id = params.get("SERVER_ID");
		SDKPassData.cpRole.server_name = params.get("SERVER_NAME");
		SDKPassData.cpRole.role_id = params.get("ROLE_ID");
		SDKPassData.cpRole.role_name = params.get("ROLE_NAME");
	}

	/**
	 * 退出接口
	 */
	public static void logout() {
		FloatingApi.windowManagerStop();
		// Only the stored token is cleared here; the game's logout listener fires only from
		// JavaScriptApi.webViewChangAccount.
		DBUtil.setToken(SDKApplication.activity, "");
	}

	/**
	 * 打开悬浮按钮
	 */
	public static void openFloatingButton(HashMap<String, String> params) {

		setRole(params);

		// A config flag that is missing, empty or "0" means no button is shown at all, though the
		// role is still stored.
		String float_button = SDKApplication.config.getFloat_button();

		if (StringUtil.isNotEmpty(float_button) && !"0".equals(float_button)) {

			FloatingApi.setFloatMenu(SDKApplication.activity);

			// -1 marks an axis the caller did not give. For example, POSITION_LEFT "1" alone gives
			// setButtonPosition(0, -1), POSITION_Y "120" alone gives (-1, 120), and with neither
			// key the position call is skipped.
			int x = -1;
			int y = -1;

			if (StringUtil.isNotEmpty(params.get("POSITION_LEFT")) && params.get("POSITION_LEFT").equals("1")) {
				x = 0;
			}

			if (StringUtil.isNotEmpty(params.get("POSITION_Y"))) {
				y = Integer.parseInt(params.get("POSITION_Y"));
			}

			if (x != -1 || y != -1) {
				FloatingApi.setButtonPosition(SDKApplication.activity, x, y);
			}

			FloatingApi.showFloatingButton(SDKApplication.activity);
		}

	}

	/**
	 * 打开悬浮按钮
	 */
	public static void openFloatingButton(HashMap<String, String> params, int x, int y) {

		setRole(params);

		// The gate is the same as above, but the caller's x and y are always applied.
		String float_button = SDKApplication.config.getFloat_button();

		if (StringUtil.isNotEmpty(float_button) && !"0".equals(float_button)) {

			FloatingApi.setFloatMenu(SDKApplication.activity);
			FloatingApi.setButtonPosition(SDKApplication.activity, x, y);
			FloatingApi.showFloatingButton(SDKApplication.activity);
		}
	}

	/**
	 * 打开用户中心
	 */
	public static void showUserProfile() {
		// setRole must run first, because the cpRole fields are read directly and the names are
		// URL-encoded. The stored last token is sent along to the page.
		String url = "https://api.player-center.example/personal/index?";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("act", "index"); 
		map.put("server_id", SDKPassData.cpRole.server_id);
		map.put("server_name", URLEncoder.encode(SDKPassData.cpRole.server_name));
		map.put("role_id", SDKPassData.cpRole.role_id);
		map.put("role_name", URLEncoder.encode(SDKPassData.cpRole.role_name));
		map.put("token", DBUtil.getLastToken(SDKApplication.activity));
		DialogUtil.openWebPage(SDKApplication.activity, url, map);
	}

	/**
	 * 打开FaceBook主页 
	 */
	public static void showFBfansPage() {
		String url = SDKApplication.config.getFans_url();
		// Nothing happens when no activity is set or the config has no fans URL; if no app can
		// handle the intent, the error is only printed.
		if (SDKApplication.activity != null && StringUtil.isNotEmpty(url)) {
			try {
				SDKApplication.activity.startActivity(AppUtil.newFacebookIntent(SDKApplication.activity, url));
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 检查token有效性
	 * */
	public static void checkToken() {

		CheckTokenParams params = new CheckTokenParams();
		// A post is made only when CheckTokenParams carries a token. Toasts are off and both
		// callbacks are empty, so nothing here acts on the reply.
		if (StringUtil.isNotEmpty(params.token)) {
			HttpTask<RespResponse> http = new HttpTask<RespResponse>(SDKApplication.activity);
			http.setShowToast(false);
			http.setOnJsonResponseParser(new OnJsonResponseParser<RespResponse>() {

				@Override
				public void response(RespResponse response) {

				}

				@Override
				public void error() {

				}
			});
			http.post(params);
		}

	}

}
