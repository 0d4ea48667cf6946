/*
 * Runs a card-reader balance query screen. Swiper connection and process callbacks from the
 * PaymentActivity base are posted to defaultHandler, where they update the prompt, tip image and
 * card number. When a swipe finishes, whether by the stripe-end callback or by the IC55 upload
 * request, querybalance runs the service call on a thread started by MutexThreadManager under the
 * key "querybalance". It passes a result code, amount and error message to handleBalanceQuery,
 * which cancels EMV and then shows the balance or the error panel. The retry button clears the
 * fields and calls checkConnection to start over, as do returns from the bluetooth and purchase
 * screens.
 */
package com.chinamobile.schebao.lakala.ui.business.shoudan.balance;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.bll.service.PaymentServiceManager;
import com.chinamobile.schebao.lakala.bll.statistics.StatisticsManager;
import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.lakala.common.thread.MutexThreadManager;
import com.chinamobile.schebao.lakala.common.util.StringUtil;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.datadefine.ResultForService;
import com.chinamobile.schebao.lakala.swiper.SwiperInfo;
import com.chinamobile.schebao.lakala.ui.ProtocalActivity;
import com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ConnectionManager;
import com.chinamobile.schebao.lakala.ui.business.shoudan.payment.PaymentActivity;
import com.chinamobile.schebao.lakala.ui.business.shoudan.payment.SwiperProcessState;

import org.json.JSONObject;

/**
 * Builds on PaymentActivity, which supplies navigationBar, defaultHandler, connectionManager and
 * swiperManagerHandler used below; this class is itself the listener for its back and retry
 * buttons.
 */
