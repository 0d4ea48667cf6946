/*
 * Drives the screen side of a card-reader payment. It shows the confirmation list and title taken
 * from the TransInfo in the trans_info extra, then turns connection and swipe callbacks from
 * PaymentActivity into prompt text, tip images and switches between the swipe layout and the
 * failure layout. onProcessEvent and onConnectionState call super first, then post their view
 * updates through defaultHandler to dealSwipeProcessState and dealConnectionState. Views are
 * looked up in initUI during onCreate, so these updates assume onCreate has completed. Retrying,
 * from the re-swipe button or on return from other screens, goes back through
 * connectionManager.checkConnection.
 */
package com.chinamobile.schebao.lakala.ui.business.shoudan.payment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chinamobile.schebao.BaseGridViewFragmentActivity;
import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.swiper.SwiperInfo;
import com.chinamobile.schebao.lakala.ui.business.shoudan.TransactionManager;
import com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ConnectionManager.ConnectionState;
import com.chinamobile.schebao.lakala.ui.business.shoudan.payment.transinfo.TransInfo;
import com.chinamobile.schebao.lakala.ui.business.shoudan.view.VerticalListView;
import com.chinamobile.schebao.lakala.ui.component.BtnWithTopLine;

public class CommonPaymentActivity extends PaymentActivity implements android.view.View.OnClickListener {

