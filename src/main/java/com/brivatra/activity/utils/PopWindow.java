/*
 * Builds popups from layout resources and keeps each one with its anchor view under a string code,
 * then shows or hides them by that code. createPopWindow must run for a code before showPopWindow
 * can show anything for it. A repeated code replaces the earlier popup and anchor.
 */
package com.brivatra.activity.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.HashMap;

/**
 * Popups built from a layout, kept by a code and shown under their parent view.
 */
public class PopWindow {

	/**
	 * Popups by code, filled together with parents in createPopWindow, so both maps always hold
	 * the same codes.
	 */
	private HashMap<String, PopupWindow> popups = new HashMap<String, PopupWindow>();

	private HashMap<String, View> parents = new HashMap<String, View>();

	/**
	 * Each popup is built with the context given to createPopWindow.
	 */
	public PopWindow(Context context) {
	}

	/**
	 * Inflates the layout into a popup kept under code, then lets listener fill it in. The flag
	 * is not used.
	 */
	public void createPopWindow(Context context, String code, int layoutId, View parentView, int flag,
			OnPopListener listener) {
		View container = LayoutInflater.from(context).inflate(layoutId, null);
		PopupWindow popup = new PopupWindow(container, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background lets a touch outside the popup close it.
		popup.setBackgroundDrawable(new ColorDrawable(0));
		popup.setOutsideTouchable(true);
		popups.put(code, popup);
		parents.put(code, parentView);
		if (listener != null) {
			// The listener gets the inflated view so it can bind widgets and click handlers before
			// the popup is first shown.
			listener.init(this, parentView, container);
		}
	}

	/**
	 * Shows the popup kept under code just below its parent view.
	 */
	public void showPopWindow(String code) {
		PopupWindow popup = popups.get(code);
		// An unknown code does nothing, and a popup already showing is not shown again.
		if (popup != null && !popup.isShowing()) {
			popup.showAsDropDown(parents.get(code));
		}
	}

	/**
	 * Hides every popup that is showing but keeps them all, so each can be shown again by its
	 * code.
	 */
	public void dismiss() {
		for (PopupWindow popup : popups.values()) {
			if (popup.isShowing()) {
				popup.dismiss();
			}
		}
	}

	public interface OnPopListener {
		void init(PopWindow pop, View parent, View container);
	}
}
