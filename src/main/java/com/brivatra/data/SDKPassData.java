/*
 * Holds the values the game hands to the SDK in two static slots, cpParams and cpRole, shared
 * across the whole process; both stay null until assigned elsewhere, so readers must check for
 * null.
 */
package com.brivatra.data;

/**
 * SDK需要保存的数据
 */
public class SDKPassData {
	/**
	 * 登录时传递过来的参数
	 **/
	public static class CpParams {
		public String role_id;
		public String role_name;
		/*
		 * 商品ID 如果商品購買渠道有內購來的，可以允許null或者為空字串，
		 * 只要滿足不影響CP需求，不會對遊戲接入造成麻煩，或者延長接入時間，整個sdk都可以參照執行
		 * 只填需要計費的商品
		 */
		public String goods_id;
		public String token;
		public String server_id;
		public String server_name;
		public String only_in_app;
		public String cp_callback;
		public String cp_order_id;
	}

	public static class CpRole {
		public String server_id;
		public String server_name;
		public String role_id;
		public String role_name;
	}

	public static CpParams cpParams;

	public static CpRole cpRole;
}
