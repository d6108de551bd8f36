/*
 * Response wrapper that pairs the common code and message with a DisplayChannel payload in data,
 * which stays null until set.
 */
package com.brivatra.task.http;

import com.brivatra.task.model.Resp;
import com.brivatra.task.model.DisplayChannel;

public class DisplayChannelResponse extends Resp {
	private DisplayChannel data;

	public DisplayChannel getData() {
		return data;
	}

	public void setData(DisplayChannel data) {
		this.data = data;
	}
}
