/**
 * Stand-in for the Facebook SDK 3 user model, read from a profile JSON object with the keys id,
 * name, first_name, middle_name, last_name, link, username, birthday and location (an object with
 * a name, or the name as text).
 */
package com.facebook.model;

import com.alibaba.fastjson.JSONObject;

/**
 * A class over a fastjson object here, while the SDK's GraphUser is an interface backed by
 * org.json.
 */
public class GraphUser {

	private final JSONObject json;

	public GraphUser(JSONObject json) {
		this.json = json;
	}

	public String getId() {
		return json.getString("id");
	}

	public String getName() {
		return json.getString("name");
	}

	public String getFirstName() {
		return json.getString("first_name");
	}

	public String getMiddleName() {
		return json.getString("middle_name");
	}

	public String getLastName() {
		return json.getString("last_name");
	}

	public String getLink() {
		return json.getString("link");
	}

	public String getUsername() {
		return json.getString("username");
	}

	public String getBirthday() {
		return json.getString("birthday");
	}

	public GraphPlace getLocation() {
		Object location = json.get("location");
		if (location instanceof JSONObject) {
			return new GraphPlace(((JSONObject) location).getString("name"));
		}
		return location == null ? null : new GraphPlace(location.toString());
	}
}
