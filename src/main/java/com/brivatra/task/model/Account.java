/*
 * Serializable record of one saved login: user name, password, user type and an int last_time.
 * Each field has a plain getter and setter with no checks, so any string may be null and last_time
 * stays zero until set.
 */
package com.brivatra.task.model;

import java.io.Serializable;

public class Account implements Serializable {
	private String username;
	private String password;
	private String user_type;
	private int last_time;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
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

	public int getLast_time() {
		return last_time;
	}

	public void setLast_time(int last_time) {
		this.last_time = last_time;
	}
}
