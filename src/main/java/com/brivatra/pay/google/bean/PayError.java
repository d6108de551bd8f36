/*
 * Holds the four error messages used to close the pay screen. The constructor replaces each ""
 * default with its Common constant, and subclasses may overwrite the public fields afterwards.
 */
package com.brivatra.pay.google.bean;

import com.brivatra.consts.Common;

import java.io.Serializable;

public class PayError implements Serializable {
	private static final long serialVersionUID = 1L;
	public String googleServerError = "";
	public String googleBuyFailError = "";
	public String googleStoreError = "";

	public String brivatraServerError = "";

	public PayError() {
		googleServerError = Common.GOOGLE_SERVER_ERROR;
		googleBuyFailError = Common.GOOGLE_BUY_FAIL_ERROR;
		googleStoreError = Common.GOOGLE_STORE_ERROR;
		brivatraServerError = Common.BRIVATRA_SERVER_ERROR;

	}
}
