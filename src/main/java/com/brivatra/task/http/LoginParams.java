/*
 * Adds a user name and password to the common fields; the constructor takes the password as plain
 * text and stores its hash.
 */
package com.brivatra.task.http;

import com.brivatra.utils.StringUtil;

public class LoginParams extends BaseParams {

	public String user_name;
	/**
	 * MD5 password
	 */
	public String password;

	public LoginParams(String user_name, String password) {
		super();
		this.user_name = user_name;
		this.password = StringUtil.toMd5(password, true);
	}

}
