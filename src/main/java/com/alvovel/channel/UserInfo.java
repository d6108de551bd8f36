/*
 * Holds a player's session id, result, user id, name and guest flag, and converts them to and from
 * JSON. The login callback fills one and sends toJsonString() to Unity.
 */
package com.alvovel.channel;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
		private String sessionId;
		private String result;
		private String userId;
		private String userName;
		private int isGuest;
		
		/**
		 * Returns null for null or empty input. A missing "id" or malformed JSON is caught, and
		 * the object is returned with only the fields read so far; for example {"id":"7"} gives
		 * userId "7", null strings and isGuest 0.
		 */
		public static UserInfo parseJson(String json) {
			UserInfo userInfo = null;
			if (!TextUtils.isEmpty(json)) {
				try {
					userInfo = new UserInfo();
					JSONObject jsonObj = new JSONObject(json);
					String id = jsonObj.getString("id");
					userInfo.setUserId(id);

					if (jsonObj.has("sessionId")) {
						String sessionId = jsonObj.getString("sessionId");
						userInfo.setSessionId(sessionId);
					}

					if (jsonObj.has("userName")) {
						String userName = jsonObj.getString("userName");
						userInfo.setUserName(userName);
					}

					if (jsonObj.has("isGuest")) {
						int isGuest = jsonObj.getInt("isGuest");
						userInfo.setIsGuest(isGuest);
					}

					if (jsonObj.has("result")) {
						String result = jsonObj.getString("result");
						userInfo.setResult(result);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return userInfo;

		}

		/**
		 * False after a parse that failed before "id" was read, since userId is then still null.
		 */
		public boolean isValid() {

			return !TextUtils.isEmpty(userId);
		}

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public String getSessionId() {
			return sessionId;
		}

		public void setSessionId(String sessionId) {
			this.sessionId = sessionId;
		}

		public String getResult() {
			return result;
		}

		public void setResult(String result) {
			this.result = result;
		}

		public int getIsGuest() {
			return isGuest;
		}

		public void setIsGuest(int isGuest) {
			this.isGuest = isGuest;
		}
		
		/**
		 * JSONObject.put with a null value leaves the key out, so unset string fields are absent
		 * from the output, while isGuest is always written, defaulting to 0.
		 */
		public String toJsonString() {
			JSONObject obj = new JSONObject();
			
			try {
				obj.put("sessionId", sessionId);
				obj.put("userName", userName);
				obj.put("userId", userId);
				obj.put("result", result);
				obj.put("isGuest", isGuest);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return obj.toString();
		}
		
	}
