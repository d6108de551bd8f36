/*
 * Single hook that takes the verified purchase data as a string.
 */
package com.brivatra.pay.google.callback;

/**
 * Receives the verified purchase JSON when a pay screen closes.
 */
public interface PayResultCallback {

	void addPayResult(String payResult);
}
