/*
 * Covers the FloatingButtonManager singleton and its FloatButton window: the backend's game_config
 * float_button value decides whether a guest login adds the button, drags snap it to a screen
 * edge, a tap opens the index page, timers fade it and pausing the game hides it. The private
 * fields floatBtn, mWindowParams and instance are reached by reflection, and placed resets
 * instance so each placement starts from a new manager.
 */
package com.brivatra.flow;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.alvovel.common.AlvovelActivity;
import com.alvovel.common.GameHost;
import com.brivatra.SDKApplication;
import com.brivatra.flow.view.FloatButton;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FloatingButtonTest {

	private ActivityController<AlvovelActivity> start(String floatButton) throws Exception {
		// A float_button value of "1" shows the button and "0" shows none; the wait for a
		// non-empty fans url means the game config had arrived before the login.
		GameHost.freshBackend().data().getJSONObject("game_config").put("float_button", floatButton);
		ActivityController<AlvovelActivity> game = GameHost.launch();
		GameHost.await(() -> SDKApplication.config.getFans_url().length() > 0);
		GameHost.loginAsGuest(game.get(), "dev-1");
		return game;
	}

	private static List<View> windows(Context c) {
		// Views attached to the application's window manager, which is where the button is added.
		return ((ShadowWindowManagerImpl) Shadow.extract(c.getApplicationContext().getSystemService(Context.WINDOW_SERVICE))).getViews();
	}

	private static FloatButton button() {
		return ReflectionHelpers.getField(FloatingButtonManager.getInstance(), "floatBtn");
	}

	/**
	 * Sends down at fromX, then move and up at toX, all at y 200, and returns the window x the
	 * manager chose after the up.
	 */
	private static int drag(View v, int fromX, int toX) {
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
			v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, action == MotionEvent.ACTION_DOWN ? fromX : toX, 200, 0));
		}
		return ((WindowManager.LayoutParams) ReflectionHelpers.getField(FloatingButtonManager.getInstance(), "mWindowParams")).x;
	}

	@Test
	public void buttonAfterLoginDragsOpensCentreFadesAndHides() throws Exception {
		ActivityController<AlvovelActivity> game = start("1");
		FloatingButtonManager m = FloatingButtonManager.getInstance();
		FloatButton btn = button();
		assertTrue(windows(game.get()).contains(btn));
		// Dragged from 10 px short of the right edge to x 10, it snaps to x 0.
		assertEquals(0, drag(btn, game.get().getResources().getDisplayMetrics().widthPixels - 10, 10));
		// Down and up at the same spot count as a tap, which opens the act=index page.
		drag(btn, 30, 30);
		Intent page = shadowOf(game.get()).getNextStartedActivity();
		assertTrue(page.getStringExtra("URL").contains("act=index"));
		// After 3 s of idling the button is faded; after 3 s more the arrow fade is set too, with
		// the button on the left.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(m.isAlpha && !m.isAlphaArrow);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(m.isAlphaArrow && !m.isOnRight);
		// Pausing the game hides the button, and resuming shows it again.
		game.pause();
		assertEquals(View.GONE, btn.getVisibility());
		game.resume();
		assertEquals(View.VISIBLE, btn.getVisibility());
	}

	@Test
	public void noButtonWhenTheBackendSaysNo() throws Exception {
		ActivityController<AlvovelActivity> game = start("0");
		// With "0" the manager never created a button, and no FloatButton was attached to any
		// window.
		assertNull(button());
		for (View v : windows(game.get())) {
			assertFalse(v instanceof FloatButton);
		}
	}

	@Test
	public void sideRule() {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		int width = act.getResources().getDisplayMetrics().widthPixels;
		// At exactly half the width the button counts as right; one pixel less counts as left.
		assertTrue(placed(act, width / 2).isOnRight);
		FloatingButtonManager m = placed(act, width / 2 - 1);
		assertFalse(m.isOnRight);
		m.showWindowManager(act);
		// Dropped at half the width it snaps to the right edge, width minus button width; dropped
		// at width/2 − 1 it snaps to 0.
		assertEquals(width - button().getWidth(), drag(button(), 10, width / 2));
		assertTrue(m.isOnRight);
		assertEquals(0, drag(button(), width - 10, width / 2 - 1));
		assertFalse(m.isOnRight);
	}

	private static FloatingButtonManager placed(Activity act, int x) {
		// Clearing the static instance makes getInstance build a new manager, so no earlier state
		// carries over.
		ReflectionHelpers.setStaticField(FloatingButtonManager.class, "instance", null);
		FloatingButtonManager.getInstance().setButtonPosition(act, x, 10);
		return FloatingButtonManager.getInstance();
	}
}
