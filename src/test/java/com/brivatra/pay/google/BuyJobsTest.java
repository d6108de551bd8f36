/*
 * Drives Google Play purchases end to end: ChannelAPI.AndroidBuy, the backend's channel answer
 * choosing how to pay, GooglePayActivity querying owned purchases, buying through a
 * BillingServiceStandIn bound to the billing intent, then backend verification, consumption and
 * reporting. logIn launches the game, logs in as a guest and wraps the game's KEY_PURCHASE
 * callback, so every reported purchase is also kept in bought. Helpers wait on the pay screen's
 * state: openPay until the inventory query has finished, storeScreen until a buy intent sender is
 * launched, message until a non-progress dialog shows, and closeOnOk until the screen finishes and
 * is destroyed.
 */
package com.brivatra.pay.google;

import static com.alvovel.common.GameHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;

import com.alvovel.channel.ChannelAPI;
import com.alvovel.common.AlvovelActivity;
import com.alvovel.common.GameHost;
import com.android.vending.billing.BillingServiceStandIn;
import com.appsflyer.AppsFlyerLib;
import com.brivatra.SDKApplication;
import com.brivatra.activity.FloatActivity;
import com.brivatra.activity.GooglePayActivity;
import com.brivatra.activity.SeagaWebActivity;
import com.brivatra.apis.Apis;
import com.brivatra.consts.Common;
import com.brivatra.data.SDKPassData;
import com.brivatra.pay.google.callback.PayResultsUtils;
import com.brivatra.pay.google.task.EndFlag;
import com.brivatra.task.callback.OnResult;
import com.brivatra.utils.ResUtil;
import com.facebook.AppEventsLogger;
import com.umeng.analytics.game.UMGameAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BuyJobsTest {

	/**
	 * Product id the game passes in; the SDK sends it on as goods_id gem_60__sd.
	 */
	static final String GEM = "com.alvovel.shouxue.gem_60";
	AlvovelActivity game;
	BillingServiceStandIn store;
	/**
	 * sessionId from the guest login, expected in the pay order and in the web pay url.
	 */
	String token;
	/**
	 * Every purchase result the SDK reported to the game, in the order reported.
	 */
	final List<JSONObject> bought = new ArrayList<JSONObject>();
	ActivityController<GooglePayActivity> payScreen;
	GooglePayActivity pay;

	@Before
	public void logIn() throws Exception {
		GameHost.freshBackend();
		game = GameHost.launch().get();
		useStore(new BillingServiceStandIn(game.getApplication()));
		GameHost.loginAsGuest(game, "dev-1");
		token = new JSONObject(GameHost.received("OnLoginSuccess")).getString("sessionId");
		// The callback the game registered is read by reflection and wrapped, so the game still
		// receives each result.
		final OnResult channel = ReflectionHelpers.<HashMap<String, OnResult>> getStaticField(Apis.class, "cpCallbackMaps")
				.get(Apis.KEY_PURCHASE);
		Apis.putCallback(Apis.KEY_PURCHASE, new OnResult() {
			public void response(JSONObject json) {
				bought.add(json);
				channel.response(json);
			}
		});
		// Emptied so that callbacks registered earlier don't receive this test's results.
		PayResultsUtils.getInstance().getPayResultCallbacks().clear();
		AppsFlyerLib.calls.clear();
		UMGameAgent.calls.clear();
		AppEventsLogger.calls.clear();
	}

	void useStore(BillingServiceStandIn standIn) {
		store = standIn;
		// Robolectric answers bindService for the Play billing intent with this store, so the
		// SDK's billing calls land on it; calling again swaps the binding.
		Shadows.shadowOf(game.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "BillingService"), store);
	}

	/** AndroidBuy with the backend's channel/all answer set to status and inapp; the screen it opens. */
	Intent buy(String product, String status, String inapp) throws Exception {
		// status 1 with inapp_status 1 opens the Payment screen, status 1 with 0 opens the web pay
		// page, 0 with 1 opens GooglePayActivity, and 0 with 0 opens nothing and shows a toast.
		GameHost.backend().data().getJSONObject("channels").fluentPut("status", status).put("inapp_status", inapp);
		ChannelAPI.AndroidBuy("bill-1", product, "Gems", "0.99", "60", "role-7", "Ann");
		await(new Callable<Boolean>() {
			public Boolean call() {
				// af_re_engage is taken as the sign that AndroidBuy's handling has run; the list
				// is cleared afterwards so later checks see only purchase events.
				return AppsFlyerLib.calls.contains("trackEvent:af_re_engage");
			}
		});
		AppsFlyerLib.calls.clear();
		// Null when nothing was opened.
		return Shadows.shadowOf(game).getNextStartedActivity();
	}

	/** Opens the pay screen; as on a phone, the store's owned purchases are read before the order's answer. */
	void openPay(Intent intent) throws Exception {
		synchronized (GameHost.backend()) {
			payScreen = Robolectric.buildActivity(GooglePayActivity.class, intent).setup();
			pay = payScreen.get();
			await(new Callable<Boolean>() {
				public Boolean call() {
					// isQueried becomes true once the owned-purchase query has answered.
					return pay.getQueryInventoryState().isQueried();
				}
			});
		}
	}

	Callable<Boolean> storeScreen() {
		return new Callable<Boolean>() {
			public Boolean call() {
				// Non-null once the pay screen has launched the store's buy intent sender.
				return Shadows.shadowOf(pay).getLastIntentSenderRequest() != null;
			}
		};
	}

	/** Waits for the pay screen's message and gives its text. */
	String message() throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				// ProgressDialog extends AlertDialog, so spinners are skipped and only a real
				// message counts.
				return d != null && !(d instanceof ProgressDialog);
			}
		});
		return Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** OK on the message closes the pay screen. */
	void closeOnOk() throws Exception {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(finishing());
		// Destroying the screen and resetting the dialog shadow lets the next openPay start over,
		// and makes message wait for a new dialog.
		payScreen.pause().stop().destroy();
		ShadowAlertDialog.reset();
	}

	Callable<Boolean> finishing() {
		return new Callable<Boolean>() {
			public Boolean call() {
				return pay.isFinishing();
			}
		};
	}

	List<String> owned() throws Exception {
		// API version 3 inapp query of the store; an empty list means everything bought has been
		// consumed.
		return store.getPurchases(3, game.getPackageName(), "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST");
	}

	@Test
	public void androidBuyLetsTheChannelAnswerChooseTheWayToPay() throws Exception {
		Intent payment = buy(GEM, "1", "1");
		// The product id's last part plus __sd becomes goods_id: com.alvovel.shouxue.gem_60 gives
		// gem_60__sd.
		assertEquals("gem_60__sd", SDKPassData.cpParams.goods_id);
		assertEquals(token, SDKPassData.cpParams.token);
		assertEquals(FloatActivity.class.getName(), payment.getComponent().getClassName());
		assertEquals("Payment", SDKApplication.showRoot);
		String url = buy(GEM, "1", "0").getStringExtra("URL");
		assertTrue(url, url.contains("act=pay") && url.contains("role_id=role-7") && url.contains("server_id=")
				&& url.contains("token=" + token));
		assertEquals(GooglePayActivity.class.getName(), buy(GEM, "0", "1").getComponent().getClassName());
		// Both flags 0: nothing opens and the toast explains why.
		assertNull(buy(GEM, "0", "0"));
		assertEquals("Payment is not available.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void paymentScreenOpensGooglePlayOrTheWebPayPage() throws Exception {
		FloatActivity screen = Robolectric.buildActivity(FloatActivity.class, buy(GEM, "1", "1")).setup().get();
		screen.findViewById(ResUtil.view(screen, "sea_game_pay_google")).performClick();
		assertEquals(GooglePayActivity.class.getName(),
				Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// The web pay page is started from the game activity, not from the Payment screen.
		screen.findViewById(ResUtil.view(screen, "sea_game_pay_local")).performClick();
		Intent web = Shadows.shadowOf(game).getNextStartedActivity();
		assertEquals(SeagaWebActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("URL").startsWith("https://") && web.getStringExtra("URL").contains("act=pay"));
	}

	@Test
	public void unpaidPurchaseShowsTheErrorAndTellsTheGameNothing() throws Exception {
		// Without store.payNext() the buy fails: an error dialog appears, the backend order id
		// starts with BT, and nothing is owned, reported or tracked.
		openPay(buy(GEM, "0", "1"));
		assertEquals("Purchase Error", message());
		assertTrue(pay.getOrderId(), pay.getOrderId().startsWith("BT"));
		closeOnOk();
		assertTrue(owned().isEmpty());
		assertTrue(bought.isEmpty());
		assertTrue(AppsFlyerLib.calls.isEmpty());
	}

	@Test
	public void paidPurchaseIsVerifiedConsumedAndReported() throws Exception {
		store.payNext();
		openPay(buy(GEM, "0", "1"));
		await(storeScreen());
		String orderId = pay.getOrderId();
		// Answers the store screen with the store's last buy result under GOOGLE_RC_REQUEST, as
		// the Play screen would.
		Shadows.shadowOf(pay).callOnActivityResult(Common.GOOGLE_RC_REQUEST, Activity.RESULT_OK, store.lastBuyResult());
		await(finishing());
		payScreen.pause().stop().destroy();
		// Verified and consumed: nothing is owned, the game gets one report, and the trackers get
		// the order id and 0.99.
		assertTrue(owned().isEmpty());
		assertEquals(1, bought.size());
		assertEquals(orderId, bought.get(0).getString("order_id"));
		assertEquals("gem_60__sd", bought.get(0).getString("goods_id"));
		assertEquals("0.99", bought.get(0).getString("usd_amount"));
		assertEquals(orderId, AppsFlyerLib.lastValues.get("af_content_id"));
		assertEquals("0.99", AppsFlyerLib.lastValues.get("af_revenue"));
		assertTrue(UMGameAgent.calls.contains("pay:0.99:gem_60__sd:1:0.99:1"));
		assertTrue(AppEventsLogger.calls.contains("logEvent:fb_mobile_add_to_cart:0.99"));
	}

	@Test
	public void purchaseOwnedFromBeforeIsFinishedBeforeANewOneStarts() throws Exception {
		store.payNext();
		openPay(buy(GEM, "0", "1"));
		await(storeScreen());
		String before = pay.getOrderId();
		// Destroyed before the store's result comes back, so the paid purchase stays owned.
		payScreen.pause().stop().destroy();
		assertEquals(1, owned().size());
		openPay(buy(GEM, "0", "1"));
		// The new screen finds the owned purchase, shows TRY_AGAIN, and verifies and consumes the
		// earlier order, which is the one the game is then told about.
		assertTrue(pay.getQueryInventoryState().isHadOwnedPurchase());
		assertEquals(Common.TRY_AGAIN, message());
		await(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return owned().isEmpty();
			}
		});
		closeOnOk();
		assertEquals(1, bought.size());
		assertEquals(before, bought.get(0).getString("order_id"));
	}

	@Test
	public void purchaseVerifiedButLeftOwnedIsReportedAgainAndConsumedNextTime() throws Exception {
		useStore(new BillingServiceStandIn(game.getApplication()) {
			int failures = 1;

			@Override
			public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
				// consumePurchase returns 6 on its first call and behaves normally afterwards.
				return failures-- > 0 ? 6 : super.consumePurchase(apiVersion, packageName, purchaseToken);
			}
		});
		store.payNext();
		openPay(buy(GEM, "0", "1"));
		await(storeScreen());
		String orderId = pay.getOrderId();
		Shadows.shadowOf(pay).callOnActivityResult(Common.GOOGLE_RC_REQUEST, Activity.RESULT_OK, store.lastBuyResult());
		message();
		closeOnOk();
		// Verified but not consumed: the purchase is still owned, yet already reported once.
		assertEquals(1, owned().size());
		openPay(buy(GEM, "0", "1"));
		message();
		await(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return owned().isEmpty();
			}
		});
		closeOnOk();
		// Reported twice with the same order id: once on purchase, and again when the next screen
		// finds it and consumes it.
		assertEquals(2, bought.size());
		assertEquals(orderId, bought.get(0).getString("order_id"));
		assertEquals(orderId, bought.get(1).getString("order_id"));
		// Once the leftover is consumed, a new purchase reaches the store screen again.
		store.payNext();
		openPay(buy(GEM, "0", "1"));
		await(storeScreen());
	}

	@Test
	public void nullOrEmptySkuIsRefused() throws Exception {
		Intent intent = buy(GEM, "0", "1");
		for (String sku : new String[] { null, "" }) {
			// goods_id is changed after buy, so create sees null or empty and throws a
			// RuntimeException whose message mentions sku.
			SDKPassData.cpParams.goods_id = sku;
			try {
				Robolectric.buildActivity(GooglePayActivity.class, intent).create();
				fail();
			} catch (RuntimeException e) {
				assertTrue(e.getMessage(), e.getMessage().contains("sku"));
			}
		}
	}

	@Test
	public void startPurchaseGoesOnceUntilTheGateOpens() throws Exception {
		openPay(buy(GEM, "0", "1"));
		assertEquals("Purchase Error", message());
		ShadowAlertDialog.reset();
		store.payNext();
		// A second startPurchase right after the failed one shows no dialog.
		pay.startPurchase("gem_60__sd");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// With the end flag set but canPurchase false, the start is refused with TRY_AGAIN and the
		// store gets no buy; with canPurchase true the start reaches the store.
		EndFlag.setEndFlag(true);
		EndFlag.setCanPurchase(false);
		pay.startPurchase("gem_60__sd");
		assertEquals(Common.TRY_AGAIN, message());
		assertNull(store.lastBuyResult());
		EndFlag.setEndFlag(true);
		EndFlag.setCanPurchase(true);
		pay.startPurchase("gem_60__sd");
		assertNotNull(store.lastBuyResult());
	}

	@Test
	public void backendRefusesAnUnknownOrderOrAnotherProduct() throws Exception {
		openPay(buy(GEM, "0", "1"));
		message();
		// Case 0 pays with an unknown payload; case 1 pays with the real order id but for
		// gem_300__sd, so the backend refuses each with the message searched for in the Purchase
		// log.
		String[] payloads = { "BT-unknown", pay.getOrderId() };
		String[] skus = { "gem_60__sd", "gem_300__sd" };
		final String[] refusals = { "Unknown order", "The purchase is not the ordered product" };
		closeOnOk();
		for (int i = 0; i < 2; i++) {
			store.payNext();
			// Buys straight from the store before the pay screen opens, leaving an owned purchase
			// for that screen to verify.
			store.getBuyIntent(3, game.getPackageName(), skus[i], "inapp", payloads[i]);
			// Case 1 asks for com.alvovel.shouxue.gem_300, matching the owned gem_300__sd.
			openPay(buy("com.alvovel.shouxue." + skus[i].replace("__sd", ""), "0", "1"));
			final int at = i;
			await(new Callable<Boolean>() {
				public Boolean call() {
					for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Purchase")) {
						if (item.msg.equals("verify refused: " + refusals[at])) {
							return true;
						}
					}
					return false;
				}
			});
			closeOnOk();
		}
		// Refused purchases are neither consumed nor reported to the game.
		assertEquals(2, owned().size());
		assertTrue(bought.isEmpty());
	}
}
