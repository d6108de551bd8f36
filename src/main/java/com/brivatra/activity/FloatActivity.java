/*
 * Hosts the SDK's dialog screens. It sets the container layout, adds a centred frame whose width
 * comes from ScreenUtil, and places a single StackFragment in it under the tag "stack". Later
 * screens go onto that stack fragment's child manager through addFragment, each with a back-stack
 * entry, and closeFragments pops them all. The activity registers with SDKApplication so a
 * finished login can close it. The back button is ignored, so only the screens' own buttons leave.
 */
package com.brivatra.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.brivatra.SDKApplication;
import com.brivatra.utils.ResUtil;
import com.brivatra.utils.ScreenUtil;

public class FloatActivity extends FragmentActivity {

	private final String TAG_STACK = "stack";

	private FragmentManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(ResUtil.layout(this, "sea_game_fragment_container"));

		SDKApplication.addActivity(this);

		RelativeLayout contentLayout = findViewById(ResUtil.view(this, "sea_game_rootLayout"));

		RelativeLayout rootLayout = new RelativeLayout(this);
		FrameLayout container = new FrameLayout(this);
		// This id is used again as the container for StackFragment's first screen and for every
		// screen addFragment pushes.
		container.setId(ResUtil.view(this, "sea_game_child_fragment"));

		int[] screen = ScreenUtil.getInstance(this).getAvailableScreen(this);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		contentLayout.addView(rootLayout, params);

		// The container width is the first value from getAvailableScreen and its height wraps the
		// content. It is centred in the root layout, which fills the parent.
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(screen[0], RelativeLayout.LayoutParams.WRAP_CONTENT);
		params1.addRule(RelativeLayout.CENTER_IN_PARENT);
		rootLayout.addView(container, params1);

		StackFragment stack = new StackFragment();
		manager = getSupportFragmentManager();

		FragmentTransaction ft = manager.beginTransaction();
		ft.replace(ResUtil.view(this, "sea_game_child_fragment"), stack, TAG_STACK);
		// Allowing state loss lets the stack be installed even if the activity state was already
		// saved.
		ft.commitAllowingStateLoss();
	}

	public StackFragment getCurrentStackFragment() {
		return (StackFragment) manager.findFragmentByTag(TAG_STACK);
	}

	public void addFragment(Fragment fragment, String tag) {
		StackFragment lastStack = (StackFragment) manager.findFragmentByTag(TAG_STACK);
		FragmentManager fm = lastStack.getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// The back-stack entry lets the child stack's popBackStack bring back the screen this one
		// covers.
		ft.replace(ResUtil.view(this, "sea_game_child_fragment"), fragment, tag);
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();
	}

	public void closeFragments() {
		StackFragment lastStack = (StackFragment) manager.findFragmentByTag(TAG_STACK);
		FragmentManager fm = lastStack.getChildFragmentManager();
		// A null name with the inclusive flag pops every entry, returning to the first screen,
		// which StackFragment added without an entry.
		fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	@Override
	public void onBackPressed() {
		// do nothing.
	}
}
