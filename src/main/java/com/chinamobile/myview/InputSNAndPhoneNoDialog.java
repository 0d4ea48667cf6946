/*
 * Abstract dialog that asks for a device SN code and a phone number and leaves the confirm and
 * quit actions to subclasses through done and quit. onCreate loads the layout and wires both
 * buttons to onClick, which checks the fields before calling done. show widens the dialog to the
 * screen width. Back dismisses the dialog and finishes the host activity.
 */
package com.chinamobile.myview;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.common.util.Util;

/**
 * @title InputSNAndPhoneNoDialog.java
 * @description 输入设备SN码与手机号码的对话框
 */

public abstract class InputSNAndPhoneNoDialog extends Dialog implements android.view.View.OnClickListener {

	private Activity activity = null;
	private EditText inputSN = null;
	private EditText inputPhoneNo = null;

	public InputSNAndPhoneNoDialog(Activity activity, int theme) {
		super(activity, theme);
		this.activity = activity;
	}

	public InputSNAndPhoneNoDialog(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_input_sn_phoneno_dialog);
		initView();
	}

	private void initView() {
		// Only the buttons or Back close it, not a tap outside.
		setCanceledOnTouchOutside(false);
		inputSN = (EditText) findViewById(R.id.et_input_sn);
		inputPhoneNo = (EditText) findViewById(R.id.et_input_phone_no);

		Button btnDone = (Button) findViewById(R.id.btn_done);
		Button btnCancel = (Button) findViewById(R.id.btn_cancel);

		btnDone.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	/**
	 * @title done
	 * @description 点击确定按钮后执行此方法
	 * @param snCode
	 *            SN码
	 * @param phoneNo
	 *            手机号码
	 */
	public abstract void done(String snCode, String phoneNo);

	/**
	 * @title quit
	 * @description 点击退出按钮后执行的方法
	 */
	public abstract void quit();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_done:

			String snCode = inputSN.getText().toString();
			String phoneNo = inputPhoneNo.getText().toString();

			// The SN is checked before the phone number, so only the first empty field is
			// reported; values are not trimmed, so whitespace passes.
			if (TextUtils.isEmpty(snCode)) {
				Util.toast("请输入设备SN码");
			} else if (TextUtils.isEmpty(phoneNo)) {
				Util.toast("请输入手机号码");
			} else {
				// The dialog stays open after done; closing it is up to the subclass.
				done(snCode, phoneNo);
			}

			break;
		case R.id.btn_cancel:
			// Dismissed before quit, so quit runs with the dialog already closed.
			dismiss();
			quit();
			break;
		}
	}

	@Override
	public void show() {
		super.show();
		WindowManager windowManager =activity.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Only the width changes; the height stays as the theme and layout give it.
		lp.width = display.getWidth();
		getWindow().setAttributes(lp);
	}

	@Override
	public void onBackPressed() {
		dismiss();
		activity.finish();
		super.onBackPressed();
	}
}
