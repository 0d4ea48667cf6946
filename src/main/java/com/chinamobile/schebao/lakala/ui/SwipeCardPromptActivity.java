/*
 * Shows a business description as HTML in a WebView. initUI reads the "from" extra and sets up the
 * view, then requestData starts a worker thread. That thread fetches the description and posts
 * message codes to defaultHandler. handleMessage uses those codes to show or cancel the progress
 * dialog, then either loads the fetched content or shows a toast. The worker writes isDataNull and
 * mBusinessDesc before it sends the success message that reads them.
 */
package com.chinamobile.schebao.lakala.ui;

import android.os.Bundle;
import android.os.Message;
import android.webkit.WebView;

import com.avos.avoscloud.AVAnalytics;
import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.bll.service.CommonServiceManager;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.datadefine.BusinessDesc;
import com.chinamobile.schebao.lakala.datadefine.ResultForService;
import com.chinamobile.schebao.lakala.ui.custom.BaseTranActivity;

import org.json.JSONArray;

/** 
 * 功能：刷卡器介绍
 */
public class SwipeCardPromptActivity extends BaseTranActivity {

	private WebView webView;
	private String encoding = "utf-8";
	private String mimeType = "text/html";
	
	/**
	 * Taken from the "from" intent extra, or -1 when the extra is missing. Only 11 sets a title
	 * and selects a request here.
	 */
	private int flag_from; // 哪个页面调用
	private final static String SWIPER_CARD_BUSINESS = "B00001_1"; // 刷卡器代码

	/**
	 * Written on the worker thread and read in handleMessage. It is true only when the service
	 * answered "0000" with nothing at index 0.
	 */
	private boolean isDataNull = false;
	
	private BusinessDesc mBusinessDesc;
	
	/**
	 * Message codes that the worker thread sends to defaultHandler, which handleMessage
	 * dispatches.
	 */
	private final int DIALOG_SHOW = 0;
	private final int DIALOG_CANCEL = 1;
	private final int DIALOG_FETCHBUSSINES_SUCCESS = 3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_swipecard_prompt);
		initUI();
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
	
	@Override
	protected void initUI() {
		super.initUI();
		
		webView = (WebView) findViewById(R.id.introduction);
		
		configWebView();
		
		this.flag_from = this.getIntent().getIntExtra("from", -1);
		
		// Any value other than 11 keeps the default title and background.
		switch (flag_from) {
		case 11:
			navigationBar.setTitle(R.string.swiper_card_reader_prompt);
			// 设置WebView透明，能看到背景图片
			webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
			webView.setBackgroundResource(0);
			break;
		}

		requestData();
	}
	
	private void configWebView() {
		webView.setBackgroundColor(0); // 非常重要，透明背景色，能看到背景图片。这是webView继承view的
		webView.getSettings().setDefaultTextEncodingName(encoding); // 设置网页编码
		webView.getSettings().setUseWideViewPort(true); // 允许手机web端读取网页尺寸进行渲染,适应手机屏幕
		webView.setInitialScale(1); // 将网页初始输出比例调整为百分之一
	}
	
	@Override
	protected void requestData() {
		super.requestData();
		
		queryYeWuShuoMing();

	}
	
	private void queryYeWuShuoMing() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// This runs off the UI thread, so the dialog is requested through the handler
				// rather than shown directly.
				defaultHandler.sendEmptyMessage(DIALOG_SHOW);
				try {
					CommonServiceManager serviceManager = CommonServiceManager.getInstance();

					getYeWuShuoMingIntroduction(serviceManager);

				} catch (Exception e) {
					// On any failure the dialog is cancelled and the exception goes to
					// exceptionFilter. When flag_from is not 11, result stays null and the access
					// below ends up here.
					defaultHandler.sendEmptyMessage(DIALOG_CANCEL);
					exceptionFilter(e);
				}
			}
		}).start();
	}
	
	private void getYeWuShuoMingIntroduction(CommonServiceManager serviceManager) throws Exception {
		ResultForService result = null;
		switch (flag_from) {
		case 11:
			result = serviceManager.getBusiDesc(SWIPER_CARD_BUSINESS);
			break;
		}
		// Other return codes leave both fields as they were but still send the success message. On
		// a first call that means isDataNull is false and mBusinessDesc is null, so an empty page
		// loads.
		if ("0000".equals(result.retCode)) {
			JSONArray jsonArray = (JSONArray) result.retData;
			// isNull(0) is true for an empty array or for a JSON null at index 0.
			if (!jsonArray.isNull(0)) {
				isDataNull = false;
				mBusinessDesc = new BusinessDesc(jsonArray.getJSONObject(0));
			} else {
				isDataNull = true;
			}
		}
		defaultHandler.sendEmptyMessage(DIALOG_FETCHBUSSINES_SUCCESS);
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case DIALOG_SHOW:
			progressWithNoMsgDialog.show();
			break;
		case DIALOG_CANCEL:
			progressWithNoMsgDialog.cancel();
			break;
		case DIALOG_FETCHBUSSINES_SUCCESS:
			progressWithNoMsgDialog.cancel();
			
			if (isDataNull) {
				Util.toast("获取业务说明失败");
				return true;
			}
			
			// An empty string when no description was parsed, so loadDataWithBaseURL always gets
			// non-null data.
			String content = mBusinessDesc == null ? "" : mBusinessDesc.aContent;
			webView.loadDataWithBaseURL(null, content, mimeType, encoding, null);
			break;
		}
		return true;
	}

}
