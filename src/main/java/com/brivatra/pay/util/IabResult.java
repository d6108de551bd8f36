/*
 * Pairs a response code with a message, where success means exactly code 0. The code is appended
 * at construction, so code 3 with "Setup failed" reads "Setup failed (response: 3)".
 */
package com.brivatra.pay.util;

/**
 * Outcome of a billing operation: the store's response code (0 is success) or one of
 * IabHelper's own negative codes, with a message.
 */
public class IabResult {

	private int response;
	private String message;

	public IabResult(int response, String message) {
		this.response = response;
		this.message = message + " (response: " + response + ")";
	}

	public boolean isSuccess() {
		return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	public String getMessage() {
		return message;
	}
}
