/*
 * Exercises the in-app web page. Each test logs in as a guest, opens the service centre through
 * ChannelAPI, builds SeagaWebActivity from the intent the game started, and reaches its
 * GameWebView and JavaScriptApi by reflection. The tests then call bridge methods directly and
 * check what they leave behind: loaded URLs, toasts, the clipboard, saved accounts, started
 * screens and finished activities.
 */
package com.brivatra.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alvovel.channel.ChannelAPI;
import com.alvovel.common.AlvovelActivity;
import com.alvovel.common.GameHost;
import com.brivatra.SDKApplication;
import com.brivatra.activity.widget.GameWebView;
import com.brivatra.apis.BrivaTraApi;
import com.brivatra.apis.JavaScriptApi;
import com.brivatra.task.model.Account;
import com.brivatra.utils.DBUtil;
import com.brivatra.utils.DialogUtil;
import com.brivatra.utils.ResUtil;
import com.facebook.Session;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WebJobsTest {

	/**
	 * Base user-centre address; the tests compare the loaded URLs against it.
	 */
	private static final String CENTRE = "https://api.player-center.example/personal/index";

	private AlvovelActivity game;
	private SeagaWebActivity page;
	private GameWebView web;
	private JavaScriptApi js;

	/** Logs in as a guest and opens the service centre as the game does. */
	private void openCentre() throws Exception {
		GameHost.freshBackend();
		game = GameHost.launch().get();
		GameHost.loginAsGuest(game, "dev-1");
		ChannelAPI.AndroidShowServiceCentre("7", "Sea Wolf");
		page = Robolectric.buildActivity(SeagaWebActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
		// view is a private field of the page, so it is read by reflection.
		web = ReflectionHelpers.getField(page, "view");
		js = web.getJavaScriptApi();
	}

	private List<String> loaded() {
		// Splits at every ? and &, so item 0 is the base address and the rest are key=value pairs:
		// CENTRE?act=index&token=t gives [CENTRE, act=index, token=t].
		return Arrays.asList(shadowOf(web).getLastLoadedUrl().split("[?&]"));
	}

	private FloatActivity sdkScreen() {
		// Consumes the next intent the game started, so each call needs a new start before it.
		return Robolectric.buildActivity(FloatActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
	}

	private String saved() {
		String s = DBUtil.getLastLoginName(page);
		for (Account a : SDKApplication.accounts) {
			s += " " + a.getUsername() + ":" + a.getPassword();
		}
		return s;
	}

	@Test
	public void serviceCentreLoadsTheUserCentreWithRoleAndToken() throws Exception {
		openCentre();
		// The session id from the login message is the token the page URL must carry.
		String token = JSON.parseObject(GameHost.received("OnLoginSuccess")).getString("sessionId");
		assertEquals(CENTRE, loaded().get(0));
		// The role name arrives form-encoded, so its space becomes +.
		assertTrue(loaded().containsAll(Arrays.asList("act=index", "role_id=7", "role_name=Sea+Wolf", "token=" + token)));
	}

	@Test
	public void webPageTitleBackAndClose() throws Exception {
		openCentre();
		WebChromeClient chrome = shadowOf(web).getWebChromeClient();
		TextView title = page.findViewById(ResUtil.view(page, "sea_game_web_title"));
		View back = page.findViewById(ResUtil.view(page, "sea_game_web_back"));
		chrome.onReceivedTitle(web, "Centre");
		assertEquals(View.GONE, back.getVisibility());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, CENTRE + "?act=bind");
		chrome.onReceivedTitle(web, "Bind");
		assertEquals("Bind", title.getText().toString());
		assertEquals(View.VISIBLE, back.getVisibility());
		// A link to another host is not loaded in the web view; it opens in an outside viewer, so
		// the last loaded URL stays the bind page.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://elsewhere.example/page");
		assertEquals(CENTRE + "?act=bind", shadowOf(web).getLastLoadedUrl());
		assertEquals("https://elsewhere.example/page", shadowOf(page).getNextStartedActivity().getDataString());
		back.performClick();
		assertEquals("Centre", title.getText().toString());
		assertEquals(View.GONE, back.getVisibility());
		shadowOf(web).setCanGoBack(true);
		int backs = shadowOf(web).getGoBackInvocations();
		// The bridge method runs on another thread, as page JavaScript would call it; goBack
		// happens only once the main looper runs the posted work, as the two counts show.
		Thread bridge = new Thread(new Runnable() {
			public void run() {
				js.webViewBack();
			}
		});
		bridge.start();
		bridge.join();
		assertEquals(backs, shadowOf(web).getGoBackInvocations());
		ShadowLooper.idleMainLooper();
		assertEquals(backs + 1, shadowOf(web).getGoBackInvocations());
		page.findViewById(ResUtil.view(page, "sea_game_web_close")).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void bridgeMessagesAccountsAndPay() throws Exception {
		openCentre();
		// The toast and clipboard bridge calls take effect at once, without idling.
		js.webViewMsg("Saved");
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
		js.webCopyMsg("GIFT-42");
		ClipboardManager clip = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("GIFT-42", clip.getPrimaryClip().getItemAt(0).getText().toString());
		// Binding e-mail saves the account and makes it the last login name; the second bind
		// replaces the entry rather than adding one, and the password change rewrites it in place.
		js.webGuestBindEmail("{\"user_name\":\"a@mail.example\",\"password\":\"p1\",\"user_type\":\"2\"}");
		assertEquals("a@mail.example a@mail.example:p1", saved());
		js.webUserBindEmail("{\"user_name\":\"b@mail.example\",\"password\":\"p2\",\"user_type\":\"2\"}");
		assertEquals("b@mail.example b@mail.example:p2", saved());
		js.webEditPasswd("p3");
		assertEquals("b@mail.example b@mail.example:p3", saved());
		// Stdout is captured only around webPayMsg and restored in finally, so a failure cannot
		// leave it redirected; the test only checks that the pay token was printed.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			js.webPayMsg("{\"order_id\":\"o-1\",\"goods_id\":\"gem_60__sd\",\"usd_amount\":\"0.99\",\"channel_id\":\"3\",\"token\":\"pay-tok\"}");
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("pay-tok"));
	}

	@Test
	public void bridgeBindsFacebookLogsOutAndCloses() throws Exception {
		openCentre();
		js.webBindFB();
		ShadowActivity.IntentForResult fb = shadowOf(page).getNextStartedActivityForResult();
		assertEquals("WEB", fb.intent.getStringExtra("TARGET"));
		// The property supplies the profile that the sign-in returns; it is cleared right after,
		// so later tests get none.
		System.setProperty(Session.PROFILE_PROPERTY, "{\"id\":\"fb-42\",\"name\":\"Ann\"}");
		Activity signIn = Robolectric.buildActivity(FacebookActivity.class, fb.intent).setup().get();
		// Completes the sign-in screen's own child request with RESULT_OK, then idles so that
		// screen can set its result.
		shadowOf(signIn).receiveResult(shadowOf(signIn).getNextStartedActivity(), Activity.RESULT_OK, null);
		ShadowLooper.idleMainLooper();
		System.clearProperty(Session.PROFILE_PROPERTY);
		// Passes that result back to the page, which must then load the bind-facebook URL carrying
		// the profile id.
		shadowOf(page).receiveResult(fb.intent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
		assertTrue(loaded().containsAll(Arrays.asList("act=bindfacebook", "fb_id=fb-42")));

		// Switching account clears the saved token and opens the SDK screen at its Login root.
		js.webViewChangAccount();
		assertEquals("", DBUtil.getLastToken(page));
		FloatActivity login = sdkScreen();
		assertEquals("Login", SDKApplication.showRoot);
		// clientViewClose finishes only the SDK screen, while webViewClose finishes both that
		// screen and the page.
		js.clientViewClose();
		assertTrue(login.isFinishing());
		assertFalse(page.isFinishing());
		BrivaTraApi.showLogin();
		login = sdkScreen();
		js.webViewClose();
		assertTrue(login.isFinishing() && page.isFinishing());
	}

	@Test
	public void fansPageOpensTheConfigFansUrl() throws Exception {
		GameHost.freshBackend();
		game = GameHost.launch().get();
		// Waits until the config fetched after launch carries a fans URL.
		GameHost.await(() -> SDKApplication.config.getFans_url().length() > 0);
		BrivaTraApi.showFBfansPage();
		Intent view = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://www.facebook.example/clashofseas", view.getDataString());
		PackageInfo app = new PackageInfo();
		app.packageName = "com.facebook.katana";
		shadowOf(game.getPackageManager()).installPackage(app);
		BrivaTraApi.showFBfansPage();
		assertEquals("fb://facewebmodal/f?href=https://www.facebook.example/clashofseas", shadowOf(game).getNextStartedActivity().getDataString());
	}

	@Test
	public void buildUrlJoinsPairsAsGiven() {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		// An empty map leaves the URL untouched, trailing ? included.
		assertEquals(CENTRE + "?", DialogUtil.buildURL(CENTRE + "?", map));
		map.put("act", "index");
		map.put("role_name", "Sea Wolf");
		// Values are not encoded, so the space stays, unlike the + seen in the loaded centre URL.
		assertEquals(CENTRE + "?act=index&role_name=Sea Wolf", DialogUtil.buildURL(CENTRE + "?", map));
		assertEquals(CENTRE + "&act=index&role_name=Sea Wolf", DialogUtil.buildURL(CENTRE + "&", map));
		map.remove("role_name");
		// With no ? in the URL the first pair gets one; with an existing query it is joined by &.
		assertEquals("https://news.seas.example/regatta?act=index", DialogUtil.buildURL("https://news.seas.example/regatta", map));
		assertEquals("https://news.seas.example/notice.php?id=42&act=index", DialogUtil.buildURL("https://news.seas.example/notice.php?id=42", map));
	}
}
