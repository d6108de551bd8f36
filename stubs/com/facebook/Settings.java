/** Stand-in for the Facebook SDK 3 settings: holds the application id. */
package com.facebook;

public class Settings {

	private static String applicationId;

	public static void setApplicationId(String id) {
		applicationId = id;
	}

	public static String getApplicationId() {
		return applicationId;
	}
}
