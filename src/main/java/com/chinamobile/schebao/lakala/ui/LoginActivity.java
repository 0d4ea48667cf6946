package com.chinamobile.schebao.lakala.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import com.avos.avoscloud.AVAnalytics;
import com.chinamobile.schebao.BaseGridViewFragmentActivity;
import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.bll.service.CommonServiceManager;
import com.chinamobile.schebao.lakala.bll.statistics.StatisticsManager;
import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.datadefine.ResultForService;
import com.chinamobile.schebao.lakala.ui.custom.BaseActivity;
import com.chinamobile.schebao.lakala.ui.custom.DialogCreator;

import org.json.JSONObject;

/**
 * <br>
 * 文件名: LoginActivity.java <br>
 * 功能描述: 登录 (手机号 + 登录密码) <br>
 * On success the session goes into Parameters.user, the phone and password into the preferences
 * "userName" / "password", and app.user is marked logged in. Then:
 * <ul>
 * <li>action "shoudanlogin" (收单主页面): setResult(RESULT_OK) and finish;</li>
 * <li>other callers that started it for a result: setResult(1) and finish. A failed attempt sets
 * 0 (未注册), -1 (密码错误) or -2 (其他错误) and keeps the screen open for another try, so backing
 * out returns the outcome of the last attempt;</li>
 * <li>a plain start opens the home screen BaseGridViewFragmentActivity (an open one is reused).</li>
 * </ul>
 * The extra "phoneNumber" prefills the phone field (after registering or resetting the password).
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * True while the user is being sent back to this screen from inside the app (the session
	 * ended), so that closing the home screen then does not exit the application. Set by
	 * TokenOutOfDateActivity, cleared by the next successful login; MoreFragment's 连接设备 sets it
	 * only while it closes the home screen.
	 */
	public static boolean isLoginBack = false;

	/** 其他调用者的返回码 */
	public static final int RESULT_LOGIN_SUCCESS = 1;
	public static final int RESULT_LOGIN_UNREGISTERED = 0;
	public static final int RESULT_LOGIN_WRONG_PASSWORD = -1;
	public static final int RESULT_LOGIN_OTHER_ERROR = -2;

	/** 服务器返回码 */
	private static final String RETCODE_UNREGISTERED = "1002";
	private static final String RETCODE_WRONG_PASSWORD = "1013";

	private static final int REQUEST_REGISTER = 0x11;

	private final int DIALOG_SHOW = 0x00;
	private final int DIALOG_CANCEL = 0x01;
	private final int LOGIN_SUCCESS = 0x02;
	private final int UNREGISTERED = 0x03;
	private final int WRONG_PASSWORD = 0x04;
	private final int ERROR_MSG = 0x05;

	private EditText phoneEdit;
	private EditText passwordEdit;
	private View loginBtn;

	private String phone;
	private String password;
	/**
	 * errMsg of the last reply, shown by ERROR_MSG.
	 */
	private String info;

	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		StatisticsManager.getInstance(this).onEvent(StatisticsManager.PageTace, "",
				StatisticsManager.login_1, StatisticsManager.DESC_login_1,
				StatisticsManager.ORIGIN_LOGIN);
		initUI();
		fillAccount(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		fillAccount(intent);
	}

	protected void onPause() {
		super.onPause();
		// 统计时长
		AVAnalytics.onPause(this);
	};

	protected void onResume() {
		super.onResume();
		// 统计时长
		AVAnalytics.onResume(this);
	};

	@Override
	protected void initUI() {
		super.initUI();
		if (navigationBar != null) {
			navigationBar.setTitle("登录");
		}
		phoneEdit = (EditText) findViewById(R.id.account);
		InputFilter.LengthFilter[] filter = { new InputFilter.LengthFilter(11) };// 限制输入11位
		phoneEdit.setFilters(filter);
		passwordEdit = (EditText) findViewById(R.id.password_login);
		loginBtn = findViewById(R.id.id_common_guide_button);
		loginBtn.setOnClickListener(this);
		findViewById(R.id.action_btn_01).setOnClickListener(this);
		findViewById(R.id.action_btn_02).setOnClickListener(this);
	}

	/**
	 * The "phoneNumber" extra wins and clears the password; otherwise the saved account (and its
	 * saved password) is shown.
	 */
	private void fillAccount(Intent intent) {
		String extraPhone = intent == null ? null : intent.getStringExtra("phoneNumber");
		if (!Util.isEmpty(extraPhone)) {
			phoneEdit.setText(extraPhone);
			passwordEdit.setText("");
			passwordEdit.requestFocus();
		} else {
			String savedName = sp.getString("userName", "");
			if (!Util.isEmpty(savedName)) {
				phoneEdit.setText(savedName);
				passwordEdit.setText(sp.getString("password", ""));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_common_guide_button:
			if (isInputValid()) {
				disableView(loginBtn); // 防止二次点击
				Util.hideKeyboard(passwordEdit);
				login();
			}
			break;
		case R.id.action_btn_01: {// 注册
			Intent intent = new Intent(this, Register1_PhoneNumberActivity.class);
			startActivityForResult(intent, REQUEST_REGISTER);
		}
			break;
		case R.id.action_btn_02: {// 找回登录密码
			Intent intent = new Intent(this, ResetPassword1_PhoneNumberActivity.class);
			startActivity(intent);
		}
			break;
		default:
			break;
		}
	}

	@Override
	protected boolean isInputValid() {
		phone = phoneEdit.getText().toString().trim();
		password = passwordEdit.getText().toString();
		if (!Util.checkPhoneNumber(phone)) {
			DialogCreator.createInputPromptDialog(this, R.string.phone_illegal_title,
					R.string.phone_illegal_content).show();
			return false;
		}
		if (password.length() == 0) {
			Util.toast(R.string.havnt_input_pwd);
			return false;
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 注册页发现号码已注册时带回该号码
		if (requestCode == REQUEST_REGISTER && resultCode == RESULT_OK && data != null) {
			String registered = data.getStringExtra("phoneNumber");
			if (!Util.isEmpty(registered)) {
				phoneEdit.setText(registered);
				passwordEdit.setText("");
				passwordEdit.requestFocus();
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what != DIALOG_SHOW) {
			enableView(loginBtn);
		}
		switch (msg.what) {
		case DIALOG_SHOW:
			progressWithNoMsgDialog.show();
			break;
		case DIALOG_CANCEL:
			progressWithNoMsgDialog.cancel();
			break;
		case LOGIN_SUCCESS:
			progressWithNoMsgDialog.cancel();
			loginFinished();
			break;
		case UNREGISTERED:
			progressWithNoMsgDialog.cancel();
			setLoginResult(RESULT_LOGIN_UNREGISTERED);
			Util.toast(Util.isEmpty(info) ? "该手机号尚未注册" : info);
			break;
		case WRONG_PASSWORD:
			progressWithNoMsgDialog.cancel();
			setLoginResult(RESULT_LOGIN_WRONG_PASSWORD);
			passwordEdit.setText("");
			Util.toast(Util.isEmpty(info) ? "密码错误" : info);
			break;
		case ERROR_MSG:
			progressWithNoMsgDialog.cancel();
			setLoginResult(RESULT_LOGIN_OTHER_ERROR);
			Util.toast(info);
			break;
		default:
			return super.handleMessage(msg);
		}
		return true;
	}

	/**
	 * A failed attempt is reported only to callers other than the 收单 main screen, which reads
	 * nothing but RESULT_OK.
	 */
	private void setLoginResult(int code) {
		if (getCallingActivity() != null
				&& !ShouDanMainActivity.REQUEST_CODE_LOGIN_KEY.equals(getIntent().getAction())) {
			setResult(code);
		}
	}

	private void login() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					defaultHandler.sendEmptyMessage(DIALOG_SHOW);
					CommonServiceManager manager = CommonServiceManager.getInstance();
					ResultForService result = manager.userLogin(phone, password);
					info = result.errMsg;
					if ("0000".equals(result.retCode)) {
						JSONObject data = (JSONObject) result.retData;
						Parameters.user.userName = data.optString("userName", phone);
						Parameters.user.userId = data.getString("userId");
						Parameters.user.token = data.getString("userToken");
						Parameters.user.walletTerminalNO = data.optString("psamNo");
						Parameters.user.custlev = data.optString("custlev");
						defaultHandler.sendEmptyMessage(LOGIN_SUCCESS);
					} else if (RETCODE_UNREGISTERED.equals(result.retCode)) {
						defaultHandler.sendEmptyMessage(UNREGISTERED);
					} else if (RETCODE_WRONG_PASSWORD.equals(result.retCode)) {
						defaultHandler.sendEmptyMessage(WRONG_PASSWORD);
					} else {
						defaultHandler.sendEmptyMessage(ERROR_MSG);
					}
				} catch (Exception e) {
					defaultHandler.sendEmptyMessage(DIALOG_CANCEL);
					defaultHandler.post(new Runnable() {
						@Override
						public void run() {
							setLoginResult(RESULT_LOGIN_OTHER_ERROR);
						}
					});
					exceptionFilter(e);
				}
			}
		}).start();
	}

	/**
	 * Runs on the UI thread once the server accepted the login.
	 */
	private void loginFinished() {
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("userName", Parameters.user.userName);
		editor.putString("password", password);
		editor.commit();
		app.user.setLogin(true);
		isLoginBack = false;
		StatisticsManager.getInstance(this).onEvent(StatisticsManager.LoginUserCount, "",
				StatisticsManager.login, StatisticsManager.DESC_login,
				StatisticsManager.ORIGIN_LOGIN);

		if (ShouDanMainActivity.REQUEST_CODE_LOGIN_KEY.equals(getIntent().getAction())) {
			setResult(RESULT_OK);
		} else if (getCallingActivity() != null) {
			setResult(RESULT_LOGIN_SUCCESS);
		} else {
			Intent intent = new Intent(this, BaseGridViewFragmentActivity.class);
			// An open home screen is brought back instead of stacking a second one.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
		finish();
	}
}
