/*
 * Edits or deletes one saved mobile-recharge history entry and reports the outcome to the screen
 * that opened it. The phone, current name and list position arrive as intent extras. Confirming
 * with a changed name, or deleting through the navigation bar's action button and a confirm
 * dialog, runs a service call on a background thread. Each worker posts a message to
 * defaultHandler, and handleMessage closes the progress dialog and either shows a toast or sets
 * RESULT_OK with isdelete, position and, for updates, the new name before finishing. An unchanged
 * name or the back button finishes with RESULT_CANCELED.
 */
package com.chinamobile.schebao.lakala.ui.business.shoudan.mobilerecharge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.bll.service.CommonServiceManager;
import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.lakala.common.log.Debugger;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.datadefine.ResultForService;
import com.chinamobile.schebao.lakala.ui.custom.BaseActivity;
import com.chinamobile.schebao.lakala.ui.custom.DialogCreator;
import com.fenvetix.library.component.NavigationBar;

public class RechargeEditHistoryDataActivity extends BaseActivity implements
		View.OnClickListener {

	private final int DELETE_TAG = 1;
	private final int CONFIRM_TAG = 2;
	/**
	 * Message codes 3 to 7 are posted by the worker threads and dispatched in handleMessage.
	 */
	private final int MESSAGE_WHAT_UPDATE_OK = 3;
	private final int MESSAGE_WHAT_UPDATE_ERROR = 4;
	private final int MESSAGE_WHAT_DELETE_OK = 5;
	private final int MESSAGE_WHAT_DELETE_ERROR = 6;
	private final int MESSAGE_WHAT_RESULT_ERROR = 7;
	private TextView phoneNumber;
	private EditText nameAlias;
	/**
	 * Holds the name extra from the caller; confirm compares the trimmed edited text against it to
	 * decide whether an update request is needed.
	 */
	private String name = "";
	/**
	 * Index of the entry in the caller's list, kept as the string extra and returned unchanged in
	 * the result intent.
	 */
	private String position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoudan_mobile_recharge_edit_history_data);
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
		position = this.getIntent().getStringExtra("position");
		TextView label = (TextView) this
				.findViewById(R.id.id_combination_label_value_label);
		// The name label sits inside an included layout, so it is looked up through that include's
		// root view.
		TextView editLabel = (TextView) ((View) this
				.findViewById(R.id.id_edit_history_include2))
				.findViewById(R.id.id_combinatiion_text_edit_text);
		// The navigation bar's action button is the delete trigger; its clicks go to
		// onNavBarClickListener.
		navigationBar.setActionBtnText(R.string.delete);
		navigationBar.setOnNavBarClickListener(onNavBarClickListener);
		navigationBar.setTitle(R.string.recharge_edit_history);
		label.setText(Util
				.suffixSpaceToString(getString(R.string.phone_number)));
		String string = Util.suffixSpaceToString(getString(R.string.name));
		editLabel.setText(string);

		String number = (String) this.getIntent().getStringExtra("phone");
		name = (String) this.getIntent().getStringExtra("name");
		position = this.getIntent().getStringExtra("position");
		phoneNumber = (TextView) this
				.findViewById(R.id.id_combination_label_value_value);
		phoneNumber.setText(number);
		nameAlias = (EditText) this.findViewById(R.id.id_combination_text_edit_edit);
		nameAlias.setInputType(InputType.TYPE_CLASS_TEXT);
		nameAlias.setGravity(Gravity.CENTER_VERTICAL);
		// Limits the alias to at most 20 characters of input.
		InputFilter.LengthFilter[] filters = new InputFilter.LengthFilter[1];
		filters[0] = new InputFilter.LengthFilter(20);
		nameAlias.setFilters(filters);
		nameAlias.setText(name);
		// Puts the cursor after the prefilled name.
		nameAlias.setSelection(name.length());
		// The confirm button sits inside another included layout, and its clicks go to this
		// activity's onClick.
		Button button = (Button) ((View) this
				.findViewById(R.id.id_xykhk1_edit_history_include4))
				.findViewById(R.id.id_common_guide_button);
		button.setText(R.string.ok);
		button.setOnClickListener(this);
		button.setTag(CONFIRM_TAG);
	}

	@Override
	public void onClick(View v) {
		// Only the shared guide button id is handled, and it leads to confirm.
		switch (v.getId()) {
		case R.id.id_common_guide_button: {
			confirm();
			break;
		}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == MESSAGE_WHAT_UPDATE_OK) {
			progressDialog.cancel();
			Intent intent = new Intent();
			// Reports an update: the history screen reads isdelete, parses position back to an int
			// and stores the trimmed name at that index.
			intent.putExtra("isdelete", false);
			intent.putExtra("position", position);
			intent.putExtra("name", nameAlias.getText().toString().trim());
			setResult(Activity.RESULT_OK, intent);
			finish();
		} else if (msg.what == MESSAGE_WHAT_UPDATE_ERROR) {
			progressDialog.cancel();
			Util.toast("更新姓名失败");
		} else if (msg.what == MESSAGE_WHAT_DELETE_OK) {
			progressDialog.cancel();
			Intent intent = new Intent();
			// isdelete set to true tells the history screen to remove the entry at position from
			// its list.
			intent.putExtra("isdelete", true);
			intent.putExtra("position", position);
			setResult(Activity.RESULT_OK, intent);
			finish();
		} else if (msg.what == MESSAGE_WHAT_RESULT_ERROR) {
			progressDialog.cancel();
			String errMsg = (String) msg.obj;
			Util.toast(errMsg);
		} else if (msg.what == MESSAGE_WHAT_DELETE_ERROR) {
			progressDialog.cancel();
			Util.toast("删除失败");
		}
		return true;
	}

	/**
	 * 删除历史记录
	 */
	private void deleteThisRecord() {
		// The dialog stays up until handleMessage receives one of the delete outcome codes.
		progressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					CommonServiceManager comService = CommonServiceManager
							.getInstance();
					// The record is identified by the logged-in user name and the displayed phone
					// number; only retCode 0000 counts as success.
					ResultForService result = comService.deleteRechargeMobileHis(
							Parameters.user.userName, phoneNumber.getText().toString().trim());
					if ("0000".equals(result.retCode)) {
						defaultHandler.sendEmptyMessage(MESSAGE_WHAT_DELETE_OK);
					} else {
						Message message = new Message();
						message.what = MESSAGE_WHAT_RESULT_ERROR;
						message.obj = result.errMsg;
						defaultHandler.sendMessage(message);
					}
				} catch (Exception e) {
					new Debugger().log(e);
					defaultHandler.sendEmptyMessage(MESSAGE_WHAT_DELETE_ERROR);
				}
			}
		}).start();
	}

	/**
	 * 姓名有改动时提交更新，否则直接返回
	 */
	private void confirm() {
		// Both values are read before the worker starts, because the anonymous Runnable can only
		// capture effectively final locals.
		final String alias = nameAlias.getText().toString().trim();
		final String phone = phoneNumber.getText().toString().trim();
		// Example: the prefilled name "Mom" edited to " Mom " trims back to "Mom", so no request
		// is sent and the screen closes with RESULT_CANCELED.
		if (!alias.equals(name)) {
			progressDialog.show();
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						CommonServiceManager comService = CommonServiceManager
								.getInstance();
						ResultForService result = comService.updateRechargeMobileMark(
								Parameters.user.userName, phone, alias);
						if ("0000".equals(result.retCode)) {
							// Success lets handleMessage return the new alias to the history
							// screen.
							defaultHandler.sendEmptyMessage(MESSAGE_WHAT_UPDATE_OK);
						} else {
							Message message = new Message();
							message.what = MESSAGE_WHAT_RESULT_ERROR;
							message.obj = result.errMsg;
							defaultHandler.sendMessage(message);
						}
					} catch (Exception e) {
						// Exceptions are logged and end as the update-failure toast.
						new Debugger().log(e);
						defaultHandler.sendEmptyMessage(MESSAGE_WHAT_UPDATE_ERROR);
					}
				}
			}).start();
		} else {
			// With no intent data the history screen returns early and leaves its list untouched.
			this.setResult(Activity.RESULT_CANCELED);
			finish();
		}
	}


	/**
	 * Positive-button listener for the delete confirmation dialog; starts the background delete.
	 */
	private DialogInterface.OnClickListener deleteListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			deleteThisRecord();
		}
	};

	private NavigationBar.OnNavBarClickListener onNavBarClickListener = new NavigationBar.OnNavBarClickListener() {
		@Override
		public void onNavItemClick(NavigationBar.NavigationBarItem navBarItem) {
			// Back closes without changes, sending RESULT_CANCELED and no data.
			if (navBarItem == NavigationBar.NavigationBarItem.back) {
				setResult(Activity.RESULT_CANCELED);
				finish();
			} else if (navBarItem == NavigationBar.NavigationBarItem.action) {
				// 删除历史记录
                AlertDialog alertDialog = DialogCreator.createDeleteDataDialog(RechargeEditHistoryDataActivity.this, R.string.recharge_delete_confirm, deleteListener);
                alertDialog.show();
			}
		}
	};


}
