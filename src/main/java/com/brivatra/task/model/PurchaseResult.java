/*
 * Serializable record of a purchase: order, goods and channel ids plus the USD amount, all held as
 * strings behind plain getters and setters. The amount stays text, so any parsing or arithmetic on
 * it is up to the caller.
 */
package com.brivatra.task.model;

import java.io.Serializable;

public class PurchaseResult implements Serializable {
	private String order_id;
	private String goods_id;
	private String usd_amount;
	private String channel_id;

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getUsd_amount() {
		return usd_amount;
	}

	public void setUsd_amount(String usd_amount) {
		this.usd_amount = usd_amount;
	}

	public String getChannel_id() {
		return channel_id;
	}

	public void setChannel_id(String channel_id) {
		this.channel_id = channel_id;
	}
}
