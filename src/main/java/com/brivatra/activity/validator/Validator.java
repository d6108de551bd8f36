/*
 * Checks login and registration input. For the first rule that fails, it shows a short centred
 * toast with a string resource and returns false; it returns true when all rules pass. The public
 * checks chain field checks with &&, so after the first failure no later field is examined and no
 * further toast appears.
 */
package com.brivatra.activity.validator;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.brivatra.utils.ResUtil;
import com.brivatra.utils.StringUtil;

public class Validator {

	private static void toast(Context context, String value) {
		Toast toast = Toast.makeText(context, ResUtil.stringValue(context, value), Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * Empty input always fails with the caller's emptyToast key. Otherwise the value must match
	 * the email rule when isEmail is set, or else be at least six characters long: "abc12" fails
	 * with the min-length toast and "abc123" passes.
	 */
	private static boolean check(Context context, String value, String emptyToast, boolean isEmail) {
		if (StringUtil.isEmpty(value)) {
			toast(context, emptyToast);
		} else {
			if (isEmail) {
				if (!StringUtil.email(value)) {
					toast(context, "sea_game_hint_empty_email_rule");
					return false;
				}
			} else {
				if (value.length() < 6) {
					toast(context, "sea_game_hint_empty_min");
					return false;
				}
			}
			return true;
		}
		return false;
	}

	private static boolean check(Context context, String value, String emptyToast) {
		return check(context, value, emptyToast, false);
	}

	/**
	 * An empty email passes because the address is optional; only a non-empty value that fails the
	 * email rule is rejected.
	 */
	private static boolean checkOptionalEmail(Context context, String email) {
		if (StringUtil.isNotEmpty(email) && !StringUtil.email(email)) {
			toast(context, "sea_game_hint_empty_email_rule");
			return false;
		}
		return true;
	}

	public static boolean checkLogin(Context context, String account, String password) {
		return check(context, account, "sea_game_hint_empty_account") && 
			   check(context, password, "sea_game_hint_empty_password");
	}

	/**
	 * Account and password get the same six-character minimum as in login.
	 */
	public static boolean checkRegister(Context context, String account, String password, String email) {
		return check(context, account, "sea_game_hint_empty_account")
				&& check(context, password, "sea_game_hint_empty_password")
				&& (StringUtil.isNotEmpty(email) ? checkOptionalEmail(context, email) : true);
	}
}
