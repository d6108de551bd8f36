/*
 * Sends form-parameter POST requests through RequestAsyncTask and serves as that task's callback.
 * post checks connectivity first, then calls the lifecycle listener's start() before the task
 * runs. When the JSON body arrives, its Resp code decides the path: a success code has the whole
 * body parsed into the listener's declared generic type, and any other code reports error(). A
 * code of "9999" also clears the stored token and fires logout callbacks. onFinished closes the
 * shared waiting dialog and calls end() once the request has been sent.
 */
package com.brivatra.task;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.brivatra.SDKApplication;
import com.brivatra.apis.Apis;
import com.brivatra.consts.Common;
import com.brivatra.task.callback.OnJsonResponseParser;
import com.brivatra.task.callback.OnRequestLifecycleListener;
import com.brivatra.task.http.BaseParams;
import com.brivatra.task.model.Resp;
import com.brivatra.utils.DBUtil;
import com.brivatra.utils.DialogUtil;
import com.brivatra.utils.ToastUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.ParameterizedTypeUtil;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

@SuppressWarnings("hiding")
public class HttpTask<ResultType> implements Callback.CommonCallback<String>, ResponseParser {
	private Context          context;
	private BaseParams       requestParams;
	private Dialog           dialog;
	/**
	 * Controls the offline toast and the server-message toast only; onError shows its toast
	 * whatever this flag says.
	 */
	private boolean          showToast = true;
	private OnRequestLifecycleListener        onRequestLifecycleListener;
	private OnJsonResponseParser<ResultType> onJsonResponseParser;

	/**
	 * The dialog is created here but stays hidden; only postWithDialog shows it.
	 */
	public HttpTask(Context context) {
		this.context = context;
		dialog = DialogUtil.createDialog(context,Common.WAITING);
	}

	public void setShowToast(boolean showToast) {
		this.showToast = showToast;
	}

	public void setOnRequestLifecycleListener(OnRequestLifecycleListener onRequestLifecycleListener) {
		this.onRequestLifecycleListener = onRequestLifecycleListener;
	}

	public void setOnJsonResponseParser(OnJsonResponseParser<ResultType> onJsonResponseParser) {
		this.onJsonResponseParser = onJsonResponseParser;
	}

	public Dialog getDialog() {
		return dialog;
	}

	/**
	 * Returns null when there is no active network or it is unavailable; then no request is made
	 * and neither start() nor any callback runs.
	 */
	public RequestAsyncTask post(BaseParams requestParams) {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		boolean isAvailable = false;
		if (mNetworkInfo != null) {
			isAvailable = mNetworkInfo.isAvailable();
		}

		if (!isAvailable) {
			if (dialog != null) {
				dialog.dismiss();
			}

			if (showToast) {
				ToastUtil.showMsg(context, "Network is unconnected !");
			}

			return null;
		}
		this.requestParams = requestParams;
		if (onRequestLifecycleListener != null) {
			onRequestLifecycleListener.start();
		}
		RequestAsyncTask mRequestAsyncTask = new RequestAsyncTask(this, requestParams);
		mRequestAsyncTask.asyncExecute();
		return mRequestAsyncTask;
	}

	/**
	 * Shows the dialog before the connectivity check, so post closes it straight away when
	 * offline; otherwise onFinished closes it.
	 */
	public RequestAsyncTask postWithDialog(BaseParams requestParams) {
		dialog.show();
		return post(requestParams);
	}

	@Override
	public void onSuccess(String result) {
		// RequestAsyncTask calls onSuccess only after the body has parsed as a JSON object.
		Resp mResp = JSON.parseObject(result, Resp.class);
		// Code 9999: session is no longer valid, force a logout
		if(mResp.getCode().equals("9999"))
		{
			SDKApplication.removeActivity();
			DBUtil.setToken(context, "");
			Apis.doCallback(Apis.KEY_LOGOUT,"");

			if(null!=SDKApplication.selfs)
			{
				SDKApplication.selfs.doLogoutCallback();
			}
		}
		
		
		// Execution falls through from the logout branch above, so a "9999" response still reaches
		// the parser and toast handling here.
		if (Common.REQUEST_SUCCESS.equals(mResp.getCode())) {
			if (onJsonResponseParser == null) {
				return;
			}
			Class<?> mClass = onJsonResponseParser.getClass();
			// Resolves the type argument that the parser's concrete class gives to
			// OnJsonResponseParser; for example, a parser declared with List<Foo> yields a
			// ParameterizedType whose raw type is List. A bare type variable cannot be resolved at
			// runtime; its exception is thrown outside the try below, so error() is not called for
			// it.
			Type mType = ParameterizedTypeUtil.getParameterizedType(mClass, OnJsonResponseParser.class, 0);
			Class<?> mRawType = null;
			if (mType instanceof ParameterizedType) {
				mRawType = (Class<?>) ((ParameterizedType) mType).getRawType();
			} else if (mType instanceof TypeVariable) {
				throw new IllegalArgumentException("not support callback type" + mType.toString());
			} else {
				mRawType = (Class<?>) mType;
			}
			try {
				// The whole response body is parsed into the result type, not a field of Resp; any
				// parse failure goes to error().
				ResultType mResult = (ResultType) parse(mType, mRawType, result);
				if (onJsonResponseParser != null) {
					onJsonResponseParser.response(mResult);
				}
			} catch (Throwable mThrowable) {
				mThrowable.printStackTrace();
				onJsonResponseParser.error();
			}
		} else {
			if (onJsonResponseParser != null) {
				onJsonResponseParser.error();
			}
			if (showToast) {
				ToastUtil.showMsg(context, mResp.getMessage());
			}
		}
	}

	@Override
	public void onError(Throwable throwable, boolean isAborted) {
		// The isAborted flag is ignored; every error logs, shows a toast and notifies the parser.
		Log.e("Http", "onError:" + throwable.getMessage());
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		ToastUtil.showMsg(context, "System error,please try again");
		if (onJsonResponseParser != null) {
			onJsonResponseParser.error();
		}
	}

	@Override
	public void onCancelled(Callback.CancelledException cex) {
		Log.e("Http", "onCancelled");
	}

	@Override
	public void onFinished() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (onRequestLifecycleListener != null) {
			onRequestLifecycleListener.end();
		}
	}

	@Override
	public void checkResponse(UriRequest request) throws Throwable {
	}

	@Override
	public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
		if (resultClass == List.class) {
			Type mType = ParameterizedTypeUtil.getParameterizedType(resultType, List.class, 0);
			return JSON.parseArray(result, (Class<?>) mType);
		} else {
			return JSON.parseObject(result, resultClass);
		}
	}
}
