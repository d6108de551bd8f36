/*
 * Forms the root of the SDK dialog's fragment stack. On creation it picks the first screen by
 * matching SDKApplication.showRoot against the simple names of five screen classes. It then adds
 * that screen to its own child manager and passes its own arguments on. FloatActivity pushes later
 * screens onto the same child manager, and goBack pops one of them.
 */
package com.brivatra.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivatra.SDKApplication;
import com.brivatra.activity.login.AppNotice;
import com.brivatra.activity.login.AppUpgrade;
import com.brivatra.activity.login.Login;
import com.brivatra.activity.login.UpgradeGuide;
import com.brivatra.activity.pay.Payment;
import com.brivatra.utils.ResUtil;

public class StackFragment extends Fragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Fragment newFragment = null;
		String tag = SDKApplication.showRoot;
		// A null or unmatched showRoot adds no screen, leaving only the empty stack layout.
		if (Login.class.getSimpleName().equals(tag)) {
			newFragment = new Login();
		}
		if (UpgradeGuide.class.getSimpleName().equals(tag)) {
			newFragment = new UpgradeGuide();
		} else if (Payment.class.getSimpleName().equals(tag)) {
			newFragment = new Payment();
		}else if(AppUpgrade.class.getSimpleName().equals(tag)){
			newFragment = new AppUpgrade();
		}else if(AppNotice.class.getSimpleName().equals(tag)){
			newFragment = new AppNotice();
		}

		if (newFragment != null) {
			newFragment.setArguments(getArguments());
			FragmentTransaction ft = this.getChildFragmentManager().beginTransaction();
			// The screen is added without a back-stack entry, so popping never removes it, and it
			// is tagged with Login's name whatever its class.
			ft.add(ResUtil.view(getActivity(), "sea_game_child_fragment"), newFragment,Login.class.getSimpleName()).commit();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(ResUtil.layout(getActivity(), "sea_game_fragment_stack"), container, false);
	}

	public void goBack() {
		getChildFragmentManager().popBackStack();
	}
}
