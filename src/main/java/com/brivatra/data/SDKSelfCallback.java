/*
 * Reacts to login, logout and purchase results with fixed built-in handlers, reached through
 * doLoginCallback, doLogoutCallback and doPurchaseCallback. Login reports to TrackApis, shows a
 * welcome toast, then fetches the index config, which decides between the upgrade screen and a
 * delayed notice screen. Purchase only reports to TrackApis, and logout closes the floating
 * window. Every handler works on the shared SDKApplication.activity, so that must be set before
 * any callback runs.
 */
package com.brivatra.data;

import android.os.Handler;
import android.util.Log;

import com.brivatra.SDKApplication;
import com.brivatra.activity.login.AppNotice;
import com.brivatra.activity.login.AppUpgrade;
import com.brivatra.activity.login.UpgradeGuide;
import com.brivatra.apis.Apis;
import com.brivatra.apis.FloatingApi;
import com.brivatra.apis.TrackApis;
import com.brivatra.task.HttpTask;
import com.brivatra.task.callback.OnJsonResponseParser;
import com.brivatra.task.http.IndexConfigParams;
import com.brivatra.task.http.IndexConfigResponse;
import com.brivatra.task.model.Notice;
import com.brivatra.task.model.PurchaseResult;
import com.brivatra.task.model.Update;
import com.brivatra.task.model.User;
import com.brivatra.utils.DBUtil;
import com.brivatra.utils.ResUtil;
import com.brivatra.utils.ToastUtil;

import java.util.List;

/**
 * 回调管理类
 */
public class SDKSelfCallback {

	public interface OnLoginCallback {

		public void success(User user);
	}

	public interface OnLogoutCallback {

		public void success();
	}

	public interface OnPurchaseCallback {

		public void success(PurchaseResult purchase);
	}

	private OnLoginCallback onLoginCallback = new OnLoginCallback() {

		@Override
		public void success(User user) {
			TrackApis.loginSuccess(SDKApplication.activity, user);
			
			// The user type must be non-null here. Type "1" is the guest path, which shows the
			// upgrade guide once the saved guest login count passes 3 and greets with the guest
			// string instead of a user name.
			if(user.getUser_type().equals("1")) {
				int status = DBUtil.getGuestLoginCount(SDKApplication.activity);
				if(status > 3) {
					Apis.showRootView(UpgradeGuide.class);
				} else {
					DBUtil.setGuestLoginCount(SDKApplication.activity, status);
				}
				
				ToastUtil.showWelcome(
						SDKApplication.activity,
						ResUtil.stringValue(SDKApplication.activity,
								"sea_game_sign_in_with_guest_1"));
			} else {
				ToastUtil.showWelcome(SDKApplication.activity, user.getUser_name());
			}	
			
			showUpdateAndNotice();
			Log.e("Callback", "Login");
		}
	};

	private OnLogoutCallback onLogoutCallback = new OnLogoutCallback() {

		@Override
		public void success() {
			FloatingApi.windowManagerFinish();
			Log.e("Callback", "Logout");
		}
	};

	private OnPurchaseCallback onPurchaseCallback = new OnPurchaseCallback() {

		@Override
		public void success(PurchaseResult purchase) {
			TrackApis.paySuccess(SDKApplication.activity, purchase);
			Log.e("Callback", "Purchase");
		}
	};

	public void doLoginCallback(User user) {
		if (onLoginCallback != null) {
			onLoginCallback.success(user);
		}
	}

	public void doLogoutCallback() {
		if (onLogoutCallback != null) {
			onLogoutCallback.success();
		}
	}

	public void doPurchaseCallback(PurchaseResult purchase) {
		if (onPurchaseCallback != null) {
			onPurchaseCallback.success(purchase);
		}
	}
	
	private void showUpdateAndNotice() {
		IndexConfigParams params = new IndexConfigParams();
		HttpTask<IndexConfigResponse> task = new HttpTask<IndexConfigResponse>(SDKApplication.activity);
		task.setOnJsonResponseParser(new OnJsonResponseParser<IndexConfigResponse>() {

			@Override
			public void response(IndexConfigResponse response) {
				// The config is stored globally before the branch because showNoticeAfter reads it
				// from there; a null config shows neither screen.
				SDKApplication.indexConfig = response.getData();
				boolean flag = false;
				if (SDKApplication.indexConfig != null) {
					Update update = SDKApplication.indexConfig.getUpdate();
					if (update != null) {
						String updateFlag = update.getUpdateflag();
						// Only an updateflag of "0" skips the upgrade screen; any other value,
						// including null, shows AppUpgrade and no notices. With no Update object
						// the flag stays false and notices are checked.
						if ("0".equals(updateFlag)) {
							flag = false;
						} else {
							flag = true;
						}
					}

					if (flag) {
						Apis.showRootView(AppUpgrade.class);
					} else {
						showNoticeAfter();
					}
				}

			}

			// A failed request is ignored, so neither the upgrade nor the notice screen appears
			// after that login.
			@Override
			public void error() {
			}
		});
		
		task.setShowToast(false);
		task.post(params);

	}	
	
	public void showNoticeAfter() {
		// This public method reads SDKApplication.indexConfig without a null check, so it must
		// only run after the config response has been stored.
		List<Notice> notices = SDKApplication.indexConfig.getNotice();
		if (notices != null && notices.size() > 0) {
			// The Handler binds to the calling thread's Looper, and the notice screen appears
			// 10000 ms, that is 10 seconds, later.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Apis.showRootView(AppNotice.class);
				}
			}, 10000);

		}
	}
}
