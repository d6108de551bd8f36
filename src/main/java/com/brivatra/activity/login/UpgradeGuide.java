/*
 * A single button opens the account web page with act set to bindemail and the last saved token,
 * and the title comes from a string resource found by name.
 */
package com.brivatra.activity.login;

import android.view.View;

import com.brivatra.SDKApplication;
import com.brivatra.activity.BaseFragment;
import com.brivatra.utils.DBUtil;
import com.brivatra.utils.DialogUtil;

import java.util.HashMap;

public class UpgradeGuide extends BaseFragment {

	private View upgrade;

	@Override
	protected void initView() {
		upgrade = findView("sea_game_sure");
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void listener() {
		upgrade.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any click reaching this handler opens the page, since sure is the only view given this
		// listener.
		super.onClick(v);
        String url= "https://api.game-portal.example/personal/index?";
        HashMap<String, String>params=new HashMap<>();
        params.put("act","bindemail");
        params.put("token", DBUtil.getLastToken(SDKApplication.activity));
		DialogUtil.openWebPage(SDKApplication.activity, url, params);
	}

	@Override
	protected int layout() {
		return findLayout("sea_game_activity_upgrade_guide");
	}

	@Override
	protected int title() {
		return findString("sea_game_upgrade");
	}
}
