/*
 * Launches the app and calls SetReceiver, Init and Login in that order, the order the game uses.
 * It then waits until either a screen has started or login has succeeded, printing the class of
 * any started screen.
 */
package com.alvovel.common;

import android.content.Intent;

import com.alvovel.channel.ChannelAPI;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The start (not a test: surefire runs it only when named): the backend stand-in, the launcher
 * activity under Robolectric, and the game's first calls. Each message the game receives is
 * printed as "Unity <- receiver.method: message".
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		final AlvovelActivity activity = GameHost.launch().get();
		ChannelAPI.SetReceiver(GameHost.RECEIVER);
		ChannelAPI.Init();
		ChannelAPI.Login();
		GameHost.await(new Callable<Boolean>() {
			public Boolean call() {
				// Peeking leaves the intent queued; a started screen or a login message ends the
				// wait, whichever comes first.
				Intent screen = Shadows.shadowOf(activity).peekNextStartedActivity();
				if (screen != null) {
					System.out.println("Screen opened: " + screen.getComponent().getClassName());
				}
				return screen != null || GameHost.received("OnLoginSuccess") != null;
			}
		});
	}
}
