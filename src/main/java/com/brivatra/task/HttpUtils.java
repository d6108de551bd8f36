/*
 * Sends one form POST with a fresh Apache HTTP client per call and returns the raw response,
 * leaving the caller to read and close its entity. Any exception, a timeout included, is printed
 * and turned into null, so callers must check for null.
 */
package com.brivatra.task;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

@SuppressWarnings("deprecation")
public class HttpUtils {

	/**
	 * In milliseconds, applied to both connecting and waiting for data: 30 seconds each.
	 */
	private static final int TIMEOUT = 30000;

	/**
	 * Posts the list as a UTF-8 form. Returns the response, or null when the request fails.
	 */
	public static HttpResponse post(String url, List<NameValuePair> list) {
		try {
			DefaultHttpClient client = new DefaultHttpClient();
			HttpParams params = client.getParams();
			HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, TIMEOUT);
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
			return client.execute(post);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
