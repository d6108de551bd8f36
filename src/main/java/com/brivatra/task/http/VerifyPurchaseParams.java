/*
 * Adds purchase data, its signature, an order id and a fixed channel id to the common fields.
 */
package com.brivatra.task.http;

import java.net.URLEncoder;

public class VerifyPurchaseParams extends BaseParams {

	public String signture;

	public String signture_data;

	public String order_id;

	public String channel_id;

	public VerifyPurchaseParams(String purchaseData, String dataSignature, String order_id) {
		super();
		// Both purchase strings are URL-encoded and must not be null.
		this.signture = URLEncoder.encode(dataSignature);
		this.signture_data = URLEncoder.encode(purchaseData);
		this.order_id = order_id;
		// Fixed at "1"; no constructor argument changes it.
		this.channel_id = "1";
	}

}
