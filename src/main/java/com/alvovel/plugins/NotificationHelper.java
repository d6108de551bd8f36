/*
 * Schedules and clears JPush local notifications and reads the JPush registration ID, always
 * through AlvovelActivity.sharedActivity as the context. Several push and cancel methods have
 * empty bodies.
 */
package com.alvovel.plugins;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import com.alvovel.common.AlvovelActivity;

import java.util.HashMap;

public class NotificationHelper {

    HashMap<String, String> hashMap = new HashMap<String, String>();
    
    public NotificationHelper() {
    }

	/**
	 * delay is in seconds.
	 */
	public static void ScheduleLocalNotification(int notiId, String title, String content, int delay) { 
		JPushLocalNotification contextNotify = new JPushLocalNotification();
		contextNotify.setNotificationId(notiId);
		contextNotify.setTitle(title);
		contextNotify.setContent(content);
		// The long literal makes the multiplication 64-bit, so large delays do not overflow int;
		// for example a delay of 3600 becomes 3,600,000 ms added to now.
		contextNotify.setBroadcastTime(System.currentTimeMillis() + delay * 1000L);
		// Needs AlvovelActivity.sharedActivity to be set first.
		JPushInterface.addLocalNotification(AlvovelActivity.sharedActivity, contextNotify);
	}

	public static void CancelAllLocalNotifications() {
		
	}

	public static void ClearAllLocalNotifications() {
		
		JPushInterface.clearAllNotifications(AlvovelActivity.sharedActivity);
	}
	
	/***************   push plugins *****************/
	public static void AddJPushAlias(String alias, String t) {
	}
	
	public static String GetUmengDeviceToken() {
		return JPushInterface.getRegistrationID(AlvovelActivity.sharedActivity);
	}
}
