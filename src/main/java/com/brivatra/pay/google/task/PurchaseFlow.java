/*
 * Drives one in-app purchase from the store's buy screen through the server's verification to the
 * store's consumption, and reports each failure through the pay screen's error messages.
 * startPurchase opens the buy flow with the screen's order id as developer payload and passes a
 * successful purchase to verifyAndConsume. QueryInventoryFinished also uses verifyAndConsume for
 * leftover purchases. Its listener runs only after both verification and consumption succeed.
 */
package com.brivatra.pay.google.task;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivatra.consts.Common;
import com.brivatra.pay.google.BasePayActivity;
import com.brivatra.pay.util.IabHelper;
import com.brivatra.pay.util.IabResult;
import com.brivatra.pay.util.Purchase;
import com.brivatra.task.RequestAsyncTask;
import com.brivatra.task.http.VerifyPurchaseParams;

import org.xutils.common.Callback;

/**
 * Runs one purchase: the store's buy screen with the order id as payload, then verification at
 * pay/verify and consumption.
 */
public class PurchaseFlow {

	/** Told once a purchase was verified (data: the verified purchase JSON) and consumed. */
	interface OnVerifiedConsumed {
		void onVerifiedConsumed(String data);
	}

	public static void startPurchase(final BasePayActivity payActivity, String product) {
		// Read before the buy screen opens and captured by the callback, so the purchase is
		// verified against the order it was started for.
		final String orderId = payActivity.getOrderId();
		IabHelper helper = payActivity.getHelper();
		if (helper == null) {
			payActivity.showGoogleServiceErrorMessage();
			return;
		}
		// The order id goes in as payload, which the store keeps in the purchase; that is what
		// lets QueryInventoryFinished recover the order for a leftover purchase.
		helper.launchPurchaseFlow(payActivity, product, Common.GOOGLE_RC_REQUEST,
				new IabHelper.OnIabPurchaseFinishedListener() {

					@Override
					public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
						if (result.isFailure()) {
							Log.e("Purchase", "purchase failed: " + result.getMessage());
							payActivity.showGoogleBuyFailErrorMessage();
							return;
						}
						verifyAndConsume(payActivity, purchase, orderId, new OnVerifiedConsumed() {

							@Override
							public void onVerifiedConsumed(String data) {
								// A fresh purchase closes the pay screen once consumed, whereas
								// leftover purchases go on to the next one.
								payActivity.finish();
							}
						});
					}
				}, orderId);
	}

	/**
	 * Verifies the purchase for the order at the server and consumes it. Once verified, the pay
	 * result is set, so the game is told even when the consumption fails.
	 */
	static void verifyAndConsume(final BasePayActivity payActivity, final Purchase purchase, String orderId,
			final OnVerifiedConsumed listener) {
		// Shown before the request; the consumption callback and a cancelled request dismiss it.
		payActivity.getPrompt().showProgressDialog();
		new RequestAsyncTask(new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				JSONObject resp = JSON.parseObject(result);
				// Anything but the success code counts as refused, including a missing code,
				// because equals against null is false.
				if (!Common.REQUEST_SUCCESS.equals(resp.getString("code"))) {
					Log.e("Purchase", "verify refused: " + resp.getString("message"));
					payActivity.showServerErrorMessage();
					return;
				}
				final String data = resp.getString("data");
				payActivity.setPayResult(data);
				IabHelper helper = payActivity.getHelper();
				if (helper == null) {
					return;
				}
				helper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {

					@Override
					public void onConsumeFinished(Purchase p, IabResult consumeResult) {
						payActivity.getPrompt().dismissProgressDialog();
						if (consumeResult.isSuccess()) {
							listener.onVerifiedConsumed(data);
						} else {
							Log.e("Purchase", "consume failed: " + consumeResult.getMessage());
							payActivity.showGoogleServiceErrorMessage();
						}
					}
				});
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Log.e("Purchase", "verify failed: " + ex.getMessage());
				payActivity.showServerErrorMessage();
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				payActivity.getPrompt().dismissProgressDialog();
			}

			@Override
			public void onFinished() {
			}
		}, new VerifyPurchaseParams(purchase.getOriginalJson(), purchase.getSignature(), orderId)).asyncExecute();
	}
}
