/*
 * Runs a credit-card repayment after a card swipe. When a magstripe swipe or an IC-card read
 * finishes, queryHandlingCharge asks the server for the fee on a background thread. It commits the
 * repayment straight away when the fee is "0.00", and otherwise only after the user confirms a fee
 * dialog. commitTransaction stores a result code of 1 (success), -1 (failure) or 0 (unknown) in
 * the shared creditCardPaymentInfo. The UI handler then either opens ConfirmResultActivity or, for
 * IC cards, starts second issuance, whose TC upload returns through requestUploadTc. fee and sid
 * are written by the query and read later by the dialog and the commit, so the query must run
 * first.
 */
package com.chinamobile.schebao.lakala.ui.business.shoudan.creditcardpayment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.avos.avoscloud.AVAnalytics;
import com.chinamobile.schebao.lakala.bll.service.PaymentServiceManager;
import com.chinamobile.schebao.lakala.bll.statistics.StatisticsManager;
import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.lakala.common.thread.MutexThreadManager;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.datadefine.ResultForService;
import com.chinamobile.schebao.lakala.swiper.SwiperInfo;
import com.chinamobile.schebao.lakala.ui.business.shoudan.payment.CommonPaymentActivity;
import com.chinamobile.schebao.lakala.ui.business.shoudan.result.ConfirmResultActivity;
import com.chinamobile.schebao.lakala.ui.custom.DialogCreator;

import org.json.JSONObject;

public class CreditCardPaymentActivity extends CommonPaymentActivity {

	/**
	 * Shared by the UI thread and the worker threads; every step reads or updates its result code,
	 * message and amounts, and it is passed on as the "trans_info" extra.
	 */
	private CreditCardPaymentInfo creditCardPaymentInfo;
	
	/**
	 * Fee in yuan from the last successful fee query; shown in the confirm dialog.
	 */
	private String fee;
	/**
	 * Server session id from the fee query; the commit sends it back, so commitTransaction depends
	 * on a successful query having run first.
	 */
	private String sid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatisticsManager.getInstance(this).onEvent(
				StatisticsManager.PageTace, "",StatisticsManager.repayment_6, StatisticsManager.DESC_repayment_6, StatisticsManager.ORIGIN_REPAYMENT);
		// Filled in by the calling screen; fee, price, card number and result fields are added to
		// it later in this activity.
		creditCardPaymentInfo = (CreditCardPaymentInfo) getIntent().getSerializableExtra("trans_info");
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
	public void onMscProcessEnd(SwiperInfo swiperInfo) {
		// A magstripe swipe ends here and an IC read ends in onRequestUploadIC55; both lead into
		// the same fee query.
		super.onMscProcessEnd(swiperInfo);
		queryHandlingCharge(swiperInfo);
	};

	@Override
	public void onRequestUploadIC55(SwiperInfo swiperInfo) {
		super.onRequestUploadIC55(swiperInfo);
		queryHandlingCharge(swiperInfo);
	}

	@Override
	public void requestUploadTc(SwiperInfo swiperInfo) {
		// Reached after doSecondIssuance for IC cards; the result code left by commitTransaction
		// decides what follows.
		super.requestUploadTc(swiperInfo);
		//二次发卡
		handleSecIss(swiperInfo);
	}
	
	/**
	 * 二次发卡
	 * @param swiperInfo
	 */
	private void handleSecIss(SwiperInfo swiperInfo){
		// Code 1 means the server approved the repayment, so the card's TC is uploaded before the
		// result is shown.
		if(creditCardPaymentInfo.getResultCode() == 1){
			onlineTc(swiperInfo);
		}else if(creditCardPaymentInfo.getResultCode() == -1){
			this.hideProgressDialog();
			defaultHandler.post(new Runnable() {
								
				@Override
				public void run() {
					showReswipeView(creditCardPaymentInfo.getErrMsg());
					prompt.setText("交易失败");
				}
			});
		}else{
			// Any other code (0 from a commit whose outcome is unknown) still goes to the result
			// screen, without a TC upload.
			this.hideProgressDialog();
			defaultHandler.post(new Runnable() {
				
				@Override
				public void run() {
					Intent intent = getIntent();					
					intent.setClass(CreditCardPaymentActivity.this, ConfirmResultActivity.class);					
					intent.putExtra("trans_info", creditCardPaymentInfo);
					startActivity(intent);					
				}
			});
		}
	}
	
