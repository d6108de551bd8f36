/*
 * Runs one POST on a background thread and reports its outcome to a CommonCallback. The
 * constructor picks the endpoint from the runtime type of the parameter object, then builds the
 * full URL and the form pairs. doInBackground posts them through HttpUtils and turns the reply
 * into either the body or a marker string. onPostExecute maps each marker to onError and a valid
 * JSON object to onSuccess, and calls onFinished in every branch. A cancelled task reports
 * onCancelled, then onFinished.
 */
package com.brivatra.task;

import android.util.Log;

import com.brivatra.task.http.AutoLoginParams;
import com.brivatra.task.http.BaseParams;
import com.brivatra.task.http.BindFacebookParams;
import com.brivatra.task.http.CheckTokenParams;
import com.brivatra.task.http.CreateOrderParams;
import com.brivatra.task.http.DisplayChannelParams;
import com.brivatra.task.http.GameConfigParams;
import com.brivatra.task.http.IndexConfigParams;
import com.brivatra.task.http.LoginByFacebookParams;
import com.brivatra.task.http.LoginByGuestParams;
import com.brivatra.task.http.LoginParams;
import com.brivatra.task.http.RegisterParams;
import com.brivatra.task.http.VerifyPurchaseParams;
import com.brivatra.utils.StringUtil;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;

public class RequestAsyncTask extends BrivatraAsyncTask {

	/**
	 * Starts as the base address; the constructor appends "/" and the endpoint path.
	 */
	private String                url  = Const.URL;
	private Callback.CommonCallback<String> callback;
	private List<NameValuePair> list;

	@SuppressWarnings("unchecked")
	public RequestAsyncTask(Callback.CommonCallback<String> callback, BaseParams p) {
		this.callback = callback;
		// Stays empty when no type matches, which leaves a URL ending in "/". The first matching
		// instanceof wins, so a subclass of an earlier type would take that type's path.
		String path = "";
		if (p instanceof AutoLoginParams) {
			path = Const.AUTO_LOGIN;
		} else if (p instanceof BindFacebookParams) {
			path = Const.BIND_FACEBOOK_ACCOUNT;
		} else if (p instanceof CheckTokenParams) {
			path = Const.CHECK_LOGIN;
		} else if (p instanceof CreateOrderParams) {
			path = Const.CREATE_ORDER;
		} else if (p instanceof DisplayChannelParams) {
			path = Const.DISPLAY_CHANNELS;
		} else if (p instanceof GameConfigParams) {
			path = Const.GAME_CONFIG;
		} else if (p instanceof IndexConfigParams) {
			path = Const.INDEX_CONFIG;
		} else if (p instanceof LoginByFacebookParams) {
			path = Const.FB_LOGIN;
		} else if (p instanceof LoginByGuestParams) {
			path = Const.GUEST_LOGIN;
		} else if (p instanceof LoginParams) {
			path = Const.LOGIN;
		} else if (p instanceof RegisterParams) {
			path = Const.REGISTER;
		} else if (p instanceof VerifyPurchaseParams) {
			path = Const.VERIFY_ORDER;
		}
		url = url + "/" + path;
		// The form pairs are built once here and reused by doInBackground.
		list = p.buildPostParams(p.getClass());
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		Callback.CancelledException e = new Callback.CancelledException("Cancelled");
		// Callers rely on onFinished to close their dialog and end their lifecycle, so it follows
		// onCancelled here as in every other outcome.
		callback.onCancelled(e);
		callback.onFinished();
	}

	@Override
	protected void onPostExecute(String s) {
		super.onPostExecute(s);
		Log.e("Http", String.valueOf(s));
		
		// Markers share this string with real bodies, so a body that is exactly "error" or
		// "android" is reported as a failure too. Every error branch passes isAborted as true.
		if (s == null) {
			callback.onError(new Throwable("Server no response"), true);
			callback.onFinished();
		} else if ("".equals(s)) {
			callback.onError(new Throwable("Server response nothing"), true);
			callback.onFinished();
		} else if ("error".equals(s)) {
			callback.onError(new Throwable("Server error"), true);
			callback.onFinished();
		} else if ("android".equals(s)) {
			callback.onError(new Throwable("App client error"), true);
			callback.onFinished();
		}else {
			try {
				// Only a top-level JSON object passes; a top-level array throws here and is
				// reported as not JSON.
				new JSONObject(s);
				callback.onSuccess(s);
			} catch (JSONException e) {
				e.printStackTrace();
				callback.onError(new Throwable("Server response is not json format"), true);
			}finally{
				// Runs even if onSuccess throws, so onFinished still fires before the exception
				// propagates.
				callback.onFinished();
			}
		}
	}

	@Override
	protected String doInBackground(String... params) {
		// Only the parameter names go into the logged URL, for example "url?user=***&pwd=***".
		StringBuffer logUrl=new StringBuffer(url+"?");
		
		for (int i=0;i<list.size();i++) {
			// Parameter values may hold passwords or tokens, so they are masked in the log
			logUrl.append(list.get(i).getName()+"=***");
			if(i!=list.size()-1){
				logUrl.append("&");
			}
		
		}
	
		Log.e("Http",logUrl.toString());
		HttpResponse mResponse = HttpUtils.post(url, list);
		// A null response becomes "Server no response" in onPostExecute.
		if (mResponse == null) {
			return null;
		}
		if (mResponse.getStatusLine().getStatusCode() == 200) {
			try {
				String result = EntityUtils.toString(mResponse.getEntity(),"UTF-8");
				
				// An empty body is turned into null, so it is reported as no response.
				return StringUtil.isEmpty(result)?null:result;
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Marker result, reported as a client error in onPostExecute
			return "android";
		} else {
			// Any failure while reading the non-200 body for the log is ignored; the result is
			// "error" either way.
			try {
				LogUtil.e(EntityUtils.toString(mResponse.getEntity(), "UTF-8"));
			} catch (Throwable e) {
			}
			return "error";
		}
	}
}
