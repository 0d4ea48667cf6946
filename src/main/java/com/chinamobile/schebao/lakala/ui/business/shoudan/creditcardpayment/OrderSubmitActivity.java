/*
 * Runs the card-reader checkout for a credit card repayment, going from entered data to a finished
 * trade. A click checks input, and a background thread asks for the handling fee. A non-zero fee
 * is confirmed in a dialog before the commit runs; a zero fee commits straight away. A successful
 * commit then looks up the credit card's bank and opens the result screen. Worker threads never
 * touch views: they post codes to defaultHandler, and handleMessage turns them into UI steps. The
 * sid, cardInfo and tradeResult fields carry state between these steps, so the fee query must come
 * before the commit.
 */
package com.chinamobile.schebao.lakala.ui.business.shoudan.creditcardpayment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.bll.service.CommonServiceManager;
import com.chinamobile.schebao.lakala.bll.service.PaymentServiceManager;
import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.lakala.common.log.Debugger;
import com.chinamobile.schebao.lakala.common.thread.MutexThreadManager;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.datadefine.CardInfo;
import com.chinamobile.schebao.lakala.datadefine.NotifyItem;
import com.chinamobile.schebao.lakala.datadefine.OrderInputInfo;
import com.chinamobile.schebao.lakala.datadefine.OrderItemData;
import com.chinamobile.schebao.lakala.datadefine.ResultForService;
import com.chinamobile.schebao.lakala.datadefine.TradeResult;
import com.chinamobile.schebao.lakala.ui.custom.BaseTranActivity;
import com.chinamobile.schebao.lakala.ui.custom.CommonCardPasswordHandler;
import com.chinamobile.schebao.lakala.ui.custom.CustomOrderListAdapter;
import com.chinamobile.schebao.lakala.ui.custom.DialogCreator;
import com.fenvetix.android.swiper.SwiperDecodeResult;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.json.JSONObject;

public class OrderSubmitActivity extends BaseTranActivity implements View.OnClickListener {
	private OrderInputInfo orderInputInfo;
	private Button nextStepButton;
	private CommonCardPasswordHandler debitPasswordHandler;
	private TextView datePromptText;
	private NotifyItem notifyItem;
	private CardInfo cardInfo;

	/**
	 * Message codes for defaultHandler. Worker threads post them, and handleMessage runs the
	 * matching step on the handler's thread.
	 */
	private final int MESSAGE_WHAT_COMMIT_OK = 1;
	private final int MESSAGE_WHAT_SHOW_FEE_DIALOG = 2;
	private final int MESSAGE_WHAT_SHOW_DIALOG = 3;
	private final int MESSAGE_WHAT_RESULT_ERROR = 4;
	private final int MESSAGE_WHAT_EXCEPTION = 5;
	private final int MESSAGE_WHAT_QUERY_BANK_OK = 6;
	private final int MESSAGE_WHAT_QUERY_BANK_EXCEPTION = 7;

