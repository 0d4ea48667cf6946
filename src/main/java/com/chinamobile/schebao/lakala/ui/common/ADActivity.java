/*
 * Shows an announcement page in a WebView, titled "公告" by default, and reports pause and resume to
 * AVAnalytics. The "category" extra picks the content: "ad1" and "ad2" load bundled asset pages,
 * while any other value renders the HTML string from the "announcement" extra and, when it is
 * non-empty, also becomes the page title.
 */
package com.chinamobile.schebao.lakala.ui.common;

import android.os.Bundle;
import android.webkit.WebView;

import com.avos.avoscloud.AVAnalytics;
import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.ui.custom.BaseActivity;

public class ADActivity extends BaseActivity {

	private final String encoding = "utf-8";
	private final String mimeType = "text/html";
	private WebView webView = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		  
		setContentView(R.layout.activity_protocal1_list);

		initUI();
		
	}
	@Override
	protected void initUI() {
		super.initUI();
		navigationBar.setTitle("公告");

		webView = (WebView) findViewById(R.id.id_webview);
		webView.setBackgroundResource(R.drawable.bg_box_normal);
		// The same UTF-8 constant is passed to loadDataWithBaseURL below, so asset pages and
		// announcement HTML are decoded with one charset.
		webView.getSettings().setDefaultTextEncodingName(encoding);

		String category = getIntent().getStringExtra("category");
		if ("ad1".equals(category)) {
			webView.loadUrl("file:///android_asset/ad1.html");
		} else if ("ad2".equals(category)) {
			webView.loadUrl("file:///android_asset/ad2.html");
		} else {
			if(!Util.isEmpty(category)){
				navigationBar.setTitle(category);
			}
			String data = getIntent().getStringExtra("announcement");
			// With a null base URL the page is built only from the extra's HTML string, and
			// relative links in it have no page address to resolve against.
			webView.loadDataWithBaseURL(null, data, mimeType, encoding, null);
		}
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
}
