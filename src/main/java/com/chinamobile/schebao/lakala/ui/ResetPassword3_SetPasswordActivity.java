/*
 * Runs the last step of password recovery: the user types a new password twice, and the server
 * resets it using the phone number and SMS token passed from the previous screen. onClick
 * validates length, equality and strength before disabling the submit button and starting postData
 * on a worker thread. The worker sends the two passwords, a strength level from Util.checkPWLevel
 * and the token, then reports through defaultHandler. On success handleMessage shows a prompt
 * dialog, waits 2 seconds via a delayed SHOW_NEXT, and opens the login screen with the phone
 * number.
 */
package com.chinamobile.schebao.lakala.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.bll.service.CommonServiceManager;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.datadefine.ResultForService;
import com.chinamobile.schebao.lakala.ui.custom.BaseActivity;
import com.chinamobile.schebao.lakala.ui.custom.DialogCreator;

/**
 * 找回密码3 设置新密码界面
 * 
 */
public class ResetPassword3_SetPasswordActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView passwordText; // 密码提示文本
	private TextView passwordTwiceText; // 密码再次输入提示文本
	private EditText passwordEdit; // 输入密码编辑框
	private EditText passwordTwiceEdit; // 输入密码再次编辑框
	private Button postBtn; // 提交按钮
	private CommonServiceManager manager;
	/**
	 * Taken unchanged from the intent and sent with the reset request.
	 */
	private String token = null; // 短信验证码唯一标识token
	private String phone = null;

	private final int DIALOG_SHOW = 0;
	private final int DIALOG_CANCEL = 1;
	private final int POST_OK = 2;
	private final int SHOW_NEXT = 3;
	private final int ERROR_MSG = 4;

	private String info = null;

	/**
	 * Created on POST_OK and cancelled on SHOW_NEXT, so SHOW_NEXT depends on POST_OK having run
	 * first.
	 */
	private AlertDialog dialog2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password3_set_password);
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
		navigationBar.setTitle(R.string.new_password);

		passwordText = (TextView) findViewById(R.id.one).findViewById(
				R.id.id_combinatiion_text_edit_text);
		String passwordPrompt = Util
				.suffixSpaceToString(getString(R.string.login_password));
		passwordText.setText(passwordPrompt);
		passwordEdit = (EditText) findViewById(R.id.one).findViewById(
				R.id.id_combination_text_edit_edit);
		passwordEdit.setHint(R.string.input_new_password);

		passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
				| InputType.TYPE_CLASS_TEXT); // 默认输入密码为不可见状态
		// The 20-character cap matches the upper bound checked in isInputValid.
		InputFilter[] passwordFilter = {new InputFilter.LengthFilter(20)};
		passwordEdit.setFilters(passwordFilter);

		passwordTwiceText = (TextView) findViewById(R.id.twice).findViewById(
				R.id.id_combinatiion_text_edit_text);
		String passwordTwicePrompt = Util
				.suffixSpaceToString(getString(R.string.input_new_password_again1));
		passwordTwiceText.setText(passwordTwicePrompt);
		passwordTwiceEdit = (EditText) findViewById(R.id.twice).findViewById(
				R.id.id_combination_text_edit_edit);
		passwordTwiceEdit.setHint(R.string.input_new_password_again2);

		passwordTwiceEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
				| InputType.TYPE_CLASS_TEXT); // 默认输入密码为不可见状态

		InputFilter[] passwordTwiceFilter = {new InputFilter.LengthFilter(20)};
		passwordTwiceEdit.setFilters(passwordTwiceFilter);

		// -- 初始化界面部分
		postBtn = (Button) findViewById(R.id.post_btn);
		postBtn.setOnClickListener(this);

		if (getIntent() != null) {
			token = getIntent().getStringExtra("token"); // 短信验证码唯一标识token
			phone = getIntent().getStringExtra("phoneNumber");
		}
	}

	public void onClick(View v) { // 按钮事件
		switch (v.getId()) {
		case R.id.post_btn: // 提交
			if (isInputValid()) {
				// Re-enabled by handleMessage on any message except DIALOG_SHOW, including success
				// and failure.
				disableButton(postBtn);
				postData();
			}
			break;
		}
	}

	public boolean handleMessage(Message msg) {
		if (msg.what != DIALOG_SHOW) {
			enableButton(postBtn);
		}
		switch (msg.what) {
		case DIALOG_SHOW: // 显示默认dialog
			progressDialog.show();
			break;
		case DIALOG_CANCEL: // 取消默认dialog
			progressDialog.cancel();
			break;
		case POST_OK: // 提交成功
			progressDialog.cancel();
			dialog2 = DialogCreator.createPromptDialog(this, true,
					R.string.set_password_dialog_Txt);
			dialog2.show();
			// Keeps the success prompt up for 2000 ms before SHOW_NEXT closes it and navigates.
			defaultHandler.sendEmptyMessageDelayed(SHOW_NEXT, 2000); // 2秒后关闭提示并跳转
			break;
		case SHOW_NEXT: // 下一步操作
			dialog2.cancel();
			showNext();
			break;
		case ERROR_MSG: // 错误描述
			progressDialog.cancel();
			Util.toast(info);
			break;
		}

		return true;
	}

	private void postData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					defaultHandler.sendEmptyMessage(DIALOG_SHOW);
					manager = CommonServiceManager.getInstance();
					String password = passwordEdit.getText().toString();
					String re_password = passwordTwiceEdit.getText().toString();
					// Same level function isInputValid used to reject "BAD", so the value sent is
					// never "BAD" for an input that passed validation.
					String pwLevel = Util.checkPWLevel(password);
					ResultForService result = manager.resetUserPassword(phone, password, re_password, pwLevel, token);
					// A null result throws here and is handled by the catch block, which closes
					// the dialog and re-enables postBtn.
					String retCode = result.retCode;
					info = result.errMsg;
					Log.d("yjx", "retCode = " + result.retCode);
					Log.d("yjx", "retData = " + result.retData);
					Log.d("yjx", "errMsg = " + result.errMsg);
					if (retCode.equals("0000")) {
						defaultHandler.sendEmptyMessage(POST_OK);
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


	// 验证密码输入框内容格式
	@Override
	protected boolean isInputValid() {
		boolean valid = false;

		String password = passwordEdit.getText().toString();
		String passwordTwice = passwordTwiceEdit.getText().toString();

		// Passes if either entry is 6 to 20 characters; example: "abc" and "abcdefg" pass this
		// test because of the second, then fail the equality check with PW_illegal_error.
		if ((password.length() >= 6 && password.length() <= 20)
				|| (passwordTwice.length() >= 6 && passwordTwice.length() <= 20)) { // 密码长度合法
			if (!password.equals(passwordTwice)) { // 两次输入内容不一致
				Util.toast(R.string.PW_illegal_error);
			} else {
				// Only reached when both entries are equal, so checking one of them covers both.
				if (Util.checkPWLevel(password).equals("BAD")) {
					Util.toast(R.string.PW_illegal_content0);
				} else {
					valid = true;
				}
			}
		} else { // 密码长度不合法
			Util.toast(R.string.PW_illegal_content1);
		}
		return valid;
	}

	private void showNext() {
		Intent intent = new Intent(ResetPassword3_SetPasswordActivity.this,
				LoginActivity.class);
		// CLEAR_TOP finishes any activities above an existing LoginActivity in the task, removing
		// the reset screens from the back stack.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("phoneNumber", phone);
		startActivity(intent);
	}


}
