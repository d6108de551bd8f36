/*
 * Process-wide purchase gates in volatile statics, so a write on one thread is seen by others.
 * QueryInventoryFinished clears canPurchase while it finishes owned purchases and sets it again
 * after the last one.
 */
package com.brivatra.pay.google.task;

/**
 * Gates of the purchase flow: endFlag lets one purchase start, canPurchase is false while an
 * earlier purchase is still being verified and consumed.
 */
public class EndFlag {

	private static volatile boolean endFlag = true;
	private static volatile boolean canPurchase = true;

	public static boolean isEndFlag() {
		return endFlag;
	}

	public static void setEndFlag(boolean endFlag) {
		EndFlag.endFlag = endFlag;
	}

	public static boolean isCanPurchase() {
		return canPurchase;
	}

	public static void setCanPurchase(boolean canPurchase) {
		EndFlag.canPurchase = canPurchase;
	}
}
