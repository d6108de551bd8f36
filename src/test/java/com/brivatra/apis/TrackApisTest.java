/*
 * Checks the tracking layer: lifecycle calls reaching UMGameAgent, a trip to the background making
 * the restart recheck the token, the login-day level in TrackApis.levelAchieved, registration
 * events sent only once, and TimeUtil.isSameDate. UMGameAgent, AppsFlyerLib and AppEventsLogger
 * each keep a static calls list, which the tests clear before acting and then compare.
 */
package com.brivatra.apis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Process;

import com.alvovel.common.AlvovelActivity;
import com.alvovel.common.GameHost;
import com.appsflyer.AppsFlyerLib;
import com.brivatra.SDKApplication;
import com.brivatra.activity.FloatActivity;
import com.brivatra.task.model.User;
import com.brivatra.utils.DBUtil;
import com.brivatra.utils.TimeUtil;
import com.facebook.AppEventsLogger;
import com.umeng.analytics.game.UMGameAgent;

import java.util.Arrays;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TrackApisTest {

	/**
	 * Store name passed to DBUtil's typed setters; its keys are prefixed with the tag given to
	 * levelAchieved, here "t".
	 */
	private static final String DB = "Brivatra.db";
	/**
	 * One day in milliseconds: 24 × 60 × 60 × 1000.
	 */
	private static final long DAY = 86400000L;

	@Test
	public void lifecycleReachesTrackersAndHomeRechecksToken() throws Exception {
		GameHost.freshBackend();
		UMGameAgent.calls.clear();
		ActivityController<AlvovelActivity> game = GameHost.launch();
		final AlvovelActivity act = game.get();
		// A launch records setCheckDevice:false, init and then onResume twice, in that order.
		assertEquals(Arrays.asList("setCheckDevice:false", "init", "onResume", "onResume"), UMGameAgent.calls);
		GameHost.loginAsGuest(act, "device-6");
		RunningAppProcessInfo home = new RunningAppProcessInfo("game", Process.myPid(), null);
		home.importance = RunningAppProcessInfo.IMPORTANCE_CACHED;
		// The game's process is reported as IMPORTANCE_CACHED, i.e. not in the foreground, so the
		// stop below counts as leaving for home.
		shadowOf(act.getSystemService(ActivityManager.class)).setProcesses(Arrays.asList(home));
		UMGameAgent.calls.clear();
		game.pause().stop();
		assertEquals(Arrays.asList("onPause", "onPause"), UMGameAgent.calls);
		shadowOf(act).clearNextStartedActivities();
		// The guest's token came from the previous backend; after the restart the recheck empties
		// it and opens the Login screen.
		GameHost.freshBackend();
		game.restart();
		GameHost.await(new Callable<Boolean>() {
			public Boolean call() {
				return DBUtil.getLastToken(act).isEmpty();
			}
		});
		assertEquals(FloatActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		assertEquals("Login", SDKApplication.showRoot);
	}

	@Test
	public void levelCountsLoginDays() {
		Context ctx = RuntimeEnvironment.getApplication();
		DBUtil.setInteger(ctx, DB, "tLEVEL_ACHIEVED_SEA", 2);
		DBUtil.setLong(ctx, DB, "tKET_LAST_LAUNCH", System.currentTimeMillis() - DAY);
		// Level 2 with the last launch a day ago gives 3; a second call on the same day gives 0.
		assertEquals(3, TrackApis.levelAchieved(ctx, "t"));
		assertEquals(0, TrackApis.levelAchieved(ctx, "t"));
		// A last launch a day in the future also gives 0; moving it a day back again gives 4, so
		// the count went on from 3.
		DBUtil.setLong(ctx, DB, "tKET_LAST_LAUNCH", System.currentTimeMillis() + DAY);
		assertEquals(0, TrackApis.levelAchieved(ctx, "t"));
		DBUtil.setLong(ctx, DB, "tKET_LAST_LAUNCH", System.currentTimeMillis() - DAY);
		assertEquals(4, TrackApis.levelAchieved(ctx, "t"));
	}

	@Test
	public void registrationIsSentOncePerTracker() {
		Context ctx = RuntimeEnvironment.getApplication();
		User user = new User();
		user.setUser_id("42");
		user.setUser_type("1");
		AppsFlyerLib.calls.clear();
		AppEventsLogger.calls.clear();
		// Called twice for the same user: af_login is sent each time, but the registration events
		// only once per tracker.
		TrackApis.loginSuccess(ctx, user);
		TrackApis.loginSuccess(ctx, user);
		assertEquals(2, Collections.frequency(AppsFlyerLib.calls, "trackEvent:af_login"));
		assertEquals(1, Collections.frequency(AppsFlyerLib.calls, "trackEvent:af_complete_registration"));
		assertEquals(Arrays.asList("logEvent:fb_mobile_complete_registration"), AppEventsLogger.calls);
	}

	@Test
	public void sameDateIsTheSameCalendarDay() {
		// Month 4 is May because Calendar months count from 0; hours 0 and 23 of one day match,
		// 23:00 and the next day's 0:00 don't, and neither does the same day in another year.
		assertTrue(TimeUtil.isSameDate(date(2024, 1, 0), date(2024, 1, 23)));
		assertFalse(TimeUtil.isSameDate(date(2024, 1, 23), date(2024, 2, 0)));
		assertFalse(TimeUtil.isSameDate(date(2023, 1, 12), date(2024, 1, 12)));
	}

	private static java.util.Date date(int year, int day, int hour) {
		return new GregorianCalendar(year, 4, day, hour, 0).getTime();
	}
}
