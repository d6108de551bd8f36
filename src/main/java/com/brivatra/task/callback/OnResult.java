/*
 * Callback that receives a response as an org.json JSONObject.
 */
package com.brivatra.task.callback;

import org.json.JSONObject;

public interface OnResult {

	public void response(JSONObject json);
}
