/*
 * Parses a store purchase JSON once, keeping the parsed fields for quick reads and the raw JSON
 * and signature unchanged for server verification. Missing string fields become empty strings and
 * a missing purchaseState reads as 0. Only JSON that cannot be parsed throws.
 */
package com.brivatra.pay.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store reports it: its JSON and the store's signature of that JSON.
 */
public class Purchase {

	private String orderId;
	private String sku;
	private int purchaseState;
	private String developerPayload;
	private String token;
	private String originalJson;
	private String signature;

	public Purchase(String json, String signature) throws JSONException {
		JSONObject o = new JSONObject(json);
		this.orderId = o.optString("orderId");
		this.sku = o.optString("productId");
		this.purchaseState = o.optInt("purchaseState");
		this.developerPayload = o.optString("developerPayload");
		this.token = o.optString("purchaseToken");
		// Kept exactly as received, because the signature is checked against these exact
		// characters.
		this.originalJson = json;
		this.signature = signature;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getSku() {
		return sku;
	}

	/** 0 purchased, 1 cancelled, 2 refunded. */
	public int getPurchaseState() {
		return purchaseState;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	public String getToken() {
		return token;
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		return signature;
	}
}
