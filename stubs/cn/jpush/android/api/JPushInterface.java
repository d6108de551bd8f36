/**
 * Stand-in for the JPush push interface. Scheduled local notifications are kept in
 * {@link #localNotifications}; the registration id is made once per install and kept in
 * SharedPreferences.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import cn.jpush.android.data.JPushLocalNotification;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class JPushInterface {

	public static final List<JPushLocalNotification> localNotifications = new ArrayList<JPushLocalNotification>();

	private static final String PREFS = "push_stand_in";
	private static final String KEY_REGISTRATION_ID = "registration_id";

	/**
	 * This stub only records the notification in localNotifications; JPush would schedule it and
	 * show it at its broadcast time.
	 */
	public static void addLocalNotification(Context context, JPushLocalNotification notification) {
		localNotifications.add(notification);
	}

	public static void clearAllNotifications(Context context) {
		localNotifications.clear();
	}

	public static String getRegistrationID(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = prefs.getString(KEY_REGISTRATION_ID, null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(KEY_REGISTRATION_ID, id).commit();
		}
		return id;
	}
}
