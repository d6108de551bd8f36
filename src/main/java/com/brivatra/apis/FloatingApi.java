/*
 * Static wrappers over the FloatingButtonManager singleton, through which Apis shows, hides,
 * positions and removes the floating button. setFloatMenu wires the button's popup click to
 * Apis.showUserProfile, which reads the role that setRole stored.
 */
package com.brivatra.apis;

import android.app.Activity;

import com.brivatra.flow.FloatingButtonManager;
import com.brivatra.flow.listener.OnPopClickListener;

public class FloatingApi {

	/**
	 * 设置浮窗 Menu
	 */
	public static void setFloatMenu(Activity act) {
		FloatingButtonManager.getInstance().setOnPopClickListener(new OnPopClickListener() {

			@Override
			public void onClicked() {
				Apis.showUserProfile();
			}

		});
	}

	/**
	 * 浮标恢复
	 */
	public static void windowManagerRestart(Activity activity) {
		// Called from Apis.onResume. windowManagerStop is called on pause, on stop, before the
		// login flow and on logout; windowManagerFinish runs only from onDestroy.
		FloatingButtonManager.getInstance().windowManagerRestart(activity);
	}

	/**
	 * 暂停显示浮标
	 */
	public static void windowManagerStop() {
		FloatingButtonManager.getInstance().windowManagerStop();
	}

	/**
	 * 移除浮标
	 */
	public static void windowManagerFinish() {
		FloatingButtonManager.getInstance().windowManagerFinish();
	}

	/**
	 * 显示浮标
	 */
	public static void showFloatingButton(final Activity activity) {
		FloatingButtonManager.getInstance().showWindowManager(activity);
	}
	
	/**
	 * 设置浮标位置
	 */
	public static void setButtonPosition(final Activity activity, int x, int y) {
		FloatingButtonManager.getInstance().setButtonPosition(activity, x, y);
	}

}
