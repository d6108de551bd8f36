/*
 * Response to an order request: the common code and message plus the new order's id.
 */
package com.brivatra.task.http;

import com.brivatra.task.model.Resp;

public class CreateOrderResponse extends Resp {
	private String orderId;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
}
