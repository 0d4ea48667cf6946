/*
 * Runs the first step of password recovery: the user types a phone number and the text of a
 * server-issued image code, and the screen asks the server to check them before moving on to the
 * SMS screen. A 16-character token made here is sent with the image request and again with the
 * code check, which ties the two together. Worker threads call the services and post message codes
 * to defaultHandler, and handleMessage turns each code into a toast, a dialog, the next request or
 * the jump to ResetPassword2_SmsActivity. The isFromBackPayPWD extra switches to the
 * payment-password flow, which skips the registration lookup and the SMS request and uses the
 * logged-in user name as the phone number.
 */
package com.chinamobile.schebao.lakala.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.bll.service.CommonServiceManager;
import com.chinamobile.schebao.lakala.bll.service.Service_PassWord_Manager;
import com.chinamobile.schebao.lakala.bll.statistics.Statistic;
import com.chinamobile.schebao.lakala.bll.statistics.StatisticsManager;
import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.lakala.common.graphic.ImageUtil;
import com.chinamobile.schebao.lakala.common.util.AsyncTaskDoing;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.datadefine.ResultForService;
import com.chinamobile.schebao.lakala.ui.component.BtnWithTopLine;
import com.chinamobile.schebao.lakala.ui.custom.BaseActivity;
import com.chinamobile.schebao.lakala.ui.custom.DialogCreator;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * 与LSB后台交互过程为：先给后台发送图形验证码和用户手机号，如果图形验证码正确，后台发送短信随机码至用户手机
 * 
 */