	/**
	 * 二次发卡结果通知
	 * @param swiperInfo
	 */
	private void onlineTc(final SwiperInfo swiperInfo){
		// Runs through MutexThreadManager under the name "onLineTc", so the network upload stays
		// off the UI thread.
		MutexThreadManager.runThread("onLineTc", new Runnable() {
			
			@Override
			public void run() {
				// uploadTC returns the transaction info, which replaces the shared field before
				// the result is read.
				creditCardPaymentInfo = (CreditCardPaymentInfo) uploadTC(swiperInfo, creditCardPaymentInfo);
				hideProgressDialog();
				handTcResult();
			}
		});
	}
	
	/**
	 * 银联卡刷卡完成
	 */
	private void handleCreditCardPaymentResult(){
		defaultHandler.post(new Runnable() {
			
			@Override
			public void run() {
				// Magstripe cards end here; IC cards must first finish second issuance on the
				// card, which later calls requestUploadTc.
				if(swiperManager.getSwiperInfo().getCardType() == SwiperInfo.CardType.MSC){
					hideProgressDialog();
					if(creditCardPaymentInfo.getResultCode() == -1){
						showReswipeView(creditCardPaymentInfo.getErrMsg());
					}else{
						Intent intent = getIntent();
						intent.setClass(CreditCardPaymentActivity.this, ConfirmResultActivity.class);
						intent.putExtra("trans_info", creditCardPaymentInfo);
						startActivity(intent);
						// The activity is closed only on this magstripe success path; the IC
						// result paths start ConfirmResultActivity without finishing.
						finish();
					}
				}else{
					// Only code 1 tells the card that the transaction was approved; -1 and 0 both
					// pass false.
					boolean bool = creditCardPaymentInfo.getResultCode() == 1 ? true:false;
					doSecondIssuance(bool, creditCardPaymentInfo.getIcc55(), creditCardPaymentInfo.getAuthCode());
				}
			}
		});
	}
	
	/**
	 * 二次发卡结果通知
	 */
	private void handTcResult(){
		defaultHandler.post(new Runnable() {
			
			@Override
			public void run() {
				if(creditCardPaymentInfo.getResultCode() == -1){
					showReswipeView(creditCardPaymentInfo.getErrMsg());
					prompt.setText("交易失败");
				}else{
					Intent intent = getIntent();					
					intent.setClass(CreditCardPaymentActivity.this, ConfirmResultActivity.class);					
					intent.putExtra("trans_info", creditCardPaymentInfo);
					startActivity(intent);
				}				
			}
		});
	}
	
	/**
	 * 手续费查询
	 */
	public void queryHandlingCharge(final SwiperInfo swipeInfo){
		MutexThreadManager.runThread("queryHandlingCharge", new Runnable() {
			
			@Override
			public void run() {
				try{
	                // Shows the spinner from the worker thread; every path below hides it again or
	                // hands off to commitTransaction, which runs with it still showing.
	                showProgressWithNoMsg();
	                
	                PaymentServiceManager paymentServiceManager=
	                        PaymentServiceManager.getInstance();
	                
	                // "1" asks the server for an SMS notice, e.g. mobile number "" gives "0" and
	                // any non-empty number gives "1".
	                String issms = creditCardPaymentInfo.getMobileNumber().length() == 0?"0":"1";
	                
	                String mobileno = creditCardPaymentInfo.getMobileNumber();
	                
	                creditCardPaymentInfo.setTime(Util.getNowTime());
	                // The masked card number from the swipe is stored now so that the result
	                // screen can show it.
	                creditCardPaymentInfo.setCardNo(swipeInfo.getMaskedPan());
	                
	                ResultForService result= paymentServiceManager.qtShouXuFeiChaXun(Parameters.user.userName,
	                		creditCardPaymentInfo.getNumber(),creditCardPaymentInfo.getAmount(),
	                        swipeInfo.getEncTracks(), swipeInfo.getPin(), issms, mobileno, swipeInfo.getRandomNumber(),swipeInfo.getTrack1(),swipeInfo);
	                // "0000" is the only success code; any other code, or any exception, is turned
	                // into result code -1 and sent through the normal result path.
	                if ("0000".equals(result.retCode)) {
	                	JSONObject jsonObject=(JSONObject)result.retData;
	                	// price and fee come back in fen and are converted with Util.fen2Yuan
	                	// before being stored.
	                	String price = Util.fen2Yuan(jsonObject.getString("price"));
	                	fee = Util.fen2Yuan(jsonObject.getString("fee"));
	                	sid = jsonObject.getString("sid");
	                	creditCardPaymentInfo.setFee(fee);
	                	creditCardPaymentInfo.setPrice(price);
	                	creditCardPaymentInfo.unpackTransResult(jsonObject);
	                	getIntent().putExtra("creditcard_payment", creditCardPaymentInfo);	                	
	                	// A zero fee is detected only by the converted string "0.00"; in that case
	                	// the commit runs at once on this worker thread and no dialog is shown.
	                	if ("0.00".equals(fee)) {
	                		commitTransaction();
	                	}else {
	                		hideProgressDialog();
	                		defaultHandler.post(new Runnable() {
								
								@Override
								public void run() {
									createConfirmFeeDialog();
								}
							});	                		
	                	}
	                }else{
	                	// For an IC card this failure still reaches doSecondIssuance with false,
	                	// because handleCreditCardPaymentResult branches on card type.
	                	creditCardPaymentInfo.setErrMsg(result.errMsg);
	                	creditCardPaymentInfo.setResultCode(-1);
	                	handleCreditCardPaymentResult();
	                	hideProgressDialog();
	                }
				} catch (Exception e) {
					 // Any exception during the query, including missing JSON keys, is reported as
					 // a network error with code -1.
					 creditCardPaymentInfo.setErrMsg("网络连接异常");
                	 creditCardPaymentInfo.setResultCode(-1);
                	 handleCreditCardPaymentResult();
                	 hideProgressDialog();
				}
			}
		});
	}
	
