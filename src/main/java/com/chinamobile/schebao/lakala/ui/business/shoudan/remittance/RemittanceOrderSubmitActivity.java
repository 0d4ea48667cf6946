/*
 * Collects the payer's debit card swipe and password for a remittance whose details arrive as
 * intent extras, submits the payment on a worker thread and routes the outcome. initUI copies the
 * extras into fields, builds the summary list and creates the CommonCardPasswordHandler that the
 * card-reader callbacks and key events are forwarded to. A click validates the card input,
 * disables the button and starts postData. The worker stores result fields and then posts a
 * message code, which handleMessage turns into the result screen, an error dialog, the
 * large-amount prompt or a plain dismissal.
 */
package com.chinamobile.schebao.lakala.ui.business.shoudan.remittance;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.avos.avoscloud.AVAnalytics;
import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.bll.service.PaymentServiceManager;
import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.datadefine.CardInfo;
import com.chinamobile.schebao.lakala.datadefine.OrderItemData;
import com.chinamobile.schebao.lakala.datadefine.ResultForService;
import com.chinamobile.schebao.lakala.datadefine.TradeResult;
import com.chinamobile.schebao.lakala.ui.business.shoudan.creditcardpayment.TranFinaleActivity;
import com.chinamobile.schebao.lakala.ui.business.shoudan.creditcardpayment.UpgradeServiceManager;
import com.chinamobile.schebao.lakala.ui.custom.BaseTranActivity;
import com.chinamobile.schebao.lakala.ui.custom.CommonCardPasswordHandler;
import com.chinamobile.schebao.lakala.ui.custom.CustomOrderListAdapter;
import com.chinamobile.schebao.lakala.ui.custom.DialogCreator;
import com.fenvetix.android.swiper.SwiperDecodeResult;
import com.fenvetix.library.component.NavigationBar;

import java.math.BigDecimal;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 创建转账汇款订单
 */
