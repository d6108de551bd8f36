/*
 * Two flags set by QueryInventoryFinished: queried once the inventory answer arrives, even a
 * failed one, and hadOwnedPurchase when an earlier purchase still needs finishing.
 */
package com.brivatra.pay.google.bean;

/**
 * State of the inventory query made when the pay screen connects to billing.
 */
public class QueryInventoryStates {

	private boolean queried;
	private boolean hadOwnedPurchase;

	public boolean isQueried() {
		return queried;
	}

	public void setQueried(boolean queried) {
		this.queried = queried;
	}

	public boolean isHadOwnedPurchase() {
		return hadOwnedPurchase;
	}

	public void setHadOwnedPurchase(boolean hadOwnedPurchase) {
		this.hadOwnedPurchase = hadOwnedPurchase;
	}
}
