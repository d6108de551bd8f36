/*
 * Wraps the store's billing service binder for one-time in-app items; startSetup binds it and
 * checks support, after which queries, purchases and consumption can run. Queries and consumption
 * make their remote calls on new threads and post results back through a main-looper handler. A
 * purchase starts a buy screen whose result must be passed to handleActivityResult, and only one
 * flow is tracked at a time through the saved request code and listener. After dispose the service
 * is gone, and calls report it as not connected.
 */
package com.brivatra.pay.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Client of the Play Store's in-app billing service (API version 3, one-time "inapp" items).
 * Listeners are called on the main thread.
 */
public class IabHelper {

	/**
	 * Store response codes used here; the helper's own codes are negative, so they cannot clash
	 * with these.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	// The helper's own codes
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_UNKNOWN_ERROR = -1008;

	/**
	 * Keys of the bundles and intents exchanged with the billing service.
	 */
	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
	public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
	public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	public static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	public static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
	public static final String ITEM_TYPE_INAPP = "inapp";
	private static final int API_VERSION = 3;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	private Context context;
	private boolean debugLog = false;
	private volatile boolean setupDone = false;
	/**
	 * Written by the service connection and read by worker threads; volatile makes every read see
	 * the latest binder or null. Callers copy it into a local once, so a disconnect mid-call
	 * cannot null it between the check and the use.
	 */
	private volatile IInAppBillingService service;
	private ServiceConnection serviceConnection;
	/**
	 * Every listener of the async methods is posted through this handler, so they all run on the
	 * main thread.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * requestCode and purchaseListener together identify the single buy screen in flight, and
	 * handleActivityResult matches on both.
	 */
	private int requestCode;
	private OnIabPurchaseFinishedListener purchaseListener;

	public IabHelper(Context context) {
		// The application context is kept, so the binding and later calls do not hold the activity
		// that created the helper.
		this.context = context.getApplicationContext();
	}

	public void enableDebugLogging(boolean enable) {
		debugLog = enable;
	}

	public boolean isSetupDone() {
		return setupDone;
	}

