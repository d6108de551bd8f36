/*
 * Builds a popup that lists every stored account by username and reports the tapped one to a
 * caller-supplied listener. createUserList hands a layout to PopWindow, whose init callback fills
 * the container once with one inflated row per entry in SDKApplication.accounts. Tapping a row
 * dismisses the popup and then calls the listener.
 */
package com.brivatra.activity.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivatra.SDKApplication;
import com.brivatra.task.model.Account;
import com.brivatra.utils.ResUtil;
import com.brivatra.utils.ScreenUtil;

import java.util.List;

public class PopUtils {
	
	/**
	 * The context is cast to Activity for screen measurement, so a non-Activity context throws
	 * ClassCastException when the popup initialises; an empty account list leaves the container
	 * empty.
	 */
	public static PopWindow createUserList(final Context context,View parentView,final OnPopWindowItemClickListener listener) {
		PopWindow mPopWindow = new PopWindow(context);
		mPopWindow.createPopWindow(context,"POP_WINDOW_CODE",ResUtil.layout(context, "sea_game_activity_user_list"),parentView, 0,new PopWindow.OnPopListener(){

			@Override
			public void init(final PopWindow pop,View parent,View container) {
				List<Account> list = SDKApplication.accounts;
				LinearLayout viewContainer = container.findViewById(ResUtil.view(context, "sea_game_container"));
				int[] itemSize = ScreenUtil.getInstance((Activity) context).getAvailableScreen((Activity) context);
				// Every row takes the first element of the available-screen array as its width,
				// wraps its height and is centred horizontally; this one params object is shared
				// by all rows.
				LinearLayout.LayoutParams paramsItem = new LinearLayout.LayoutParams(itemSize[0],LinearLayout.LayoutParams.WRAP_CONTENT);
				paramsItem.gravity = Gravity.CENTER_HORIZONTAL; 
				for(final Account account:list) {
					View view = LayoutInflater.from(context).inflate(ResUtil.layout(context, "sea_game_template_account_item"),null);
					View itemLayout = view.findViewById(ResUtil.view(context, "sea_game_user_item"));
					TextView content = view.findViewById(ResUtil.view(context, "sea_game_input_account_text"));
					content.setText(account.getUsername());
					itemLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Dismissing first means the listener always runs with the popup
							// already closed.
							pop.dismiss();
							listener.onItemClick(account);
						}
					});
					viewContainer.addView(view,paramsItem);
				}
			}
			
		});
		return mPopWindow;
	}
	
	/**
	 * Callback that receives the Account whose row was tapped.
	 */
	public static interface OnPopWindowItemClickListener{
		public void onItemClick(Account account);
	}
}
