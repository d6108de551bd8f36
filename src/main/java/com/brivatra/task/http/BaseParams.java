/*
 * Gathers the fields every SDK request shares, fills them from the device, the app and the stored
 * token when an instance is built, and turns a subclass's public fields into POST name/value pairs
 * by reflection. Each field name is used as the parameter name, so renaming a field changes the
 * request.
 */
package com.brivatra.task.http;

import android.os.Build;

import com.brivatra.SDKApplication;
import com.brivatra.utils.DBUtil;
import com.brivatra.utils.LocalUtil;
import com.brivatra.utils.ResUtil;
import com.brivatra.utils.StringUtil;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BaseParams implements Serializable {

	public String sdk_version;
	/**
	 * Every initialiser here reads SDKApplication.activity, so it must be set before any params
	 * object is created.
	 */
	public String network = "" + LocalUtil.getNetworkType(SDKApplication.activity);
	public String lang = LocalUtil.getLocalPhoneLanguage(SDKApplication.activity);
	public String ip = LocalUtil.getLocalIpAddress(SDKApplication.activity);
	public String application_version = LocalUtil.getVersionCode(SDKApplication.activity);
	public String application_id = SDKApplication.activity.getPackageName();
	public String timestamp = "" + System.currentTimeMillis();
	// request signature: MD5 of timestamp followed by the signing key
	public String sign = StringUtil.toMd5(timestamp + "YOUR_SIGN_KEY", true);
	public String game_id = ResUtil.stringValue(SDKApplication.activity, "sea_game_gameId");
	public String device_id = LocalUtil.getLocalImeiAddress(SDKApplication.activity);
	public String device_type = "1";
	public String device_name = LocalUtil.getDeviceName();
	public String device_os_version = Build.VERSION.RELEASE;
	public String token = DBUtil.getLastToken(SDKApplication.activity);

	/**
	 * A null or empty stored token or device id becomes an empty string here.
	 */
	public BaseParams() {
		if (StringUtil.isEmpty(token)) {
			token = "";
		}
		if (StringUtil.isEmpty(device_id)) {
			device_id = "";
		}
		sdk_version = "4.0";
	}

	/**
	 * Reads only the given class and its direct superclass, with the subclass's fields first; for
	 * a BaseParams subclass that gives its own fields, then the common ones.
	 */
	public List<NameValuePair> buildPostParams(Class<? extends BaseParams> mClazz) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		Field[] fields = mClazz.getDeclaredFields();
		Field[] fields2 = mClazz.getSuperclass().getDeclaredFields();
		createList(fields, list);
		createList(fields2, list);
		return list;

	}

	private void createList(Field[] fields, List<NameValuePair> list) {
		for (int i = 0; i < fields.length; i++) {
			if (!fields[i].getName().equals("serialVersionUID")) {
				try {
					String value = "";
					// A null value is sent as an empty string rather than skipped, so the field
					// still appears as a pair.
					if (fields[i].get(this) == null) {
						value = "";
					} else {
						value = fields[i].get(this).toString();
					}

					list.add(new BasicNameValuePair(fields[i].getName(), value));

				} catch (IllegalArgumentException e) {
					e.printStackTrace();

				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
