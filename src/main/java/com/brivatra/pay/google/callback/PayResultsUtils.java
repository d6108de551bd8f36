/*
 * One process-wide holder of pay result callbacks, created eagerly. This class only adds
 * callbacks, and the getter returns the live Vector itself, so callers see later additions and can
 * change the list.
 */
package com.brivatra.pay.google.callback;

import java.util.Vector;

/**
 * Holds the pay result callbacks shared by the pay screens.
 */
public class PayResultsUtils {

	private static final PayResultsUtils instance = new PayResultsUtils();
	private final Vector<PayResultCallback> payResultCallbacks = new Vector<PayResultCallback>();

	private PayResultsUtils() {
	}

	public static PayResultsUtils getInstance() {
		return instance;
	}

	public Vector<PayResultCallback> getPayResultCallbacks() {
		return payResultCallbacks;
	}

	public void addPayResultCallback(PayResultCallback callback) {
		payResultCallbacks.add(callback);
	}
}
