/*
 * Runs the card payment for a mobile recharge chosen earlier and passed in as "trans_info". When a
 * magnetic card read ends or IC data is ready, mobileRecharge calls ctShouJiChongZhi on a
 * background thread and stores result code 1 (success), -1 (rejected) or 0 (exception) in
 * mobileRechargeInfo. handleRechargeResult then, on the UI handler, either ends a magnetic card
 * payment or starts IC second issuance. After that, requestUploadTc uploads the TC when the code
 * is 1 and finally opens ConfirmResultActivity. mobileRechargeInfo is shared and replaced across
 * these background and UI steps.
 */
package com.chinamobile.schebao.lakala.ui.business.shoudan.mobilerecharge;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.avos.avoscloud.AVAnalytics;
import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.bll.service.PaymentServiceManager;
import com.chinamobile.schebao.lakala.bll.statistics.StatisticsManager;
import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.lakala.common.thread.MutexThreadManager;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.datadefine.MobileRechargeInfo;
import com.chinamobile.schebao.lakala.datadefine.ResultForService;
import com.chinamobile.schebao.lakala.swiper.SwiperInfo;
import com.chinamobile.schebao.lakala.ui.business.shoudan.payment.CommonPaymentActivity;
import com.chinamobile.schebao.lakala.ui.business.shoudan.result.ConfirmResultActivity;

import org.json.JSONObject;

public class RechargePaymentActivity extends CommonPaymentActivity {

