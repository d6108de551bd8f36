/*
 * Signs the player in with Facebook and fetches their profile. Depending on the TARGET extra, it
 * then binds the account, logs in, or hands the data back to a web page. Each session status
 * change that finds the session open sends a me-request, and the profile it returns is packed into
 * a FacebookUser JSON string. For BIND and LOGIN, the id and that JSON are posted through the
 * shared HttpTask; for WEB, they are returned as an activity result. Destroying the activity
 * closes the session and clears its token.
 */
package com.brivatra.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.facebook.model.GraphUser;
import com.brivatra.SDKApplication;
import com.brivatra.apis.Apis;
import com.brivatra.consts.Common;
import com.brivatra.task.HttpTask;
import com.brivatra.task.callback.OnJsonResponseParser;
import com.brivatra.task.http.BindFacebookParams;
import com.brivatra.task.http.LoginByFacebookParams;
import com.brivatra.task.http.UserResponse;
import com.brivatra.task.model.FacebookUser;
import com.brivatra.task.model.User;
import com.brivatra.utils.DBUtil;
import com.brivatra.utils.DialogUtil;
import com.brivatra.utils.ResUtil;
import com.brivatra.utils.StringUtil;
import com.brivatra.utils.ToastUtil;

public class FacebookActivity extends Activity {

	private Session.StatusCallback statusCallback = new SessionStatusCallback();

	private HttpTask<UserResponse> httpTask;

	private Dialog dialog;

	private String target;

