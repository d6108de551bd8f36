/**
 * Stand-in for the Facebook SDK 3 session. Sign-in starts an activity for the action
 * {@link #LOGIN_ACTION} with {@link #LOGIN_REQUEST_CODE}; when its result comes back the session
 * opens only if the result is RESULT_OK and the system property {@link #PROFILE_PROPERTY} holds a
 * profile (JSON), otherwise sign-in fails as if cancelled. No token is cached.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Session {

	public static final String PROFILE_PROPERTY = "facebook.profile";
	public static final String LOGIN_ACTION = "com.facebook.LOGIN";
	public static final int LOGIN_REQUEST_CODE = 4601;

	private static Session activeSession;

	private SessionState state = SessionState.CREATED;
	private StatusCallback callback;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		private final Activity activity;
		private StatusCallback callback;

		public OpenRequest(Activity activity) {
			this.activity = activity;
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	/**
	 * The context is ignored, while the SDK's constructor reads the application id from it.
	 */
	public Session(Context context) {
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/** Nothing is saved by this stand-in, so there is never a session to restore. */
	public static Session restoreSession(Context context, Object cache, StatusCallback callback, Bundle bundle) {
		return null;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session(activity);
		setActiveSession(session);
		if (allowLoginUI) {
			session.openForRead(new OpenRequest(activity).setCallback(callback));
		}
		return session;
	}

	static String profile() {
		String profile = System.getProperty(PROFILE_PROPERTY);
		return profile == null || profile.trim().length() == 0 ? null : profile;
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public boolean isClosed() {
		return state.isClosed();
	}

	/**
	 * A session that is already opening or opened is not checked here, while the SDK throws
	 * UnsupportedOperationException.
	 */
	public void openForRead(OpenRequest request) {
		callback = request.callback;
		request.activity.startActivityForResult(new Intent(LOGIN_ACTION), LOGIN_REQUEST_CODE);
		setState(SessionState.OPENING);
	}

	/**
	 * The activity and data are ignored and no token is read, unlike the SDK, which takes the
	 * access token from the login result.
	 */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (requestCode != LOGIN_REQUEST_CODE || state != SessionState.OPENING) {
			return false;
		}
		if (resultCode == Activity.RESULT_OK && profile() != null) {
			setState(SessionState.OPENED);
		} else {
			setState(SessionState.CLOSED_LOGIN_FAILED);
		}
		return true;
	}

	public void closeAndClearTokenInformation() {
		setState(SessionState.CLOSED);
		if (activeSession == this) {
			activeSession = null;
		}
	}

	private void setState(SessionState newState) {
		state = newState;
		if (callback != null) {
			callback.call(this, newState, null);
		}
	}
}
