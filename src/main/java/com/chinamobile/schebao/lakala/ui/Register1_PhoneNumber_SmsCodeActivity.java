/*
 * Second registration screen. It shows the phone number passed in by the intent, which cannot be
 * edited, and collects a six-digit SMS code. It checks that code with the server against a token,
 * then opens the personal-info step. Requesting and checking codes run on new threads, which post
 * message codes to defaultHandler; handleMessage turns those codes into dialog, toast,
 * button-colour or navigation changes. The fields token, code and info are shared between those
 * threads and the handler. The TimeCounter locks the resend button for a minute at a time.
 */
package com.chinamobile.schebao.lakala.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.bll.service.CommonServiceManager;
import com.chinamobile.schebao.lakala.bll.statistics.StatisticsManager;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.datadefine.ResultForService;
import com.chinamobile.schebao.lakala.ui.component.BtnWithTopLine;
import com.chinamobile.schebao.lakala.ui.custom.BaseActivity;

import org.json.JSONObject;

public class Register1_PhoneNumber_SmsCodeActivity extends BaseActivity
		implements View.OnClickListener {
	/**
	 * Comes from the intent extra or from a successful resend response; checkVerifiCode sends it
	 * with the code, and the next button refuses to verify while it is null.
	 */
	private String token = null;
	/**
	 * Server errMsg from the latest request, shown as the toast text for ERROR_MSG.
	 */
	private String info = null;

	private EditText verificodeEdit;
	private EditText phoneEdit;
	private BtnWithTopLine nextBtn;
	private TextView phoneText;
	private Button getVerifiBtn;
	/**
	 * Filled by isInputValid and read later by checkVerifiCode's thread, so validation must run
	 * before each check.
	 */
	private String code=null;
	private String phone;

	private CommonServiceManager manager;
	
	private TimeCounter counter;
	/**
	 * Message what-codes posted to defaultHandler and dispatched in handleMessage.
	 */
	private final int DIALOG_SHOW = 0;
	private final int DIALOG_CANCEL = 1;
	private final int SHOW_NEXT = 2;
	private final int CODE_ERROR = 3; //验证码不匹对
	private final int GET_MSG_FAIL = 4; //手机验证码获取出错
	private final int ERROR_MSG = 5;
	private final int PHONE_ERROR = 6;//手机号码非法提示
	private final int MSG_AMOUNT_USE_DONE = 7;//手机验证码次数用尽
	private final int MSG_MACHINE_ERROR = 8;//该终端暂时不能提供此服务
	private final int MSG_SET_GRAY = 9;//提示正等待接收验证码，设置发送验证码按钮变灰
	private final int MSG_SET_BLACK = 10; //发送验证码按钮再变黑。

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register1_phone_sms_code);
		// Opens the soft keyboard with the screen so the code can be typed at once.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		StatisticsManager.getInstance(this).onEvent(StatisticsManager.PageTace,
				"", StatisticsManager.register_2,
				StatisticsManager.DESC_register_2,
				StatisticsManager.ORIGIN_REGISTER);
		initUI();
		// counter is only built inside initUI, so that call must come first; starting here locks
		// the resend button for the first 60 seconds on screen.
		counter.start();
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
		Intent intent = getIntent();
		if (intent != null) {
			phone = getIntent().getStringExtra("phoneNumber");
			token = getIntent().getStringExtra("token");
		}

		navigationBar.setTitle(R.string.post_code);
		phoneText = (TextView) findViewById(R.id.id_combinatiion_text_edit_text);
		phoneEdit = (EditText) findViewById(R.id.id_combination_text_edit_edit);
		// Caps the field at 11 characters, although the field is disabled below and only shows the
		// passed-in number.
		InputFilter[] filter = { new InputFilter.LengthFilter(11) };
		phoneEdit.setFilters(filter);
		String prompt = Util.suffixSpaceToString(getString(R.string.phone_number));
		
		phoneText.setText(prompt);
		
		phoneEdit.setHint(R.string.phone_number);		
		phoneEdit.setText(phone);
		phoneEdit.setEnabled(false);
		
		verificodeEdit = (EditText) findViewById(R.id.verificode);
		verificodeEdit.setHint(R.string.sms_code);
		// With this six-character cap, isInputValid's length check can only fail for shorter
		// input.
		InputFilter[] filters = { new InputFilter.LengthFilter(6) };
		verificodeEdit.setFilters(filters);
		verificodeEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		verificodeEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		verificodeEdit.requestFocus();
		getVerifiBtn = (Button) findViewById(R.id.getVerificode);

		nextBtn = (BtnWithTopLine) findViewById(R.id.id_common_guide_button);
		nextBtn.setText(R.string.post_code);

		getVerifiBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);

		verificodeEdit.setOnEditorActionListener(codeEditonListener);
		// 60 000 ms total with a tick each 1000 ms, so the button counts down from about 59
		// seconds.
		counter = new TimeCounter(1 * 60 * 1000, 1000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_common_guide_button:
			if (isInputValid()) {
				// Without a token, the CODE_ERROR message shows the wrong-code toast and
				// re-enables the button.
				if(token==null){
					defaultHandler.sendEmptyMessage(CODE_ERROR);
					return;
				}
				// Blocks repeat taps while the check runs; any non-progress message in
				// handleMessage enables it again.
				disableView(nextBtn);
				checkVerifiCode();
			}
			break;
		case R.id.getVerificode:
			requestVerifiCodeSms();
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Every message except DIALOG_SHOW and the countdown colour updates re-enables the next
		// button, so any result or error undoes the disableView done on click.
		if(msg.what != DIALOG_SHOW && msg.what != MSG_SET_GRAY && msg.what != MSG_SET_BLACK)
			   enableView(nextBtn);
		 switch (msg.what) {
		case DIALOG_SHOW:
			progressWithNoMsgDialog.show();
			break;
		case DIALOG_CANCEL:
			progressWithNoMsgDialog.cancel();
			break;
		// Success opens the next screen, then dismisses the progress dialog.
		case SHOW_NEXT:
			nextStep();
			progressWithNoMsgDialog.cancel();
			break;
		case CODE_ERROR:
			progressWithNoMsgDialog.cancel();
			Util.toast(R.string.vercode_error);
			break;
		case GET_MSG_FAIL:
			progressWithNoMsgDialog.cancel();
			Util.toast(R.string.get_code_fail);
			break;
		case ERROR_MSG:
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
			getVerifiBtn.setTextColor(Color.GRAY);
			break;
		case MSG_SET_BLACK:
			getVerifiBtn.setTextColor(Color.BLACK);
			break;
		default:
			break;
		}
		return true;
	} 
	
	@Override
	protected boolean isInputValid() {
		// Example: "" gives the enter-code toast, "12345" gives the wrong-code toast, "123456"
		// returns true.
		boolean tag=false;
		code = verificodeEdit.getText().toString().trim();
		if (code.length() == 0) {
			Util.toast(R.string.input_sms_code);
		} else if(code.length()<6){
			Util.toast(R.string.vercode_error);
		} else {
			tag=true;
		}
		return tag;
	} 
	
	private void nextStep() {
		// Only the phone number is forwarded; request code 999 is matched in onActivityResult.
		Intent intent = new Intent(this, Register2_PersonInfoActivity.class);
		intent.putExtra("phoneNumber", phone);
		startActivityForResult(intent, 999);
	}
	
	public class TimeCounter extends CountDownTimer {

		public TimeCounter(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// When the minute ends, the resend label returns, the button becomes clickable and its
			// text goes black.
			getVerifiBtn.setText(getResources().getString(
					R.string.get_sms_text_2));
			getVerifiBtn.setClickable(true);
			defaultHandler.sendEmptyMessage(MSG_SET_BLACK);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// For millisUntilFinished = 45 000, integer division shows 45 inside the brackets,
			// before the resend text.
			getVerifiBtn.setText("(" + millisUntilFinished / 1000
					+ getResources().getString(R.string.get_sms_text_1) + ")"
					+ getResources().getString(R.string.get_smsagain));
			getVerifiBtn.setClickable(false);
			defaultHandler.sendEmptyMessage(MSG_SET_GRAY);
		}
	}
	
	private void requestVerifiCodeSms(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Shows the progress dialog before the blocking service call; every branch
					// below posts a message that closes or replaces it.
					defaultHandler.sendEmptyMessage(DIALOG_SHOW);
					manager = CommonServiceManager.getInstance();
					ResultForService result = manager.getMobileVerifyCode(phone, "1");
					String retCode = result.retCode;
					
					String errMsg = result.errMsg;
					// Stored before branching so an ERROR_MSG toast can show the server's text.
					info = errMsg;
					// On success, the token is replaced only when retData is a JSONObject;
					// otherwise the previous token is kept and the countdown restarts.
					if (retCode.equals("0000")) {
						Object retData = result.retData;
						if (retData instanceof JSONObject) {
							JSONObject jo = (JSONObject) retData;
							token = jo.getString("token");
						}
						counter.start();
						defaultHandler.sendEmptyMessage(DIALOG_CANCEL);
					} else if (retCode.equals("1032")) {
						// １０３２	-	可发送短信数不足
						defaultHandler.sendEmptyMessage(MSG_AMOUNT_USE_DONE);
					} else if (retCode.equals("1001")) {
						// Under retCode 1001, errMsg carries a sub-code: "1" bad phone, "2" no
						// sends left, "3" terminal not served; any other value is shown as text.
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
				} catch (Exception e) {
					// Closes the dialog and, through handleMessage, re-enables the next button
					// before the exception is passed on.
					defaultHandler.sendEmptyMessage(DIALOG_CANCEL);
					exceptionFilter(e);
				}
			}
		}).start();
	 
	}
	private void checkVerifiCode(){
		new Thread(new Runnable() {
			public void run() {
				try {
					CommonServiceManager manager = CommonServiceManager.getInstance();
					defaultHandler.sendEmptyMessage(DIALOG_SHOW);
					// Sends the displayed phone, the current token and the code captured by
					// isInputValid.
					ResultForService result = manager.getMobileVerifyState(phone, token, code);
										
					String retCode = result.retCode;
					info = result.errMsg;
					// Result codes follow the resend request: 0000 advances, 1001 is a wrong code,
					// and anything else shows the server message.
					if (retCode.equals("0000")) {
						defaultHandler.sendEmptyMessage(SHOW_NEXT);
					}else if(retCode.equals("1001")){
						//手机验证码验证错误
						defaultHandler.sendEmptyMessage(CODE_ERROR); 
					}else {
						defaultHandler.sendEmptyMessage(ERROR_MSG);
					}
				} catch (Exception e) {
					defaultHandler.sendEmptyMessage(DIALOG_CANCEL);
					exceptionFilter(e);
				}
			}
		}).start();
	}
	
	/**
	 * Lets the keyboard's done action run the same validation and server check as the next button,
	 * after hiding the keyboard.
	 */
	private TextView.OnEditorActionListener codeEditonListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (isInputValid()) {
				Util.hideKeyboard(verificodeEdit);
				checkVerifiCode();
			}
			// Returning false leaves the action unconsumed, so the editor's default handling still
			// runs.
			return false;
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Back from the personal-info screen, the countdown is stopped and the resend button is
		// reset so a new code can be requested right away.
		if (requestCode == 999) {
			counter.cancel();
			getVerifiBtn.setText(getResources().getString(
					R.string.get_sms_text_2));
			getVerifiBtn.setClickable(true);
			defaultHandler.sendEmptyMessage(MSG_SET_BLACK);
		}
	}
}