public class QueryBalanceActivity extends PaymentActivity implements
		View.OnClickListener {
	TextView prompt, tips, cardNo, balance,bottomTips, errorMsg,buyFenvetix;
	ProgressBar progressBar;
	ImageView tipsImage;
	LinearLayout errorView, swipeLayout;
	/**
	 * Request code for the purchase page opened from the buy link; onActivityResult matches it and
	 * re-checks the connection whatever the result.
	 */
	public static final int BUY_FENVETIX = 567;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_query_balance);
		
		// 统计Balance_1
    	StatisticsManager.getInstance(this).onEvent(
				StatisticsManager.PageTace,"",
				StatisticsManager.Balance_1,
				StatisticsManager.DESC_Balance_1,
				StatisticsManager.ORIGIN_BALANCE);
		// initUI must follow setContentView, because every findViewById lookup resolves against
		// activity_query_balance.
		initUI();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// AVAnalytics pause and resume are paired with the activity lifecycle so session time is
		// tracked.
		AVAnalytics.onPause(this); 
	}

	@Override
	protected void onResume() {
		super.onResume();
		AVAnalytics.onResume(this); 
	}

	@Override
	protected void initUI() {
		// super.initUI runs first so the inherited views, such as navigationBar, exist before they
		// are titled here.
		super.initUI();
		navigationBar.setTitle("余额查询");
		tips = (TextView) findViewById(R.id.tips);
		prompt = (TextView) findViewById(R.id.prompt);
		prompt.setText("请连接您的刷卡器");
		bottomTips = (TextView) findViewById(R.id.bottom_tips);
		errorMsg = (TextView) findViewById(R.id.failed_reason);
		errorView = (LinearLayout) findViewById(R.id.failed_layout);
		swipeLayout = (LinearLayout) findViewById(R.id.image_layout);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		tipsImage = (ImageView) findViewById(R.id.tips_image);

		// Both ids are routed to onClick below, which tells them apart by view id.
		int[] btns = { R.id.goback_app, R.id.re_swip };
		for (int btn : btns) {
			findViewById(btn).setOnClickListener(this);
		}

		cardNo = (TextView) findViewById(R.id.card_no);
		balance = (TextView) findViewById(R.id.balance);
		tipsImage = (ImageView) findViewById(R.id.tips_image);
		buyFenvetix = (TextView) findViewById(R.id.buy_fenvetix_swip);
		// Html.fromHtml renders the u tag, so the purchase text appears underlined like a link.
		buyFenvetix.setText(Html.fromHtml("<u>购买拉卡拉手机收款宝</u>"));
		buyFenvetix.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(QueryBalanceActivity.this, ProtocalActivity.class);
				intent.putExtra("protocalKey", ProtocalActivity.EProtocalType.BUY_FENVETIX_SWIPE);
				startActivityForResult(intent, BUY_FENVETIX);
			}
		});
	}

	@Override
	public void swipeTypeValidated() {
		super.swipeTypeValidated();

		prompt.setText("刷卡器验证通过");
		// Showing the swipe layout also brings back the progress bar if it was hidden.
		showSwipeLayout();
	}

	@Override
	public void onMscProcessEnd(SwiperInfo swiperInfo) {
		super.onMscProcessEnd(swiperInfo);
		prompt.setText("正在查询");
		querybalance(swiperInfo);
	}

	@Override
	public void onRequestUploadIC55(SwiperInfo swiperInfo) {
		super.onRequestUploadIC55(swiperInfo);
		prompt.setText("正在查询");
		querybalance(swiperInfo);
	}

	@Override
	public void requestUploadTc(SwiperInfo swiperInfo) {
		// Only delegates; a TC upload request changes nothing on this screen.
		super.requestUploadTc(swiperInfo);
	}

	/**
	 * The panels are switched only when the error view is hidden, so repeated calls just replace
	 * the text; a null message falls back to the default timeout text.
	 */
	private void showReswipeView(String msg) {
		if (errorView.getVisibility() == View.GONE) {
			errorView.setVisibility(View.VISIBLE);
			swipeLayout.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
		}
		
		if(msg == null){
			msg = "网络连接超时,请重试";
		}
		errorMsg.setText(msg);
	}
	
	/**
	 * Used after a successful query: it shows the same retry/back panel but clears the error text.
	 */
	private void showReswipeView() {
		if (errorView.getVisibility() == View.GONE) {
			errorView.setVisibility(View.VISIBLE);
			swipeLayout.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
		}

		errorMsg.setText(null);
	}

	/**
	 * Reverses showReswipeView: the swipe layout and progress bar are shown, and the error panel
	 * is hidden.
	 */
	private void showSwipeLayout() {
		if (swipeLayout.getVisibility() == View.GONE) {
			swipeLayout.setVisibility(View.VISIBLE);
			errorView.setVisibility(View.GONE);
		}
		if (progressBar.getVisibility() == View.GONE) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onProcessEvent(final SwiperProcessState swiperProcessState,
			final SwiperInfo swiperInfo) {
		super.onProcessEvent(swiperProcessState, swiperInfo);
		// The callback's thread is not used for views; the update is posted to defaultHandler, and
		// the parameters are final so the Runnable can capture them.
		defaultHandler.post(new Runnable() {
			@Override
			public void run() {
				dealSwipeProcessState(swiperProcessState, swiperInfo);
			}
		});
	}

	@Override
	public void onConnectionState(
			final ConnectionManager.ConnectionState connectionState) {
		super.onConnectionState(connectionState);
		defaultHandler.post(new Runnable() {
			@Override
			public void run() {
				dealConnectionState(connectionState);
			}
		});
	}

	private void dealConnectionState(ConnectionManager.ConnectionState connectionState) {
		// States without a case leave the prompt text unchanged.
		switch (connectionState) {
		case OPENING_BLUETOOTH:
			prompt.setText("正在请求开启蓝牙");
			break;
		case SIGN_UP_START:
			prompt.setText("正在连接您的设备");
			break;
		case SEARCHING:
			prompt.setText("正在搜索蓝牙设备");
			break;
		case FINISH_SEARCHING:
			prompt.setText("蓝牙搜索结束");
			break;
		case NONE_AVAILABLE_AUDIO_DEVICE_WITH_BLUETOOTH_CLOSED:
			prompt.setText("没有可用设备");
			break;
		case SIGN_UP_FAILED_AUDIO:
		case SIGN_UP_FAILED_BLUETOOTH:
			prompt.setText("设备验证失败");
			break;
		case SIGN_UP_SUCCESS_AUDIO:
		case SIGN_UP_SUCCESS_BLUETOOTH:
			prompt.setText("设备验证通过");
			break;
		case ONLINE_VALIDATING:
			prompt.setText("正在验证您的设备");
			break;
		default:
			break;
		}
	}

	private void dealSwipeProcessState(
			SwiperProcessState swiperProcessState, SwiperInfo swiperInfo) {
		switch (swiperProcessState) {
		case DEVICE_UNPLUGGED:
			tipsImage.setImageDrawable(getResources().getDrawable(R.drawable.connect));
			break;
		case DEVICE_PLUGGED:
			tipsImage.setImageDrawable(getResources().getDrawable(R.drawable.connect));
			prompt.setText("检测刷卡器连接……");
			break;
		case WAITING_FOR_CARD_SWIPE:
			// Once the reader waits for a card, the purchase link and spinner are hidden.
			buyFenvetix.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			tipsImage.setImageDrawable(getResources().getDrawable(R.drawable.swipe_both));
			prompt.setText("请用刷卡器刷卡……");
			tipsImage.setImageDrawable(getResources().getDrawable(R.drawable.swipe_both));
			break;
		case WAITING_FOR_PIN_INPUT:
			// At PIN entry the masked PAN is shown through formatCardNumberN6S4N4; at SWIPE_END it
			// is shown as returned.
			cardNo.setText(StringUtil.formatCardNumberN6S4N4(swiperInfo
					.getMaskedPan()));
			tipsImage.setImageDrawable(getResources().getDrawable(R.drawable.input_pin));
			prompt.setText("请用刷卡器输入密码并按确认键……");
			tipsImage.setImageDrawable(getResources().getDrawable(R.drawable.input_pin));
			break;
		case RND_ERROR:
			prompt.setText("密码输入错误,请重新刷卡交易");
			// After a PIN error the connection is checked again, which restarts the flow for
			// another swipe.
			connectionManager.checkConnection();
			break;
		case PIN_INPUT_TIMEOUT:
			prompt.setText("密码输入超时");
			break;
		case SWIPE_TIMEOUT:
			prompt.setText("刷卡超时");
			break;
		case SWIPE_END:
			cardNo.setText(swiperInfo.getMaskedPan());
			break;
		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message message) {
		return super.handleMessage(message);
	}

	private void querybalance(final SwiperInfo swipeInfo) {

		// The network call runs on this worker thread, never on defaultHandler's thread; UI work
		// goes through the progress helpers and the handler post in handleBalanceQuery.
		MutexThreadManager.runThread("querybalance", new Runnable() {
			@Override
			public void run() {
				showProgressBar();

				// 1: success, 0: timeout or network failure, -1: rejected by server
				int resultCode = 0;
				// Defaults reported if nothing overrides them, including when an exception is
				// thrown.
				String errMsg = "网络连接异常";
				String cardCode = "";
				String balanceCode = swipeInfo.getMaskedPan();
				String amount = "";
				String chnType = "02101";

				try {

					showProgressDialog(R.string.querying_balance);
					ResultForService result = PaymentServiceManager
							.getInstance().qtYuEchaXun(Parameters.user.userName,
							swipeInfo.getEncTracks(),
							swipeInfo.getRandomNumber(), swipeInfo.getPin(),
							chnType, swipeInfo.getPosemc(),
							swipeInfo.getIcc55(), swipeInfo.getCardsn(),
							swipeInfo.getTrack2(), swipeInfo.getMaskedPan(),
							swipeInfo.getTrack1());

					Intent intent = getIntent();
					Log.d("yjx", "result = " + result.toString());
					Log.d("yjx", "retCode = " + result.retCode);
					Log.d("yjx", "retData = " + result.retData);
					Log.d("yjx", "errMsg = " + result.errMsg);

					String retCode = result.retCode;
					// On "0000", amount is read from the JSON "amount" field and passed through
					// Util.fen2Yuan. If retData is not a JSONObject, the result is still 1 but
					// amount stays empty.
					if ("0000".equals(result.retCode)) // success
					{
						Object obj = result.retData;
						if (obj instanceof JSONObject) {
							cardCode = ((JSONObject) obj).getString("pan");
							amount = ((JSONObject) obj).getString("amount");
							amount = Util.fen2Yuan(amount);
							String dateStr = ((JSONObject) obj)
									.getString("sytm");
							String time = Util.formatString(dateStr.substring(0, 5));
						}
						resultCode = 1;
					} else if ("1030".equals(retCode)) {
						errMsg = "交易超时";
						resultCode = 0;
					} else {
						errMsg = result.errMsg;
						resultCode = -1;
					}
				} catch (Exception e) {
					resultCode = 0;
					return;
				} finally {
					// The finally block hides the dialog and reports exactly once per query on
					// every path.
					hideProgressDialog();
					handleBalanceQuery(resultCode, amount, errMsg);
				}
			}
		});
	}

	private void handleBalanceQuery(final int resultCode,
			final String amount, final String errMsg) {
		// 统计Balance_2
    	StatisticsManager.getInstance(this).onEvent(
				StatisticsManager.PageTace,"",
				StatisticsManager.Balance_2,
				StatisticsManager.DESC_Balance_2,
				StatisticsManager.ORIGIN_BALANCE);
		
		// cancelEmv gets true only for a successful query; it is called on the worker thread
		// before the UI update is posted.
		swiperManagerHandler.cancelEmv(resultCode == 1);
		defaultHandler.post(new Runnable() {
			@Override
			public void run() {
				if (resultCode == 1) {
					prompt.setText("查询成功");
					balance.setText(Util.formatDisplayAmount(amount));
					
					// The error panel is reused after success so the retry and back buttons
					// appear; its message is cleared.
					showReswipeView();
				} else {
					prompt.setText("查询失败");
					balance.setText("查询失败");
					// A null server errMsg is shown as the default timeout text by
					// showReswipeView.
					showReswipeView(errMsg);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback_app:
			finish();
			break;
		case R.id.re_swip:
			// Old results are cleared before reconnecting, so a new query never shows stale
			// values.
			cardNo.setText(null);
			balance.setText(null);
			connectionManager.checkConnection();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 101: request to enable bluetooth
		if (requestCode == 101) {
			// Any result other than RESULT_OK closes the screen.
			if (resultCode == RESULT_OK) {
				connectionManager.checkConnection();
			} else {
				finish();
			}
		} else if (requestCode == BUY_FENVETIX){
			// Returning from the purchase page re-checks the reader regardless of resultCode.
			connectionManager.checkConnection();
		}
	}
}
