/*
 * Adds fb_id and a URL-encoded fb_info to the common fields; fb_info must be non-null.
 */
package com.brivatra.task.http;

import java.net.URLEncoder;

public class LoginByFacebookParams extends BaseParams {

	public String fb_id;

	public String fb_info;

	public LoginByFacebookParams(String fb_id, String fb_info) {
		super();
		this.fb_id = fb_id;
		this.fb_info = URLEncoder.encode(fb_info);
	}

}
