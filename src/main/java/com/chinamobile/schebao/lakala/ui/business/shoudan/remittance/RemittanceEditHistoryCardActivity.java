/*
 * Shows one saved payee card and lets the user delete it. initUI reads the card id from the
 * launching intent, then getHistoryCard fetches that record on a worker thread. Worker threads
 * only post message codes to defaultHandler, and handleMessage closes the progress dialog and then
 * fills the rows, shows the service error text, or finishes. Confirming the delete dialog runs
 * deleteData, and on success nextStep returns the card id flagged as deleted so the list screen
 * can drop that row.
 */
package com.chinamobile.schebao.lakala.ui.business.shoudan.remittance;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.avos.avoscloud.AVAnalytics;
import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.bll.service.CommonServiceManager;
import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.datadefine.OrderItemData;
import com.chinamobile.schebao.lakala.datadefine.ResultForService;
import com.chinamobile.schebao.lakala.ui.component.BtnWithTopLine;
import com.chinamobile.schebao.lakala.ui.custom.BaseTranActivity;
import com.chinamobile.schebao.lakala.ui.custom.CustomOrderListAdapter;
import com.chinamobile.schebao.lakala.ui.custom.DialogCreator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemittanceEditHistoryCardActivity extends BaseTranActivity implements View.OnClickListener {
	private BtnWithTopLine deleteBtn;
	private String name = null;
	private String cardNo = null;
	private String bank = null;
	private String cardId = null;
	/**
	 * Holds the error text of the last service call. It is written on a worker thread and shown by
	 * the ERROR_MSG toast.
	 */
	private String info = "";
	/**
	 * These are the message codes that the worker threads post and handleMessage switches on, so
	 * each value must stay distinct.
	 */
	private final int DIALOG_SHOW = 0;
	private final int DIALOG_CANCEL = 1;
	private final int INIT_DATA = 2;
	private final int NEXT_STEP = 3;
	private final int ERROR_MSG = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoudan_remittance_edit_history_card);
		initUI();
		// Must run after initUI, because the request needs the cardId taken from the intent.
		getHistoryCard();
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
		navigationBar.setTitle(R.string.reciver_account_code);
		deleteBtn = (BtnWithTopLine) findViewById(R.id.id_common_guide_button);
		deleteBtn.setText(R.string.delete);
		deleteBtn.setOnClickListener(this);
		cardId = getIntent().getStringExtra("id");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_common_guide_button:
			AlertDialog dialog = DialogCreator.createDeleteDataDialog(this,
					deleteListener);
			dialog.show();
			break;
		}
	}

	/**
	 * The dialog built by DialogCreator calls this listener, and the listener starts the delete
	 * request.
	 */
	private DialogInterface.OnClickListener deleteListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			deleteData();
		}
	};

	@Override
	protected void nextStep() {
		super.nextStep();
		Intent intent = new Intent(this,
				RemittanceHistoryCardDataActivity.class);
		intent.putExtra("isdelete", true);
		intent.putExtra("id", cardId);
		// The list screen checks only its request code 1556 and a non-null intent, then reads
		// "isdelete" and "id" to remove the row.
		setResult(990, intent);
		finish();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case DIALOG_SHOW:
			// 显示加载框
			progressWithNoMsgDialog.show();
			break;
		case DIALOG_CANCEL:
			// 取消加载框
			progressWithNoMsgDialog.cancel();
			break;
		case INIT_DATA:
			progressWithNoMsgDialog.cancel();
			initData();
			break;
		case NEXT_STEP:
			progressWithNoMsgDialog.cancel();
			nextStep();
			break;
		case ERROR_MSG:
			progressWithNoMsgDialog.cancel();
			Util.toast(info);
			break;
		}
		return true;
	}

	/**
	 * Builds three rows in the order bank, formatted card number, name from the fields filled by
	 * getHistoryCard, and hands them to CustomOrderListAdapter for layout.
	 */
	private void initData() {
		ArrayList<OrderItemData> datas = new ArrayList<OrderItemData>();
		OrderItemData bankItem = new OrderItemData(
				getString(R.string.receiver_bank), bank);
		OrderItemData cardNoItem = new OrderItemData(
				getString(R.string.reciver_account_code),
				Util.formatCardNumberWithSpace(cardNo));
		OrderItemData nameItem = new OrderItemData(
				getString(R.string.receiver_name), name);
		datas.add(bankItem);
		datas.add(cardNoItem);
		datas.add(nameItem);
		CustomOrderListAdapter orderListAdapter = new CustomOrderListAdapter(
				this, datas);
		orderListAdapter.setFormatString(false);
		orderListAdapter.setTextSize(16);
		orderListAdapter.setDataToLayout();
	}

	/**
	 * 获取收款人信息
	 */
	private void getHistoryCard() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					defaultHandler.sendEmptyMessage(DIALOG_SHOW);

					CommonServiceManager manager = CommonServiceManager
							.getInstance();
					ResultForService result = manager.getUserCardRecord(
							Parameters.user.userName, cardId);
					String retCode = result.retCode;
					Object retData = result.retData;
					info = result.errMsg;

					// "0000" is the success code. Each array element overwrites the fields, so the
					// last record wins, and cardId is replaced by the server's value. An empty
					// array leaves the fields null but still posts INIT_DATA.
					if (retCode.equals("0000")) {
						if (retData instanceof JSONArray) {
							JSONArray array = (JSONArray) retData;
							for (int i = 0; i < array.length(); i++) {
								JSONObject jo = array.getJSONObject(i);
								name = jo.getString("accountName");
								bank = jo.getString("bankName");
								cardNo = jo.getString("cardNo");
								cardId = jo.getString("cardId");
							}
						}
						// INIT_DATA is posted even when retData is not a JSONArray, so initData
						// may render null values.
						defaultHandler.sendEmptyMessage(INIT_DATA);
					} else {
						defaultHandler.sendEmptyMessage(ERROR_MSG);
					}
				} catch (Exception e) {
					// Closes the progress dialog before exceptionFilter handles the failure, so
					// the spinner does not stay up.
					defaultHandler.sendEmptyMessage(DIALOG_CANCEL);
					exceptionFilter(e);
				}
			}
		}).start();
	}

	private void deleteData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					defaultHandler.sendEmptyMessage(DIALOG_SHOW);
					CommonServiceManager manager = CommonServiceManager
							.getInstance();
					// The card id comes first here, which is the reverse of the getUserCardRecord
					// argument order.
					ResultForService result = manager.deleteUserCard(cardId,
							Parameters.user.userName);
					String retCode = result.retCode;
					info = result.errMsg;

					if (retCode.equals("0000")) {
						// Only a success reply leads to nextStep. Any other code shows the error
						// text and keeps the screen open.
						defaultHandler.sendEmptyMessage(NEXT_STEP);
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
}
