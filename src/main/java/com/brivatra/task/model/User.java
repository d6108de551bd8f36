/*
 * Serializable signed-in user: id, name, password, user type and session token, all strings behind
 * plain getters and setters. The user type is text rather than an enum, and no setter validates,
 * so a record may be only partly filled.
 */
package com.brivatra.task.model;

import java.io.Serializable;

public class User implements Serializable {
	private String user_id;
	private String user_name;
	private String password;
	private String user_type;
	private String token;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUser_type() {
		return user_type;
	}

	public void setUser_type(String user_type) {
		this.user_type = user_type;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
