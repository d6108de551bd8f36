/**
 * Stand-in for the Play Store's billing service: keeps the owned purchases in memory. A buy is
 * unpaid (user cancelled) unless the test called payNext() first. There is no store screen, so
 * the buy screen's result Intent is kept for the test (lastBuyResult()).
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingServiceStandIn extends IInAppBillingService.Stub {

	private static final int OK = 0;
	private static final int USER_CANCELED = 1;
	private static final int BILLING_UNAVAILABLE = 3;
	private static final int ERROR = 6;
	private static final int ITEM_ALREADY_OWNED = 7;
	private static final int ITEM_NOT_OWNED = 8;

	private final Context context;
	/** Owned purchases by purchase token. */
	private final Map<String, Owned> owned = new LinkedHashMap<String, Owned>();
	private boolean payNext;
	private int orderCounter;
	private Intent lastBuyResult;

	private static class Owned {
		String packageName;
		String sku;
		String json;
		String signature;
	}

	public BillingServiceStandIn(Context context) {
		this.context = context;
	}

	/** Test's call: the next buy is paid. */
	public synchronized void payNext() {
		payNext = true;
	}

	/** The result Intent the store's buy screen would return for the last paid buy (null if none). */
	public synchronized Intent lastBuyResult() {
		return lastBuyResult;
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		// Only "inapp" gets OK in this stub, while the Play Store also supports "subs".
		return apiVersion >= 3 && "inapp".equals(type) ? OK : BILLING_UNAVAILABLE;
	}

	@Override
	public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
			String developerPayload) {
		Bundle answer = new Bundle();
		for (Owned o : owned.values()) {
			if (o.packageName.equals(packageName) && o.sku.equals(sku)) {
				answer.putInt("RESPONSE_CODE", ITEM_ALREADY_OWNED);
				return answer;
			}
		}
		// The Play Store returns a BUY_INTENT and reports a cancel in the activity result. This
		// stub settles the buy here instead: it answers USER_CANCELED at once or records the
		// purchase as owned.
		if (!payNext) {
			answer.putInt("RESPONSE_CODE", USER_CANCELED);
			return answer;
		}
		payNext = false;
		Owned o = new Owned();
		o.packageName = packageName;
		o.sku = sku;
		String token = UUID.randomUUID().toString();
		orderCounter++;
		try {
			JSONObject json = new JSONObject();
			json.put("orderId", "GPA." + orderCounter);
			json.put("packageName", packageName);
			json.put("productId", sku);
			json.put("purchaseTime", System.currentTimeMillis());
			json.put("purchaseState", 0);
			json.put("developerPayload", developerPayload == null ? "" : developerPayload);
			json.put("purchaseToken", token);
			o.json = json.toString();
			// This is a Base64 SHA-256 digest, not an RSA signature made with the Play Store's
			// key, so it does not verify against an app's public key.
			o.signature = Base64.getEncoder().encodeToString(
					MessageDigest.getInstance("SHA-256").digest(o.json.getBytes(StandardCharsets.UTF_8)));
		} catch (JSONException e) {
			answer.putInt("RESPONSE_CODE", ERROR);
			return answer;
		} catch (NoSuchAlgorithmException e) {
			answer.putInt("RESPONSE_CODE", ERROR);
			return answer;
		}
		owned.put(token, o);
		lastBuyResult = new Intent().putExtra("RESPONSE_CODE", OK).putExtra("INAPP_PURCHASE_DATA", o.json)
				.putExtra("INAPP_DATA_SIGNATURE", o.signature);
		Intent storeScreen = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending");
		answer.putInt("RESPONSE_CODE", OK);
		answer.putParcelable("BUY_INTENT",
				PendingIntent.getActivity(context, orderCounter, storeScreen, PendingIntent.FLAG_IMMUTABLE));
		return answer;
	}

	@Override
	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		ArrayList<String> items = new ArrayList<String>();
		ArrayList<String> data = new ArrayList<String>();
		ArrayList<String> signatures = new ArrayList<String>();
		for (Owned o : owned.values()) {
			if (o.packageName.equals(packageName)) {
				items.add(o.sku);
				data.add(o.json);
				signatures.add(o.signature);
			}
		}
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", OK);
		answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return answer;
	}

	@Override
	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		Owned o = owned.get(purchaseToken);
		if (o == null || !o.packageName.equals(packageName)) {
			return ITEM_NOT_OWNED;
		}
		owned.remove(purchaseToken);
		return OK;
	}
}
