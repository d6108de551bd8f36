/**
 * Stand-in for the Facebook SDK 3 graph request: the "me" request answers the profile given in
 * the system property facebook.profile, on the main looper, for an opened session (else null).
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.facebook.model.GraphUser;

public class Request {

	private final Session session;
	private final GraphUserCallback callback;

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private Request(Session session, GraphUserCallback callback) {
		this.session = session;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(session, callback);
	}

	/**
	 * Returns nothing and sends nothing over the network, unlike the SDK, which returns a
	 * RequestAsyncTask.
	 */
	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				GraphUser user = null;
				String profile = Session.profile();
				if (session != null && session.isOpened() && profile != null) {
					user = new GraphUser(JSON.parseObject(profile));
				}
				callback.onCompleted(user, new Response());
			}
		});
	}
}
