/*
 * Drives one Google Play in-app purchase inside an Activity. onCreate builds the error texts,
 * prompt and loading dialog, takes the order params from the subclass and checks them, and
 * prepares an HTTP task whose reply starts the purchase. efunHelperSetUp, called by the subclass,
 * connects to billing under a 10-second timeout. On success it queries inventory and posts the
 * create-order request at the same time. The static EndFlag flags gate startPurchase so only one
 * flow runs at a time, and the show*ErrorMessage methods close the activity through prompt.
 */
package com.brivatra.pay.google;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.brivatra.consts.Common;
import com.brivatra.data.SDKPassData;
import com.brivatra.pay.google.bean.PayError;
import com.brivatra.pay.google.bean.QueryInventoryStates;
import com.brivatra.pay.google.callback.PayResultCallback;
import com.brivatra.pay.google.callback.PayResultsUtils;
import com.brivatra.pay.google.task.EndFlag;
import com.brivatra.pay.google.task.Prompt;
import com.brivatra.pay.google.task.PurchaseFlow;
import com.brivatra.pay.google.task.QueryInventoryFinished;
import com.brivatra.pay.util.IabHelper;
import com.brivatra.pay.util.IabResult;
import com.brivatra.pay.util.SkuDetails;
import com.brivatra.task.HttpTask;
import com.brivatra.task.callback.OnJsonResponseParser;
import com.brivatra.task.http.CreateOrderParams;
import com.brivatra.task.http.CreateOrderResponse;
import com.brivatra.utils.DialogUtil;
import com.brivatra.utils.StringUtil;
import com.brivatra.utils.ToastUtil;

import java.util.List;
import java.util.Vector;

public abstract class BasePayActivity extends Activity {

	protected IabHelper mHelper;
	protected Prompt prompt;
	private Dialog setUpDialog;
	/**
	 * Supplied by initGoogleOrderBean; onCreate throws unless it is non-null with a game_id.
	 */
	protected volatile CreateOrderParams orderParams = null;
	/**
	 * Stored through setPayResult; BaseBillActivity.onDestroy passes it to the callbacks only when
	 * it is non-empty.
	 */
	protected String payResult;
	// 是否支持谷歌支付
	protected boolean supportGooglePlay = true;
	private HttpTask<CreateOrderResponse> httpTask;
	protected List<String> _skus;
	protected PayError payError;
	protected Vector<PayResultCallback> payResultCallbacks;
	protected String orderId;
	private QueryInventoryStates queryInventoryState;
	private SkuDetails skuDetails;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		payError = new PayError();
		initPayErrorMessage(payError);
		prompt = new Prompt(BasePayActivity.this);
		// Shown until setup reports back or the timeout fires.
		setUpDialog = DialogUtil.createDialog(BasePayActivity.this, Common.LOADING);
		setUpDialog.show();

		// The subclass builds the params first, then they are checked, so a bad config throws
		// before any billing or network work.
		orderParams = initGoogleOrderBean();
		initializeGoogleBean();

