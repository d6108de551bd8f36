/*
 * Builds order request fields from the three arguments plus values copied from
 * SDKPassData.cpParams, which must be populated before construction.
 */
package com.brivatra.task.http;

import com.brivatra.data.SDKPassData;

import java.net.URLEncoder;

public class CreateOrderParams extends BaseParams{
	
	public String channel_id;
	public String goods_id;
	public String user_name;
	public String cp_order_id;
	public String cp_callback;
	public String server_id;
	public String server_name;
	public String role_id;
	public String role_name;
		
	public CreateOrderParams(String channel_id, String goods_id,
			String user_name) {
		super();
		this.channel_id = channel_id;
		this.goods_id = goods_id;
		this.user_name = user_name;
		
		this.cp_order_id = SDKPassData.cpParams.cp_order_id;
		this.cp_callback = SDKPassData.cpParams.cp_callback;
		this.server_id = SDKPassData.cpParams.server_id;
		// Server and role names are URL-encoded here, while the ids and callback are sent as
		// given.
		this.server_name = URLEncoder.encode(SDKPassData.cpParams.server_name);
		this.role_id = SDKPassData.cpParams.role_id;
		this.role_name = URLEncoder.encode(SDKPassData.cpParams.role_name);
		// Replaces the stored token set by BaseParams with the one from cpParams.
		this.token = SDKPassData.cpParams.token;
	}	

}
