/*
 * Covers the plugin helpers against Robolectric shadows and a JPushInterface that keeps scheduled
 * local notifications in a public list. The tests cover alarm notifications, push-service
 * notifications with the device token, and drawable lookup by name. Each test launches the game
 * activity first.
 */
package com.alvovel.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import com.alvovel.common.AlvovelActivity;
import com.alvovel.common.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PluginJobsTest {

	@Test
	public void alarmShowsANotificationThatOpensTheGame() {
		Activity act = GameHost.launch().get();
		// The expected trigger time: the test treats the 60 passed to startAlarm as seconds, so it
		// expects now plus 60000 ms, within one second.
		long at = System.currentTimeMillis() + 60000;
		AlarmReceiver.startAlarm("daily", "Fleet", "Ships are back", 60, 7);
		ShadowAlarmManager alarms = shadowOf(act.getSystemService(AlarmManager.class));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertTrue(Math.abs(alarm.getTriggerAtMs() - at) < 1000);
		// The alarm's saved broadcast intent is delivered by hand, as if the alarm had fired.
		new AlarmReceiver().onReceive(act, shadowOf(alarm.operation).getSavedIntent());
		ShadowNotificationManager shown = shadowOf(act.getSystemService(NotificationManager.class));
		Notification n = shown.getAllNotifications().get(0);
		assertEquals("Fleet", shadowOf(n).getContentTitle());
		assertEquals("Ships are back", shadowOf(n).getContentText());
		// Tapping the notification must open the game's own activity.
		assertEquals(AlvovelActivity.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		AlarmReceiver.clearNotification(act);
		// A sum of zero means clearNotification both cancelled the alarm and removed the shown
		// notification.
		assertEquals(0, alarms.getScheduledAlarms().size() + shown.size());
	}

	@Test
	public void pushHelperGoesThroughThePushService() {
		Activity act = GameHost.launch().get();
		// The list is static, so it is emptied first to keep entries from earlier tests out of
		// get(0).
		JPushInterface.localNotifications.clear();
		long at = System.currentTimeMillis() + 30000;
		NotificationHelper.ScheduleLocalNotification(5, "Fleet", "Ready", 30);
		JPushLocalNotification n = JPushInterface.localNotifications.get(0);
		assertEquals(5, n.getNotificationId());
		assertEquals("Fleet", n.getTitle());
		assertEquals("Ready", n.getContent());
		assertTrue(Math.abs(n.getBroadcastTime() - at) < 1000);
		// 2592000 seconds is 30 days, or 2592000000 ms; the L suffix keeps the value a long,
		// beyond the int range.
		at = System.currentTimeMillis() + 2592000000L;
		NotificationHelper.ScheduleLocalNotification(12, "Monthly chest", "Open it", 2592000);
		assertTrue(Math.abs(JPushInterface.localNotifications.get(1).getBroadcastTime() - at) < 1000);
		NotificationHelper.ClearAllLocalNotifications();
		assertTrue(JPushInterface.localNotifications.isEmpty());
		// The token must equal the push service's registration id and stay the same on a second
		// call.
		String token = NotificationHelper.GetUmengDeviceToken();
		assertEquals(JPushInterface.getRegistrationID(act), token);
		assertEquals(token, NotificationHelper.GetUmengDeviceToken());
	}

	@Test
	public void findsDrawablesByName() {
		Activity act = GameHost.launch().get();
		int id = ResourceFinder.FindDrawable("sea_game_float_button");
		assertEquals("sea_game_float_button", act.getResources().getResourceEntryName(id));
		// An unknown name answers 0, the getIdentifier value for no match.
		assertEquals(0, ResourceFinder.FindDrawable("no_such_drawable"));
	}
}