	private int resultCode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent() != null) {
			// RESULT_KEY defaults to -1 and is only logged; the flow below is steered by TARGET
			// alone.
			resultCode = getIntent().getIntExtra("RESULT_KEY", -1);
			target = getIntent().getStringExtra("TARGET");
			Log.d("Logs", "resultCode:" + resultCode);
		}

		// The app id comes from a string resource and is set before any session is made, so the
		// session uses it.
		Settings.setApplicationId(ResUtil.stringValue(this, "sea_game_applicationId"));
		Log.d("Logs", "appid:" + Settings.getApplicationId());
		Session session = Session.getActiveSession();
		// With no active session, one is restored from saved state or made new, and a token
		// already cached on the device is opened at once.
		if (session == null) {
			if (savedInstanceState != null) {
				session = Session.restoreSession(this, null, statusCallback, savedInstanceState);
			}
			if (session == null) {
				session = new Session(this);
			}
			Session.setActiveSession(session);
			if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
				session.openForRead(new Session.OpenRequest(this).setCallback(statusCallback));
			}
		}
		// A session that is neither open nor closed is opened for read; otherwise
		// openActiveSession is allowed to show the login UI. Either way, statusCallback fires as
		// the state changes.
		if (!session.isOpened() && !session.isClosed()) {
			session.openForRead(new Session.OpenRequest(this).setCallback(statusCallback));
		} else {
			Session.openActiveSession(this, true, statusCallback);
		}

		dialog = DialogUtil.createDialog(this, Common.LOADING);
		dialog.show();

		// init
		httpTask = new HttpTask<UserResponse>(this);
		// Parser shared by the BIND and LOGIN posts. On success it stores the login name and
		// token, sets the global user, and finishes every registered SDK activity and this one.
		// For LOGIN only, it also sends the user JSON to the login API callback and the self
		// callback.
		httpTask.setOnJsonResponseParser(new OnJsonResponseParser<UserResponse>() {
			@Override
			public void response(UserResponse response) {
				User user = response.getData();
				String userJson = JSON.toJSONString(user);
				DBUtil.setLoginName(FacebookActivity.this, user.getUser_name());
				DBUtil.setToken(FacebookActivity.this, user.getToken());
				SDKApplication.user = user;
				SDKApplication.removeActivity();
				FacebookActivity.this.finish();
				if (FacebookActivity.this.target.equals("LOGIN")) {
					Apis.doCallback(Apis.KEY_LOGIN, userJson);
					SDKApplication.selfs.doLoginCallback(user);
				}
			}

			@Override
			public void error() {
				ToastUtil.show(FacebookActivity.this, "sea_game_request_failure");
				FacebookActivity.this.finish();
			}
		});
	}

	int count = 0;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result goes to the session first so it can complete the login; if the session is
		// still not open after that, the activity ends.
		Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);

		Session session = Session.getActiveSession();
		if (session != null && !session.isOpened()) {
			finish();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		dialog.dismiss();
		count = 0;
		Session session = Session.getActiveSession();
		if (!session.isClosed()) {
			session.closeAndClearTokenInformation();
		}
	}

	private class SessionStatusCallback implements Session.StatusCallback {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			updateView();
		}
	}

	/**
	 * Asks the Graph API for the signed-in user. Each profile field that is missing or empty
	 * becomes an empty string instead of null. A null user shows a failure toast and ends the
	 * activity. A user with an empty id is neither posted nor returned, which leaves the activity
	 * open.
	 */
	private void executeMeRequestAsync(final Session session) {
		Request.newMeRequest(session, new Request.GraphUserCallback() {
			@Override
			public void onCompleted(GraphUser user, Response response) {
				if (dialog != null) {
					dialog.dismiss();
				}
				if (user != null) {
					String meId = user.getId();
					Log.d("Facebook", "fb id:" + meId);
					String name = "";
					String firstName = "";
					String middleName = "";
					String lastName = "";
					String link = "";
					String username = "";
					String birthday = "";
					String location = "";
					if (StringUtil.isNotEmpty(user.getName())) {
						name = user.getName();
					}
					if (StringUtil.isNotEmpty(user.getFirstName())) {
						firstName = user.getFirstName();
					}
					if (StringUtil.isNotEmpty(user.getMiddleName())) {
						middleName = user.getMiddleName();
					}
					if (StringUtil.isNotEmpty(user.getLastName())) {
						lastName = user.getLastName();
					}
					if (StringUtil.isNotEmpty(user.getLink())) {
						link = user.getLink();
					}
					if (StringUtil.isNotEmpty(user.getUsername())) {
						username = user.getUsername();
					}
					if (StringUtil.isNotEmpty(user.getBirthday())) {
						birthday = user.getBirthday();
					}
					if (user.getLocation() != null && StringUtil.isNotEmpty(user.getLocation().getName())) {
						location = user.getLocation().getName();
					}
					FacebookUser facebookUser = new FacebookUser(meId, name, firstName, middleName, lastName, link,
							username, birthday, location);
					String facebookUserString = JSON.toJSONString(facebookUser);
					Log.e("Facebook", facebookUserString);
					// request
					if (StringUtil.isNotEmpty(meId)) {
						request(meId, facebookUserString);
					}
				} else {
					ToastUtil.show(FacebookActivity.this, "sea_game_login_failure");
					FacebookActivity.this.finish();
				}
			}
		}).executeAsync();
	}

	/**
	 * Routes by TARGET. WEB returns the id and info with result code 8888, which SeagaWebActivity
	 * checks before binding through its page. Any other target does nothing.
	 */
	private void request(String fb_id, String fb_info) {
		if (target.equals("BIND")) {
			BindFacebookParams params = new BindFacebookParams(fb_id, fb_info);
			httpTask.postWithDialog(params);
		} else if (target.equals("LOGIN")) {
			LoginByFacebookParams params = new LoginByFacebookParams(fb_id, fb_info);
			httpTask.postWithDialog(params);
		} else if (target.equals("WEB")) {
			Intent it = new Intent();
			it.putExtra("fb_id", fb_id);
			it.putExtra("fb_info", fb_info);
			this.setResult(8888, it);
			this.finish();
		}
	}

	/**
	 * Runs on every session state change, but only an open session sends a profile request, so
	 * each open-state callback sends one more request.
	 */
	private void updateView() {
		Session session = Session.getActiveSession();
		if (session != null && session.isOpened()) {
			Log.d("Facebook", "count:" + count);
			count++;
			executeMeRequestAsync(session);
		}
	}
}
