/*
 * Signs a user in with a typed or remembered account, as a guest, or through FacebookActivity, and
 * opens Register or a password-recovery web page. initData prepares one HttpTask whose parser
 * handles every successful sign-in: it stores the token, sets SDKApplication.user, records the
 * account, finishes the host activity and fires both login callbacks. Remembered accounts come
 * from SDKApplication.accounts; the first fills the fields and the rest are offered in a
 * PopWindow. The login and guest requests both go through this task, so they share that success
 * path.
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
import com.brivatra.activity.utils.PopUtils;
import com.brivatra.activity.utils.PopWindow;
import com.brivatra.activity.validator.Validator;
import com.brivatra.apis.Apis;
import com.brivatra.task.HttpTask;
import com.brivatra.task.callback.OnJsonResponseParser;
import com.brivatra.task.http.LoginByGuestParams;
import com.brivatra.task.http.LoginParams;
import com.brivatra.task.http.UserResponse;
import com.brivatra.task.model.Account;
import com.brivatra.task.model.User;
import com.brivatra.utils.AccountUtil;
import com.brivatra.utils.DBUtil;
import com.brivatra.utils.DialogUtil;
import com.brivatra.utils.StringUtil;
import com.brivatra.utils.ToastUtil;

import java.util.HashMap;

public class Login extends BaseFragment implements PopUtils.OnPopWindowItemClickListener {

	private EditText usernameEdit;

	private EditText passwordEdit;

	private ImageView userHeader;

	private ImageView passwordHeader;

	private View userLayout;

	private View arrow;

	private View register;

	private View forgot;

	private View login;

	private View fbLogin;
	
	private View guestLogin;

	private PopWindow popWindow;

	/**
	 * Set from the fields only when login is pressed, and read by the response parser. A guest
	 * sign-in therefore sees whatever the last login press stored, if any.
	 */
	private String username;

	private String password;

	private HttpTask<UserResponse> httpTask;

	private Account selectAccount;

	@Override
	protected void initView() {

		usernameEdit = (EditText) findView("sea_game_input_account");
		passwordEdit = (EditText) findView("sea_game_input_password");
		userHeader = (ImageView) findView("sea_game_header_user");
		passwordHeader = (ImageView) findView("sea_game_header_password");

		// The two icons mirror each other. When this field loses focus the password icon turns to
		// its focus image, and the password field's listener does the reverse.
		usernameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					userHeader.setBackgroundResource(findDrawable("sea_game_user_focus"));
					passwordHeader.setBackgroundResource(findDrawable("sea_game_pwd_normal"));
				} else {
					userHeader.setBackgroundResource(findDrawable("sea_game_user_normal"));
					passwordHeader.setBackgroundResource(findDrawable("sea_game_pwd_focus"));
				}
			}
		});

		passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (hasFocus) {

					passwordHeader.setBackgroundResource(findDrawable("sea_game_pwd_focus"));
					userHeader.setBackgroundResource(findDrawable("sea_game_user_normal"));
				} else {
					passwordHeader.setBackgroundResource(findDrawable("sea_game_pwd_normal"));
					userHeader.setBackgroundResource(findDrawable("sea_game_user_focus"));
				}
			}
		});
		register = findView("sea_game_register");
		forgot = findView("sea_game_forget_password");
		arrow = findView("sea_game_arrow");
		userLayout = findView("sea_game_user_layout");
		login = findView("sea_game_login");
		fbLogin = findView("sea_game_facebook_login");
        guestLogin = findView("sea_game_guest_login");


	}

	@Override
	protected void initData() {
		httpTask = new HttpTask<UserResponse>(context);
		httpTask.setOnJsonResponseParser(new OnJsonResponseParser<UserResponse>() {

			@Override
			public void response(final UserResponse response) {
				User user = response.getData();
				// Only for user_type "2" is the typed login name saved and the password copied
				// onto the user, before the user is serialized into the callback JSON.
				if (user.getUser_type().equals("2")) {
					DBUtil.setLoginName(context, username);
					user.setPassword(password);
				}

				String userJson = JSON.toJSONString(user);
				// 保存用户 token
				DBUtil.setToken(context, user.getToken());
				SDKApplication.user = user;
				AccountUtil.addUser(getActivity(), user);
				// The host activity finishes before the callbacks run, and both Apis and
				// SDKApplication.selfs receive the same signed-in user.
				getActivity().finish();

				Apis.doCallback(Apis.KEY_LOGIN, userJson);
				SDKApplication.selfs.doLoginCallback(user);
			}

			// Failures do nothing here, leaving the form as it was.
			@Override
			public void error() {
			}
		});

		// The first stored account pre-fills both fields. The popup is built here once, and again
		// on an arrow press if it was never created.
		if (hasAccount()) {
			selectAccount = SDKApplication.accounts.get(0);
			usernameEdit.setText(selectAccount.getUsername());
			passwordEdit.setText(selectAccount.getPassword());

			popWindow = PopUtils.createUserList(getActivity(), userLayout, this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The arrow appears only with more than one stored account, since one account is already
		// in the fields.
		if (hasAccount() && SDKApplication.accounts.size() > 1) {
			arrow.setVisibility(View.VISIBLE);
		} else {
			arrow.setVisibility(View.GONE);
		}
	}

	@Override
	protected void listener() {
		forgot.setOnClickListener(this);
		register.setOnClickListener(this);
		arrow.setOnClickListener(this);
		login.setOnClickListener(this);
		fbLogin.setOnClickListener(this);
		guestLogin.setOnClickListener(this);
	}

	private boolean hasAccount() {
		return SDKApplication.accounts != null
				&& SDKApplication.accounts.size() != 0;
	}

	@Override
	public void onClick(View v) {
		if (v == register) {
			addFragment(new Register(), Register.class.getSimpleName());
		} else if (v == forgot) {
            String url= "https://api.game-portal.example/personal/index?";
            HashMap<String, String>params=new HashMap<>();
            params.put("act","forgotpasswd");
			DialogUtil.openWebPage(SDKApplication.activity, url, params);
		} else if (v == arrow) {
			if (hasAccount()) {

				// Built on demand when initData found no accounts.
				if (popWindow == null) {
					popWindow = PopUtils.createUserList(getActivity(),
							userLayout, this);
				}

				popWindow.showPopWindow("POP_WINDOW_CODE");
			}

		} else if (v == login) {
			username = usernameEdit.getText().toString().trim();
			password = passwordEdit.getText().toString().trim();
			// The request is sent only when Validator.checkLogin accepts the trimmed name and
			// password.
			if (Validator.checkLogin(context, username, password)) {

				LoginParams params = new LoginParams(username, password);

				httpTask.postWithDialog(params);
			}

		} else if (v == fbLogin) {
			Intent it = new Intent(context, FacebookActivity.class);
			it.putExtra("TARGET", "LOGIN");
			context.startActivity(it);
		} else if (v == guestLogin) {
			LoginByGuestParams params=new LoginByGuestParams();
            // A guest request without a device_id is never sent; the user sees a toast instead.
            if (StringUtil.isEmpty(params.device_id)){
                ToastUtil.show(getActivity(),"sea_game_empty_device_id");
            }
            else {
                httpTask.postWithDialog(params);
            }
		}
	}

	@Override
	public void onItemClick(Account account) {
		selectAccount = account;
		// A picked account of user_type "2" keeps the password field editable. Any other type
		// locks the field while still showing its stored password.
		if (account.getUser_type().equals("2")) {
			passwordEdit.setEnabled(true);
		} else {
			passwordEdit.setEnabled(false);
		}
		usernameEdit.setText(account.getUsername());
		passwordEdit.setText(account.getPassword());
	}

	@Override
	protected int layout() {
		return findLayout("sea_game_activity_login");
	}

	@Override
	protected int title() {
		return 0;
	}
}
