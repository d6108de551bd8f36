/*
 * Shared constants for the SDK: user-facing messages in English, with the Chinese meaning in the
 * comment above each, the loading and waiting texts, and codes related to purchases and requests.
 */
package com.brivatra.consts;

public class Common {

	/* 请勿取消 */
	public static final String DO_NOT_CANCEL = "Do not cancel...";
	/* Google收銀台錯誤 */
	public static final String GOOGLE_BUY_FAIL_ERROR = "Purchase Error";
	/* 請關閉頁面，再次購買 */
	public static final String TRY_AGAIN = "Please close the page and then buy again";
	/* 确定 */
	public static final String OK = "OK";
	/* 您的地址不支持GoogleWallet */
	public static final String GOOGLE_STORE_ERROR = "Your area does not support google wallet";
	/* 服務器請求超時 */
	public static final String GOOGLE_SERVER_ERROR = "Require Service Timeout,Please try again";
	/* Seagame服務器請求錯誤 */
	public static final String BRIVATRA_SERVER_ERROR = "System error,Please contact customer service";
	public static final String LOADING = "loading...";
	public static final String WAITING = "waiting...";

	public static final String SDK_KEY = "YOUR_SDK_KEY";
	
	public static final int GOOGLE_RC_REQUEST = 10001;
	public static final String GOOGLE_IAB_STATE = "efun";
	public static final String GOOGLE_IAB_STATE_VERIFY_SUCCESS = "verify_success";

	/**
	 * The success code is held as a string, so response codes must be compared as strings, as in
	 * "0".equals(code), not against the integer 0.
	 */
	public static final String REQUEST_SUCCESS = "0";
}
