/*
 * Handles the inventory answer that arrives after the pay screen connects to billing. It records
 * that the query happened, collects the purchased items among the screen's skus and finishes them
 * one at a time. Each purchase is verified and consumed before the next one starts, chained
 * through the verified-and-consumed callback. canPurchase is false from the first purchase until
 * the list is empty.
 */
package com.brivatra.pay.google.task;

import android.util.Log;

import com.brivatra.pay.google.BasePayActivity;
import com.brivatra.pay.google.bean.QueryInventoryStates;
import com.brivatra.pay.util.IabHelper;
import com.brivatra.pay.util.IabResult;
import com.brivatra.pay.util.Inventory;
import com.brivatra.pay.util.Purchase;

import java.util.ArrayList;
import java.util.List;

/**
 * Finishes purchases of the screen's skus that are still owned from before: each is verified
 * for its order (its developer payload) and consumed. No new purchase may start meanwhile.
 */
public class QueryInventoryFinished implements IabHelper.QueryInventoryFinishedListener {

	private BasePayActivity payActivity;

	public QueryInventoryFinished(BasePayActivity payActivity) {
		this.payActivity = payActivity;
	}

	@Override
	public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
		QueryInventoryStates state = payActivity.getQueryInventoryState();
		// Marked before the result is checked, so a failed query still counts as queried.
		state.setQueried(true);
		if (result.isFailure()) {
			Log.e("Purchase", "query inventory failed: " + result.getMessage());
			return;
		}
		List<Purchase> owned = new ArrayList<Purchase>();
		for (String sku : payActivity.get_skus()) {
			Purchase purchase = inventory.getPurchase(sku);
			// State 0 is purchased; cancelled and refunded items are left alone.
			if (purchase != null && purchase.getPurchaseState() == 0) {
				owned.add(purchase);
			}
		}
		if (!owned.isEmpty()) {
			state.setHadOwnedPurchase(true);
			EndFlag.setCanPurchase(false);
			consumeNext(owned);
		}
	}

	private void consumeNext(final List<Purchase> owned) {
		if (owned.isEmpty()) {
			EndFlag.setCanPurchase(true);
			return;
		}
		// Removing from the shared list makes each call take the next item. A failure in
		// verification or consumption ends the chain without calling back here.
		Purchase purchase = owned.remove(0);
		Log.e("Purchase", "finishing owned purchase " + purchase.getOrderId());
		PurchaseFlow.verifyAndConsume(payActivity, purchase, purchase.getDeveloperPayload(),
				new PurchaseFlow.OnVerifiedConsumed() {

					@Override
					public void onVerifiedConsumed(String data) {
						consumeNext(owned);
					}
				});
	}
}