	protected VerticalListView confirmInfo;
	protected TextView tips;
	protected TextView prompt;
	protected TextView bottomTips;
	protected TextView errorMsg;
	protected LinearLayout errorView;
	protected LinearLayout swipeLayout;
	protected ProgressBar progressBar;
	protected ImageView tipsImage;
	protected TextView secTitle;
	/**
	 * Request code compared in onActivityResult; a result for it restarts the connection check
	 * whatever the resultCode.
	 */
	public static final int BUY_FENVETIX = 567;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_payment);
		// Adds this activity to the shared TransactionManager instance before the views are built.
		TransactionManager.getInstance().addActivity(this);
		initUI();
	}

	@Override
	protected void initUI() {
		super.initUI();
		confirmInfo = (VerticalListView) findViewById(R.id.confirm_info);
		// The trans_info extra must hold a TransInfo, and initUI cannot complete without it. It
		// supplies the confirm rows, the amount handed to swiperManagerHandler, the title and the
		// retry button label.
		TransInfo transInfo = (TransInfo) getIntent().getSerializableExtra("trans_info");
		confirmInfo.addList(this, transInfo.getConfirmInfo(), true, getResources().getColor(R.color.white));
		swiperManagerHandler.setAmount(transInfo.getSwipeAmount());
		navigationBar.setTitle(transInfo.getTransTypeName());

		tips = (TextView) findViewById(R.id.tips);
		prompt = (TextView) findViewById(R.id.prompt);
		prompt.setText("请连接您的刷卡器");
		bottomTips = (TextView) findViewById(R.id.bottom_tips);

		errorMsg = (TextView) findViewById(R.id.failed_reason);
		errorView = (LinearLayout) findViewById(R.id.failed_layout);
		swipeLayout = (LinearLayout) findViewById(R.id.image_layout);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);

		tipsImage = (ImageView) findViewById(R.id.tips_image);
		secTitle = (TextView) findViewById(R.id.sec_title);
		// Both the back-to-app and re-swipe buttons are handled by onClick on this activity.
		int[] btns = new int[] {
				R.id.goback_app, R.id.re_swip
		};

		BtnWithTopLine reSwipBtn = (BtnWithTopLine) findViewById(R.id.re_swip);
		reSwipBtn.setBtnText("重新" + transInfo.getRepayName());
		for (int id : btns) {
			findViewById(id).setOnClickListener(this);
		}

	}

	// 安全重连断开
	@Override
	public void onSecIssInterrupt() {

	}

	@Override
	public void swipeTypeValidated() {
		// Once the reader type is validated, the swipe layout and progress bar replace any failure
		// view.
		super.swipeTypeValidated();
		prompt.setText("刷卡器验证通过");
		showSwipeLayout();
	}

	@Override
	public void onMscProcessEnd(SwiperInfo swiperInfo) {
		super.onMscProcessEnd(swiperInfo);
		prompt.setText("正在交易");
	}

	@Override
	public void onRequestUploadIC55(SwiperInfo swiperInfo) {
		super.onRequestUploadIC55(swiperInfo);
		prompt.setText("正在交易");
	}

	@Override
	public void requestUploadTc(SwiperInfo swiperInfo) {
		super.requestUploadTc(swiperInfo);
	}

	/**
	 * The layout switch runs only while the failure view is hidden, so repeated failures just
	 * replace the message; a null message is replaced by a default text.
	 */
	protected void showReswipeView(String errorMsgInService) {
		if (errorView.getVisibility() == View.GONE) {
			prompt.setText("交易失败");
			errorView.setVisibility(View.VISIBLE);
			swipeLayout.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
		}
		if (errorMsgInService == null)
			errorMsgInService = "未知错误,请重试";
		errorMsg.setText(errorMsgInService);
	}

	/**
	 * Same layout switch as above without touching prompt, and the failure message is cleared.
	 */
	protected void showReswipeView() {
		if (errorView.getVisibility() == View.GONE) {
			errorView.setVisibility(View.VISIBLE);
			swipeLayout.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
		}
		errorMsg.setText(null);
	}

	/**
	 * Reverses showReswipeView; each view is made visible only when it is currently GONE.
	 */
	protected void showSwipeLayout() {
		if (swipeLayout.getVisibility() == View.GONE) {
			swipeLayout.setVisibility(View.VISIBLE);
			errorView.setVisibility(View.GONE);
		}
		if (progressBar.getVisibility() == View.GONE) {
			progressBar.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onProcessEvent(final SwiperProcessState swiperProcessState, final SwiperInfo swiperInfo) {
		super.onProcessEvent(swiperProcessState, swiperInfo);
		// The view update runs later through defaultHandler instead of inside the callback, after
		// super has handled the event.
		defaultHandler.post(new Runnable() {

			@Override
			public void run() {
				dealSwipeProcessState(swiperProcessState, swiperInfo);
			}
		});
	}

	@Override
	public void onConnectionState(final ConnectionState state) {
		super.onConnectionState(state);
		defaultHandler.post(new Runnable() {

			@Override
			public void run() {
				dealConnectionState(state);
			}
		});
	}

	private void dealConnectionState(final ConnectionState state) {
		// States not listed leave the prompt unchanged; the audio and Bluetooth outcomes share the
		// same text.
		switch (state) {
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
			case SIGN_UP_FAILED_AUDIO:
			case SIGN_UP_FAILED_BLUETOOTH:
				prompt.setText("设备验证失败");
				break;
			case SIGN_UP_SUCCESS_AUDIO:
			case SIGN_UP_SUCCESS_BLUETOOTH:
				prompt.setText("设备验证通过");
				break;
			case NONE_AVAILABLE_AUDIO_DEVICE_WITH_BLUETOOTH_CLOSED:
				prompt.setText("没有可用设备");
				break;
			case ONLINE_VALIDATING:
				prompt.setText("正在验证您的设备");
				break;
			default:
				break;
		}
	}

	protected void dealSwipeProcessState(final SwiperProcessState swiperProcessState, final SwiperInfo swiperInfo) {

		switch (swiperProcessState) {
			case DEVICE_UNPLUGGED:

				tipsImage.setImageDrawable(getResources().getDrawable(R.drawable.connect));
				break;
			case DEVICE_PLUGGED:
				prompt.setText("检测刷卡器连接……");
				break;
			case SWIPE_TIMEOUT:
				prompt.setText("刷卡超时");
				break;
			case PIN_INPUT_TIMEOUT:
				prompt.setText("密码输入超时");
				break;
			case WAITING_FOR_CARD_SWIPE:
				// The progress bar is hidden once the reader waits for a swipe; showSwipeLayout
				// shows it again.
				progressBar.setVisibility(View.GONE);
				prompt.setText("请用刷卡器刷卡……");
				tipsImage.setImageDrawable(getResources().getDrawable(R.drawable.swipe_both));
				break;
			case WAITING_FOR_PIN_INPUT:
				tipsImage.setImageDrawable(getResources().getDrawable(R.drawable.input_pin));
				prompt.setText("请用刷卡器输入密码并按确认键……");
				break;
			case RND_ERROR:
				prompt.setText("密码输入错误,请重新刷卡交易");
				// After this error the connection check is restarted, the same call the re-swipe
				// button makes.
				connectionManager.checkConnection();
				break;
			default:
				break;
		}

	}

	@Override
	public boolean handleMessage(Message msg) {
		return super.handleMessage(msg);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.goback_app:
				// SINGLE_TOP reuses the grid activity when it is already on top, and finish
				// removes this payment screen from the back stack.
				Intent intent = new Intent(this, BaseGridViewFragmentActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
				break;
			case R.id.re_swip:
				connectionManager.checkConnection();
				break;
			default:
				break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For request code 101, RESULT_OK restarts the connection check and any other result
		// closes this screen.
		if (requestCode == 101) {

			if (resultCode == RESULT_OK) {
				connectionManager.checkConnection();
			} else {
				finish();
			}

		} else if (requestCode == BUY_FENVETIX) {// 从购乐卡界面回来重新连接
			connectionManager.checkConnection();
		}

	}
}
