/*
 * Schedules local notifications through AlarmManager and shows them when the alarm broadcast
 * arrives. startAlarm stores the name, title and label as intent extras and keeps each
 * PendingIntent in a static list. clearNotification removes shown notifications and cancels the
 * alarms in that list. onReceive builds a notification from the extras that opens AlvovelActivity
 * when tapped.
 */
package com.alvovel.plugins;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.alvovel.common.AlvovelActivity;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

//alarm needs a receiver for execution
public class AlarmReceiver extends BroadcastReceiver {
    /**
     * Held only in process memory, so alarms scheduled before the process was restarted are not in
     * it and clearNotification cannot cancel them.
     */
    public static List<PendingIntent> piList = new ArrayList<PendingIntent>(); 	
	/**
	 * Needs UnityPlayer.currentActivity to be set. triggerTimeInt is the request code: two calls
	 * with the same code and FLAG_UPDATE_CURRENT share one PendingIntent, so the second call
	 * replaces the first alarm's time and text, even though the list then holds the intent twice.
	 */
	public static void startAlarm(String name, String title, String label, int secondsFromNow, int triggerTimeInt){
		//set the triggerTime
	    Activity act = UnityPlayer.currentActivity;
 
		Calendar c = Calendar.getInstance();
		c.add(Calendar.SECOND, secondsFromNow);
	    long alarmTime =  c.getTimeInMillis();
	    AlarmManager am = (AlarmManager) act.getSystemService(Context.ALARM_SERVICE);
	    Intent intent = new Intent(act, AlarmReceiver.class);
	    intent.putExtra("name",name);
	    intent.putExtra("title",title);
	    intent.putExtra("label",label);
	    PendingIntent pi = PendingIntent.getBroadcast(act, triggerTimeInt, intent, PendingIntent.FLAG_UPDATE_CURRENT);   
	    am.set(AlarmManager.RTC_WAKEUP, alarmTime, pi);
	    piList.add(pi);
	}
	public static void clearNotification(Context context){
	    NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Shown notifications are removed first, then every listed alarm is cancelled and the list
        // emptied, so later calls start from an empty list.
        mNM.cancelAll();
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for(PendingIntent pi : AlarmReceiver.piList){
            am.cancel(pi);
        }
        AlarmReceiver.piList.clear();
	}
	@Override
	public void onReceive(Context context, Intent intent) {
	    NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Bundle extras = intent.getExtras();
		try {
			// If the Unity player class cannot be loaded from this context, no notification is
			// posted.
			context.getClassLoader().loadClass(
					"com.unity3d.player.UnityPlayerNativeActivity");
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
			return;
		}

		PackageManager manager = context.getPackageManager();

		ApplicationInfo applicationInfo = null;
		try {
			applicationInfo = manager.getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return;
		}
		
		// Math.random()*10000 truncates to 0–9999, so id is 1–10000. It serves as both the
		// notification id and the request code, and a repeated id replaces the earlier
		// notification.
		int id = (int)(Math.random()*10000)+1;
		
		Intent showTaskIntent = new Intent(context, AlvovelActivity.class);
		showTaskIntent.setAction(Intent.ACTION_MAIN);

		showTaskIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		showTaskIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		PendingIntent contentIntent = PendingIntent.getActivity(context, id,
				showTaskIntent, 0);

		int appIconResId = applicationInfo.icon;

		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context).setContentTitle(extras.getString("title"))
				.setContentText(extras.getString("label"))
				.setSmallIcon(appIconResId).setContentIntent(contentIntent)
				.setAutoCancel(true).setTicker(extras.getString("title"))
				.setDefaults(Notification.DEFAULT_ALL);
		mNM.notify(id, builder.build());
	}

}
