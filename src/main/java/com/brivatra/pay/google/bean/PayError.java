package com.brivatra.pay.google.bean;

import java.io.Serializable;

/**
 * Messages shown when the pay screen closes on an error.
 */
public class PayError implements Serializable {
	private static final long serialVersionUID = 1L;
	public String googleServerError = "";
	public String googleBuyFailError = "";
	public String googleStoreError = "";

	public String brivatraServerError = "";

	/**
	 * English defaults. Subclasses can replace them in initPayErrorMessage.
	 */
	public PayError() {
		googleServerError = "Require Service Timeout,Please try again";
		googleBuyFailError = "Purchase Error";
		googleStoreError = "Your area does not support google wallet";
		brivatraServerError = "System error,Please contact customer service";

	}
}
