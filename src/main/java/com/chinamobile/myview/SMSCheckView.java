/*
 * Phone-verification panel with a phone field, an SMS code field, a get-code button and a check
 * button. Get-code checks the number, disables itself, starts a one-second countdown on a
 * background thread that reports to a Handler, then calls the listener stored by getCode. Check
 * stores the trimmed code and calls the listener from checkCode only if the code is non-empty.
 * Callers read the stored values through getPhoneNum and getVerifiCode.
 */
package com.chinamobile.myview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.bll.service.CommonServiceManager;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.datadefine.ResultForService;
import com.newland.lqq.kit.SuitKit;

import org.json.JSONObject;

public class SMSCheckView extends LinearLayout {

	private Context context;
	private EditText smscode;
	private EditText phoneno;
	private Button getcode;
	private Button check;
	/**
	 * Seconds left in the countdown, shared by the timer thread and the Handler; the thread writes
	 * 60 back when done.
	 */
	private int limittime = 60;
	private OnClickListener gc;
	private OnClickListener cc;

	/**
	 * Set on each get-code click, even when the number then fails validation.
	 */
	private String phoneNum = "";
	private String verifiCode = "";

	public SMSCheckView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public SMSCheckView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private Toast t;
	private Toast t1;

	private void init() {
		t = Toast.makeText(context, "请正确输入手机号", Toast.LENGTH_SHORT);
		t1 = Toast.makeText(context, "请输入短信验证码", Toast.LENGTH_SHORT);
		LayoutInflater.from(context).inflate(R.layout.activation_phone_input, this, true);

		getcode = (Button) findViewById(R.id.getcode);
		check = (Button) findViewById(R.id.checkcode);
		phoneno = (EditText) findViewById(R.id.et_phone);
		smscode = (EditText) findViewById(R.id.et_phonecode);
		getcode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {

				phoneNum = phoneno.getText().toString().trim();

				// Both checks must pass; otherwise no countdown starts and the listener is not
				// called.
				if (!SuitKit.checkPhoneNumber(phoneNum) ||  !Util.isChinaMobileNo(phoneNum)) {
					t.show();
					return;
				} else if (true) {

					getcode.setEnabled(false);
					getcode.setText(new StringBuilder(String.valueOf(limittime)).append("s").toString());
					// 倒计时结束后恢复获取验证码按钮
					new Thread(new Runnable() {

						@Override
						public void run() {
							// Ticks once a second until -1; e.g. from 60 that is 61 tick messages,
							// then message 1 re-enables the button.
							while (limittime != -1) {
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								limittime--;
								handler.sendEmptyMessage(0);
							}
							limittime = 60;
							handler.sendEmptyMessage(1);
						}
					}).start();

					if (gc != null) {
						gc.onClick(v);
					}
				}
			}
		});

		check.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				verifiCode = smscode.getText().toString().trim();
				if (!SuitKit.isEmpty(verifiCode)) {
					if (cc != null) {
						cc.onClick(v);
					}
				} else {
					t1.show();
				}
			}
		});

	}

	/**
	 * Created with no Looper, the Handler binds to the thread building the view, so the timer
	 * thread updates the button through it. Field initializers run before the constructor body, so
	 * it exists before init wires the buttons.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				getcode.setText(new StringBuilder(String.valueOf(limittime)).append("s").toString());
				break;
			case 1:
				getcode.setEnabled(true);
				getcode.setText("获取验证码");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Only stores the listener; it runs after the phone check and the countdown start.
	 */
	public void getCode(OnClickListener cl) {
		gc = cl;
	}

	public void checkCode(OnClickListener cl) {
		cc = cl;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public String getVerifiCode() {
		return verifiCode;
	}

	/**
	 * Lets the caller lock the check button with a busy label while verifying and unlock it
	 * afterwards.
	 */
	public void setCheckBtnEnabled(boolean b) {
		if (b) {
			check.setText("提交");
		} else {
			check.setText("正在验证");
		}
		check.setEnabled(b);
	}

	/**
	 * Sets the starting count for the next countdown; a finished countdown writes 60 back.
	 */
	public void setLimittime(int limittime) {
		this.limittime = limittime;
	}

	/**
	 * A "0000" result code returns true. Any other code shows the bad-number toast and returns
	 * false. On an exception, an empty network state shows a no-network toast, otherwise the
	 * bad-number toast, and false is returned.
	 */
	private boolean isChinaMobile(String phoneNum) {
		boolean br = false;
		try {
			CommonServiceManager manager = CommonServiceManager.getInstance();
			ResultForService result = manager.isChinaMobile(phoneNum);
			String retCode = result.retCode;
			String errMsg = result.errMsg;
			Object retData;
			if (retCode.equals("0000")) {
				retData = result.retData;
				JSONObject object = null;
				if (retData instanceof JSONObject) {
					object = (JSONObject) retData;
				}
				br = true;
			} else {
				br = false;
				t.show();
			}

		} catch (Exception e) {
			if (Util.getNetworkStat().equals("")) {
				Util.toast("无网络连接，请开启网络");
			} else {
				t.show();
			}
			e.printStackTrace(System.out);
		}

		return br;
	}

}
