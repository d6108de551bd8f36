/*
 * Three-letter currency codes as string constants, each equal to its own name, so passing the
 * constant or the literal code gives the same value.
 */
package com.brivatra.consts;

public class Currency {
	/* 美元 */
	public static final String USD = "USD";
	/* 新台币 */
	public static final String TWD = "TWD";
	/* 泰銖 */
	public static final String THB = "THB";
	/* 馬來西亞 */
	public static final String MYR = "MYR";
	/* 印尼盾 */
	public static final String IDR = "IDR";
	/* 菲律賓幣 */
	public static final String PHP = "PHP";
	/* 巴西幣 */
	public static final String BRL =  "BRL";
	/* 越南幣 */
	public static final String VND =  "VND";
	/* 印度盧比 */
	public static final String INR = "INR";
	/* 紐西蘭幣 */
	public static final String NZD = "NZD";
	/* 澳大利亞 */
	public static final String AUD = "AUD";
	/* 新加坡 */
	public static final String SGD = "SGD";
}
