/*
 * Runs the second step of password recovery, where the user proves ownership of the phone number
 * with an SMS code. initUI reads the phone, token and mode flag from the starting intent and
 * starts a 60-second countdown that keeps the resend button blocked. The resend and verify
 * requests each run on a new worker thread and report back only through defaultHandler messages,
 * which handleMessage turns into dialog, toast and button changes on the UI thread. A successful
 * check opens the set-password screen, and returning from it resets the countdown so a fresh code
 * can be requested.
 */
package com.chinamobile.schebao.lakala.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.bll.service.CommonServiceManager;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.datadefine.ResultForService;
import com.chinamobile.schebao.lakala.ui.component.BtnWithTopLine;
import com.chinamobile.schebao.lakala.ui.custom.BaseActivity;

import org.json.JSONObject;

/**
 * 找回密码2 输入短信验证码界面
 *
 */
public class ResetPassword2_SmsActivity extends BaseActivity implements View.OnClickListener {

	private TextView promptText;		// 提示文本
	private Button getBtn;				// 获取短信验证按钮
	private BtnWithTopLine postBtn;				// 提交按钮
	private EditText codeEdit;			// 输入验证码编辑框
	private TimeCounter counter;		// 动态显示倒计时的定时器
	private Intent intent;
	/**
	 * Written by isInputValid from codeEdit just before checkVerifiCode reads it on the worker
	 * thread.
	 */
	private String code = null;			// 短信验证码
	/**
	 * Starts as the intent extra and is replaced by requestVerifiCodeSms on success; onClick
	 * refuses to verify while it is null.
	 */
	private String token = null;		// 短信验证码唯一标识token
	private String phone;				// 手机号
	/**
	 * Holds the server errMsg; worker threads set it before sending ERROR_MSG so the handler
	 * toasts the current text.
	 */
	private String info = null;

	/**
	 * Message codes for defaultHandler. handleMessage re-enables postBtn for every code except
	 * DIALOG_SHOW and the two timer colour codes.
	 */
	private final int DIALOG_SHOW = 0;
	private final int DIALOG_CANCEL = 1;
	private final int SHOW_NEXT = 2;

	private final int CODE_ERROR = 3;
	private final int GET_MSG_FAIL = 4;
	private final int ERROR_MSG = 5;
	private final int PHONE_ERROR = 6;
	private final int MSG_AMOUNT_USE_DONE = 7;	// 短信验证码已用完
	private final int MSG_MACHINE_ERROR = 8;

	private final int MSG_SET_GRAY = 9;
	private final int MSG_SET_BLACK = 10;

	private String random = "";