public class ResetPassword1_PhoneNumberActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText codeEdit;
	private ImageView codeImg;
	private BtnWithTopLine nextBtn;
	private Button reacquire = null;

	private InputStream inputStream = null;
	/**
	 * Random token from the latest image request; the image-code check must send this same value,
	 * so each new picture replaces it.
	 */
	private String token = null;
	private String code;
	/**
	 * Filled only by a successful image-code check and forwarded to the SMS screen; stays empty
	 * otherwise.
	 */
	private String random = "";
	/**
	 * Set by the image-code check, then overwritten by the SMS request's token in the account flow
	 * before nextStep forwards it.
	 */
	private String smsToken;
	/**
	 * Assigned in the image fetch's background work before isGet can become true, so it is already
	 * set when the registration lookup and the account-flow code check use it.
	 */
	private CommonServiceManager manager;
	private EditText phoneEdit;
	private String phone;
	private TextView phoneText;
	private boolean isFromBackPayPWD = false;

	/**
	 * Message codes for defaultHandler; DIALOG_SHOW must stay 0 because handleMessage re-enables
	 * the next button for every other code.
	 */
	private final int DIALOG_SHOW = 0;
	private final int DIALOG_CANCEL = 1;
	private final int SHOW_NEXT = 2;
	private final int CODE_ERROR = 4;
	private final int ERROR_MSG = 6;
	private final static int PHONE_ERROR = 7;
	private final static int GET_MSG = 8;
	private final static int NOT_RIGESTER = 9;
	private final static int CHECK_IMG_CODE = 10;
	private final static int MSG_AMOUNT_USE_DONE = 11;
	private final static int MSG_MACHINE_ERROR = 12;
	/**
	 * Server error text from the latest response, written on a worker thread and shown by the
	 * ERROR_MSG case.
	 */
	private String info;
	/**
	 * True only after the last image request returned a stream; until then a click on next gives
	 * only the code-error toast.
	 */
	private boolean isGet = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password1_phone_number);
		// 添加统计上报
		StatisticsManager.getInstance(this).onEvent(StatisticsManager.PageTace,
				"",StatisticsManager.login_2,StatisticsManager.DESC_login_2,StatisticsManager.ORIGIN_LOGIN);
		// Defaults to false, which selects account password recovery.
		isFromBackPayPWD = getIntent().getBooleanExtra("isFromBackPayPWD",
				false);
		initUI();
		// Fetches the first picture at once so a code can be typed.
		getCertifyCodePicture();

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
		codeEdit = (EditText) findViewById(R.id.code);
		codeImg = (ImageView) findViewById(R.id.code_img);

		// Image codes are four characters, so input is capped at 4 and isInputValid rejects
		// anything shorter.
		InputFilter[] inputFilter2 = { new InputFilter.LengthFilter(4) };
		codeEdit.setFilters(inputFilter2);

		codeImg.setOnClickListener(this);
		nextBtn = (BtnWithTopLine) findViewById(R.id.next);
		reacquire = (Button) findViewById(R.id.btn_reacquire);
		reacquire.setOnClickListener(this);
		codeImg.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
		// Payment mode changes the title, prompt text, button label and page statistic.
		if (isFromBackPayPWD) {
			navigationBar.setTitle(R.string.seek_pay_password);
			TextView promptTitle = (TextView) findViewById(R.id.textView2);
			promptTitle.setText(R.string.seek_pay_password_prompt_title);
			promptTitle.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.textView1)).setVisibility(View.GONE);
			nextBtn.setBtnText(getResources().getString(R.string.btn_next));
			Statistic.getInstance().statisticWritePVAsyn("ZFPWD_3");
		} else {
			navigationBar.setTitle(R.string.find_password);
			Statistic.getInstance().statisticWritePVAsyn("ZHMM_1");
		}

		phoneEdit = (EditText) findViewById(R.id.linearLayout1).findViewById(
				R.id.id_combination_text_edit_edit);
		phoneEdit.setHint(R.string.input_number_hint);

		InputFilter[] inputFilter = { new InputFilter.LengthFilter(11) };
		phoneEdit.setFilters(inputFilter);
		phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		phoneEdit.addTextChangedListener(phoneTextWatcher);
	}

	private TextWatcher phoneTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Moves focus to the code field as soon as a full 11-digit number is typed.
			if (phoneEdit.getText().toString().trim().length() == 11) {
				codeEdit.requestFocus();
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next:
			if (isInputValid()) {
				if (isGet) {
					// Stays disabled until handleMessage receives any code other than DIALOG_SHOW.
					disableView(nextBtn);
					// Payment flow skips the registration lookup and checks the image code
					// directly.
					if (isFromBackPayPWD)
						checkCertifyCode();
					else
						checkPhoneRegister();
				} else {
					defaultHandler.sendEmptyMessage(CODE_ERROR);
				}
			}
			break;
		case R.id.code_img:
		case R.id.btn_reacquire:
			getCertifyCodePicture();
			break;
		}
	}

	/**
	 * 验证码输入正确，跳转到发送短信页，开始第二步
	 */
	private void nextStep() {
		Intent intent = new Intent(ResetPassword1_PhoneNumberActivity.this,
				ResetPassword2_SmsActivity.class);
		if (isFromBackPayPWD) {
			// Payment mode sends the logged-in user name rather than the typed phone.
			intent.putExtra("phoneNumber", Parameters.user.userName);
			intent.putExtra("isFromBackPayPWD", true);
		} else {
			intent.putExtra("phoneNumber", phone);
		}
		intent.putExtra("random", random);
		intent.putExtra("token", smsToken);
		// Request code 123 is matched in onActivityResult to load a fresh picture.
		startActivityForResult(intent, 123);
	}


	@Override
	protected void disableView(View view) {
		if (view != null && view.isEnabled()) {
			view.setEnabled(false);
			// Pressed state keeps the button looking held while disabled; the enabled checks make
			// repeated calls do nothing.
			view.setPressed(true);
		}
	}

	@Override
	protected void enableView(View view) {
		if (view != null && !view.isEnabled()) {
			view.setEnabled(true);
			view.setPressed(false);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// GET_MSG and CHECK_IMG_CODE also re-enable the button here, even though each starts
		// another request.
		if (msg.what != 0) {
			enableView(nextBtn);
		}

		AlertDialog builder;

		switch (msg.what) {
		case DIALOG_SHOW:
			progressWithNoMsgDialog.setMessage("正在获取验证码...");
			progressWithNoMsgDialog.show();
			break;
		case DIALOG_CANCEL:
			dialogCancel();
			reacquire.setVisibility(View.VISIBLE);
			break;
		case CODE_ERROR:
			dialogCancel();
			Util.toast(R.string.vercode_error);
			break;
		case ERROR_MSG:
			dialogCancel();
			Util.toast(info);
			reacquire.setVisibility(View.VISIBLE);
			break;
		case PHONE_ERROR:
			dialogCancel();
			Util.toast(R.string.phone_error);
			break;
		case SHOW_NEXT:
			dialogCancel();
			nextStep();
			break;
		case GET_MSG:
			// Posted only after a successful image-code check in the account flow.
			requestVerifiCodeSms();
			break;
		case NOT_RIGESTER:
			dialogCancel();
			builder = DialogCreator.createAmountAlertDialog(
					ResetPassword1_PhoneNumberActivity.this,
					getString(R.string.phone_unregister_content));
			builder.show();
			break;
		case CHECK_IMG_CODE:
			// Posted by checkPhoneRegister when the number is registered.
			checkCertifyCode();
			break;
		case MSG_AMOUNT_USE_DONE:
			dialogCancel();
			Util.toast(R.string.msg_amount_use_done);
			break;
		case MSG_MACHINE_ERROR:
			dialogCancel();
			Util.toast(R.string.msg_machine_error);
			break;
		default:
			break;
		}
		return true;
	}

	private void dialogCancel() {
		if (progressWithNoMsgDialog != null
				&& progressWithNoMsgDialog.isShowing()) {
			// Any exception from dismiss is swallowed so a failed dismissal cannot stop the
			// message handling.
			try {
				progressWithNoMsgDialog.dismiss();
			} catch (Exception e) {
			}
		}
	}

	@Override
	public boolean isInputValid() {
		// Checks run in order and only the first failure shows a toast; code is stored untrimmed
		// while phone is trimmed.
		boolean b = false;
		code = codeEdit.getText().toString();
		phone = phoneEdit.getText().toString().trim();
		if (!Util.checkPhoneNumber(phone)) {
			Util.toast(R.string.phone_illegal_content);
		} else if (code.trim().length() == 0) {
			Util.toast(R.string.code_null);
		} else if (code.trim().length() < 4) {
			Util.toast(R.string.vercode_error);
		} else {
			b = true;
		}

		return b;
	}

	private void getCertifyCodePicture() {
		new AsyncTaskDoing() {

			Bitmap bm = null;

			@Override
			public void progressUpdate(int progress) {
			}

			@Override
			public void preExecute() {
			}

			@Override
			public void postExecute() {

				// Runs after doInBackground, closing the loading dialog it opened.
				dialogCancel();
				if (bm == null) {
					reacquire.setVisibility(View.VISIBLE);
					dialogCancel();
					Util.toast(R.string.get_code_fail);
				} else {
					codeImg.setImageBitmap(bm);
					reacquire.setVisibility(View.GONE);
					Util.showKeyboard(phoneEdit);
				}
			}

			@Override
			public void doInBackground() {
				try {
					manager = CommonServiceManager.getInstance();
					// 开始动画
					defaultHandler.sendEmptyMessage(DIALOG_SHOW);

					// 获取token
					token = Util.getCharAndNumrToken(16);
					// 获取验证码图片
					inputStream = manager.getVerCodeImg(token);
					// A null stream leaves isGet false and bm null, so postExecute shows the retry
					// button and the failure toast.
					if (null != inputStream) {
						isGet = true;
						Bitmap bitmap = ImageUtil.getBitmap(inputStream);
						// The bitmap is sized from the code field's measured height: a height of
						// 60 gives a 70 by 50 image.
						int height = codeEdit.getMeasuredHeight();
						if (bitmap != null) {
							bm = Bitmap.createScaledBitmap(bitmap, height + 10,
									height - 10, false);
						}
					} else {
						isGet = false;
					}
				} catch (Exception e) {
					// DIALOG_CANCEL closes the dialog and shows the retry button.
					isGet = false;
					defaultHandler.sendEmptyMessage(DIALOG_CANCEL);
					exceptionFilter(e);
				}
			}
		}.execute();

	}

	private void checkPhoneRegister() {
		new Thread() {
			@Override
			public void run() {
				try {

					defaultHandler.sendEmptyMessage(DIALOG_SHOW);
					// 1003 means the number is registered and leads to the image-code check; 1002
					// means unregistered; any other code shows the server text.
					ResultForService result = manager.getLoginNameState(phone);
					if (result != null) {
						String retCode = result.retCode;
						info = result.errMsg;
						if (retCode.equals("1003")) {
							defaultHandler.sendEmptyMessage(CHECK_IMG_CODE);
						} else if (retCode.equals("1002")) {// 手机号未注册
							defaultHandler.sendEmptyMessage(NOT_RIGESTER);

						} else {
							defaultHandler.sendEmptyMessage(ERROR_MSG);
						}
					}
				} catch (Exception e) {
					defaultHandler.sendEmptyMessage(DIALOG_CANCEL);
					exceptionFilter(e);

				}
			}

		}.start();
	}

	private void checkCertifyCode() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ResultForService result;
					// The payment flow sends phone, code and token to the password service; the
					// account flow sends only token and code.
					if (isFromBackPayPWD) {
						Service_PassWord_Manager manager = Service_PassWord_Manager
								.getInstance();
						defaultHandler.sendEmptyMessage(DIALOG_SHOW);
						result = manager.getImgVerCodeVerifyResult(phone, code,token);
					} else {
						result = manager.getImgVerCodeVerifyResult(token, code);
					}
					info = result.errMsg;
					// On 0000 the random value and SMS token are read from the returned JSON
					// object when present.
					if (result.retCode.equals("0000")) {
						Object retData = result.retData;
						if (retData instanceof JSONObject) {
							JSONObject jo = (JSONObject) retData;
							random = jo.getString("random");
							smsToken = jo.getString("token");
						}else if(result.retCode.equals("1032")){
							defaultHandler.sendEmptyMessage(MSG_AMOUNT_USE_DONE);
						}
						// Payment flow goes straight to the next screen; the account flow first
						// asks for an SMS code.
						if (isFromBackPayPWD) {
							defaultHandler.sendEmptyMessage(SHOW_NEXT);
						} else {
							defaultHandler.sendEmptyMessage(GET_MSG);
						}
					} else {
						// 1001 means a wrong image code and returns before the general error
						// message is sent.
						if (result.retCode.equals("1001")) {
							defaultHandler.sendEmptyMessage(CODE_ERROR);
							return;
						}
						defaultHandler.sendEmptyMessage(ERROR_MSG);
					}
				} catch (Exception e) {
					defaultHandler.sendEmptyMessage(DIALOG_CANCEL);
					exceptionFilter(e);
				}
			}
		}).start();

	}

	private void requestVerifiCodeSms() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					manager = CommonServiceManager.getInstance();
					ResultForService result;
					// Payment mode requests the SMS for the logged-in user name instead of the
					// typed number.
					if (isFromBackPayPWD){
						result = manager.getMobileVerifyCode(
								Parameters.user.userName, "2");
					}else{
						result = manager.getMobileVerifyCode(phone, "2");
					}
						
					if (result != null) {
						String retCode = result.retCode;
						Object retData = result.retData;
						String errMsg = result.errMsg;
						info = errMsg;
						if (retCode.equals("0000")) {
							if (retData instanceof JSONObject) {
								JSONObject jo = (JSONObject) retData;
								// Replaces the token from the image check; random keeps its
								// earlier value.
								smsToken = jo.getString("token");
							}

							defaultHandler.sendEmptyMessage(SHOW_NEXT);
						} else if (retCode.equals("1032")) {// 短信下发次数已达上限
							defaultHandler
									.sendEmptyMessage(MSG_AMOUNT_USE_DONE);
						} else if (retCode.equals("1001")) {
							if (errMsg.equals("1")) {
								defaultHandler.sendEmptyMessage(PHONE_ERROR);
							} else if (errMsg.equals("2")) {
								defaultHandler
										.sendEmptyMessage(MSG_AMOUNT_USE_DONE);
							} else if (errMsg.equals("3")) {
								defaultHandler
										.sendEmptyMessage(MSG_MACHINE_ERROR);
							} else {
								defaultHandler.sendEmptyMessage(ERROR_MSG);
							}
						} else {
							defaultHandler.sendEmptyMessage(ERROR_MSG);
						}
					} else {
						defaultHandler.sendEmptyMessage(ERROR_MSG);
					}
				} catch (Exception e) {
					defaultHandler.sendEmptyMessage(DIALOG_CANCEL);
					exceptionFilter(e);
				}
			}
		}).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from the SMS screen loads a new picture and token, so the old token is not
		// reused.
		if (requestCode == 123) {
			getCertifyCodePicture();
		}
	}

}
