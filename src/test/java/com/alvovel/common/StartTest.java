/*
 * Checks that Init reports success at once and that the game config, with a fans_url put into the
 * backend data beforehand, reaches SDKApplication.config.
 */
package com.alvovel.common;

import static org.junit.Assert.assertEquals;

import com.alvovel.channel.ChannelAPI;
import com.brivatra.SDKApplication;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startInitsTheGameWithTheBackendConfig() throws Exception {
		// The value goes into the backend data before launch, so any config request made
		// afterwards sees it.
		GameHost.freshBackend().data().getJSONObject("game_config").put("fans_url", "https://fans.example/start");
		GameHost.launch();
		ChannelAPI.SetReceiver(GameHost.RECEIVER);
		ChannelAPI.Init();
		// Init's answer is checked without waiting, while the config arrives asynchronously and
		// has to be polled.
		assertEquals("Success", GameHost.received("OnInitSuccess"));
		GameHost.await(new Callable<Boolean>() {
			public Boolean call() {
				return "https://fans.example/start".equals(SDKApplication.config.getFans_url());
			}
		});
	}
}
