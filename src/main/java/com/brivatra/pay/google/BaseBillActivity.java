/*
 * Adds the lifecycle glue for a Google Play purchase on top of BasePayActivity. On create it loads
 * the subclass's SKU list, rejects blank entries and starts billing setup. Activity results go to
 * the billing helper first. On destroy it releases the helper, resets the shared EndFlag state and
 * hands any stored payResult to the registered callbacks before clearing them.
 */
package com.brivatra.pay.google;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.brivatra.pay.google.callback.PayResultCallback;
import com.brivatra.pay.google.task.EndFlag;
import com.brivatra.utils.StringUtil;

public abstract class BaseBillActivity extends BasePayActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initSku runs after super.onCreate, so the helper, prompt and order params already exist
		// when setup starts below.
		_skus = initSku();
		if (_skus == null || _skus.isEmpty() || _skus.size() == 0) {
			Log.d("efun", "获取不到商品列表");
		}
		// A null or empty list only logs, but a list with a null or "" entry throws and stops the
		// activity.
		if (_skus != null && (_skus.contains(null) || _skus.contains(""))) {
			throw new RuntimeException("sku不能包含null或者\"\"");
		}
		efunHelperSetUp();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("Purchase", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		handleActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mHelper != null) {
			Log.e("Purchase", "mHelper.dispose");
			mHelper.dispose();
		}
		if (prompt != null) {
			prompt.dismissProgressDialog();
		}
		mHelper = null;
		// Both flags go back to true so the next activity's startPurchase can pass its EndFlag
		// check.
		EndFlag.setCanPurchase(true);
		EndFlag.setEndFlag(true);
		try {
			// Callbacks fire only when a non-empty payResult was stored; the finally block clears
			// the vector either way.
			if (payResultCallbacks != null && !payResultCallbacks.isEmpty() && StringUtil.isNotEmpty(payResult)) {
				Log.e("Purchase", "payResultCallbacks size:" + payResultCallbacks.size());
				for (PayResultCallback callback : payResultCallbacks) {
					if (callback != null) {
						callback.addPayResult(payResult);
					}
				}
				Log.e("Purchase", "回调");
			} else {
				Log.e("Purchase", "不回调");
			}
		} catch (Exception e) {
		} finally {
			if (payResultCallbacks != null) {
				payResultCallbacks.clear();
			}
		}

	}

	/**
	 * 处理购买回调方法
	 */
	private void handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (mHelper.handleActivityResult(requestCode, resultCode, data)) {
			Log.e("Purchase", "onActivityResult handled by IABUtil. the result was related to a purchase flow and was handled");
		} else {
			Log.e("Purchase", "onActivityResult handled by IABUtil.the result was not related to a purchase");
			// A result the helper does not claim counts as a failed buy: the flag is reset and the
			// activity closes with the buy-fail message.
			EndFlag.setEndFlag(true);
			prompt.dismissProgressDialog();
			prompt.complainCloseAct(payError.googleBuyFailError);
		}
	}
}
