/*
 * Key names for values handed to the SDK, each equal to its own constant name except NO_USE.
 * CpParams in SDKPassData has fields matching several of them, such as role_id, goods_id, token,
 * server_id and cp_order_id, and CpRole repeats the server and role ones.
 */
package com.brivatra.consts;

public class Params {
	public static final String ROLE_ID = "ROLE_ID";
	public static final String ROLE_NAME = "ROLE_NAME";
	public static final String PAY_AMOUNT = "PAY_AMOUNT";
	public static final String CURRENCY_CODE = "CURRENCY_CODE";
	public static final String CP_ORDER_ID = "CP_ORDER_ID";
	public static final String CP_CALLBACK = "CP_CALLBACK";
	/*
	 * 商品ID 如果商品購買渠道有內購來的，可以允許null或者為空字串，
	 * 只要滿足不影響CP需求，不會對遊戲接入造成麻煩，或者延長接入時間，整個sdk都可以參照執行
	 * 只填需要計費的商品
	 */
	public static final String GOODS_ID = "GOODS_ID";
	/*
	 * 商品名字 如果商品購買渠道有內購來的，可以允許null或者為空字串，
	 * 只要滿足不影響CP需求，不會對遊戲接入造成麻煩，或者延長接入時間，整個sdk都可以參照執行
	 * 只填需要計費的商品
	 */
	public static final String GOODS_NAME = "GOODS_NAME";
	public static final String TOKEN = "TOKEN";
	public static final String ONLY_IN_APP = "ONLY_IN_APP";
	public static final String SERVER_ID = "SERVER_ID";
	public static final String SERVER_NAME = "SERVER_NAME";
	public static final String LEVEL = "LEVEL";
	public static final String NO_USE = "";
	public static final String POSITION_LEFT = "POSITION_LEFT";
	public static final String POSITION_Y = "POSITION_Y";
}
