/*
 * Base activity that hosts a WebView for subclasses. During initUI it finds the view by the id
 * from getWebViewId and creates a JavaScriptHandler that reports to this activity. It then applies
 * the settings and exposes the handler to page scripts as "fenvetixNative". Finally it installs
 * whichever clients initWebClients assigned.
 */
package com.chinamobile.schebao.fenvetix.ui.custom;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.chinamobile.schebao.lakala.common.JavaScriptHandler;
import com.chinamobile.schebao.lakala.ui.custom.SubBaseActionBarActivity;

abstract public class BaseWebViewActivity extends SubBaseActionBarActivity
		implements JavaScriptHandler.JsListener {

	protected WebView mWebView;

	protected WebSettings mSettings;

	protected WebViewClient mWebViewClient;

	protected WebChromeClient mWebChromeClient;

	protected JavaScriptHandler mJsHandler;

	protected ProgressBar mProgressBar;

	@Override
	protected void initUI() {
		super.initUI();

		// The layout under mRootView must contain a WebView with the id returned by getWebViewId,
		// or the cast or later calls fail.
		mWebView = (WebView) mRootView.findViewById(getWebViewId());
		mSettings = mWebView.getSettings();

		mJsHandler = new JavaScriptHandler();
		// The listener is set before processWebViewEvent hands the handler to page scripts.
		mJsHandler.setJsListener(this);

		configWebView(mSettings);
		processWebViewEvent(mWebView);
	}

	protected void configWebView(WebSettings s) {

		s.setJavaScriptEnabled(true);
		s.setDatabaseEnabled(true);
		s.setGeolocationEnabled(true);
		s.setDomStorageEnabled(true);

		// Web databases and geolocation data share one private app directory named "database".
		String databasePath = this.getApplicationContext()
				.getDir("database", Context.MODE_PRIVATE).getPath();
		s.setDatabasePath(databasePath);
		s.setGeolocationDatabasePath(databasePath);
	}

	/**
	 * 定制多种事件，如 加入 javascript 接口，设置 WebViewClient 和 WebChromeClient。
	 */
	protected void processWebViewEvent(WebView webView) {
		// 设定获取 focus
		webView.requestFocus(View.FOCUS_DOWN); 
		webView.addJavascriptInterface(mJsHandler, "fenvetixNative");
		// This runs before the null checks so overrides can assign either client field; a field
		// left null keeps the WebView's default client.
		initWebClients();
		if (mWebViewClient != null) {
			webView.setWebViewClient(mWebViewClient);
		}
		
		if(mWebChromeClient != null) {
			webView.setWebChromeClient(mWebChromeClient);
		}
		
	}

	protected void initWebClients() {
	}

	/**
	 * Does nothing unless a subclass has assigned mProgressBar.
	 */
	public void dissProBar() {
		if(mProgressBar != null) {
			mProgressBar.setVisibility(View.GONE);
		}
	}

	public void showProBar() {
		if(mProgressBar != null) {
			mProgressBar.setVisibility(View.VISIBLE);
		}
	}
	
	public abstract int getWebViewId();

	/**
	 * Opens each download URL with an ACTION_VIEW intent and ignores the other download details.
	 */
	public class WebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}
}
