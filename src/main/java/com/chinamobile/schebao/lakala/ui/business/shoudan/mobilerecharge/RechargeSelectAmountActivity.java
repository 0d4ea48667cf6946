/*
 * Lets the user pick a mobile top-up amount for the phone number passed in the intent, then
 * forwards the choice to RechargePaymentActivity. onCreate builds the views and then starts a
 * thread that runs requestData. requestData fetches the amounts for the shown number, fills
 * rechargeList and reports the result through defaultHandler with the three MESSAGE_WHAT codes
 * that handleMessage reacts to. On success, listRechargeAmount turns each list entry into a
 * RadioButton whose view id is its list index, laid out in rows of five with divider images
 * between them. onRadioButtonChanged and nextStep both rely on lastCheckId being that list index
 * and on each button sitting at child index 2 × its position within its row.
 */
package com.chinamobile.schebao.lakala.ui.business.shoudan.mobilerecharge;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.bll.service.CommonServiceManager;
import com.chinamobile.schebao.lakala.common.log.Debugger;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.datadefine.MobileRechargeInfo;
import com.chinamobile.schebao.lakala.datadefine.ResultForService;
import com.chinamobile.schebao.lakala.ui.component.BtnWithTopLine;
import com.chinamobile.schebao.lakala.ui.custom.BaseTranActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RechargeSelectAmountActivity extends BaseTranActivity implements OnClickListener {

	public static String INTENT_KEY_MOBILE_RECHARGE_INFO = "INTENT_KEY_MOBILE_RECHARGE_INFO";
	/**
	 * Button counts of the first and second rows, set in listRechargeAmount and used to pick left,
	 * middle or right backgrounds.
	 */
	private int firstLineSize = 0;
	private int secondLineSize = 0;
	/**
	 * Filled only by requestData on the worker thread; index i matches the id of the i-th
	 * RadioButton, so nextStep can read the chosen entry with lastCheckId.
	 */
	private List<MobileRechargeInfo> rechargeList = new ArrayList<MobileRechargeInfo>();
	private final int MESSAGE_WHAT_REQUEST_OK = 1;
	private final int MESSAGE_WHAT_REQUEST_ERROR = 2;
	private final int MESSAGE_WHAT_SHOW_DIALOG = 3;
	private BtnWithTopLine nextStepButton;
	private TextView phoneValue;
	private LinearLayout radioGroup;
	private LinearLayout radioGroup1;
	/**
	 * List index and view id of the button drawn as selected; it stays 0 when the list has a
	 * single entry, because listRechargeAmount sets it only at index 1.
	 */
	private int lastCheckId;
	private final int itemPerLine = 5;
	private String channelNo = "";
	private String callbackUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoudan_mobile_recharge_select_amount);

		Intent intent = getIntent();
		if (intent != null) {
			channelNo = intent.getStringExtra("channelNo");
			callbackUrl = intent.getStringExtra("callbackUrl");
		}
		// initUI must run before the thread starts, because requestData reads the phone number
		// from phoneValue.
		initUI();

		new Thread(new Runnable() {
			public void run() {
				requestData();
			}
		}).start();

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
	public boolean handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == MESSAGE_WHAT_REQUEST_OK) {
			progressDialog.cancel();
			listRechargeAmount();
		} else if (msg.what == MESSAGE_WHAT_REQUEST_ERROR) {
			progressDialog.cancel();
		} else if (msg.what == MESSAGE_WHAT_SHOW_DIALOG) {
			progressDialog.show();
		}
		return true;
	}

	@Override
	protected void requestData() {
		// Shows the progress dialog through the handler before the blocking service call; every
		// path below then sends OK or ERROR, and both of those cancel it.
		defaultHandler.sendEmptyMessage(MESSAGE_WHAT_SHOW_DIALOG);
		try {
			CommonServiceManager commonServiceManager = CommonServiceManager.getInstance();
			ResultForService resultForService = commonServiceManager.getRechargeAmount(phoneValue.getText().toString());
			// Only this retCode leads to parsing: each element's cardName becomes the displayed
			// amount and cardCode the code. Any other retCode sends ERROR, and an exception
			// part-way keeps the entries already added but also sends ERROR, so no buttons are
			// built.
			if ("0000".equals(resultForService.retCode)) {
				JSONArray jsonArray = (JSONArray) resultForService.retData;
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					MobileRechargeInfo rechargeInfo = new MobileRechargeInfo();
					rechargeInfo.amount = jsonObject.getString("cardName");
					rechargeInfo.code = jsonObject.getString("cardCode");
					rechargeList.add(rechargeInfo);
				}
				defaultHandler.sendEmptyMessage(MESSAGE_WHAT_REQUEST_OK);
			} else {
				defaultHandler.sendEmptyMessage(MESSAGE_WHAT_REQUEST_ERROR);
			}
		} catch (Exception e) {
			defaultHandler.sendEmptyMessage(MESSAGE_WHAT_REQUEST_ERROR);
			exceptionFilter(e);
			new Debugger().log(e);
		}
	}

	@Override
	protected void initUI() {
		super.initUI();
		nextStepButton = (BtnWithTopLine) findViewById(R.id.id_common_guide_button);
		TextView phoneLabel = (TextView) findViewById(R.id.id_combination_label_value_label);
		phoneValue = (TextView) findViewById(R.id.id_combination_label_value_value);
		radioGroup = (LinearLayout) findViewById(R.id.id_sjcz1_amount_radio_group);
		radioGroup1 = (LinearLayout) findViewById(R.id.id_sjcz1_amount_radio_group1);
		phoneLabel.setText(R.string.recharge_num);
		phoneValue.setText(getIntent().getStringExtra("phoneNumber"));
		phoneValue.setGravity(Gravity.LEFT);
		navigationBar.setTitle(R.string.recharge_amount1);
		nextStepButton.setText(R.string.next);
		nextStepButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Generated amount buttons carry the tag radioButtonTag and use list indices as ids, so
		// the tag is checked first and only untagged views are matched against resource ids.
		String radioTag = (String) v.getTag();
		if ("radioButtonTag".equals(radioTag)) {
			int id = v.getId();
			onRadioButtonChanged(id);
		} else {
			switch (v.getId()) {
				case R.id.id_common_guide_button:
					nextStep();
					break;
				default:
					break;
			}
		}
	}

	@Override
	protected void nextStep() {
		// With no amounts loaded, because the request failed or is still running, a toast is shown
		// instead of navigating.
		if (rechargeList.isEmpty()) {
			Util.toast("没有获得充值金额");
		} else {
			// The selected entry is given the intent's phone number and travels as the trans_info
			// extra.
			MobileRechargeInfo rechargeInfo = rechargeList.get(lastCheckId);
			rechargeInfo.mobile = getIntent().getStringExtra("phoneNumber");
			Intent intent = new Intent(this, RechargePaymentActivity.class);
			intent.putExtra("trans_info", rechargeInfo);
			startActivityForResult(intent, 0);
		}
	}

	/**
	 * 展示充值金额
	 */
	private void listRechargeAmount() {
		int sum = rechargeList.size();
		// Example: 7 amounts give firstLineSize 5 and secondLineSize 2; items 0–4 go into
		// radioGroup and items 5–6 into radioGroup1.
		firstLineSize = sum > 5 ? 5 : sum;
		secondLineSize = sum > 5 ? sum - 5 : 0;

		for (int i = 0; i < sum; i++) {
			RadioButton radioButton = (RadioButton) RadioButton.inflate(this, R.layout.radio_button, null);
			radioButton.setText(rechargeList.get(i).amount + "元");
			radioButton.setId(i);
			radioButton.setTag("radioButtonTag");
			radioButton.setOnClickListener(this);
			// Background position is counted within the row, so item 6 is position 1 of a 2-button
			// second row and gets the right-edge background.
			if (i < 5) {
				setRadioButtonBackground(radioButton, i, firstLineSize, false);
			} else {
				if ((i - 5) < 5) {
					setRadioButtonBackground(radioButton, i - 5, secondLineSize, false);
				}
			}
			// Index 1 is the default selection: its background is redrawn in the checked style
			// using the first-row size, and lastCheckId points to it.
			if (i == 1) {
				setRadioButtonBackground(radioButton, i, firstLineSize, true);
				lastCheckId = i;
			}

			if (i < 5) {
				radioGroup.addView(radioButton);
				// A divider follows each button except a row's fifth and the list's last, so in a
				// full row button k sits at child 2k: b0, d, b1, d, b2, d, b3, d, b4.
				if (i < 4) {
					if (i < (rechargeList.size() - 1) && rechargeList.size() != 1) {
						addDivideLine(radioGroup);
					}
				}
			} else {
				radioGroup1.addView(radioButton);
				if ((i - 5) < 4) {
					if (i < (rechargeList.size() - 1)) {
						addDivideLine(radioGroup1);
					}

				}

			}
		}
	}

	/**
	 * 添加分割线
	 */
	private void addDivideLine(LinearLayout group) {
		ImageView divideView = new ImageView(RechargeSelectAmountActivity.this);
		divideView.setBackgroundResource(R.drawable.dividing_lines);
		group.addView(divideView);
	}

	/**
	 * RadioButton状态改变
	 */
	private void onRadioButtonChanged(int id) {
		int checkLineSize;
		RadioButton nowCheckButton;
		int nowcheckId = id;
		// Ids 5 and above belong to the second row and become a position in that row; for example,
		// id 6 becomes position 1, which is child 2 of radioGroup1.
		if (id > 4) {
			id = id - 5;
			checkLineSize = secondLineSize;
			nowCheckButton = (RadioButton) radioGroup1.getChildAt(id * 2);
		} else {
			checkLineSize = firstLineSize;
			nowCheckButton = (RadioButton) radioGroup.getChildAt(id * 2);
		}

		nowCheckButton.setChecked(true);
		setRadioButtonBackground(nowCheckButton, id, checkLineSize, true);

		// Only when a different button was clicked is the previous one reset to its unchecked
		// background, using its own row and that row's size.
		if (lastCheckId != nowcheckId) {
			RadioButton lastCheckButton;
			if (lastCheckId > 4) {
				id = lastCheckId - 5;
				lastCheckButton = (RadioButton) radioGroup1.getChildAt(id * 2);
				setRadioButtonBackground(lastCheckButton, id, secondLineSize, false);
			} else {
				lastCheckButton = (RadioButton) radioGroup.getChildAt(lastCheckId * 2);
				setRadioButtonBackground(lastCheckButton, lastCheckId, firstLineSize, false);
			}

		}

		lastCheckId = nowcheckId;
	}

	/**
	 * 根据状态改变选中或未选中背景
	 */
	private void setRadioButtonBackground(RadioButton nowCheckButton, int id, int size, boolean ischeck) {
		// Picks the drawable from the button's position in its row: position 0 of a one-button row
		// uses the standalone pair, position 0 otherwise the left pair, position size-1 the right
		// pair, and the rest the middle pair. For example, size 3 gives left, middle, right. Each
		// pair has a checked down_1 variant and a plain one.
		if (id == 0) {
			if (size == 1) {
				if (ischeck)
					nowCheckButton.setBackgroundResource(R.drawable.recharge_bg_down_1);
				else
					nowCheckButton.setBackgroundResource(R.drawable.recharge_bg);
			} else {
				if (ischeck)
					nowCheckButton.setBackgroundResource(R.drawable.recharge_left_bg_down_1);
				else
					nowCheckButton.setBackgroundResource(R.drawable.recharge_left_bg);
			}

		} else if (id == size - 1) {
			if (ischeck)
				nowCheckButton.setBackgroundResource(R.drawable.recharge_right_bg_down_1);
			else
				nowCheckButton.setBackgroundResource(R.drawable.recharge_right_bg);
		} else {
			if (ischeck)
				nowCheckButton.setBackgroundResource(R.drawable.recharge_middle_bg_down_1);
			else
				nowCheckButton.setBackgroundResource(R.drawable.recharge_middle_bg);
		}
	}
}
