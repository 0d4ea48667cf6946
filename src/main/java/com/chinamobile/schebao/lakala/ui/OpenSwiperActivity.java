/*
 * Asks the user to confirm binding a newly detected swiper to the logged-in account, and if
 * confirmed sends the bind request on a background thread. Results return as messages to the
 * inherited defaultHandler and are handled in handleMessage(), which shows progress, a success
 * prompt that closes with RESULT_OK after two seconds, an error toast, or network and SIM dialogs.
 * Match callbacks are overridden so that both success and a conflict state show an already-opened
 * dialog. This activity is the click listener for every dialog it creates.
 */
package com.chinamobile.schebao.lakala.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.avos.avoscloud.AVAnalytics;
import com.chinamobile.myview.MyProgressDialog;
import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.bll.service.CommonServiceManager;
import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.lakala.common.log.Debugger;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.datadefine.ResultForService;
import com.chinamobile.schebao.lakala.transaction.MatchMultiSwiper;
import com.chinamobile.schebao.lakala.ui.custom.BaseActivity;
import com.chinamobile.schebao.lakala.ui.custom.DialogCreator;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;

public class OpenSwiperActivity extends BaseActivity implements
		View.OnClickListener, DialogInterface.OnClickListener {

	/**
	 * Success prompt, kept so NEXT_STEP can cancel it before finishing.
	 */
	private AlertDialog dialog2;
	protected MyProgressDialog progressDialog;

	/**
	 * Server error text written by the worker thread and shown by ERROR_MSG. It is posted after
	 * the assignment, so the handler sees the new value.
	 */
	private String info = null;
	/**
	 * Message codes handled by handleMessage() through defaultHandler.
	 */
	final private int DIALOG_CANCEL = 0;
	final private int DIALOG_SHOW = 1;
	final private int NEXT_STEP = 2;
	final private int ERROR_MSG = 3;
	final private int OPEN_SWIPER_DONE = 4;
	final private int MESSAGE_WHAT_NO_SIM = 5;
	final private int MESSAGE_WHAT_HANDLE_EXCEPTION = 6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		progressDialog = DialogCreator.createDialogWithMessage(this,
				R.string.working);

		// The prompt says the new swiper will be bound to this user, who must log in with this
		// username to use it later. onClick treats BUTTON_NEGATIVE as continue and BUTTON_POSITIVE
		// as give up.
		AlertDialog dialog = DialogCreator.createFullContentDialog(
				this,
				"放弃",
				"继续",
				String.format("发现新刷卡器，此刷卡器即将与用户%s绑定，下次使用此刷卡器时请用该用户名登录", Parameters.user.userName),
				this, this);
		// Not cancellable, so the user must choose one of the two buttons.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

	}
	
	/**
	 * The error and already-opened dialogs also use this listener with a single OK button.
	 * Pressing it takes the POSITIVE branch, so it closes the activity and sets
	 * Parameters.isGiveUp too.
	 */
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_NEGATIVE:
			// “继续”：绑定刷卡器
			bindPsamCardToUser();
			break;

		case DialogInterface.BUTTON_POSITIVE:
			dialog.cancel();
			finish();
			// The flag is set after finish(), which only schedules closing and does not stop this
			// method.
			Parameters.isGiveUp=true;
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		AVAnalytics.onPause(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		super.configSwipe(this);
		AVAnalytics.onResume(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_common_guide_button: {
			if (isInputValid()) {
				matchMultiSwipeType();
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * The network call runs off the main thread, and every UI change is posted to defaultHandler,
	 * starting with DIALOG_SHOW.
	 */
	private void bindPsamCardToUser() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					defaultHandler
							.sendEmptyMessage(DIALOG_SHOW);

					String psamNo = Parameters.swiperNo;
					String telecomOperators = Util.getIMSI();
					String mobilePhoneModel = Util.getPhoneModel();
					String mobilePhoneProduct = Util.getPhoneType();
					String mobilePhoneManuFacturer = Util
							.getPhonePhoneManuFacturer();

					CommonServiceManager manager = CommonServiceManager
							.getInstance();
					// Sends the username and swiper number together with the IMSI and phone model,
					// product and manufacturer.
					ResultForService result = manager.bindPsamCardToUser(
							Parameters.user.userName, psamNo,
							telecomOperators, mobilePhoneModel,
							mobilePhoneProduct, mobilePhoneManuFacturer);

					String retCode = result.retCode;
					String errMsg = result.errMsg;
					info = errMsg;
					Log.d("OpenSwiper", "retCode = " + result.retCode);
					Log.d("OpenSwiper", "retData = " + result.retData);
					Log.d("OpenSwiper", "errMsg = " + result.errMsg);

					// A null retCode throws here and is reported through the exception message
					// below.
					if (retCode.equals("0000")) {
						defaultHandler.sendEmptyMessage(OPEN_SWIPER_DONE);

					} else if ("1026".equals(result.retCode) && "".equals(Util
							.getIMSI())) {
						// Code 1026 counts as a missing SIM only when the IMSI is empty; with an
						// IMSI present it shows the generic error.
						defaultHandler.sendEmptyMessage(MESSAGE_WHAT_NO_SIM);
					} else {
						defaultHandler.sendEmptyMessage(ERROR_MSG);
					}

				} catch (Exception e) {
					// The exception rides in msg.obj so the handler can choose a dialog by its
					// type.
					Message message = new Message();
					message.what = MESSAGE_WHAT_HANDLE_EXCEPTION;
					message.obj = e;
					defaultHandler.sendMessage(message);
				}
			}
		}).start();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// The base class sees every message first; returning true marks each one handled.
		super.handleMessage(msg);

		switch (msg.what) {
		case DIALOG_CANCEL:
			progressDialog.cancel();
			break;

		case DIALOG_SHOW:
			progressDialog.show();
			break;

		case NEXT_STEP:

			if (dialog2 != null && dialog2.isShowing()) {
				dialog2.cancel();
			}
			setResult(Activity.RESULT_OK);
			finish();
			break;
		case ERROR_MSG:
			progressDialog.cancel();
			Util.toast(info);
			finish();
			break;

		case OPEN_SWIPER_DONE:
			progressDialog.cancel();
			dialog2 = DialogCreator.createPromptDialog(this, true,
					R.string.dredge_done);
			dialog2.show();
			// The success prompt stays up for 2000 ms before NEXT_STEP closes the activity with
			// RESULT_OK.
			defaultHandler.sendEmptyMessageDelayed(NEXT_STEP, 2000);
			break;

		case MESSAGE_WHAT_HANDLE_EXCEPTION:
			Exception exceptionBase = (Exception) msg.obj;
			// SocketTimeoutException is not a SocketException subclass, so it reaches the separate
			// timeout branch below.
			if (exceptionBase instanceof SocketException
					|| exceptionBase instanceof UnknownHostException
					|| exceptionBase instanceof ConnectTimeoutException) {

				AlertDialog dialog = DialogCreator.createFullContentDialog(
						this,
						getString(R.string.ok),
						null,
						getString(R.string.socket_error),
						this, null);
				dialog.setCancelable(false);
				dialog.show();
			} else if (exceptionBase instanceof SocketTimeoutException) {
				AlertDialog dialog = DialogCreator.createFullContentDialog(
						this,
						getString(R.string.ok),
						null,
						getString(R.string.connection_time_out),
						this, null);
				dialog.setCancelable(false);
				dialog.show();
			} else {
				// Other exceptions are logged, and the activity closes only when the inherited
				// context is an OpenSwiperActivity.
				new Debugger().log(exceptionBase);
				if ((Activity) context instanceof OpenSwiperActivity) {
					((Activity) context).finish();
				}
			}

			break;
		case MESSAGE_WHAT_NO_SIM:

			// Dismisses only if showing, since this message can arrive after the progress dialog
			// is gone.
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			AlertDialog dialog = DialogCreator
					.createFullContentDialog(
							this,
							getString(R.string.ok),
							null,
							getString(R.string.sim_not_detected_content),
							this, null);

			dialog.setTitle(R.string.sim_not_detected);

			dialog.setCancelable(false);
			dialog.show();
			break;

		}

		return true;
	}

	@Override
	public void onMatchMultiSwiperFailed(MatchMultiSwiper.MatchFailCause failedCause,
			Object failedData, String failedMsg, Exception failedException) {
		// Only a conflict state shows the already-opened dialog; every other cause goes to the
		// base handling.
		if (failedCause == MatchMultiSwiper.MatchFailCause.FAILED_CAUSE_STATE_NOTUSE) {
			switch (Parameters.swiperState) {
			case conflict:
				showHadOpenedDlg();
				return;
			default:
				break;
			}
		}
		super.onMatchMultiSwiperFailed(failedCause, failedData, failedMsg,
				failedException);
	}

	@Override
	public void onMatchMultiSwiperSuccessful() {
		// A successful match means the swiper is already usable, so binding is not needed.
		showHadOpenedDlg();
	}

	private void showHadOpenedDlg() {
		AlertDialog dialog = DialogCreator.createFullContentDialog(this,
				getString(R.string.ok), null,
				getString(R.string.swipe_had_opened), this, null);
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	protected void onDestroy() {
		// Dismissal is wrapped so a failure cannot stop super.onDestroy() from running.
		try {
			progressDialog.dismiss();
		} catch (Exception e) {
			System.out.println("progressDialog取消，失败！");
		}
		super.onDestroy();
	}

}
