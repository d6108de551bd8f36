/*
 * Shows a payment-method chooser with two tappable views. One launches GooglePayActivity. The
 * other opens a web payment page in a dialog, passing the current role's server and role details
 * and the last saved login token as query parameters. Views are looked up in initView and wired in
 * listener, so initView must run first.
 */
package com.brivatra.activity.pay;

import android.content.Intent;
import android.view.View;

import com.brivatra.SDKApplication;
import com.brivatra.activity.BaseFragment;
import com.brivatra.activity.GooglePayActivity;
import com.brivatra.data.SDKPassData;
import com.brivatra.utils.DBUtil;
import com.brivatra.utils.DialogUtil;

import java.net.URLEncoder;
import java.util.HashMap;

public class Payment extends BaseFragment {
	
	private View google;
	private View local;

	@Override
	protected void initView() {
		google = findView("sea_game_pay_google");
		local = findView("sea_game_pay_local");
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void listener() {
		google.setOnClickListener(this);
		local.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Identity comparison works because google and local hold the exact view objects found in
		// initView; any other view gets only the base handling.
		if (v == google) {
			Intent it = new Intent(getActivity(),GooglePayActivity.class);
			startActivity(it);
		} else if (v == local) {
			String url = "https://api.payhost.example/personal/index?";
			// Reads SDKPassData.cpRole directly, so a role must be set before this branch runs;
			// the two names are URL-encoded here while the ids and the token are passed as they
			// are.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("act", "pay");
			map.put("server_id", SDKPassData.cpRole.server_id );
			map.put("server_name",URLEncoder.encode(SDKPassData.cpRole.server_name));
			map.put("role_id",SDKPassData.cpRole.role_id);
			map.put("role_name",URLEncoder.encode(SDKPassData.cpRole.role_name));
			map.put("token", DBUtil.getLastToken(SDKApplication.activity));
			DialogUtil.openWebPage(SDKApplication.activity, url, map);
		}
	}

	@Override
	protected int layout() {
		return findLayout("sea_game_activity_payment");
	}

	@Override
	protected int title() {
		return findString("sea_game_chose_payment");
	}
}
