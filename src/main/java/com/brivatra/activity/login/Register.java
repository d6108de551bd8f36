/*
 * Creates a new account from name, password and email, or hands off to FacebookActivity, and opens
 * a privacy web page from the clause view. initData prepares one HttpTask whose success parser
 * saves the login name, stores the token, sets SDKApplication.user, records the account, finishes
 * the host activity and fires both login callbacks, matching Login. The three input fields keep
 * their icons in step through focus listeners. close shuts every fragment through the host
 * FloatActivity instead of only this one.
 */
package com.brivatra.activity.login;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.brivatra.SDKApplication;
import com.brivatra.activity.BaseFragment;
import com.brivatra.activity.FacebookActivity;
import com.brivatra.activity.FloatActivity;
import com.brivatra.activity.validator.Validator;
import com.brivatra.apis.Apis;
import com.brivatra.task.HttpTask;
import com.brivatra.task.callback.OnJsonResponseParser;
import com.brivatra.task.http.RegisterParams;
import com.brivatra.task.http.UserResponse;
import com.brivatra.task.model.User;
import com.brivatra.utils.AccountUtil;
import com.brivatra.utils.DBUtil;
import com.brivatra.utils.DialogUtil;

import java.util.HashMap;

public class Register extends BaseFragment {

	private EditText usernameEdit;

	private EditText emailEdit;

	private EditText passwordEdit;

	private View clause;

	private View register;

	private View fb;

	/**
	 * Captured from the fields on each register press and read later by the response parser.
	 */
	private String username;

	private String password;

	private String email;

	private ImageView userHeader;

	private ImageView passwordHeader;

	private ImageView emailHeader;

	private HttpTask<UserResponse> httpTask;

	@Override
	protected void initView() {

		usernameEdit = (EditText) findView("sea_game_input_account");
		passwordEdit = (EditText) findView("sea_game_input_password");
		emailEdit = (EditText) findView("sea_game_input_email");
		userHeader = (ImageView) findView("sea_game_header_user");
		passwordHeader = (ImageView) findView("sea_game_header_password");
		emailHeader = (ImageView) findView("sea_game_header_email");

		// Leaving the name field switches the password icon to its focus image, treating focus as
		// moving there next; the email icon stays normal.
		usernameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					emailHeader.setBackgroundResource(findDrawable("sea_game_email_normal"));
					userHeader.setBackgroundResource(findDrawable("sea_game_user_focus"));
					passwordHeader.setBackgroundResource(findDrawable("sea_game_pwd_normal"));
				} else {
					emailHeader.setBackgroundResource(findDrawable("sea_game_email_normal"));
					userHeader.setBackgroundResource(findDrawable("sea_game_user_normal"));
					passwordHeader.setBackgroundResource(findDrawable("sea_game_pwd_focus"));
				}
			}
		});
		// Leaving the password field hands the focus image back to the name icon.
		passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					emailHeader.setBackgroundResource(findDrawable("sea_game_email_normal"));
					passwordHeader.setBackgroundResource(findDrawable("sea_game_pwd_focus"));
					userHeader.setBackgroundResource(findDrawable("sea_game_user_normal"));
				} else {
					emailHeader.setBackgroundResource(findDrawable("sea_game_email_normal"));
					userHeader.setBackgroundResource(findDrawable("sea_game_user_focus"));
					passwordHeader.setBackgroundResource(findDrawable("sea_game_pwd_normal"));
				}
			}
		});

		emailEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					emailHeader.setBackgroundResource(findDrawable("sea_game_email_focus"));
					passwordHeader.setBackgroundResource(findDrawable("sea_game_pwd_normal"));
					userHeader.setBackgroundResource(findDrawable("sea_game_user_normal"));
				} else {
					emailHeader.setBackgroundResource(findDrawable("sea_game_email_focus"));
					userHeader.setBackgroundResource(findDrawable("sea_game_user_normal"));
					passwordHeader.setBackgroundResource(findDrawable("sea_game_pwd_normal"));
				}
			}
		});
		clause = findView("sea_game_user_clause");
		register = findView("sea_game_register");
		fb = findView("sea_game_facebook_login");
	}

	@Override
	protected void initData() {
		httpTask = new HttpTask<UserResponse>(context);
		httpTask.setOnJsonResponseParser(new OnJsonResponseParser<UserResponse>() {

			@Override
			public void response(final UserResponse response) {

				// Unlike Login, the login name is saved for every registered user, while the
				// password is copied onto the user only for user_type "2".
				DBUtil.setLoginName(context, username);

				User user = response.getData();
				if (user.getUser_type().equals("2")) {
					user.setPassword(password);
				}

				String userJson = JSON.toJSONString(user);
				// 保存用户 token
				DBUtil.setToken(context, user.getToken());
				SDKApplication.user = user;
				AccountUtil.addUser(getActivity(), user);
				// The activity finishes before the callbacks run. Apis receives the user as JSON,
				// and SDKApplication.selfs receives the same user as an object.
				getActivity().finish();

				Apis.doCallback(Apis.KEY_LOGIN, userJson);
				SDKApplication.selfs.doLoginCallback(user);
			}

			// A failed request leaves the form untouched, so the user can correct it and press
			// again.
			@Override
			public void error() {
			}
		});
	}

	@Override
	protected void listener() {
		register.setOnClickListener(this);
		clause.setOnClickListener(this);
		fb.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The base handler runs first for every click, before this fragment checks its own views.
		super.onClick(v);

		// The act parameter picks the privacy page, and no token is sent.
		if (v == clause) {
            String url= "https://api.game-portal.example/personal/index?";
            HashMap<String, String>params=new HashMap<>();
            params.put("act","privacy");
			DialogUtil.openWebPage(SDKApplication.activity, url, params);
		} else if (v == register) {
			username = usernameEdit.getText().toString().trim();
			password = passwordEdit.getText().toString().trim();
			email = emailEdit.getText().toString().trim();
			// Nothing is sent unless Validator.checkRegister accepts all three trimmed values.
			if (Validator.checkRegister(context, username, password, email)) {
				RegisterParams params = new RegisterParams(username, password,
						email);

				httpTask.postWithDialog(params);
			}

		} else if (v == fb) {
			// Same Facebook hand-off as Login, tagged with the LOGIN target.
			Intent it = new Intent(context, FacebookActivity.class);
			it.putExtra("TARGET", "LOGIN");
			context.startActivity(it);
		}

	}

	/**
	 * Overrides the base close without calling it. The cast requires this fragment to be hosted by
	 * FloatActivity.
	 */
	@Override
	protected void close() {
		((FloatActivity) getActivity()).closeFragments();
	}

	@Override
	protected int layout() {
		return findLayout("sea_game_activity_register");
	}

}
