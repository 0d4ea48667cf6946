/*
 * Base activity that funnels dialog requests from any thread through defaultHandler, so dialogs
 * are built and shown only inside handleMessage. The helper methods wrap private message codes 901
 * to 905 with a string or a resource id, and handleMessage dispatches on those codes. isAlive is
 * true between onCreate and onDestroy. It gates most helpers and both message-dialog builders, so
 * requests after destruction are dropped. There are also helpers that start other activities.
 */
package com.chinamobile.schebao.lakala.ui.business.shoudan;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.lakala.ui.ProtocalActivity;
import com.chinamobile.schebao.lakala.ui.custom.BaseTranActivity;
import com.chinamobile.schebao.lakala.ui.custom.DialogCreator;

public class BaseTransActivity extends BaseTranActivity {

	private final int MESSAGE_WHAT_RESULT_ERROR = 901;
	private final int SHOW_MSG_AND_FINISH = 904;
	private final int MESSAGE_SHOW_PROGRESS = 902;
	private final int MESSAGE_HIDE_PROGRESS = 903;
	private final int PROGRESS_WITH_NO_MSG = 905;
	
	/**
	 * String resource id of the progress dialog currently shown. It is -1 until the first show.
	 */
	private int msgId = -1;
	/**
	 * At most one message dialog is kept; showing a new one dismisses the old one first.
	 */
	private AlertDialog msgDialog;
	
	protected Dialog deallingProgress;
	
	protected boolean isAlive = false;
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MESSAGE_WHAT_RESULT_ERROR:
			showDialog((String) msg.obj);
			break;
		case MESSAGE_SHOW_PROGRESS:
			try {
				if(deallingProgress != null && deallingProgress.isShowing()) {
					// If the same resource id is already showing, nothing is recreated and false
					// is returned. If the id differs, the old dialog is replaced. Example:
					// showProgressDialog(A) twice leaves one dialog, and a later B swaps it.
					if(msgId != msg.arg1) {
						deallingProgress.dismiss();
					} else {
						return false;
					}
				}
				deallingProgress = DialogCreator.createDialogWithMessage(this, msg.arg1);
				deallingProgress.setCanceledOnTouchOutside(false);
				msgId = msg.arg1;
				deallingProgress.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			break;
		case MESSAGE_HIDE_PROGRESS:
			try {
				// The hide code closes all three kinds of progress dialog, including the inherited
				// progressDialog and progressWithNoMsgDialog.
				if(deallingProgress != null && deallingProgress.isShowing()) {
					deallingProgress.dismiss();
				}
				if(progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				if(progressWithNoMsgDialog != null && progressWithNoMsgDialog.isShowing()) {
					progressWithNoMsgDialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}			
			break;
		case SHOW_MSG_AND_FINISH:
			showDialogAndFinish((String) msg.obj);
			break;
		case PROGRESS_WITH_NO_MSG:
			// Shown only when not already showing, so repeated requests don't stack.
			if(progressWithNoMsgDialog != null && !progressWithNoMsgDialog.isShowing()) {
				progressWithNoMsgDialog.show();
			}
			break;
		}
		// super.handleMessage is not called, so codes not listed here do nothing in this class.
		return true;
	}
	
	protected void showMessage(String msg) {
		if(isAlive){
			Message m = new Message();
			m.what = MESSAGE_WHAT_RESULT_ERROR;
			m.obj = msg;
			defaultHandler.sendMessage(m);
		}
	}
	protected void showMessageAndExit(String msg) {
		if(isAlive){
			Message m = new Message();
			m.what = SHOW_MSG_AND_FINISH;
			m.obj = msg;
			defaultHandler.sendMessage(m);
		}
	}
	
	private void showDialogAndFinish(String msg) {
		if(isAlive){
			if (msgDialog != null && msgDialog.isShowing()) {
				msgDialog.dismiss();
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(msg);
			// Confirming finishes the activity. Because the dialog is not cancelable, the back key
			// can't close it without finishing.
			builder.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			builder.setCancelable(false);
			msgDialog = builder.create();
			msgDialog.show();
		}
	}
	
	private void showDialog(String msg) {
		if(isAlive){
			if (msgDialog != null && msgDialog.isShowing()) {
				msgDialog.dismiss();
			}
			msgDialog = DialogCreator.createConfirmDialog(this, getString(R.string.confirm), msg);
			msgDialog.show();
		}
	}
	
	public void hideProgressDialog() {
		// Unlike the show helpers, this one is not gated by isAlive.
		defaultHandler.sendEmptyMessage(MESSAGE_HIDE_PROGRESS);
	}
	public void showProgressDialog(int content) {
		if(isAlive){
			Message m = new Message();
			m.what = MESSAGE_SHOW_PROGRESS;
			m.arg1 = content;
			defaultHandler.sendMessage(m);
		}
	}

	protected void showProtocalActivity(ProtocalActivity.EProtocalType eProtocalType) {
		Intent showFee = new Intent();
		showFee.setClass(this, ProtocalActivity.class);
		showFee.putExtra("protocalKey", eProtocalType);
		startActivity(showFee);
	}
	
	protected void forwardActivity(Class forwardActivity) {
		// Copies the current intent, so its extras carry over to the next activity.
		Intent intent = new Intent(getIntent());
		intent.setClass(BaseTransActivity.this, forwardActivity);
		startActivity(intent);
	}

	protected void showProgressWithNoMsg() {
		if(isAlive){
			defaultHandler.sendEmptyMessage(PROGRESS_WITH_NO_MSG);
		}
	}

	protected boolean isUserTokenOk() {
		// True for any token other than the empty string.
		return !"".equals(Parameters.user.token);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isAlive = true;
	}
	
	@Override
	protected void onDestroy() {
		// A progress dialog that is still showing is dismissed before isAlive is cleared and the
		// activity is torn down.
		if(deallingProgress != null && deallingProgress.isShowing()) {
			deallingProgress.dismiss();
		}		
		isAlive = false;
		super.onDestroy();
	}

}
