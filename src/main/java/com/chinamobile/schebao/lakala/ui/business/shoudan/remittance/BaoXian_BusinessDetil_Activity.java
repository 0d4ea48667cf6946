/*
 * Shows a business description or protocol page in a WebView. initUI chooses the title from the
 * "categoryId" extra, shows a progress dialog and loads a bundled HTML asset; MyWebviewClient
 * dismisses the dialog when a page finishes. requestData starts a worker thread that asks
 * CommonServiceManager.getBusiDesc for that code. The worker reports back through defaultHandler
 * with the integer codes below, which handleMessage turns into loaded HTML, a toast or finishing
 * the screen. The fields code, content and info are written on the worker thread and read in
 * handleMessage.
 */
package com.chinamobile.schebao.lakala.ui.business.shoudan.remittance;

import android.os.Bundle;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.avos.avoscloud.AVAnalytics;
import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.bll.service.CommonServiceManager;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.datadefine.ResultForService;
import com.chinamobile.schebao.lakala.ui.custom.BaseTranActivity;

import org.json.JSONArray;
import org.json.JSONObject;

//保险理财 -- 业务详情
public class BaoXian_BusinessDetil_Activity extends BaseTranActivity {

	private WebView contentText;
	/**
	 * These "what" codes link the worker thread to the cases in handleMessage.
	 */
	private final int DIALOG_SHOW = 0;
	private final int DIALOG_CANCEL = 1;
	private final int DIALOG_FETCHBUSSINES_SUCCESS = 3;
	private final int ERROR_MSG = 4;
	private final int NULL_DATA = 5;
	private String code = "";
	private String info = ""; //出错
	private String content = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bxlc_business_info);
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
		navigationBar.setTitle(R.string.baoxian_txy_agreement);
		contentText = (WebView) findViewById(R.id.id_business_content);
		// Zero is fully transparent in ARGB, so the layout behind the WebView shows through.
		contentText.setBackgroundColor(0);
		contentText.getSettings().setDefaultTextEncodingName("utf-8");  //支持中文缺省
		code = getIntent().getStringExtra("categoryId");
		// Without the extra the default agreement title stays. The three codes are distinct, so at
		// most one override applies.
		if (code != null) {
			if (code.equals("M50010_1")) {
				navigationBar.setTitle(R.string.confirm_remit_protocal_text2);
			} 
			if (code.equals("17L_1")) {
				navigationBar.setTitle(R.string.fenvetix_shoukuan_protocal);
			}
			if (code.equals("M20021")) {
				navigationBar.setTitle(R.string.confirm_remit_protocal_text2);
			}
		}
 		contentText.setWebViewClient(new MyWebviewClient());
 		if (progressWithNoMsgDialog != null) {
 			progressWithNoMsgDialog.show();
 		}
 		// The bundled page shows first; a successful fetch later replaces it through
 		// loadDataWithBaseURL.
 		contentText.loadUrl("file:///android_asset/fenvetix_zzhk.html");
		
	}
	
	@Override
	protected void requestData() {
		super.requestData();
		queryBaoXianInfo();
	}

	private void queryBaoXianInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				defaultHandler.sendEmptyMessage(DIALOG_SHOW);
				try {

					CommonServiceManager serviceManager = CommonServiceManager.getInstance();
					ResultForService result = serviceManager.getBusiDesc(code);

					// Putting the literal first means a null retCode takes the error branch
					// instead of throwing.
					if ("0000".equals(result.retCode)) {

						JSONArray jsonArray = (JSONArray) result.retData;

						// isNull(0) is true for an empty array or a JSON null first element,
						// giving NULL_DATA. The loop overwrites content on each pass, so with
						// three items only the third item's aContent is kept.
						if (!jsonArray.isNull(0)) {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								content = jsonObject.getString("aContent");
							}
							defaultHandler.sendEmptyMessage(DIALOG_FETCHBUSSINES_SUCCESS);
						} else {
							defaultHandler.sendEmptyMessage(NULL_DATA);
						}
					} else {
						info = result.errMsg;
						defaultHandler.sendEmptyMessage(ERROR_MSG);
					}

				} catch (Exception e) {
					// Any failure, including a failed cast of retData or a missing "aContent" key,
					// cancels the dialog, goes to exceptionFilter and finishes the screen.
					defaultHandler.sendEmptyMessage(DIALOG_CANCEL);
					exceptionFilter(e);
					finish();
				}
			}
		}).start();
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		int what = msg.what;
		switch (what) {
		case DIALOG_SHOW: {
			progressWithNoMsgDialog.show();
			break;
		}
		case DIALOG_CANCEL: {
			progressWithNoMsgDialog.cancel();
			break;
		}
		case DIALOG_FETCHBUSSINES_SUCCESS: {
			progressWithNoMsgDialog.cancel();
 			// Replaces a null with an empty string so the WebView always receives a string.
 			content = content == null ? "" : content;
			// With a null base URL the page loads against about:blank, so relative links in the
			// fetched HTML have no base to resolve against.
			contentText.loadDataWithBaseURL(null,  content, "text/html", "utf-8", null);
			break;
		}
		case ERROR_MSG:{
			progressWithNoMsgDialog.cancel();
			Util.toast(info);
			// A service error closes the screen after the toast, unlike NULL_DATA, which leaves
			// the bundled page visible.
			finish();
			break;
		}
		case NULL_DATA:{
			progressWithNoMsgDialog.cancel();
			Util.toast("无相关说明");
			break;
		}
		default:
			break;
		}
		// Every message, including unknown codes, is reported as handled.
		return true;
	}
	
	private class MyWebviewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
 			// Both the asset load and the later HTML load end here, so the dialog is dismissed
 			// only if it still exists and is showing.
 			if (progressWithNoMsgDialog!=null&&progressWithNoMsgDialog.isShowing()) {
 				progressWithNoMsgDialog.dismiss();
 			}
		}
	}
}