	/**
	 * 弹出手续费确认对话框
	 */
	private void createConfirmFeeDialog() {
		DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Clicks arrive on the UI thread, so the commit is moved to a named worker thread.
				MutexThreadManager.runThread("confirm fee and commit", new Runnable() {
					
					@Override
					public void run() {
						commitTransaction();
					}
				});
			}
		};
		AlertDialog alertDialog = DialogCreator.createFeeDialog(this, fee, positiveListener);
		alertDialog.show();
	}

	/**
	 * 提交交易
	 */
	public void commitTransaction(){
		// Stays -1 unless the server returns "0000"; the finally block always stores it.
		int resultCode = -1;
		String errMsg = "";
		SwiperInfo swipeInfo = swiperManager.getSwiperInfo();
		try {
			showProgressWithNoMsg();
			PaymentServiceManager paymentServiceManager = PaymentServiceManager
					.getInstance();
			String issms = creditCardPaymentInfo.getMobileNumber().length() == 0 ? "0" : "1";
			
			String mobileno = creditCardPaymentInfo.getMobileNumber();
			
			// Hands the session id and amount from the fee query to the parent class before the
			// commit request.
			setSidAndAmount(sid, creditCardPaymentInfo.getAmount());
			creditCardPaymentInfo.setTime(Util.getNowTime());
            
			ResultForService resultForService = paymentServiceManager.ctXinYongKaHuanKuan(
					Parameters.user.userName, sid, creditCardPaymentInfo.getNumber(),
					creditCardPaymentInfo.getAmount(), swipeInfo.getEncTracks(),
					swipeInfo.getPin(), issms, mobileno, swipeInfo
							.getRandomNumber(), swipeInfo.getTrack1(),swipeInfo);
			Log.d("yjx", "retCode = "+resultForService.retCode);
			Log.d("yjx", "retData = "+resultForService.retData);
			Log.d("yjx", "errMsg = "+resultForService.errMsg);
			if ("0000".equals(resultForService.retCode)) {
				JSONObject jsonObject = (JSONObject) resultForService.retData;
				creditCardPaymentInfo.unpackTransResult(jsonObject);
				resultCode = 1;
			}else{
				resultCode = -1;
				errMsg = resultForService.errMsg;
			}
		} catch (Exception e) {
			// An exception leaves the server-side outcome unknown, so code 0 is stored and the IC
			// path later goes to the result screen without a TC upload.
			Log.d("", "", e);
			Log.d("yjx", "", e);
			// 结果未知
			resultCode = 0;
		} finally {
			// Runs on every path, so a result is always posted to the UI, even after an exception.
			creditCardPaymentInfo.setErrMsg(errMsg);
			creditCardPaymentInfo.setResultCode(resultCode);
			handleCreditCardPaymentResult();
		}
	}
}
