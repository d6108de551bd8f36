/*
 * Holds the SDK's process-wide state in static fields: the host activity, API and self-callback
 * objects, configs, the logged-in user and accounts, and the root screen to show. init must run
 * first, since it sets the activity, creates the API and callback objects and starts an empty list
 * of SDK activities. Activities add themselves to that list as they open. removeActivity finishes
 * every one of them at once, as happens after a Facebook login succeeds.
 */
package com.brivatra;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.brivatra.apis.Apis;
import com.brivatra.data.SDKSelfCallback;
import com.brivatra.task.model.Account;
import com.brivatra.task.model.GameConfig;
import com.brivatra.task.model.IndexConfig;
import com.brivatra.task.model.User;

import java.util.ArrayList;
import java.util.List;

public class SDKApplication {

	public static Activity activity;
	public static Apis apis;
	public static SDKSelfCallback selfs;
	public static GameConfig config;
	public static IndexConfig indexConfig;

	// login user
	public static User user;
	public static List<Account> accounts;

	/**
	 * Simple class name of the first screen StackFragment should show; it is read when that
	 * fragment is created.
	 */
	public static String showRoot;

	private static ArrayList<FragmentActivity> containerList;

	public static void init(Activity act) {
		activity = act;
		apis = new Apis();
		selfs = new SDKSelfCallback();
		containerList = new ArrayList<FragmentActivity>();
	}

	public static void addActivity(FragmentActivity activity) {
		if (containerList == null) {
			containerList = new ArrayList<FragmentActivity>();
		}
		containerList.add(activity);
	}

	public static void removeActivity() {
		if (containerList != null) {
			for (FragmentActivity activity : containerList) {
				if (activity != null) {
					activity.finish();
				}
			}
			containerList.clear();
		}
	}
}
