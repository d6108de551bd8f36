/*
 * Shows the page from the URL extra in a GameWebView, which is given a title bar inflated above it
 * and a progress bar. The back button is ignored. When FacebookActivity returns result code 8888
 * for request code 8888, the Facebook id and the URL-encoded profile JSON are sent to the page
 * through the web view's JavaScript API to bind the account.
 */
package com.brivatra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.brivatra.activity.widget.GameWebView;
import com.brivatra.utils.ResUtil;
import com.brivatra.utils.StringUtil;

import java.net.URLEncoder;

public class SeagaWebActivity extends FragmentActivity {

	private GameWebView view;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtil.layout(this, "sea_game_activity_web"));
		
		String url = getIntent().getStringExtra("URL");
		Log.e("SEAURL",url+"");
		
		View titleView = LayoutInflater.from(this).inflate(ResUtil.layout(this, "sea_game_template_title"), null);
		
		ProgressBar progressBar = findViewById(ResUtil.view(this, "sea_game_progress"));
		
		
		view = new GameWebView(this,titleView,progressBar);
		
		LinearLayout containerLayout = findViewById(ResUtil.view(this, "sea_game_container"));
		containerLayout.setOrientation(LinearLayout.VERTICAL);
		containerLayout.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));

		containerLayout.addView(view,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
		
		// With a missing or empty URL, nothing is loaded.
		if (StringUtil.isNotEmpty(url)) {
			view.loadUrl(url);
		}
	}
	
	@Override
	public void onBackPressed() {
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 8888) {
			if (resultCode == 8888 && data != null) {
				String fb_id = data.getStringExtra("fb_id");
				String fb_info = data.getStringExtra("fb_info");
				// URLEncoder.encode without a charset uses the platform default encoding.
				view.getJavaScriptApi().bindFacebook(fb_id, URLEncoder.encode(fb_info));
			}
		}
	}
}
