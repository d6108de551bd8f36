/*
 * Runs a Google Play purchase for the single product the game passed in SDKPassData, while
 * BaseBillActivity drives billing from the SKU list and order params supplied here. The order
 * params carry "1", that product id and the logged-in user's name, so a user must be logged in
 * before this opens. On creation it logs an analytics event. It also registers a callback that
 * sends each purchase response string to the purchase API callback and, parsed as a
 * PurchaseResult, to the self callback.
 */
package com.brivatra.activity;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.brivatra.SDKApplication;
import com.brivatra.apis.Apis;
import com.brivatra.apis.TrackApis;
import com.brivatra.data.SDKPassData;
import com.brivatra.pay.google.BaseBillActivity;
import com.brivatra.pay.google.callback.PayResultCallback;
import com.brivatra.pay.google.callback.PayResultsUtils;
import com.brivatra.task.http.CreateOrderParams;
import com.brivatra.task.model.PurchaseResult;

import java.util.ArrayList;
import java.util.List;

public class GooglePayActivity extends BaseBillActivity {

	@Override
	protected List<String> initSku() {
		List<String> list = new ArrayList<String>(1);
		list.add(SDKPassData.cpParams.goods_id);
		return list;
	}

	@Override
	protected CreateOrderParams initGoogleOrderBean() {
		return new CreateOrderParams("1", SDKPassData.cpParams.goods_id, SDKApplication.user.getUser_name());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TrackApis.AdsYouMeng.event(this, TrackApis.AdsYouMeng.EVENT_OPEN_GOOGLE);
		PayResultsUtils.getInstance().addPayResultCallback(new PayResultCallback() {

			@Override
			public void addPayResult(String response) {
				Apis.doCallback(Apis.KEY_PURCHASE, response);
				PurchaseResult purchaseResult = JSON.parseObject(response, PurchaseResult.class);
				SDKApplication.selfs.doPurchaseCallback(purchaseResult);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// initialize orderId
		this.setOrderId("");
		super.onDestroy();
	}
}