	private TradeResult tradeResult;
	private Context context = this;
	private CustomOrderListAdapter orderListAdapter;
	/**
	 * Set by queryHandlingCharge on success; sid is then sent with the commit request.
	 */
	private String fee = "";
	private String price = "";
	private String sid = "";
	private String channelNo = "";
	private String callbackUrl = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xykhk2_order_submit);
		Intent intent = getIntent();
		// channelNo and callbackUrl stay null if the extras are absent; they are only passed on to
		// the result screens.
		if (intent!=null) {
			channelNo = intent.getStringExtra("channelNo");
			callbackUrl = intent.getStringExtra("callbackUrl");
		}
		initUI();
	}

	@Override
	protected void initUI() {
		super.initUI();
		navigationBar.setTitle(R.string.trans_Detail);

		this.nextStepButton = (Button) findViewById(R.id.id_common_guide_button);
		this.nextStepButton.setText(R.string.repay_confirm_btn);
		this.nextStepButton.setOnClickListener(this);

		// Both extras are used right away, so this screen needs orderInputInfo in its launching
		// intent.
		this.orderInputInfo = (OrderInputInfo) this.getIntent().getSerializableExtra("orderInputInfo");
		this.notifyItem = (NotifyItem) this.getIntent().getSerializableExtra("notifyItem");
		ArrayList<OrderItemData> orderItems = new ArrayList<OrderItemData>();

		OrderItemData creditcardItem = new OrderItemData(getString(R.string.crecard_txt), orderInputInfo.number);
		OrderItemData repayItem = new OrderItemData(getString(R.string.repay_amount), orderInputInfo.amount);
		// The repay row and the swipe row both show orderInputInfo.amount; only the swipe row is
		// drawn in red.
		OrderItemData swpeItem = new OrderItemData(getString(R.string.swipe_amount), orderInputInfo.amount);
		
		repayItem.setMoneyFlag(true);
		swpeItem.setMoneyFlag(true);
		swpeItem.setTextRed(true);

		orderItems.add(creditcardItem);
		orderItems.add(repayItem);
		orderItems.add(swpeItem);

		
		orderListAdapter = new CustomOrderListAdapter(this, orderItems);
		orderListAdapter.setDataToLayout();

		this.debitPasswordHandler = new CommonCardPasswordHandler(this, R.id.id_xykhk2_scroll_container);
		this.debitPasswordHandler.setCardEditHint(getString(R.string.debcard_NO_hint));

		this.datePromptText = (TextView) this.findViewById(R.id.date_prompt);
		datePromptText.setVisibility(View.VISIBLE);
		String repayDate = getIntent().getStringExtra("repayDate");
		// A missing repayDate extra is joined in as the text "null" by Java string concatenation.
		datePromptText.setText(getString(R.string.crecard_date1) + repayDate + getString(R.string.crecard_date2));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The reader is set up and the password handler resumed only when a device is present;
		// otherwise the unplug dialog is shown.
		if (isDevicePresent()) {
			super.configSwipe(this);
			this.debitPasswordHandler.onResume();
		} else {
			showUnplugDialogCancel();
		}
		AVAnalytics.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.debitPasswordHandler.onPause();
		AVAnalytics.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The card/password handler sees keys first, and anything it consumes never reaches the
		// base activity.
		if (this.debitPasswordHandler.onKeyDown(keyCode, event))
			return true;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		int resID = v.getId();
		switch (resID) {
		case R.id.id_common_guide_button:
			this.tranSubmit();
			break;

		default:
			break;
		}
	}

	@Override
	protected void tranSubmit() {
		// Card info is taken on the UI thread before the fee query starts, so the worker reads a
		// fixed snapshot in cardInfo.
		if (isInputValid()) {
			this.cardInfo = debitPasswordHandler.getCardInfo();
			MutexThreadManager.runThread("", new Runnable() {

				@Override
				public void run() {
					queryHandlingCharge();
				}
			});
		}
	}

	/**
	 * Runs on a worker thread. Only retCode "0000" stores price, fee and sid; any other code
	 * clears the handler's data and shows errMsg in a dialog.
	 */
	public void queryHandlingCharge() {
		try {
			this.defaultHandler.sendEmptyMessage(MESSAGE_WHAT_SHOW_DIALOG);

			PaymentServiceManager paymentService = PaymentServiceManager.getInstance();
			String issms = orderInputInfo.isChecked ? "1" : "0";
			String mobileno = orderInputInfo.isChecked ? orderInputInfo.mobileNumber : "";

			ResultForService result = paymentService.qtShouXuFeiChaXun(Parameters.user.userName, orderInputInfo.number,
					orderInputInfo.amount, cardInfo.getOtrack(), cardInfo.getPassword(), issms, mobileno,
					cardInfo.getRnd(), "", this.swiperManager.getSwiperInfo());
			if ("0000".equals(result.retCode)) {
				JSONObject data = (JSONObject) result.retData;
				price = Util.fen2Yuan(data.getString("price"));
				fee = Util.fen2Yuan(data.getString("fee"));
				sid = data.getString("sid");
				// Example: if the converted fee is exactly "0.00", the commit runs directly on
				// this same worker thread; any other fee string goes to the UI as a confirm
				// dialog.
				if (!"0.00".equals(fee)) {
					Message message = new Message();
					message.what = MESSAGE_WHAT_SHOW_FEE_DIALOG;
					message.obj = fee;
					this.defaultHandler.sendMessage(message);
				} else {
					commitTransaction();
				}
			} else {
				this.debitPasswordHandler.clearData(result);
				Message message = new Message();
				message.what = MESSAGE_WHAT_RESULT_ERROR;
				message.obj = result.errMsg;
				this.defaultHandler.sendMessage(message);
			}
		} catch (Exception e) {
			// Failures inside the try, including JSON parse errors, clear the card data, log,
			// close the progress dialog and go to exceptionFilter.
			this.debitPasswordHandler.clearData();
			new Debugger().log(e);
			this.defaultHandler.sendEmptyMessage(MESSAGE_WHAT_EXCEPTION);
			exceptionFilter(e);
		}
	}

	/**
	 * Runs on a worker thread, either straight from queryHandlingCharge or from the fee dialog's
	 * confirm thread, and relies on sid and cardInfo set earlier.
	 */
	public void commitTransaction() {
		try {
			this.defaultHandler.sendEmptyMessage(MESSAGE_WHAT_SHOW_DIALOG);

			PaymentServiceManager paymentService = PaymentServiceManager.getInstance();

			String issms = orderInputInfo.isChecked ? "1" : "0";
			String mobileno = orderInputInfo.isChecked ? orderInputInfo.mobileNumber : "";
			// The random value is read again from the password handler here, not from the cardInfo
			// captured at submit.
			String rnd = this.debitPasswordHandler.getCardInfo().getRnd();
			setSidAndAmount(sid, orderInputInfo.amount);

			ResultForService result = paymentService.ctXinYongKaHuanKuan(Parameters.user.userName, sid,
					orderInputInfo.number, orderInputInfo.amount, cardInfo.getOtrack(), cardInfo.getPassword(), issms,
					mobileno, rnd, "", swiperManager.getSwiperInfo());

			if ("0000".equals(result.retCode)) {
				JSONObject data = (JSONObject) result.retData;
				tradeResult = new TradeResult();
				tradeResult.creditPan = orderInputInfo.number;
				tradeResult.fee = Util.fen2Yuan(data.getString("fee"));
				tradeResult.price = Util.fen2Yuan(data.getString("price"));
				tradeResult.sysref = data.getString("sysref");
				tradeResult.payPan = data.getString("pan");
				tradeResult.sytm = data.getString("sytm");
				tradeResult.sid = data.getString("sid");
				// pay records the amount the user entered, while fee and price come from the
				// server reply; nextStep uses pay for the title.
				tradeResult.pay = orderInputInfo.amount;

				Message message = new Message();
				message.what = MESSAGE_WHAT_COMMIT_OK;
				message.obj = this.tradeResult;
				defaultHandler.sendMessage(message);
			} else {
				// A failed reply goes to filterReturnTranTimeOut before the card data is cleared
				// and the error dialog is shown.
				filterReturnTranTimeOut(result);
				this.debitPasswordHandler.clearData(result);
				Message message = new Message();
				message.what = MESSAGE_WHAT_RESULT_ERROR;
				message.obj = result.errMsg;
				this.defaultHandler.sendMessage(message);
			}
		} catch (Exception e) {
			this.debitPasswordHandler.clearData();
			this.defaultHandler.sendEmptyMessage(MESSAGE_WHAT_EXCEPTION);
			// A socket timeout during commit leaves the outcome unknown, so it opens the error
			// result screen with the channel data instead of going to the generic filter.
			if (e instanceof SocketTimeoutException) {
				this.startTranErrorFinaleActivity(channelNo, callbackUrl);
			} else {
				exceptionFilter(e);
			}
		}
	}

	@Override
	public boolean isInputValid() {
		return this.debitPasswordHandler.isInputValid(true);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Always returns true, so the base class and this switch both see every message.
		super.handleMessage(msg);
		switch (msg.what) {
		case MESSAGE_WHAT_COMMIT_OK:
			queryBankInfo();
			break;
		case MESSAGE_WHAT_SHOW_FEE_DIALOG:
			try {
				// The progress dialog is cancelled first. If a NumberFormatException is thrown in
				// this block, it is logged and no fee dialog appears.
				progressDialog.cancel();
				String fee = (String) msg.obj;

				DialogInterface.OnClickListener listenClick = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 再次启动一个线程
						new Thread(new Runnable() {

							@Override
							public void run() {
								commitTransaction();
							}
						}).start();

					}
				};
				AlertDialog alert = DialogCreator.createFeeDialog(context, Util.formatAmount(fee), listenClick);
				alert.show();
			} catch (NumberFormatException e) {
				new Debugger().log(e);
			}
			break;
		case MESSAGE_WHAT_SHOW_DIALOG:
			progressDialog.show();
			break;
		case MESSAGE_WHAT_RESULT_ERROR:
			progressDialog.cancel();
			String error = (String) msg.obj;
			AlertDialog alert = DialogCreator.createAmountAlertDialog(this, error);
			alert.show();
			break;
		case MESSAGE_WHAT_EXCEPTION:
			progressDialog.cancel();
			break;
		// Both bank-lookup outcomes lead to nextStep, so a failed lookup never blocks showing a
		// completed trade.
		case MESSAGE_WHAT_QUERY_BANK_OK:
			progressDialog.cancel();
			nextStep();
			break;
		case MESSAGE_WHAT_QUERY_BANK_EXCEPTION:
			progressDialog.cancel();
			nextStep();
			break;
		}

		return true;
	}

	@Override
	protected void nextStep() {

		Intent intent = new Intent(this, TranFinaleActivity.class);

		Bundle bundle = new Bundle();
		bundle.putString("tranFinaleTitle", "成功还款" + Util.formatAmount(tradeResult.pay) + "元");
		bundle.putString("busid", "M50001");
		bundle.putSerializable("tranFinaleContent", tradeResult);
		bundle.putString("channelNo", channelNo);
		bundle.putString("callbackUrl", callbackUrl);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Adds the credit card's bank to notifyItem on a background thread, then lets handleMessage
	 * continue to the result screen.
	 */
	private void queryBankInfo() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					CommonServiceManager cms = CommonServiceManager.getInstance();
					ResultForService result = cms.getbankByCardNo(orderInputInfo.number, "");

					if (result.retCode.equals("0000")) {
						JSONObject jos = (JSONObject) result.retData;
						String bankCode = jos.getString("bankCode");
						String bankName = jos.getString("bankName");

						// Keeps only the text before the first newline, for example "X
						// Bank\nBranch" becomes "X Bank".
						if (bankName.contains("\n")) {
							bankName = bankName.substring(0, bankName.indexOf("\n"));
						}

						JSONObject jsonObj = new JSONObject();

						// The old dataString is kept under cardNO, then dataString is replaced by
						// this JSON, including an image URL built from bankCode.
						jsonObj.put("cardNO", notifyItem.dataString);
						jsonObj.put("bankCode", bankCode);
						jsonObj.put("bankName", bankName);
						jsonObj.put("bankImg", String.format("https://mobile.bankpay.example/images/bank/%s.png", bankCode));

						notifyItem.dataString = jsonObj.toString();
						defaultHandler.sendEmptyMessage(MESSAGE_WHAT_QUERY_BANK_OK);
						return;
					} else {
						defaultHandler.sendEmptyMessage(MESSAGE_WHAT_QUERY_BANK_EXCEPTION);
						return;
					}
				} catch (Exception e) {
					defaultHandler.sendEmptyMessage(MESSAGE_WHAT_QUERY_BANK_EXCEPTION);
				}
			}
		}).start();
	}

	@Override
	public void onCardSwipeDetected() {
		super.onCardSwipeDetected();
		this.debitPasswordHandler.onCardSwipeDetected();
	}

	@Override
	public void onDecodeCompleted(String formatID, String ksn, String encTracks, int track1Length, int track2Length,
			int track3Length, String randomNumber, String maskedPAN, String expiryDate, String cardHolderName) {
		super.onDecodeCompleted(formatID, ksn, encTracks, track1Length, track2Length, track3Length, randomNumber,
				maskedPAN, expiryDate, cardHolderName);
		this.debitPasswordHandler.onDecodeCompleted(formatID, ksn, encTracks, track1Length, track2Length, track3Length,
				randomNumber, maskedPAN, expiryDate, cardHolderName);
	}

	@Override
	public void onDecodeError(SwiperDecodeResult decodeResult) {
		super.onDecodeError(decodeResult);
		this.debitPasswordHandler.onDecodeError(decodeResult);
	}

	@Override
	public void onDecodingStart() {
		super.onDecodingStart();
		this.debitPasswordHandler.onDecodingStart();
	}

	@Override
	public void onDevicePlugged() {
		super.onDevicePlugged();
		this.debitPasswordHandler.onDevicePlugged();
	}

	@Override
	public void onDeviceUnplugged() {
		super.onDeviceUnplugged();
		this.debitPasswordHandler.onDeviceUnplugged();
	}

	@Override
	public void onError(int errorCode, String errorMsg) {
		// Unlike the other reader callbacks, this one does not call the base class; the error goes
		// only to the password handler.
		this.debitPasswordHandler.onError(errorCode, errorMsg);
	}

	@Override
	public void onInterrupted() {
		super.onInterrupted();
		this.debitPasswordHandler.onInterrupted();
	}

	@Override
	public void onNoDeviceDetected() {
		super.onNoDeviceDetected();
		this.debitPasswordHandler.onNoDeviceDetected();
	}

	@Override
	public void onTimeout() {
		super.onTimeout();
		this.debitPasswordHandler.onTimeout();
	}

	@Override
	public void onWaitingForCardSwipe() {
		super.onWaitingForCardSwipe();
		this.debitPasswordHandler.onWaitingForCardSwipe();
	}

	@Override
	public void onWaitingForDevice() {
		super.onWaitingForDevice();
		this.debitPasswordHandler.onWaitingForDevice();
	}
}
