/*
 * Displays card_introduce.html from the app assets in a WebView below a titled navigation bar, and
 * reports pause and resume to AVAnalytics. init shows the inherited progress dialog just before
 * loadUrl, and MyWebviewClient.onPageFinished dismisses it. These two steps must stay paired, or
 * the dialog stays on screen.
 */
package com.chinamobile.schebao.lakala.ui.business.shoudan.quancun;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.chinamobile.schebao.BaseActivity;
import com.chinamobile.schebao.R;

public class CardIntroduceActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView cardIntroduce = null;
	private TextView cardContent = null;
	private WebView webView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_card_introduce);
		init();
	}
	
	@Override
    protected void onPause() {
    	super.onPause();
    	AVAnalytics.onPause(this);
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	AVAnalytics.onResume(this);
    }

	private void init() {
		super.initUI();
		 navigationBar.setTitle(R.string.card_introduce_title);
		webView = (WebView)findViewById(R.id.id_webview);
		// This encoding is used when the page declares no charset of its own.
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.setWebViewClient(new MyWebviewClient());
		if(myProgressDialog != null){
			myProgressDialog.show();
		}
		webView.loadUrl("file:///android_asset/card_introduce.html");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		default:
			break;
		}
	}

	private class MyWebviewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// The isShowing check keeps this call harmless if the dialog was never shown or if
			// onPageFinished runs again.
			if (myProgressDialog != null && myProgressDialog.isShowing()) {
				myProgressDialog.dismiss();
			}
		}
	}
}
