/*
 * Response wrapper that pairs the common code and message with an IndexConfig payload, which holds
 * the notices and update info.
 */
package com.brivatra.task.http;

import com.brivatra.task.model.Resp;
import com.brivatra.task.model.IndexConfig;

public class IndexConfigResponse extends Resp {
	private IndexConfig data;

	public IndexConfig getData() {
		return data;
	}

	public void setData(IndexConfig data) {
		this.data = data;
	}
}
