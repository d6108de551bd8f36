/*
 * Adds a user name, an email and a hashed password to the common request fields.
 */
package com.brivatra.task.http;

import com.brivatra.utils.StringUtil;

public class RegisterParams extends BaseParams {

	public String user_name;
	/**
	 * MD5 password
	 */
	public String password;
	public String email;
	
	/**
	 * The BaseParams constructor still runs implicitly before these assignments, filling the
	 * device and token fields.
	 */
	public RegisterParams(String user_name,String password,String email)
	{
		this.user_name=user_name;
		this.password = StringUtil.toMd5(password, true);
		this.email=email;
	}

}
