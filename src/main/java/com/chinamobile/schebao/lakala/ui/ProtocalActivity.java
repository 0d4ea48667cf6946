/*
 * Shows one protocol or help page in a WebView, chosen by an EProtocalType that the launching
 * Intent carries under PROTOCAL_KEY. initUI sets up the navigation bar and loads a bundled asset
 * page. It then reads the type and calls fillProtocal, which maps the type to a title and a URL
 * and loads that URL over the asset page. A progress dialog shown before loading is closed by the
 * WebView client once a page finishes. For NIGHT_HELP only, both back paths step through WebView
 * history before closing the screen.
 */
package com.chinamobile.schebao.lakala.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.avos.avoscloud.AVAnalytics;
import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.bll.service.shoudan.ShoudanService;
import com.chinamobile.schebao.lakala.bll.statistics.StatisticsManager;
import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.lakala.common.util.PhoneUtils;
import com.chinamobile.schebao.lakala.ui.component.BtnWithTopLine;
import com.chinamobile.schebao.lakala.ui.custom.BaseActivity;
import com.fenvetix.library.component.NavigationBar;

import java.io.Serializable;

/**
 * 协议 + help
 */
public class ProtocalActivity extends BaseActivity {

	/**
	 * Intent extra key under which callers put an EProtocalType value; initUI reads it back with
	 * getSerializableExtra.
	 */
	public static final String PROTOCAL_KEY = "protocalKey";

	/**
	 * Assigned in initUI; fillProtocal, back and onKeyDown all use it, so they rely on initUI
	 * having run first.
	 */
	private WebView webView = null;

