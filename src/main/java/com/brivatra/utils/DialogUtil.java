/*
 * UI helpers: a progress dialog, keyboard hiding, and query-string building. openWebPage runs
 * buildURL first and passes the result to SeagaWebActivity as the URL extra, so the same
 * pairs-as-given rule applies to every page it opens.
 */
package com.brivatra.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.brivatra.activity.SeagaWebActivity;

import java.util.HashMap;
import java.util.Map;

public class DialogUtil {

	/**
	 * A loading dialog with the message; the caller shows and dismisses it.
	 */
	public static Dialog createDialog(Context context, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		// The back key cannot dismiss it, so every path that shows it must also dismiss it.
		dialog.setCancelable(false);
		return dialog;
	}

	/**
	 * Hides the soft keyboard opened for the window of the view.
	 */
	public static void hiddenInput(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Appends key=value pairs joined by '&' to url, after '?' or '&' unless url already ends in one.
	 * Values go in as given: callers encode them where needed.
	 */
	public static String buildURL(String url, HashMap<String, String> params) {
		StringBuilder sb = new StringBuilder(url);
		if (!params.isEmpty() && !url.endsWith("?") && !url.endsWith("&")) {
			// A '?' separator is used when url has no query yet, otherwise '&': "a" becomes
			// "a?k=v" and "a?x=1" becomes "a?x=1&k=v". An empty map adds nothing, so "a" stays
			// "a".
			sb.append(url.contains("?") ? '&' : '?');
		}
		boolean first = true;
		// Pairs come in the map's iteration order, which a plain HashMap does not fix; pass a
		// LinkedHashMap when the order of the pairs matters.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (!first) {
				sb.append('&');
			}
			sb.append(entry.getKey()).append('=').append(entry.getValue());
			first = false;
		}
		return sb.toString();
	}

	/**
	 * Opens the page in SeagaWebActivity, which reads the address from the extra "URL".
	 */
	public static void openWebPage(Activity activity, String url, HashMap<String, String> params) {
		Intent intent = new Intent(activity, SeagaWebActivity.class);
		intent.putExtra("URL", buildURL(url, params));
		activity.startActivity(intent);
	}
}
