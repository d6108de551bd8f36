/*
 * Response wrapper that pairs the common code and message with a GameConfig payload held in data,
 * null until set.
 */
package com.brivatra.task.http;

import com.brivatra.task.model.Resp;
import com.brivatra.task.model.GameConfig;

public class GameConfigResponse extends Resp {
	private GameConfig data;

	public GameConfig getData() {
		return data;
	}

	public void setData(GameConfig data) {
		this.data = data;
	}
}