	/**
	 * When true the title and button text change, and the flag is passed on to the next screen.
	 */
	private boolean isFromBackPayPWD = false;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password2_sms);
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
		// -- 初始化共通部分
		intent = getIntent();
		if(intent != null){
			isFromBackPayPWD = intent.getBooleanExtra("isFromBackPayPWD", false);
			phone = intent.getStringExtra("phoneNumber");
			token = intent.getStringExtra("token");
			random = intent.getStringExtra("random");
		}
		promptText = (TextView) findViewById(R.id.prompt_text);
		promptText.setText(getString(R.string.sms_findPW_prompt_1) + phone + getString(R.string.sms_findPW_prompt_2));
		codeEdit = (EditText) findViewById(R.id.code_edit);

		// Caps input at 6 characters; with the minimum check in isInputValid, only exactly 6
		// non-blank-padded characters pass.
		InputFilter[] filters = {new InputFilter.LengthFilter(6)};
		codeEdit.setFilters(filters);

		// -- 初始化界面部分
		getBtn = (Button) findViewById(R.id.get_btn);
		postBtn = (BtnWithTopLine) findViewById(R.id.post_btn);
		getBtn.setOnClickListener(this);
		postBtn.setOnClickListener(this);

		if (isFromBackPayPWD) {
			navigationBar.setTitle(R.string.seek_pay_password);
			postBtn.setText(R.string.btn_next);
		} else {
			navigationBar.setTitle(R.string.input_verify_code);
		}

		// 60000 ms with 1000 ms ticks, so onTick shows a whole-second count about once a second
		// and getBtn stays unclickable until onFinish.
		counter = new TimeCounter(60000, 1000);
		counter.start();
	}

	public void onClick(View v) { // 按钮事件
		switch (v.getId()) {
		case R.id.post_btn: // 下一步
			if (isInputValid()) {
				if (token == null) { // 尚未取得验证码token
					defaultHandler.sendEmptyMessage(CODE_ERROR);
				} else {
					// Blocks repeat taps from starting parallel checks; handleMessage re-enables
					// it when the worker reports any outcome.
					disableView(postBtn);
					checkVerifiCode(); // 校验验证码
				}
			}
			break;
		case R.id.get_btn: // 获取验证码
			requestVerifiCodeSms(); // 发送获取验证码请求
			break;
		}
	}

    public boolean handleMessage(Message msg) {
    	// Any message other than DIALOG_SHOW and the timer messages ends the busy state of
    	// postBtn, including success and failure.
    	if (msg.what != DIALOG_SHOW && msg.what != MSG_SET_GRAY && msg.what != MSG_SET_BLACK) {
    		enableView(postBtn);
    	}

        switch (msg.what) {
        case DIALOG_SHOW: // 显示默认dialog
        	progressWithNoMsgDialog.show();
        	break;
        case DIALOG_CANCEL: // 取消默认dialog
        	progressWithNoMsgDialog.cancel();
        	break;
        case SHOW_NEXT: // 下一步操作
        	progressWithNoMsgDialog.cancel();
        	nextStep();
            break;
        case CODE_ERROR: // 校验验证码错误
        	progressWithNoMsgDialog.cancel();
        	Util.toast(R.string.vercode_error);
            break;
        case GET_MSG_FAIL: // 获取验证码失败
        	progressWithNoMsgDialog.cancel();
        	Util.toast(R.string.get_code_fail);
            break;
        case ERROR_MSG: // 错误描述
        	progressWithNoMsgDialog.cancel();
        	Util.toast(info);
        	break;
        case PHONE_ERROR:
        	progressWithNoMsgDialog.cancel();
        	Util.toast(R.string.phone_error);
        	break;
        case MSG_AMOUNT_USE_DONE:
        	progressWithNoMsgDialog.cancel();
        	Util.toast(R.string.msg_amount_use_done);
        	break;
        case MSG_MACHINE_ERROR:
        	progressWithNoMsgDialog.cancel();
        	Util.toast(R.string.msg_machine_error);
        	break;
        case MSG_SET_GRAY:
        	getBtn.setTextColor(Color.GRAY);
        	break;
        case MSG_SET_BLACK:
        	getBtn.setTextColor(Color.BLACK);
        	break;
        }
        return true;
    }

    /** 验证短息验证码输入框非空 */
	protected boolean isInputValid() {
		// Example: "12345" trims to length 5, toasts vercode_error and returns false; "   " trims
		// to empty and toasts code_null instead.
		boolean valid = false;

		code = codeEdit.getText().toString();
		if (code.trim().length() == 0) {
			Util.toast(R.string.code_null); // 验证码为空
		} else {
			if (code.trim().length() < 6){ // 验证码长度不正确
				Util.toast(R.string.vercode_error);
			} else {
				valid = true;
			}
		}
		return valid;
	}

	// 跳转下一步
	private void nextStep() {
		Intent intent = new Intent(ResetPassword2_SmsActivity.this,
				ResetPassword3_SetPasswordActivity.class);
		// token and phoneNumber are the keys ResetPassword3_SetPasswordActivity.initUI reads.
		intent.putExtra("token", token);
		intent.putExtra("phoneNumber", phone);
		intent.putExtra("isFromBackPayPWD", isFromBackPayPWD);
		// Request code 999 is matched in onActivityResult to reset the countdown when the user
		// comes back.
		startActivityForResult(intent, 999);
	}

	// 发送获取短息验证码请求
	private void requestVerifiCodeSms() {
		// The network call stays off the UI thread; every visible change goes back through
		// defaultHandler.
		new Thread(new Runnable() {
			public void run() {
				try {
					defaultHandler.sendEmptyMessage(DIALOG_SHOW);
					CommonServiceManager manager = CommonServiceManager
							.getInstance();
					ResultForService result = manager.getMobileVerifyCode(
							phone, "2");
					if (result != null) {
						String retCode = result.retCode;
						Object obj = result.retData;
						String errMsg = result.errMsg;
						// Set before branching so any later ERROR_MSG shows this response's
						// message.
						info = errMsg;
						// A null retCode throws here and falls to the catch block, which cancels
						// the dialog.
						if (retCode.equals("0000")) {
							// Only a JSONObject payload updates token and restarts the timer; any
							// other payload still just cancels the dialog.
							if (obj instanceof JSONObject) {
								JSONObject jo = (JSONObject) obj;
								token = jo.getString("token");
								counter.start();
							}
							defaultHandler.sendEmptyMessage(DIALOG_CANCEL);
						} else if (retCode.equals("1032")) {
							defaultHandler.sendEmptyMessage(MSG_AMOUNT_USE_DONE);
						} else if (retCode.equals("1001")) {
							// For retCode 1001 errMsg carries a sub-code: "1", "2" and "3" map to
							// fixed toasts, anything else is toasted as text through ERROR_MSG.
							if (errMsg.equals("1")) {
								defaultHandler.sendEmptyMessage(PHONE_ERROR);
							} else if (errMsg.equals("2")) {
								defaultHandler.sendEmptyMessage(MSG_AMOUNT_USE_DONE);
							} else if (errMsg.equals("3")) {
								defaultHandler.sendEmptyMessage(MSG_MACHINE_ERROR);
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
					// DIALOG_CANCEL also re-enables postBtn, so a failed request never leaves it
					// disabled.
					defaultHandler.sendEmptyMessage(DIALOG_CANCEL);
					exceptionFilter(e);
				}
			}
		}).start();
	}

	// 校验验证码
	private void checkVerifiCode() {
		new Thread(new Runnable() {
			public void run() {
				try {
					CommonServiceManager manager = CommonServiceManager
							.getInstance();
					defaultHandler.sendEmptyMessage(DIALOG_SHOW);
					// Uses phone, token and code as they were when the thread started reading
					// them; onClick guarantees token is non-null and code passed validation.
					ResultForService result = manager.getMobileVerifyState(phone, token, code);
					if (result != null) {
						String retCode = result.retCode;
						info = result.errMsg;
						if (retCode.equals("0000")) {
							defaultHandler.sendEmptyMessage(SHOW_NEXT);
						} else if (retCode.equals("1001")) {
							// Unlike the resend path, 1001 here means the entered code was
							// rejected.
							defaultHandler.sendEmptyMessage(CODE_ERROR);
						} else {
							defaultHandler.sendEmptyMessage(ERROR_MSG);
						}
					} else {
						// A null result closes the dialog without any toast.
						defaultHandler.sendEmptyMessage(DIALOG_CANCEL);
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
		// Whatever resultCode comes back, request 999 stops the countdown and restores getBtn to
		// the state onFinish leaves, ready to request a new code.
		if(requestCode == 999){
			counter.cancel();
			getBtn.setText(getResources().getString(R.string.get_sms_text_2));
			getBtn.setClickable(true);
			defaultHandler.sendEmptyMessage(MSG_SET_BLACK);
		}
	}

	/** 获取验证码计时器 */
	public class TimeCounter extends CountDownTimer {
		/**
		 * Example: with 42500 ms left, 42500 / 1000 truncates to 42, so the text shows 42 before
		 * get_sms_text_1.
		 */
		public TimeCounter(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		public void onTick(long millisUntilFinished) {
			getBtn.setText("(" + millisUntilFinished / 1000 + getResources().getString(R.string.get_sms_text_1) + ")" + getResources().getString(R.string.get_smsagain));
			getBtn.setClickable(false);
			// Colour changes go through the handler, and handleMessage leaves postBtn alone for
			// these two codes.
			defaultHandler.sendEmptyMessage(MSG_SET_GRAY);
		}
		public void onFinish() {
			getBtn.setText(getResources().getString(R.string.get_sms_text_2));
			getBtn.setClickable(true);
			defaultHandler.sendEmptyMessage(MSG_SET_BLACK);
		}
	}







}
