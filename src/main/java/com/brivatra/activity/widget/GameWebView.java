/*
 * A WebView that drives a supplied title bar: it shows the page title, a back button tracked
 * against its own list of visited URLs, and a close button that finishes the hosting activity. It
 * enables JavaScript and exposes a JavaScriptApi object to pages as call_native_function.
 * Same-host links stay inside the view, and other links go to an ACTION_VIEW activity. A progress
 * bar shows only during the first page load.
 */
package com.brivatra.activity.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivatra.apis.JavaScriptApi;
import com.brivatra.utils.ResUtil;
import com.brivatra.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
public class GameWebView extends WebView {
	private Context context;
	private ProgressBar progressBar;
	// Maps each URL to its title; on API levels above 17 it restores the previous page's title on
	// back and keeps a URL from being recorded twice.
	private HashMap<String, String> urlAndTitleMap;
	// Visited URLs in the order their titles arrived; index 0 is the first page, on which the back
	// button is hidden.
	private ArrayList<String> urlArray;
	// Cleared once the first page finishes, so later navigations never show the progress bar.
	private boolean isFirst = true;
	private View backView;
	private TextView titleView;
	private View closeView;
	private JavaScriptApi mJavaScriptApi;
	// The title bar must contain the back, title and close views looked up below, and the context
	// must be a FragmentActivity for the close button to work.
	public GameWebView(final Context ctxt,View titleBar,ProgressBar progress) {
		super(ctxt);
		context = ctxt;
		progressBar = progress;
		urlAndTitleMap = new HashMap<String, String>();
		urlArray = new ArrayList<String>();
		backView = titleBar.findViewById(ResUtil.view(context, "sea_game_web_back"));
		titleView = titleBar.findViewById(ResUtil.view(context, "sea_game_web_title"));
		closeView = titleBar.findViewById(ResUtil.view(context, "sea_game_web_close"));
		WebSettings settings = getSettings();
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		// Turns off saving of passwords and form data, so the view does not store what users type
		// into pages.
		settings.setSavePassword(false);
		settings.setSaveFormData(false);
		settings.setPluginState(WebSettings.PluginState.ON);
		mJavaScriptApi = new JavaScriptApi(this,getContext());
		addJavascriptInterface(mJavaScriptApi, "call_native_function");
		requestFocusFromTouch(); 
		setFocusableInTouchMode(true); 
		setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				if(isFirst) progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if(isFirst){
					isFirst = false;
					progressBar.setVisibility(View.GONE);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Only pages of the current page's host get the bridge; others open in the browser
				String host = Uri.parse(url).getHost();
				if (host != null && host.equals(Uri.parse(view.getUrl()).getHost())) {
					view.loadUrl(url);
				} else {
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
				Log.e("URL", url);
				// Both branches return true, so the view never navigates on its own; same-host
				// URLs are loaded explicitly and the rest are passed to another activity.
				return true;
			}
		});
		
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
			
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				if(StringUtil.isNotEmpty(title)){
					titleView.setText(title);
					if(Build.VERSION.SDK_INT> 17){
						// On API levels above 17 a URL is recorded only with its first title, so
						// repeated titles for one page add no duplicates; on older levels every
						// non-empty title appends the URL again.
						if(urlAndTitleMap.get(view.getUrl()) == null){
							urlAndTitleMap.put(view.getUrl(), title);
							urlArray.add(view.getUrl());
						}
					}else {
						urlArray.add(view.getUrl());
					}
				}
				// The back button is hidden only while the current URL is the first recorded one;
				// a URL missing from the list gives -1, which shows it.
				if(urlArray.indexOf(view.getUrl())==0){
					backView.setVisibility(View.GONE);
				}else {
					backView.setVisibility(View.VISIBLE);
				}
			}	
		});
		
		backView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The URL is read before goBack so the entry being left can still be found in the
				// list.
				String curUrl = GameWebView.this.getUrl();
				GameWebView.this.goBack();
				if(Build.VERSION.SDK_INT> 17){
					if(StringUtil.isNotEmpty(urlAndTitleMap.get(GameWebView.this.getUrl()))){
						// Example: with urlArray [A, B, C] while on C, index is 2, B's title is
						// shown and C is dropped from both collections; leaving B, at index 1,
						// also hides the back button. Index 0 or a missing URL leaves the lists
						// untouched.
						int index = urlArray.indexOf(curUrl);
						if(index < 1) return ;
						String url = urlArray.get(index-1);
						String title = urlAndTitleMap.get(url);
						titleView.setText(title);
						if(index == 1) backView.setVisibility(View.GONE);
						urlArray.remove(curUrl);
						urlAndTitleMap.remove(curUrl);
					}
				}else{
					int index = urlArray.indexOf(curUrl);
					if(index < 1) return ;
					urlArray.remove(curUrl);
				}
			}
		});
		
		closeView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((FragmentActivity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						((FragmentActivity) context).finish();
					}
				});	
			}
		});
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		// A NullPointerException thrown by the superclass here is caught and ignored, so a focus
		// change never propagates it.
		try {
			super.onWindowFocusChanged(hasWindowFocus);
		} catch (NullPointerException e) {
		}
	}
	
	// Returns the same bridge object registered with the page in the constructor.
	public JavaScriptApi getJavaScriptApi() {
		return mJavaScriptApi;
	}
}