public class RemittanceOrderSubmitActivity extends BaseTranActivity implements
		View.OnClickListener {

	private Button nextButton;
	private CommonCardPasswordHandler debitPasswordHandler = null;
	/**
	 * cardNo is the receiving card number from the intent, while cardNumber below is the paying
	 * card number the server returns as "pan".
	 */
	private String cardNo = "";
	private String amount = "";
	private String handlingCharge = "";
	private String sidCode = "";
	private String billno = "";
	private String savMark = "";
	private String price = "";

	/**
	 * cardNumber and sysref are written by the worker thread on success and read in nextStep after
	 * SHOW_NEXT is handled.
	 */
	private String cardNumber = "";
	private String sysref = "";
	private String name = "";
	private String bankName = "";
	private String bankCode = "";
	private String tranType = "";
	private String tranTypeText = "";
	private String phone = "";
	/**
	 * Holds the last response's error text, which the ERROR_MSG dialog shows.
	 */
	private String infoString = "";
	private String orderId = "";
	private Context mContext;
	/** 大额信息 */
	private String amountInfo = "";

	/**
	 * The paying card's limit in yuan, taken from the intent; the PAY_CARD_NO_SURPPOT dialog shows
	 * it in units of ten thousand.
	 */
	private  String maxAmount="";
	
	
	/**
	 * These are message codes for defaultHandler. handleMessage dispatches on them and re-enables
	 * the button for every code except DIALOG_SHOW.
	 */
	private final int DIALOG_SHOW = 0;
	private final int DIALOG_CANCEL = 1;
	private final int SHOW_NEXT = 2;
	private final int ERROR_MSG = 3;
	private final int CHECK_NO_CARD_INFO = 4;
	private final int PAY_CARD_NO_SURPPOT=5;	//付款卡不支持
	/**
	 * channelNo and callbackUrl keep the values from the launching intent and are passed on to the
	 * result or error screen.
	 */
	private String channelNo = "";
	private String callbackUrl = "";
	/**
	 * Holds the server message from the last response; on success it becomes the result screen's
	 * title.
	 */
	private String errMsg ="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置主界面
		setContentView(R.layout.activity_zzhk3_order_submit);
		mContext = this;
		
		Intent infoIntent = getIntent();
		if (infoIntent != null)
        {
			// getStringExtra returns null for a missing key; postData then falls back to a default
			// channel, while the finale screens receive the null as is.
			channelNo = infoIntent.getStringExtra("channelNo");
			callbackUrl = infoIntent.getStringExtra("callbackUrl");
        }
		initUI();
	}
	
	// 读卡器初始化
	@Override
	protected void onResume() {
		super.onResume();
		// Swiping is set up only while a reader is attached, and the unplug dialog is shown
		// otherwise. debitPasswordHandler is already non-null here because onCreate ran initUI.
		if (isDevicePresent()) {
			super.configSwipe(this);
			debitPasswordHandler.onResume();
		}else {
			showUnplugDialogCancel();
		}
		AVAnalytics.onResume(this);
	}
	
	@Override
	protected void onPause()
    {
		super.onPause();
		debitPasswordHandler.onPause();
		AVAnalytics.onPause(this);
	}
	
	@Override
	protected void initUI() {
		super.initUI();
		navigationBar.setTitle(R.string.trans_Detail);
		navigationBar.setActionBtnText(R.string.apply_remit_big_amout);
		navigationBar.setOnNavBarClickListener(onNavBarClickListener);
		nextButton = (Button) findViewById(R.id.id_common_guide_button);
		nextButton.setText(R.string.recharge_confirm);
		nextButton.setOnClickListener(this);
		Intent intent = getIntent();
		// Each field is overwritten with its extra, which is null when that key is missing.
		if (intent != null) {
			sidCode = getIntent().getStringExtra("sidCode");
			billno = getIntent().getStringExtra("billno");
			savMark = getIntent().getStringExtra("savMark");
			bankName = getIntent().getStringExtra("bank");
			bankCode = getIntent().getStringExtra("bankCode");
			cardNo = getIntent().getStringExtra("recieveCardNumber");
			name = getIntent().getStringExtra("name");
			orderId = getIntent().getStringExtra("orderId");
			amount = getIntent().getStringExtra("payAmount");
			tranType = getIntent().getStringExtra("tranType");
			tranTypeText = getIntent().getStringExtra("tranTypeText");
			phone = getIntent().getStringExtra("phoneNumber");
			handlingCharge = getIntent().getStringExtra("handlingCharge");
			// price is the total to swipe; it is shown in red and handed to setSidAndAmount before
			// the request.
			price = getIntent().getStringExtra("price");
			amountInfo = getIntent().getStringExtra("amountInfo");
			maxAmount = getIntent().getStringExtra("maxAmount");
		}

		// 信息显示数据
		ArrayList<OrderItemData> dataList = new ArrayList<OrderItemData>();
		OrderItemData o1 = new OrderItemData(getString(R.string.receiver_bank),
				bankName);
		OrderItemData o2 = new OrderItemData(
				getString(R.string.reciver_account_code), cardNo);
		OrderItemData o3 = new OrderItemData(
				getString(R.string.receiver_phone_name), name);
		OrderItemData o4 = new OrderItemData(
				getString(R.string.receiver_amount), amount);
		OrderItemData o5 = new OrderItemData(
				getString(R.string.remit_mode1), tranTypeText);
		OrderItemData o7 = new OrderItemData(
				getString(R.string.handling_charge), handlingCharge);
		OrderItemData o8 = new OrderItemData(
				getString(R.string.swipe_amount), price);
		

		// 显示金额
		o4.setMoneyFlag(true);
		o7.setMoneyFlag(true);
		o8.setMoneyFlag(true);
		o8.setTextRed(true);

		dataList.add(o1);
		dataList.add(o2);
		dataList.add(o3);
		dataList.add(o4);
		dataList.add(o5);
		// The phone row is added only for a non-empty number, which places it between the
		// remit-mode row and the fee row.
		if (!phone.equals(""))
        {
			OrderItemData o6 = new OrderItemData(
					getString(R.string.phone_number), phone);
			dataList.add(o6);
        }
		dataList.add(o7);
		dataList.add(o8);
		CustomOrderListAdapter adapter = new CustomOrderListAdapter(this,
				dataList);
		adapter.setDataToLayout();

		// 初始化持卡人卡号
		debitPasswordHandler = new CommonCardPasswordHandler(this,
				R.id.id_scroll_container);
		debitPasswordHandler.setCardEditHint(getString(R.string.debcard_NO_hint));
	}

	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.id_common_guide_button:
			// Disabling the button before the worker starts blocks a second submission until
			// handleMessage receives an outcome code.
			if (isInputValid()) {
				disableButton(nextButton);
				postData();
			}
			break;

		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what != DIALOG_SHOW) {
			enableButton(nextButton);
		}
		switch (msg.what) {
		case DIALOG_SHOW:
			progressDialog.show();
			break;
		case DIALOG_CANCEL:
			progressDialog.cancel();
			break;
		case SHOW_NEXT:
			progressDialog.cancel();
			nextStep();
			break;
		case ERROR_MSG:
			progressDialog.cancel(); 
			DialogCreator.createAmountAlertDialog(RemittanceOrderSubmitActivity.this,
					infoString).show();
			break;
		case CHECK_NO_CARD_INFO:
			progressDialog.cancel();  
			showOpenBigAmountBusiness();
			break;
			case PAY_CARD_NO_SURPPOT:
				progressDialog.cancel();
				// maxAmount is divided by 10000 to show ten-thousand-yuan units, so 50000 gives 5
				// and 55000 gives 5.5. A division by 10000 always terminates, so BigDecimal.divide
				// needs no rounding mode here.
				String  contentString=String.format("您的付款银行卡转账金额最多为%s万元",new BigDecimal(Util.formatString(maxAmount)).divide(new BigDecimal("10000").setScale(0)).toString());
				//转全角
				contentString=Util.ToQuanJiaoString(contentString);
				 Dialog dialog =DialogCreator.createConfirmDialog(mContext,
						 getString(R.string.i_know),
						 contentString);
					dialog.show();
				break;
		}
		return true;
	}
	
	/**
	 * 显示开通大额业务
	 */
	private void showOpenBigAmountBusiness() {
		// Because of setCancelable(false), back cannot dismiss this dialog. Its confirm button
		// opens RemittanceOpenActivity on top of this screen.
		AlertDialog dialog = DialogCreator.createFullContentDialog(
						mContext,getString(R.string.cancel),
						getString(R.string.dredge_btn_txt),
						Util.ToQuanJiaoString(amountInfo), null, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which)
									{
										// 前去开通
										Intent intent = new Intent(
												mContext,
												RemittanceOpenActivity.class);
										startActivity(intent);
									}
								});
		dialog.setCancelable(false);
		dialog.show();
	}

	private void postData()
    {
		// The network call runs off the main thread, and every UI change goes back through
		// messages to defaultHandler.
		new Thread(new Runnable() {
			public void run() {
				try {
					defaultHandler.sendEmptyMessage(DIALOG_SHOW);
					PaymentServiceManager paymentServiceManager = PaymentServiceManager
							.getInstance();
					CardInfo cardInfo = debitPasswordHandler
							.getCardInfo();
					String otrack = cardInfo.getOtrack(); //刷卡密文2,3磁道信息
			        String password = cardInfo.getPassword();  //密码密文
			        String rnd = cardInfo.getRnd(); // 刷卡密文随机因子
			        
			        // The business id and the total to swipe are given to the base class before
			        // the request is made.
			        setSidAndAmount(sidCode, price);
			        
			        String chncode = channelNo;
					// When no channel was passed in, the request is sent with the "FENVETIX"
					// channel.
					if (Util.isEmpty(chncode)) chncode = "FENVETIX";
			        
					// The amount is sent as received, while the handling charge goes through
					// Util.yuan2Fen; the reader information from swiperManager is attached.
					ResultForService result = paymentServiceManager.ctZhuanZhangHuiKuanFuKuan(Parameters.user.userName, 
							sidCode, billno, amount, savMark, "", 
							orderId, Util.yuan2Fen(handlingCharge), chncode, Parameters.user.userId,
							"", 
							swiperManager.getSwiperInfo());
					String retcode = result.retCode;
					Object data = result.retData;
					errMsg = result.errMsg;
					infoString = errMsg;
					// Code "0000" is success. "pan" and "sysref" are stored before SHOW_NEXT is
					// posted, so nextStep reads the new values; a non-JSON payload leaves them as
					// they were.
					if (retcode.equals("0000"))
                    {
						if (data instanceof JSONObject) {
							JSONObject jo = (JSONObject) data;
							cardNumber = jo.getString("pan");
							sysref = jo.getString("sysref");
                        }
						defaultHandler.sendEmptyMessage(SHOW_NEXT);
					}
                    else
                    {
                    	// Code "00E" leads to the prompt offering to open large-amount transfers.
                    	if (retcode.equals("00E"))
                    	{
                    		defaultHandler.sendEmptyMessage(CHECK_NO_CARD_INFO);
                    	}
                    	
                        else if (UpgradeServiceManager.needToUpgrade(
								RemittanceOrderSubmitActivity.this, result))
                        {
                        	
                            // When needToUpgrade returns true, this screen only dismisses the
                            // progress dialog.
                            defaultHandler.sendEmptyMessage(DIALOG_CANCEL);
                        }
                        else
                        {
                        	 // For any other failure, the timeout filter and the clearing of card
                        	 // data run before the error dialog shows infoString.
                        	 filterReturnTranTimeOut(result);
                        	debitPasswordHandler.clearData(result);
                            defaultHandler.sendEmptyMessage(ERROR_MSG);
						}
					}

				} 
				catch (Exception e)
                {
					// Any exception clears the entered card data. A socket timeout opens the error
					// finale screen with the channel and callback, and other exceptions go to
					// exceptionFilter.
					debitPasswordHandler.clearData();
					if (e instanceof SocketTimeoutException) {
						startTranErrorFinaleActivity(channelNo,
								callbackUrl);
					}
					else {
						exceptionFilter(e);
					}
					
                    // This message is posted on every exception path, so the progress dialog
                    // closes and the button comes back.
                    defaultHandler.sendEmptyMessage(DIALOG_CANCEL);
                }

			}
		}).start();
	}

	@Override
	protected void nextStep()
    {
		super.nextStep();
		// The paying number returned as "pan" is masked, while cardNo, the receiving number, is
		// passed as received.
		cardNumber = Util.formatCardNumberWithStar(cardNumber);
		Intent intent = new Intent(this, TranFinaleActivity.class);
		TradeResult tr = new TradeResult();
		tr.receivePan = cardNo;
		tr.payPan = cardNumber;
		tr.pay = amount;
		tr.fee = handlingCharge;
		tr.price = price;
		tr.sysref=sysref;
		Bundle bundle = new Bundle();
		// On success, errMsg holds the server's message, which becomes the result screen's title.
		String tranFinaleTitle = errMsg;
		bundle.putString("tranFinaleTitle", tranFinaleTitle);
		bundle.putString("busid", "M50010");
		bundle.putString("tranTypeText", tranTypeText);
		bundle.putSerializable("tranFinaleContent",tr);
		bundle.putString("channelNo", channelNo);
		bundle.putString("callbackUrl", callbackUrl);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	protected boolean isInputValid()
    {
		// Validity is decided entirely by the card handler.
		return debitPasswordHandler.isInputValid(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The card handler sees each key first; only keys it does not consume reach the base
		// activity.
		if (debitPasswordHandler.onKeyDown(keyCode, event)) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}
	
	@Override
	public void onCardSwipeDetected() {
		super.onCardSwipeDetected();
		debitPasswordHandler
		.onCardSwipeDetected();
	}
	 
	@Override
	public void onDecodeCompleted(String formatID, String ksn,
			String encTracks, int track1Length, int track2Length,
			int track3Length, String randomNumber, String maskedPAN,
			String expiryDate, String cardHolderName) {
		super.onDecodeCompleted(formatID, ksn, encTracks, track1Length,
				track2Length, track3Length, randomNumber, maskedPAN,
				expiryDate, cardHolderName);
		
		debitPasswordHandler.onDecodeCompleted(formatID, ksn,
				encTracks, track1Length, track2Length, track3Length,
				randomNumber, maskedPAN, expiryDate, cardHolderName);
		
	}
	 
	@Override
	public void onDecodeError(SwiperDecodeResult decodeResult) {
		super.onDecodeError(decodeResult);
		debitPasswordHandler.onDecodeError(decodeResult);
	}

	@Override
	public void onDecodingStart() {
		super.onDecodingStart();
		debitPasswordHandler
				.onDecodingStart();
	}

	@Override
	public void onDevicePlugged() {
		super.onDevicePlugged();
		debitPasswordHandler.onDevicePlugged();
	}

	@Override
	public void onDeviceUnplugged() {
		super.onDeviceUnplugged();
		debitPasswordHandler
				.onDeviceUnplugged();
	}
	
	@Override
	public void onError(int errorCode, String errorMsg) {
		// Unlike the other reader callbacks, this one skips the base implementation and only
		// forwards to the card handler.
		debitPasswordHandler.onError(errorCode, errorMsg);
	}

	@Override
	public void onInterrupted() {
		super.onInterrupted();
		debitPasswordHandler
				.onInterrupted();
	}


	@Override
	public void onNoDeviceDetected() {
		super.onNoDeviceDetected();
		debitPasswordHandler.onNoDeviceDetected();
	}

 
	@Override
	public void onTimeout() {
		super.onTimeout();
		debitPasswordHandler.onTimeout();
	}

	 
	@Override
	public void onWaitingForCardSwipe() {
		super.onWaitingForCardSwipe();
		debitPasswordHandler
				.onWaitingForCardSwipe();
	}
	@Override
	public void onWaitingForDevice() {
		super.onWaitingForDevice();
		debitPasswordHandler.onWaitingForDevice();
	}
	
	/** 点击事件的监听器 */
	private NavigationBar.OnNavBarClickListener onNavBarClickListener = new NavigationBar.OnNavBarClickListener()
    {
		public void onNavItemClick(NavigationBar.NavigationBarItem navBarItem) {
			// Back closes this screen, and the action button, labelled with the large-amount
			// application text, opens RemittanceCardListActivity.
			if (navBarItem == NavigationBar.NavigationBarItem.back) {
				finish();
			}
			
			// 右边按钮
			if (navBarItem == NavigationBar.NavigationBarItem.action)
             {
				Intent intent = new Intent(mContext,
						RemittanceCardListActivity.class);
				startActivity(intent);
			}
		}
	};
}