	/** 界面的类型 **/
	private EProtocalType protocalType = EProtocalType.NONE;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protocal1_list);
		StatisticsManager.getInstance(this).onEvent(
				StatisticsManager.PageTace, "", StatisticsManager.more_3,
				StatisticsManager.DESC_more_3, StatisticsManager.ORIGIN_MORE);
		// Runs after setContentView so that findViewById can resolve the WebView here and the call
		// button in fillProtocal.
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
		// Default title; the SERVICE_PROTOCAL and RECEIVABLES_PROTOCAL cases set no title of their
		// own, so they keep this one.
		navigationBar.setTitle(R.string.protocal);
		navigationBar
				.setOnNavBarClickListener(new NavigationBar.OnNavBarClickListener() {
					@Override
					public void onNavItemClick(NavigationBar.NavigationBarItem navBarItem) {
						if (navBarItem == NavigationBar.NavigationBarItem.back) {
							ProtocalActivity.this.back();
						}
					}
				});
		webView = (WebView) findViewById(R.id.id_webview);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.setWebViewClient(new MyWebviewClient());
		// The dialog comes from BaseActivity and may be null, so it is only shown when present.
		if (null != progressWithNoMsgDialog) {
			progressWithNoMsgDialog.show();
		}
		// This asset page stays on screen for any type that sets no URL, such as NONE. Otherwise
		// the loadUrl in fillProtocal replaces it.
		webView.loadUrl("file:///android_asset/hebao_about.html");
		protocalType = (EProtocalType) getIntent().getSerializableExtra(
				PROTOCAL_KEY);
		// Must come after the asset load above, so that a type's own URL is the page left showing.
		fillProtocal(protocalType);
	}

	/**
	 * Each case sets the url and, in most cases, a navigation bar title. A type with no case,
	 * which here is only NONE, leaves url null, so nothing more is loaded.
	 */
	private void fillProtocal(EProtocalType type) {
		// 未匹配的类型不加载页面
		String url = null;
		/** 协议 **/
		switch (type) {
		case SERVICE_PROTOCAL:
			url = " file:///android_asset/fenvetix_fwxy.html ";
			break;
		case RECEIVABLES_PROTOCAL:
			url = "http://download.payments.example/lklmbl/html/lkl_user.html";
			break;
		case WALLET_PROTOCAL:
			navigationBar.setTitle(R.string.wallet_protocol);
			url = "http://download.payments.example/lklmbl/html/wallet_service.html";
			break;
		case WALLET_DESCRIPTION:
			navigationBar.setTitle(R.string.wallet_rechargel_explanation);
			url = "http://" + getIntent().getStringExtra("url");
			break;
		case MORE_HELP_PAGE:
			navigationBar.setTitle("使用帮助");
			url = "http://download.payments.example/lklmbl/html/hebao_help.html";
			break;
		case MORE_ABOUT_PAGE:
			navigationBar.setTitle("关于");
			url = "http://download.payments.example/lklmbl/html/hebao_about.html";
			break;
		case BIG_AMOUNT_REMITP_ROTOCAL:
			navigationBar.setTitle(R.string.protocal);
			url = "http://download.payments.example/lklmbl/html/largetransfers.html";
			break;
		case MOVIE_BUG_TICKET_HELP:
			navigationBar.setTitle(R.string.yingpiao_help_text);
			url = "http://download.payments.example/lklmbl/html/movie_help.html";
			break;
		case HONG_BAO_USE_PROTOCAL:
			navigationBar.setTitle(R.string.wallet_gitf_title_protocal);
			url = "http://download.payments.example/lklmbl/html/bonus.html";
			break;
		case ZHUAN_ZHANG_FEE_RULE:
			navigationBar.setTitle(R.string.shoufeiguize);
			url = "http://download.payments.example/lklmbl/html/fee_scale.html";
			break;
		case MOBILE_REMITTANCE_MORE_PROTOCAL:
			navigationBar.setTitle(getString(R.string.remit_by_phone_num));
			url = "http://download.payments.example/lklmbl/html/mobile_more.html";
			break;
		case MOBILE_REMITTANCE_PROTOCAL:
			navigationBar.setTitle(getString(R.string.remit_by_phone_num));
			url = "http://download.payments.example/lklmbl/html/mobile_transfer.html";
			break;
		case NOCARD_REPAYMENT_PROTOCAL:
			navigationBar.setTitle("无卡还款服务协议");
			url = "http://download.payments.example/lklmbl/html/no_card_service.html";
			break;
		case SHOU_KUAN_BAO_PROTOCAL:
			navigationBar.setTitle(getString(R.string.shou_kuan_bao_protcal));
			url = "http://download.payments.example/lklmbl/html/skb_service.html";
			break;
		case BUY_FENVETIX_SWIPE:
			// Reports RESULT_OK to a caller that started this screen for a result, as soon as the
			// page is opened.
			setResult(RESULT_OK);
			getPhone();// 调用此方法 若信息有延迟，则无法 在点击拨打电话是 显示电话号码
			navigationBar.setTitle(getString(R.string.buy_fenvetix_swip));
			url = "http://m.payments.example/quote/buy_skb.html";
			final BtnWithTopLine callFenvetix = (BtnWithTopLine) this
					.findViewById(R.id.buy_fenvetix);
			callFenvetix.setVisibility(View.VISIBLE);
			callFenvetix.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// An empty serverTel means the lookup from getPhone has not finished or has
					// failed, so the tap does nothing.
					if (!"".equals(Parameters.serverTel)) {
						PhoneUtils.callPhone(ProtocalActivity.this,
								Parameters.serverTel);
					}
				}
			});
			break;
		case SHOUDAN_RATE_PROTOCAL:
			navigationBar.setTitle(getString(R.string.shoufeiguize));
			url = "http://download.payments.example/lklmbl/html/skb_rate.html";
			break;
		case TRANSACTION_RULES:
			navigationBar.setTitle(R.string.transaction_rules_of_shoudan);
			// Loads the same page as SHOUDAN_RATE_PROTOCAL and differs only in the title.
			url = "http://download.payments.example/lklmbl/html/skb_rate.html";
			break;
		case ELECTRONIC_SIGNATURE_HELP:
			navigationBar.setTitle(R.string.electronic_signatrue_help);
			url = "http://download.payments.example/lklmbl/html/skb_sign_help.html";
			break;
		case COLLECTION_CANCEL_HELP:
			navigationBar.setTitle(R.string.collections_cancel_help);
			url = "http://download.payments.example/lklmbl/html/skb_abolish_help.html";
			break;
		case CONNECTION_HELP:
			navigationBar.setTitle(R.string.connection_help);
			url = "http://download.payments.example/lklmbl/html/skb_connect.html";
			break;
		case FOLLOW_FENVETIX_HELP:
			navigationBar.setTitle(R.string.follow_help);
			url = "http://download.payments.example/lklmbl/html/skb_lklwx.html";
			break;
		case TEYUEJIAOFEI_PRO:
			navigationBar.setTitle(R.string.merchant_pay_pro);
			url = "http://download.payments.example/lklmbl/html/skb_teyuexieyi.html";
			break;
		case HELP_MERCHANT_COLLECTION:
			navigationBar.setTitle("使用帮助");
			url = "http://download.payments.example/lklmbl/newhtml/skb_help_shoukuan.html";
			break;
		case HELP_CANCEL_TRANS:
			navigationBar.setTitle("使用帮助");
			url = "http://download.payments.example/lklmbl/newhtml/skb_help_chexiao.html";
			break;
		case HELP_CREDIT_CARD_BACK:
			navigationBar.setTitle("使用帮助");
			url = "http://download.payments.example/lklmbl/newhtml/skb_help_huankuan.html";
			break;
		case HELP_TRANSFER:
			navigationBar.setTitle("使用帮助");
			url = "http://download.payments.example/lklmbl/newhtml/skb_help_zhuanzhang.html";
			break;
		case HELP_PRODUCT_ADAPTER:
			navigationBar.setTitle("使用帮助");
			url = "http://download.payments.example/lklmbl/newhtml/skb_help_shipei.html";
			break;
		case HELP_PRODUCT_CON:
			navigationBar.setTitle("使用帮助");
			url = "http://download.payments.example/lklmbl/newhtml/skb_help_lianjie.html";
			break;
		case HELP_REGISTER_OPEN:
			navigationBar.setTitle("使用帮助");
			url = "http://download.payments.example/lklmbl/newhtml/skb_help_zhuce.html";
			break;
		case HELP_ABOUT_SWIP:
			navigationBar.setTitle("使用帮助");
			url = "http://download.payments.example/lklmbl/newhtml/skb_help_shuaka.html";
			break;
		case HELP_TRANS_SAFE:
			navigationBar.setTitle("使用帮助");
			url = "http://download.payments.example/lklmbl/newhtml/skb_help_anquan.html";
			break;
		case HELP_INFO_SHENHE_UPDATE:
			navigationBar.setTitle("使用帮助");
			url = "http://download.payments.example/lklmbl/newhtml/skb_help_ziliao.html";
			break;
		case HELP_MERCHANT_UP:
			navigationBar.setTitle("使用帮助");
			url = "http://download.payments.example/lklmbl/newhtml/skb_help_shengji.html";
			break;
		case HELP_PRODUCT_SERVICE:
			navigationBar.setTitle("使用帮助");
			url = "http://download.payments.example/lklmbl/newhtml/skb_help_shouhou.html";
			break;
		case SETTLEMENT_MERCHANT_CHANGE:
			navigationBar.setTitle(R.string.settlement_merchant_change);
			url = "http://download.payments.example/lklmbl/newhtml/shengji/zhaohang.html";
			break;
		case NIGHT_HELP:
			navigationBar.setTitle("使用帮助");
			url = "http://download.payments.example/lklmbl/newhtml/skb_help_bak.html";
			break;
		}
		// url is null only for types with no case above; the page loaded in initUI then stays.
		if (url != null) {
			webView.loadUrl(url);
		}
	}
	
	/**
	 * 返回
	 */
	private void back() {
		// Only NIGHT_HELP pages walk back through WebView history, for example from a linked page
		// back to the first help page. Every other type closes at once.
		if (protocalType != EProtocalType.NIGHT_HELP) {
			finish();
		} else {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent keyEvent){
		// For NIGHT_HELP with history, the WebView goes back and false is returned without calling
		// super. In the other branches the key still reaches super after finish.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if (protocalType != EProtocalType.NIGHT_HELP) {
				finish();
			} else {
				if(webView.canGoBack()){
					webView.goBack();
					return false;
				}else{
					finish();
				}
			}
		}
		return super.onKeyDown(keyCode, keyEvent);
	}

	/** 异步查询客服电话并保存 **/
	private void getPhone() {
		// The lookup starts only while serverTel is empty. If it throws, the value stays empty, so
		// a later call to getPhone tries again.
		if ("".equals(Parameters.serverTel)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// Runs on a new thread and writes the shared static field that the call
						// button's click handler reads.
						Parameters.serverTel = ShoudanService.getInstance()
								.queryFenvetixService();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	/**
	 * 界面的类型
	 */
	public static enum EProtocalType implements Serializable {
		/**
		 * NONE is the field's default value and has no case in fillProtocal.
		 */
		NONE, SERVICE_PROTOCAL, RECEIVABLES_PROTOCAL, WALLET_PROTOCAL, WALLET_DESCRIPTION, MORE_HELP_PAGE, MORE_ABOUT_PAGE, BIG_AMOUNT_REMITP_ROTOCAL, MOVIE_BUG_TICKET_HELP, HONG_BAO_USE_PROTOCAL, ZHUAN_ZHANG_FEE_RULE, MOBILE_REMITTANCE_MORE_PROTOCAL, MOBILE_REMITTANCE_PROTOCAL, NOCARD_REPAYMENT_PROTOCAL, SHOU_KUAN_BAO_PROTOCAL, BUY_FENVETIX_SWIPE, SHOUDAN_RATE_PROTOCAL, TRANSACTION_RULES, ELECTRONIC_SIGNATURE_HELP, COLLECTION_CANCEL_HELP, CONNECTION_HELP, FOLLOW_FENVETIX_HELP, TEYUEJIAOFEI_PRO,
		/** 商户使用帮助 **/
		HELP_MERCHANT_COLLECTION, HELP_CANCEL_TRANS, HELP_CREDIT_CARD_BACK, HELP_TRANSFER, HELP_PRODUCT_ADAPTER, HELP_PRODUCT_CON, HELP_REGISTER_OPEN, HELP_ABOUT_SWIP, HELP_TRANS_SAFE, HELP_INFO_SHENHE_UPDATE, HELP_MERCHANT_UP, HELP_PRODUCT_SERVICE,
		SETTLEMENT_MERCHANT_CHANGE,// 结算商户变更
		NIGHT_HELP
	}

	/**
	 * onPageFinished can fire once for the asset page and again for the loaded URL, so the dialog
	 * is dismissed only while it is still showing.
	 */
	private class MyWebviewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (null != progressWithNoMsgDialog
					&& progressWithNoMsgDialog.isShowing()) {
				progressWithNoMsgDialog.dismiss();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