		// Subclass hook, run before the helper exists, for example to set a layout.
		initPay();
		httpTask = new HttpTask<CreateOrderResponse>(this);
		httpTask.setOnJsonResponseParser(new OnJsonResponseParser<CreateOrderResponse>() {

			@Override
			public void response(CreateOrderResponse t) {
				orderId = t.getOrderId();
				// An empty order id means the server refused: its message is shown and the
				// activity closes.
				if (StringUtil.isEmpty(orderId)) {
					ToastUtil.showMsg(BasePayActivity.this, t.getMessage());
					finish();
				} else {
					// The product bought is the goods_id from SDKPassData.cpParams, not an entry
					// of _skus.
					startPurchase(SDKPassData.cpParams.goods_id);
				}
			}

			@Override
			public void error() {
				ToastUtil.show(BasePayActivity.this, "sea_game_request_failure");
				finish();
			}
		});
		payResultCallbacks = PayResultsUtils.getInstance().getPayResultCallbacks();
		mHelper = new IabHelper(BasePayActivity.this);
		queryInventoryState = new QueryInventoryStates();
		// Both flags start true so the first startPurchase call goes through.
		EndFlag.setCanPurchase(true);
		EndFlag.setEndFlag(true);
		mHelper.enableDebugLogging(false);
	}

	/**
	 * 发起购买
	 */
	protected synchronized void startPurchase(String product) {
		Log.e("Purchase", "EndFlag: " + EndFlag.isEndFlag());
		if (EndFlag.isEndFlag()) {
			EndFlag.setEndFlag(false);
			if (EndFlag.isCanPurchase()) {
				PurchaseFlow.startPurchase(this, product);
			} else {
				prompt.complainCloseAct(Common.TRY_AGAIN);
			}
		}

	}

	/**
	 * 第一次链接到google play服务
	 */
	protected void efunHelperSetUp() {
		// Setup runs only once per helper; otherwise just the prompt's progress dialog is
		// dismissed.
		if (mHelper != null && !mHelper.isSetupDone()) {
			Log.e("Purchase", "startSetup.");
			Handler handler = new Handler();
			// 设置超时自动关闭界面
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					try {
						if (mHelper != null && mHelper.isSetupDone() == false) {
							if (setUpDialog != null) {
								setUpDialog.dismiss();
							}
							finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}, 10 * 1000);
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				@Override
				public void onIabSetupFinished(IabResult result) {
					if (setUpDialog != null) {
						setUpDialog.dismiss();
					}
					Log.e("Purchase", "startSetup onIabSetupFinished.");
					// A failed setup marks Google Play as unsupported and closes the activity with
					// the store error.
					if (!result.isSuccess()) {
						Log.e("Purchase", "您所在的地區不支持google錢包 ");
						// Oh noes, there was a problem.
						prompt.dismissProgressDialog();
						supportGooglePlay = false;
						showGoogleStoreErrorMessage();
						return;
					} else {
						// With no SKUs neither the inventory query nor the order request is sent,
						// so no purchase starts.
						if (_skus == null || _skus.isEmpty()) {
							prompt.dismissProgressDialog();
							Log.e("Purchase", "_skus is null or empty");
							return;
						}
						Log.e("Purchase", "开始检查有没有消费的商品");
						Log.e("Purchase", "_skus is:" + _skus.toString());
						mHelper.queryInventoryAsync(new QueryInventoryFinished(BasePayActivity.this));
						// The order request does not wait for the inventory query, so the server
						// reply can start a purchase while the query is still running.
						httpTask.postWithDialog(orderParams);
					}
				}
			});
		} else {
			prompt.dismissProgressDialog();
		}
	}

	protected abstract CreateOrderParams initGoogleOrderBean();

	private void initializeGoogleBean() {
		if (orderParams == null) {
			throw new RuntimeException("请先初始化GooglePayCreateOrderParams");
		}

		if (StringUtil.isEmpty(orderParams.game_id)) {
			throw new RuntimeException("请先配置好appId");
		}
	}

	/**
	 * 初始化sku
	 */
	protected abstract List<String> initSku();

	/**
	 * Prefixes the package name: package "com.example.game" and id "100" give
	 * "com.example.game_100". A null or empty id gives "".
	 */
	public String createSku(String productId) {
		if (StringUtil.isNotEmpty(productId)) {
			return getPackageName() + "_" + productId;
		} else {
			return "";
		}

	}

	/**
	 * 初始化错误信息
	 */
	protected void initPayErrorMessage(PayError payError) {

	}

	/**
	 * 初始化谷歌支付 可以为activity设置layout
	 */
	protected void initPay() {
	}

	protected String cardData() {
		return "";
	}

	public IabHelper getHelper() {
		return mHelper;
	}

	public void setHelper(IabHelper mHelper) {
		this.mHelper = mHelper;
	}

	public Prompt getPrompt() {
		return prompt;
	}

	public void setPrompt(Prompt prompt) {
		this.prompt = prompt;
	}

	public CreateOrderParams getGooglePayCreateOrderParams() {
		return orderParams;
	}

	public void setGooglePayCreateOrderParams(CreateOrderParams orderParams) {
		this.orderParams = orderParams;
	}

	public String getPayResult() {
		return payResult;
	}

	public void setPayResult(String payResult) {
		this.payResult = payResult;
	}

	public boolean isSupportGooglePlay() {
		return supportGooglePlay;
	}

	public void setSupportGooglePlay(boolean supportGooglePlay) {
		this.supportGooglePlay = supportGooglePlay;
	}

	public List<String> get_skus() {
		return _skus;
	}

	public void set_skus(List<String> _skus) {
		this._skus = _skus;
	}

	/**
	 * 国家，地域限制
	 */
	public void showGoogleStoreErrorMessage() {
		// Each show* method closes the activity with one PayError field, so texts changed in
		// initPayErrorMessage appear here.
		prompt.complainCloseAct(payError.googleStoreError);
	}

	/**
	 * google服务异常
	 */
	public void showGoogleServiceErrorMessage() {
		prompt.complainCloseAct(payError.googleServerError);
	}

	/**
	 * 购买发生异常
	 */
	public void showGoogleBuyFailErrorMessage() {
		prompt.complainCloseAct(payError.googleBuyFailError);
	}

	/**
	 * 服务器异常
	 */
	public void showServerErrorMessage() {
		prompt.complainCloseAct(payError.brivatraServerError);
	}

	public PayError getPayError() {
		return payError;
	}

	public void setPayError(PayError payError) {
		this.payError = payError;
	}

	public QueryInventoryStates getQueryInventoryState() {
		return queryInventoryState;
	}

	public void setQueryInventoryState(QueryInventoryStates queryInventoryState) {
		this.queryInventoryState = queryInventoryState;
	}

	public SkuDetails getSkuDetails() {
		return skuDetails;
	}

	public void setSkuDetails(SkuDetails skuDetails) {
		this.skuDetails = skuDetails;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

}
