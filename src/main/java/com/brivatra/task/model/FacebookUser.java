/*
 * Serializable Facebook profile whose nine string fields are assigned only in the constructor and
 * afterwards only read through getters, since the class has no setters.
 */
package com.brivatra.task.model;

import java.io.Serializable;

/**
 * Facebook profile sent to the backend as fb_info JSON.
 */
public class FacebookUser implements Serializable {
	private String id;
	private String name;
	private String first_name;
	private String middle_name;
	private String last_name;
	private String link;
	private String username;
	private String birthday;
	private String location;

	/**
	 * Takes every field by position, all as strings in field order, so swapping two arguments
	 * still compiles but silently mislabels the profile; any argument may be null and is kept as
	 * is.
	 */
	public FacebookUser(String id, String name, String first_name, String middle_name,
			String last_name, String link, String username, String birthday, String location) {
		this.id = id;
		this.name = name;
		this.first_name = first_name;
		this.middle_name = middle_name;
		this.last_name = last_name;
		this.link = link;
		this.username = username;
		this.birthday = birthday;
		this.location = location;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getFirst_name() {
		return first_name;
	}

	public String getMiddle_name() {
		return middle_name;
	}

	public String getLast_name() {
		return last_name;
	}

	public String getLink() {
		return link;
	}

	public String getUsername() {
		return username;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getLocation() {
		return location;
	}
}
