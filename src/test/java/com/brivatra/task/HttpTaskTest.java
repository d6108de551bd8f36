/*
 * Tests the SDK's HTTP layer under Robolectric. One test feeds JSON answers straight to
 * HttpTask.onSuccess and checks which parser callbacks run and which toasts appear. It also checks
 * that code "9999" clears the stored token and fires the logout callback registered in Apis. The
 * other test runs RequestAsyncTask against a loopback HttpServer and checks the message each
 * answer or failure yields. Both tests record callback output in got and compare it as one string.
 */
package com.brivatra.task;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.brivatra.SDKApplication;
import com.brivatra.apis.Apis;
import com.brivatra.task.callback.OnJsonResponseParser;
import com.brivatra.task.callback.OnResult;
import com.brivatra.task.http.BaseParams;
import com.brivatra.task.http.UserResponse;
import com.brivatra.utils.DBUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.xutils.common.Callback;

@RunWith(RobolectricTestRunner.class)
public class HttpTaskTest {

	/**
	 * JUnit makes a new instance per test, so this list starts empty each time.
	 */
	private final List<String> got = new ArrayList<String>();
	private Activity act;

	@Before
	public void start() {
		act = Robolectric.setupActivity(Activity.class);
		SDKApplication.init(act);
	}

	@Test
	public void codeZeroParsesOtherCodesFailAndExpiredTokenLogsOut() {
		HttpTask<UserResponse> task = new HttpTask<UserResponse>(act);
		task.setOnJsonResponseParser(new OnJsonResponseParser<UserResponse>() {
			public void response(UserResponse r) {
				got.add(r.getData().getUser_name());
			}

			public void error() {
				got.add("error");
			}
		});
		Apis.putCallback(Apis.KEY_LOGOUT, new OnResult() {
			public void response(JSONObject json) {
				got.add("logout");
			}
		});
		task.onSuccess("{\"code\":\"0\",\"message\":\"ok\",\"data\":{\"user_name\":\"sailor\"}}");
		assertEquals(0, ShadowToast.shownToastCount());
		task.onSuccess("{\"code\":\"1\",\"message\":\"Wrong account or password\"}");
		assertEquals("Wrong account or password", ShadowToast.getTextOfLatestToast());
		// With a token stored, code "9999" must clear it and run the logout callback before
		// error().
		DBUtil.setToken(act, "t1");
		task.onSuccess("{\"code\":\"9999\",\"message\":\"Session expired\"}");
		assertEquals("Session expired", ShadowToast.getTextOfLatestToast());
		assertEquals("", DBUtil.getLastToken(act));
		// Code "2" still reaches error(), but no third toast appears.
		task.setShowToast(false);
		task.onSuccess("{\"code\":\"2\",\"message\":\"quiet\"}");
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("[sailor, error, logout, error, error]", got.toString());
		// A task with no parser set and an answer with no data must neither throw nor toast.
		new HttpTask<UserResponse>(act).onSuccess("{\"code\":\"0\",\"message\":\"ok\"}");
		assertEquals(2, ShadowToast.shownToastCount());
	}

	/**
	 * Runs doInBackground and then onPostExecute on the test thread, so all callbacks have run
	 * when this returns. It returns what they recorded and clears got, so each request is checked
	 * alone.
	 */
	private String request(String url) {
		RequestAsyncTask task = new RequestAsyncTask(new Callback.CommonCallback<String>() {
			public void onSuccess(String result) {
				got.add(result);
			}

			public void onError(Throwable ex, boolean isOnCallback) {
				got.add(ex.getMessage());
			}

			public void onCancelled(Callback.CancelledException cex) {
			}

			public void onFinished() {
				got.add("finished");
			}
		}, new BaseParams());
		ReflectionHelpers.setField(task, "url", url);
		task.onPostExecute(task.doInBackground());
		String outcome = got.toString();
		got.clear();
		return outcome;
	}

	@Test
	public void requestReportsEveryOutcomeThenFinishes() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				String path = ex.getRequestURI().getPath();
				byte[] body = ("/json".equals(path) ? "{\"code\":\"0\"}" : "/text".equals(path) ? "<html>" : "").getBytes();
				// Length -1 makes HttpServer send no body, so /empty and /fail (status 500) come
				// back empty, while /text answers 200 with a non-JSON body.
				ex.sendResponseHeaders("/fail".equals(path) ? 500 : 200, body.length == 0 ? -1 : body.length);
				ex.getResponseBody().write(body);
				ex.close();
			}
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort();
		assertEquals("[{\"code\":\"0\"}, finished]", request(url + "/json"));
		assertEquals("[Server no response, finished]", request(url + "/empty"));
		assertEquals("[Server error, finished]", request(url + "/fail"));
		assertEquals("[Server response is not json format, finished]", request(url + "/text"));
		server.stop(0);
		// After stop() the connection is refused, and that failure reports the same message as an
		// empty answer.
		assertEquals("[Server no response, finished]", request(url + "/json"));
	}
}
