/*
 * Drives the SDK's login flows end to end under Robolectric against the GameHost backend:
 * saved-token auto-login, the account and password screen, saved accounts, registration, guest and
 * Facebook login, the update and notice screens, account change and logout. Each test begins with
 * GameHost.freshBackend(), and some edit its data before launching. Helpers launch the game
 * activity into the shared field main, read which page it opened next through opened, screen and
 * webPage, and then press FloatActivity views by id. Login outcomes are read back through
 * received("OnLoginSuccess"), and the @After hook removes any Facebook profile and session a test
 * set up.
 */
package com.brivatra.activity.login;

import static com.alvovel.common.GameHost.received;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alvovel.channel.ChannelAPI;
import com.alvovel.channel.ChannelObject;
import com.alvovel.common.GameHost;
import com.belsara.clashofseas.R;
import com.brivatra.SDKApplication;
import com.brivatra.activity.FacebookActivity;
import com.brivatra.activity.FloatActivity;
import com.brivatra.activity.SeagaWebActivity;
import com.brivatra.activity.widget.GameWebView;
import com.brivatra.task.HttpUtils;
import com.brivatra.task.model.User;
import com.brivatra.utils.AccountUtil;
import com.brivatra.utils.DBUtil;
import com.brivatra.utils.StringUtil;
import com.facebook.Session;
import com.sun.net.httpserver.HttpServer;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

	/**
	 * Game activity from the latest launch; start and guest replace it, and opened, screen and
	 * webPage read the intents it started.
	 */
	private Activity main;

	@After
	public void dropProfile() {
		// Needed because facebookLoginNeedsASignedInProfile sets this property; without clearing
		// it, a later Facebook login in the same JVM would find a signed-in profile.
		System.clearProperty(Session.PROFILE_PROPERTY);
		Session.setActiveSession(null);
	}

	/**
	 * Launches the game, then sets the receiver before Init and Login, so whatever Login reports
	 * has somewhere to go.
	 */
	private void start() {
		main = GameHost.launch().get();
		ChannelAPI.SetReceiver(GameHost.RECEIVER);
		ChannelAPI.Init();
		ChannelAPI.Login();
	}

	/**
	 * Launches the game and logs in as a guest; reusing a device id gives the same user back,
	 * which guestLoginKeepsItsAccountAndGuidesToBindEmail depends on.
	 */
	private void guest(String device) throws Exception {
		main = GameHost.launch().get();
		GameHost.loginAsGuest(main, device);
	}

	/** The next page the activity opens, once it has opened one (delayed tasks included). */
	private Intent opened(final Activity activity) throws Exception {
		GameHost.await(new Callable<Boolean>() {
			public Boolean call() {
				// Each poll idles the main looper for 10 s, so a page opened by a delayed task
				// still shows up; peek leaves the intent queued for the getNext call below.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
				return shadowOf(activity).peekNextStartedActivity() != null;
			}
		});
		// Consumes the intent, so the next call to opened waits for a later page.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The SDK screen the game's activity opened, running. */
	private FloatActivity screen(String root) throws Exception {
		Intent it = opened(main);
		assertEquals(FloatActivity.class.getName(), it.getComponent().getClassName());
		// FloatActivity hosts several screens, and the static SDKApplication.showRoot tells which
		// one, e.g. Login, UpgradeGuide, AppUpgrade or AppNotice.
		assertEquals(root, SDKApplication.showRoot);
		// setup() runs create, start and resume, so the screen's views exist and can be clicked.
		return Robolectric.buildActivity(FloatActivity.class, it).setup().get();
	}

	private String webPage() throws Exception {
		Intent it = opened(main);
		assertEquals(SeagaWebActivity.class.getName(), it.getComponent().getClassName());
		// The page address travels in the URL extra, and the tests check parts of its query, such
		// as act=privacy or token=.
		return it.getStringExtra("URL");
	}

	private static void awaitToast(final String text) throws Exception {
		GameHost.await(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Idles the main looper so work the click handler posted has run before the next
		// assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void type(Activity a, String name, String password) {
		((EditText) a.findViewById(R.id.sea_game_input_account)).setText(name);
		((EditText) a.findViewById(R.id.sea_game_input_password)).setText(password);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String userId() {
		// Parses the JSON payload last received for OnLoginSuccess and returns its userId field.
		return JSONObject.parseObject(received("OnLoginSuccess")).getString("userId");
	}

	private static void register(String name, String password) {
		// Creates the account directly on the backend, without the UI, with the password sent as
		// StringUtil.toMd5(password, true), so the UI tests can then log in with the plain
		// password.
		HttpUtils.post(GameHost.backend().url() + "/user/regist", Arrays.<NameValuePair>asList(
				new BasicNameValuePair("user_name", name),
				new BasicNameValuePair("password", StringUtil.toMd5(password, true))));
	}

	@Test
	public void autoLoginWithSavedTokenOrReopensLoginWhenRefused() throws Exception {
		GameHost.freshBackend();
		guest("dev-auto");
		// Guest login stored a session token; it is kept so the next launch can be shown to reuse
		// it as sessionId.
		String id = userId();
		String token = DBUtil.getLastToken(main);
		start();
		// Right after Login the channel is not yet landed; it only becomes true once
		// OnLoginSuccess has been received.
		assertFalse(ChannelAPI.IsLanded());
		GameHost.awaitReceived("OnLoginSuccess");
		JSONObject info = JSONObject.parseObject(received("OnLoginSuccess"));
		assertEquals(id, info.getString("userId"));
		assertEquals(token, info.getString("sessionId"));
		assertEquals("Success", info.getString("result"));
		assertTrue(ChannelAPI.IsLanded());

		// Removing the root context makes every backend request fail, which shows that an
		// unreachable backend opens the Login screen but keeps the saved token.
		HttpServer server = ReflectionHelpers.getField(GameHost.backend(), "server");
		server.removeContext("/");
		try {
			start();
			screen("Login");
		} finally {
			// Put back in finally, so a failed assertion doesn't leave the backend unreachable for
			// the rest of the test.
			server.createContext("/", GameHost.backend());
		}
		assertEquals(token, DBUtil.getLastToken(main));

		// The backend refuses this token: the Login screen opens, the saved token becomes an empty
		// string and no login success is reported.
		DBUtil.setToken(main, "expired");
		start();
		screen("Login");
		// Nothing else was opened after the Login screen.
		assertNull(shadowOf(main).peekNextStartedActivity());
		assertEquals("", DBUtil.getLastToken(main));
		assertNull(received("OnLoginSuccess"));
	}

	@Test
	public void loginScreenChecksFieldsThenLogsIn() throws Exception {
		GameHost.freshBackend();
		register("sailor", "secret1");
		start();
		FloatActivity f = screen("Login");
		// Each row holds account, password and the expected toast; the third row shows that a
		// 3-character password is refused.
		String[][] cases = { { "", "secret1", "Please enter your account." },
				{ "sailor", "", "Please enter your password." }, { "sailor", "abc", "At least 6 characters, please." } };
		for (String[] c : cases) {
			type(f, c[0], c[1]);
			click(f, R.id.sea_game_login);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		// The refused attempts above only showed toasts; none of them opened a dialog.
		assertNull(ShadowDialog.getLatestDialog());
		type(f, "sailor", "wrong1");
		click(f, R.id.sea_game_login);
		// The wrong password is refused by the backend, so that toast comes later and has to be
		// awaited.
		awaitToast("Wrong account or password");
		type(f, "sailor", "secret1");
		click(f, R.id.sea_game_login);
		GameHost.awaitReceived("OnLoginSuccess");
		// A successful login closes the screen and greets the user by account name.
		assertTrue(f.isFinishing());
		assertEquals("Welcome, sailor", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void savedAccountsShowArrowAndFillFields() throws Exception {
		GameHost.freshBackend();
		register("sailor", "secret1");
		register("skipper", "secret2");
		Context app = RuntimeEnvironment.getApplication();
		AccountUtil.loadAccounts(app);
		for (String[] a : new String[][] { { "sailor", "secret1" }, { "skipper", "secret2" } }) {
			User user = new User();
			user.setUser_name(a[0]);
			user.setPassword(a[1]);
			// User type 2 for these password accounts; Facebook login further down yields 3.
			user.setUser_type("2");
			AccountUtil.addUser(app, user);
		}
		start();
		FloatActivity f = screen("Login");
		assertEquals(View.VISIBLE, f.findViewById(R.id.sea_game_arrow).getVisibility());
		// Of the two saved accounts, the last one added, skipper, is prefilled.
		assertEquals("skipper", text(f, R.id.sea_game_input_account));
		click(f, R.id.sea_game_arrow);
		ViewGroup list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.sea_game_container);
		// Row 1 of the popup is sailor, the first account added, so the list shows the newest
		// first; picking a row fills both fields.
		list.getChildAt(1).findViewById(R.id.sea_game_user_item).performClick();
		assertEquals("sailor", text(f, R.id.sea_game_input_account));
		assertEquals("secret1", text(f, R.id.sea_game_input_password));
		click(f, R.id.sea_game_login);
		GameHost.awaitReceived("OnLoginSuccess");
		assertEquals("sailor", SDKApplication.user.getUser_name());
	}

	@Test
	public void registerLogsInAndSavesTheAccount() throws Exception {
		GameHost.freshBackend();
		register("sailor", "secret1");
		start();
		FloatActivity f = screen("Login");
		// The first click on register shows the register form, where the user clause link that
		// opens the privacy page is found.
		click(f, R.id.sea_game_register);
		click(f, R.id.sea_game_user_clause);
		assertTrue(webPage().contains("act=privacy"));
		type(f, "sailor", "secret1");
		click(f, R.id.sea_game_register);
		// The name created through register() above is rejected, and the toast quotes it.
		awaitToast("The account name sailor is already taken");
		type(f, "corsair", "secret3");
		click(f, R.id.sea_game_register);
		GameHost.awaitReceived("OnLoginSuccess");
		// A newly registered account is saved locally, so it appears among the saved accounts.
		assertTrue(AccountUtil.getAccountListFromLocal(main).contains("corsair"));
	}

	@Test
	public void guestLoginKeepsItsAccountAndGuidesToBindEmail() throws Exception {
		GameHost.freshBackend();
		start();
		FloatActivity f = screen("Login");
		click(f, R.id.sea_game_guest_login);
		// The device id can't be read here, so the button only shows a toast;
		// GameHost.loginAsGuest supplies an id instead.
		assertEquals("Cannot read the device id.", ShadowToast.getTextOfLatestToast());
		GameHost.loginAsGuest(main, "dev-g");
		assertEquals("Welcome, Guest", ShadowToast.getTextOfLatestToast());
		String id = userId();
		// the guide comes once more than 3 guest logins were made: on the fifth
		for (int i = 2; i <= 5; i++) {
			// No guide is opened on guest logins 1 to 4.
			assertNull(shadowOf(main).peekNextStartedActivity());
			// Emptying the token stops the next launch from logging in on its own, so each pass
			// makes a real guest login with the same device and gets the same user id.
			DBUtil.setToken(main, "");
			guest("dev-g");
			assertEquals(id, userId());
		}
		// The fifth guest login opens the bind guide, and its confirm button leads to the
		// bindemail page.
		FloatActivity g = screen("UpgradeGuide");
		click(g, R.id.sea_game_sure);
		String url = webPage();
		assertTrue(url.startsWith("https://") && url.contains("act=bindemail"));
		// The bind page carries the current session token in its query.
		assertTrue(url.contains("token=" + DBUtil.getLastToken(main)));
	}

	@Test
	public void facebookLoginNeedsASignedInProfile() throws Exception {
		GameHost.freshBackend();
		start();
		FloatActivity f = screen("Login");
		// With no profile property set, the Facebook screen just finishes and no login is
		// reported.
		FacebookActivity fb = facebook(f);
		assertTrue(fb.isFinishing());
		assertNull(received("OnLoginSuccess"));
		// Profile JSON with id and name read through Session.PROFILE_PROPERTY; dropProfile removes
		// it after the test.
		System.setProperty(Session.PROFILE_PROPERTY, "{\"id\":\"fb7\",\"name\":\"Fiona\"}");
		fb = facebook(f);
		GameHost.awaitReceived("OnLoginSuccess");
		assertTrue(fb.isFinishing());
		assertEquals("Fiona", SDKApplication.user.getUser_name());
		// Facebook accounts have user type 3, and the profile name becomes the user name.
		assertEquals("3", SDKApplication.user.getUser_type());
	}

	/** Taps the Facebook button and answers its sign-in screen. */
	private static FacebookActivity facebook(FloatActivity f) {
		click(f, R.id.sea_game_facebook_login);
		Intent it = shadowOf(f).getNextStartedActivity();
		// The Facebook screen is asked for LOGIN through the TARGET extra.
		assertEquals("LOGIN", it.getStringExtra("TARGET"));
		FacebookActivity fb = Robolectric.buildActivity(FacebookActivity.class, it).setup().get();
		// Answers the sign-in activity that FacebookActivity started for a result with RESULT_OK
		// and no data; idling then lets it handle the answer.
		shadowOf(fb).receiveResult(shadowOf(fb).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
		return fb;
	}

	@Test
	public void updateFlagOpensUpdateScreenWithDownload() throws Exception {
		// Update block of the backend's index answer; setting updateflag to 1 makes the guest
		// login open the AppUpgrade screen with updatemsg as its text.
		JSONObject update = GameHost.freshBackend().data().getJSONObject("index").getJSONObject("update");
		update.put("updateflag", "1");
		update.put("updatemsg", "Version 2 is out");
		update.put("downloadurl", "https://dl.example/seas.apk");
		guest("dev-u");
		FloatActivity u = screen("AppUpgrade");
		assertEquals("Version 2 is out", text(u, R.id.sea_game_update_content));
		click(u, R.id.sea_game_sure);
		Intent dl = shadowOf(u).getNextStartedActivity();
		// Sure hands the downloadurl to an ACTION_VIEW intent.
		assertEquals(Intent.ACTION_VIEW, dl.getAction());
		assertEquals("https://dl.example/seas.apk", dl.getDataString());
	}

	@Test
	public void noticesOpenAfterLoginAndItemOpensItsPage() throws Exception {
		JSONObject notice = new JSONObject();
		notice.put("title", "Sea festival");
		notice.put("gourl", "https://news.example/festival?");
		// The notice is added to the index answer's notice array, so the guest login opens the
		// AppNotice screen.
		GameHost.freshBackend().data().getJSONObject("index").getJSONArray("notice").add(notice);
		guest("dev-n");
		FloatActivity n = screen("AppNotice");
		assertTrue(shadowOf((ListView) n.findViewById(R.id.sea_game_listview)).performItemClick(0));
		// The gourl already ends in "?", and the page appends token=<saved token> straight after
		// it.
		assertEquals("https://news.example/festival?token=" + DBUtil.getLastToken(main), webPage());
	}

	@Test
	public void changeAccountFromWebPageReopensLogin() throws Exception {
		GameHost.freshBackend();
		guest("dev-w");
		ChannelAPI.AndroidShowServiceCentre("7", "Ann");
		// AndroidShowServiceCentre opened the web page from main, and its intent is used to build
		// the page activity.
		SeagaWebActivity w = Robolectric.buildActivity(SeagaWebActivity.class, opened(main)).setup().get();
		// The game web view is child 1 of the page container.
		GameWebView page = (GameWebView) ((ViewGroup) w.findViewById(R.id.sea_game_container)).getChildAt(1);
		// Calls the page's JavaScript bridge directly; the account change empties the saved token
		// and reopens Login.
		page.getJavaScriptApi().webViewChangAccount();
		assertEquals("", DBUtil.getLastToken(main));
		screen("Login");
	}

	@Test
	public void logoutClearsTokenAndLeaves() throws Exception {
		GameHost.freshBackend();
		guest("dev-o");
		// Private static channel object, read by reflection so its Logout can be called.
		ChannelObject channel = ReflectionHelpers.getStaticField(ChannelAPI.class, "_channelObj");
		channel.Logout();
		assertEquals("", DBUtil.getLastToken(main));
		// Logout empties the token and finishes the game activity.
		assertTrue(main.isFinishing());
	}
}