	/**
	 * Read and overwritten by the background threads and by posted UI runnables; uploadTC replaces
	 * the instance in onlineTc.
	 */
	private MobileRechargeInfo mobileRechargeInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mobileRechargeInfo = (MobileRechargeInfo) getIntent()
				.getSerializableExtra("trans_info");
		StatisticsManager.getInstance(this).onEvent(
				StatisticsManager.PageTace, "",
				StatisticsManager.PhoneRecharge_2,
				StatisticsManager.DESC_PhoneRecharge_2,
				StatisticsManager.ORIGIN_PHONERECHARGE);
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
		super.onMscProcessEnd(swiperInfo);
		// Magnetic cards start the recharge as soon as the read ends; IC cards start it from
		// onRequestUploadIC55.
		mobileRecharge(swiperInfo);
	}

	@Override
	public void onRequestUploadIC55(SwiperInfo swiperInfo) {
		super.onRequestUploadIC55(swiperInfo);
		mobileRecharge(swiperInfo);

	}

	@Override
	public void requestUploadTc(SwiperInfo swiperInfo) {
		super.requestUploadTc(swiperInfo);
		// Code 1 means the recharge went through online, so the TC is uploaded. Code -1 shows the
		// reswipe view.
		if (mobileRechargeInfo.getResultCode() == 1){
			onlineTc(swiperInfo);
		}				
		else if (mobileRechargeInfo.getResultCode() == -1) {  //交易失败
			hideProgressDialog();
			defaultHandler.post(new Runnable() {
				@Override
				public void run() {
					showReswipeView(mobileRechargeInfo.getErrMsg());
					prompt.setText("交易失败");
				}
			});
		} else {
			// Code 0 (an exception during the recharge call) opens the result page without
			// uploading a TC.
			hideProgressDialog();
			defaultHandler.post(new Runnable() {
				@Override
				public void run() {
					StatisticsManager.getInstance(RechargePaymentActivity.this)
							.onEvent(StatisticsManager.PageTace, "",
									StatisticsManager.PhoneRecharge_3,
									StatisticsManager.DESC_PhoneRecharge_3,
									StatisticsManager.ORIGIN_PHONERECHARGE);
					Intent intent = getIntent();
					intent.setClass(RechargePaymentActivity.this,
							ConfirmResultActivity.class);
					intent.putExtra("trans_info",
							mobileRechargeInfo);
					startActivity(intent);
				}
			});
		}
	}

	/** 在线二次签名上送 */
	private void onlineTc(final SwiperInfo info) {
		MutexThreadManager.runThread("tc", new Runnable() {
			@Override
			public void run() {
				// uploadTC returns the record that replaces the shared one, so handTcResult reads
				// the post-upload result code.
				mobileRechargeInfo = (MobileRechargeInfo) uploadTC(info, mobileRechargeInfo);
				hideProgressDialog();
				handTcResult();
			}
		});
	}

	private void handTcResult() {
		defaultHandler.post(new Runnable() {
			@Override
			public void run() {
				// Only -1 counts as failure here; any other code after the TC upload opens the
				// result page.
				if (mobileRechargeInfo.getResultCode() == -1) {
					showReswipeView(mobileRechargeInfo.getErrMsg());
					prompt.setText("交易失败");
				} else {
					StatisticsManager.getInstance(RechargePaymentActivity.this)
							.onEvent(StatisticsManager.PageTace, "",
									StatisticsManager.PhoneRecharge_3,
									StatisticsManager.DESC_PhoneRecharge_3,
									StatisticsManager.ORIGIN_PHONERECHARGE);
					Intent intent = getIntent();
					intent.setClass(RechargePaymentActivity.this,
							ConfirmResultActivity.class);
					intent.putExtra("trans_info",
							mobileRechargeInfo);
					startActivity(intent);
				}
			}
		});
	}

	/** 处理充值结果：磁条卡直接跳转结果页，IC卡进行第二次签名 */
	private void handleRechargeResult() {
		defaultHandler.post(new Runnable() {
			@Override
			public void run() {
				boolean isOnline = false;
				// Magnetic card payments end here; only this path calls finish() after starting
				// the result page.
				if (swiperManager.getSwiperInfo().getCardType() == SwiperInfo.CardType.MSC) {
					hideProgressDialog();
					if (mobileRechargeInfo.getResultCode() == -1) {
						showReswipeView(mobileRechargeInfo.getErrMsg());
					} else {
						StatisticsManager.getInstance(
								RechargePaymentActivity.this).onEvent(
								StatisticsManager.PageTace,
								"",
								StatisticsManager.PhoneRecharge_3,
								StatisticsManager.DESC_PhoneRecharge_3,
								StatisticsManager.ORIGIN_PHONERECHARGE);
						Intent intent = getIntent();
						intent.setClass(RechargePaymentActivity.this,
								ConfirmResultActivity.class);
						intent.putExtra("trans_info",
								mobileRechargeInfo);
						startActivity(intent);
						finish();
					}
				} else { // ic卡联机是否成功
					// Second issuance is told the payment was online only for code 1; codes 0 and
					// -1 both pass false.
					if (mobileRechargeInfo.getResultCode() == 1) {
						isOnline = true;
					}
					doSecondIssuance(isOnline, mobileRechargeInfo.getIcc55(),
							mobileRechargeInfo.getAuthCode());
				}
			}
		});
	}

	/** 手机充值交易 */
	private void mobileRecharge(final SwiperInfo swipeInfo) {
		MutexThreadManager.runThread("mobileRecharge", new Runnable() {
			@Override
			public void run() {
				showProgressWithNoMsg();
				// Stays 0 only when the service call throws; the finally block stores whatever
				// value is reached.
				int resultCode = 0;
				String pan = swipeInfo.getMaskedPan();
				Intent intent = getIntent();
				String mobileno = mobileRechargeInfo.mobile;
				String amount = mobileRechargeInfo.amount;
				String type = mobileRechargeInfo.code;
				mobileRechargeInfo.setCardNo(swipeInfo.getMaskedPan());
				String errMsg = getString(R.string.unknown_error);
				try {
					ResultForService result = PaymentServiceManager
							.getInstance().ctShouJiChongZhi(
									Parameters.user.userName, mobileno,
									mobileno, type, swipeInfo);
					// "0000" is the success code. Success is recorded even when retData is not a
					// JSONObject, in which case the record is not unpacked.
					if ("0000".equals(result.retCode)) {
						Object data = result.retData;
						if (data instanceof JSONObject) {
							JSONObject jb = (JSONObject) data;
							// On success the stored card number becomes the server's "pan" in
							// place of the masked PAN from the reader.
							pan = ((JSONObject) data).getString("pan");
							Util.fen2Yuan(((JSONObject) data)
									.getString("price"));
							mobileRechargeInfo.unpackTransResult(jb);
						}
						resultCode = 1;
					} else {
						// 交易失败，记录错误信息
						resultCode = -1;
						errMsg = result.errMsg;
						// Added to this activity's own intent, which is later reused to start
						// ConfirmResultActivity, so the error travels to the result page.
						intent.putExtra("Error", result.errMsg);
					}
				} catch (Exception e) {
					// Any exception, including a missing "pan" key, falls here; errMsg keeps the
					// unknown-error text.
					resultCode = 0;
					Log.d("", "", e);
				} finally {
					// Runs on every outcome, so the record always carries the card number,
					// message, time and code before handleRechargeResult posts to the UI.
					mobileRechargeInfo.setCardNo(pan);
					mobileRechargeInfo.setErrMsg(errMsg);
					mobileRechargeInfo.setTime(Util.getNowTime());
					mobileRechargeInfo.setResultCode(resultCode);
					handleRechargeResult();
				}
			}
		});
	}
}