	/**
	 * Binds the billing service and checks that it supports in-app items. The listener gets a
	 * failure when the service cannot be bound or does not answer.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		serviceConnection = new ServiceConnection() {

			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				// A null binder reports billing unavailable instead of throwing.
				service = binder == null ? null : IInAppBillingService.Stub.asInterface(binder);
				if (service == null) {
					listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
							"Billing service unavailable"));
					return;
				}
				try {
					// Checks that the store supports one-time items at API version 3 for this
					// package; any non-zero answer becomes the setup result.
					int response = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
					if (response != BILLING_RESPONSE_RESULT_OK) {
						listener.onIabSetupFinished(new IabResult(response, "In-app billing not supported"));
						return;
					}
				} catch (RemoteException e) {
					listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Setup failed"));
					return;
				}
				// setupDone becomes true only on this path, after a successful support check.
				setupDone = true;
				logDebug("setup done");
				listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful"));
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				// Only the service is dropped and setupDone stays true, so later calls see a null
				// service and report it as not connected.
				service = null;
			}
		};
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		boolean bound = false;
		try {
			// Binding can throw SecurityException, and it returns false when no matching service
			// exists; both end in the unavailable result below.
			bound = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		} catch (SecurityException e) {
			Log.e("IabHelper", "bindService: " + e.getMessage());
		}
		if (!bound) {
			// Cleared so that dispose does not unbind a connection that was never bound.
			serviceConnection = null;
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device"));
		}
	}

	/**
	 * Reads the owned in-app purchases on a background thread.
	 */
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				final Inventory inventory = new Inventory();
				IabResult result;
				try {
					// Checked exceptions become results with the helper's codes, so the listener
					// always gets a result along with the inventory, which may hold only some
					// pages.
					result = queryPurchases(inventory);
				} catch (RemoteException e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while querying purchases");
				} catch (JSONException e) {
					result = new IabResult(IABHELPER_BAD_RESPONSE, "Bad purchase data");
				}
				final IabResult finalResult = result;
				mainHandler.post(new Runnable() {

					@Override
					public void run() {
						listener.onQueryInventoryFinished(finalResult, inventory);
					}
				});
			}
		}).start();
	}

	private IabResult queryPurchases(Inventory inventory) throws RemoteException, JSONException {
		// Copied once, so the whole paged query uses one binder.
		IInAppBillingService s = service;
		if (s == null) {
			return new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service not connected");
		}
		String continuationToken = null;
		do {
			// The first page is requested with a null token, and each page returns the token for
			// the next one; an absent or empty token ends the loop.
			Bundle owned = s.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, continuationToken);
			int response = getResponseCode(owned);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				return new IabResult(response, "Query purchases failed");
			}
			ArrayList<String> dataList = owned.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
			ArrayList<String> signatureList = owned.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
			// Data and signature lists pair up by index, so a mismatch fails the whole query,
			// though purchases from earlier pages stay in the inventory.
			if (dataList == null || signatureList == null || dataList.size() != signatureList.size()) {
				return new IabResult(IABHELPER_BAD_RESPONSE, "Bad purchase lists");
			}
			for (int i = 0; i < dataList.size(); i++) {
				inventory.addPurchase(new Purchase(dataList.get(i), signatureList.get(i)));
			}
			continuationToken = owned.getString(INAPP_CONTINUATION_TOKEN);
		} while (continuationToken != null && continuationToken.length() > 0);
		return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory queried");
	}

	/**
	 * Asks the store for the buy screen of the sku and starts it for a result with requestCode.
	 * The result comes back through handleActivityResult.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
			String payload) {
		IInAppBillingService s = service;
		if (s == null) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service not connected"), null);
			return;
		}
		try {
			Bundle buyIntentBundle = s.getBuyIntent(API_VERSION, context.getPackageName(), sku, ITEM_TYPE_INAPP, payload);
			int response = getResponseCode(buyIntentBundle);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
			// Saved only after the store returns a buy intent, so a refused request leaves any
			// earlier pending flow untouched.
			this.requestCode = requestCode;
			this.purchaseListener = listener;
			logDebug("launching buy intent for " + sku);
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (IntentSender.SendIntentException e) {
			purchaseListener = null;
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent"), null);
		} catch (RemoteException e) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while buying"), null);
		}
	}

	/**
	 * Takes the buy screen's result. Returns false when it is not the result of the running
	 * purchase flow.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		OnIabPurchaseFinishedListener listener = purchaseListener;
		// A different request code, or no flow in flight, is left for other handlers, and false
		// tells the caller to handle the result itself.
		if (requestCode != this.requestCode || listener == null) {
			return false;
		}
		// Cleared before any listener call, so each flow is reported once and a repeated result is
		// ignored.
		purchaseListener = null;
		if (data == null) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in purchase result"), null);
			return true;
		}
		int response = getResponseCode(data.getExtras());
		String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
		String signature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
		// Success needs both RESULT_OK and a store code of 0. RESULT_OK with response 3 reports
		// code 3, and RESULT_CANCELED reports the user-cancelled code -1005.
		if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
			if (purchaseData == null || signature == null) {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_ERROR, "Purchase data missing"), null);
				return true;
			}
			Purchase purchase;
			try {
				purchase = new Purchase(purchaseData, signature);
			} catch (JSONException e) {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Bad purchase data"), null);
				return true;
			}
			logDebug("purchase " + purchase.getOrderId() + " of " + purchase.getSku());
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
		} else if (resultCode == Activity.RESULT_OK) {
			listener.onIabPurchaseFinished(new IabResult(response, "Problem purchasing item"), null);
		} else if (resultCode == Activity.RESULT_CANCELED) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User cancelled"), null);
		} else {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_ERROR, "Unknown purchase result"), null);
		}
		return true;
	}

	/**
	 * Consumes the purchase on a background thread, so the item can be bought again.
	 */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				IabResult result;
				IInAppBillingService s = service;
				if (s == null) {
					result = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service not connected");
				} else if (purchase.getToken() == null || purchase.getToken().length() == 0) {
					result = new IabResult(IABHELPER_BAD_RESPONSE, "Purchase has no token");
				} else {
					try {
						// The store's answer becomes the result code unchanged; 0 means consumed,
						// after which the item can be bought again.
						int response = s.consumePurchase(API_VERSION, context.getPackageName(), purchase.getToken());
						result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Consumed"
								: "Error consuming " + purchase.getSku());
					} catch (RemoteException e) {
						result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming");
					}
				}
				final IabResult finalResult = result;
				mainHandler.post(new Runnable() {

					@Override
					public void run() {
						listener.onConsumeFinished(purchase, finalResult);
					}
				});
			}
		}).start();
	}

	/**
	 * Unbinds the billing service.
	 */
	public void dispose() {
		setupDone = false;
		if (serviceConnection != null) {
			try {
				context.unbindService(serviceConnection);
			} catch (IllegalArgumentException e) {
				Log.e("IabHelper", "unbindService: " + e.getMessage());
			}
		}
		serviceConnection = null;
		service = null;
		// With the listener dropped, a buy screen result that arrives after dispose is ignored by
		// handleActivityResult.
		purchaseListener = null;
	}

	private int getResponseCode(Bundle bundle) {
		// A null bundle is treated like a missing code.
		Object o = bundle == null ? null : bundle.get(RESPONSE_CODE);
		if (o == null) {
			// The store leaves the code out on success.
			return BILLING_RESPONSE_RESULT_OK;
		}
		// Any Number type is accepted, so a Long 3 gives 3; any other value gives the bad-response
		// code -1002.
		return o instanceof Number ? ((Number) o).intValue() : IABHELPER_BAD_RESPONSE;
	}

	private void logDebug(String msg) {
		if (debugLog) {
			Log.d("IabHelper", msg);
		}
	}
}
