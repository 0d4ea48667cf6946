/*
 * Turns swiper-matching failures into user feedback: toasts when the swiper list or state cannot
 * be fetched or the type does not match, dialogs for unplugged, not-logged-in, unusable or
 * mismatched devices, and an activity launch for a disabled swiper. onMatchMultiSwiperFailed is
 * the entry point, and it keeps each dialog it builds in a field so the cancel methods and getters
 * reach the latest one. An inner processor handles user conflicts, choosing a switch-swiper dialog
 * when both audio and wifi devices are present and a re-login dialog otherwise. The context is
 * cast to Activity on the launch and conflict paths, so it must be one there.
 */
package com.chinamobile.schebao.lakala.swiper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.common.ExceptionHandler;
import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.datadefine.TitleMsgAndButtonWrap;
import com.chinamobile.schebao.lakala.transaction.MatchMultiSwiper;
import com.chinamobile.schebao.lakala.ui.LoginActivity;
import com.chinamobile.schebao.lakala.ui.OpenSwiperActivity;
import com.chinamobile.schebao.lakala.ui.custom.DialogCreator;
import com.fenvetix.android.swiper.SwiperBusType;

public class SwipeStateHandler {
	
	private Context context;
	private Dialog notLoginDialog;
	private Dialog unPlugDialog;
	private Dialog disableDialog;
	private Dialog userConflictDialog;
	private Dialog unUsableDialog;//此刷卡器不可用
	private Dialog unEqualDialog;//初始化流行卡介质的IMEI和用户当前的IMEI不一致
	//处理用户名冲突异常
	private SwiperUserConflictProcesser userConflictProcesser;
	
	/**
	 * The conflict processor is created once here, so its dialog persists across calls and can be
	 * replaced or dismissed later.
	 */
	public SwipeStateHandler(Context context) {
		this.context = context;
		userConflictProcesser = new SwiperUserConflictProcesser();
	}
	
	/**
	 * An exception recognised as not-logged-in overrides the cause the caller passed, so the login
	 * dialog takes priority. For FAILED_CAUSE_STATE_NOTUSE, obj must be a non-null ESwiperState;
	 * the other causes ignore obj, and msg is not read by any case. Each dialog case builds a
	 * fresh dialog and overwrites the stored one.
	 */
	public void onMatchMultiSwiperFailed(MatchMultiSwiper.MatchFailCause failedCause, Object obj, String msg, Exception exception) {
		if (ExceptionHandler.isNotLoggedIn(exception)) {
			failedCause = MatchMultiSwiper.MatchFailCause.FAILED_CAUSE_NOT_LOGGED_IN;
		}
		switch (failedCause) {
		case FAILED_CAUSE_GET_SWIPER_LIST_FAIL:
			Util.toast(R.string.swiper_get_swipe_list_failed);
			break;
		case FAILED_CAUSE_GET_SWIPER_STATE_FAIL:
			Util.toast(R.string.swiper_check_swipe_state_failed);
			break;
		case FAILED_CAUSE_UNPLUGGED:
			unPlugDialog = DialogCreator.createUnpluggedDialog(context);
			unPlugDialog.show();
			break;
		case FAILED_CAUSE_NOT_LOGGED_IN:
			notLoginDialog = DialogCreator.createLoginDialog(context);
			notLoginDialog.show();
			break;
		case FAILED_CAUSE_STATE_NOTUSE:
			ESwiperState state = (ESwiperState) obj;
			onSwipeStateNotUsed(state);
			break;
		case FAILED_CAUSE_SWIPER_NOT_MATCH:
		case FAILED_CAUSE_NOT_SET_SWIPER_TYPE:
			// A type mismatch and an unset swiper type share the same toast.
			Util.toast("刷卡器类型不匹配");
			break;
		}
	}
	
	/**
	 * 显示用户账号由另一台设备上登陆
	 */
	public void showSwiperUserConflictDialog(Context context, boolean isCancelFinish) {
		// Unlike the conflict-state path, which always passes true, the caller chooses
		// isCancelFinish here; the context must be an Activity.
		userConflictProcesser.showDialog(context, isCancelFinish);
	}
	
	/**
	 * Does nothing if no login dialog was built yet or it is already closed.
	 */
	public void cancelNotLoginDailog() {
		if (notLoginDialog != null && notLoginDialog.isShowing()) {
			notLoginDialog.dismiss();
		}
	}
	
	public void cancelUnPlugDialog() {
		if (unPlugDialog != null && unPlugDialog.isShowing()) {
			// Uses cancel, which also fires any cancel listener, whereas dismissUnplugedDialog
			// uses dismiss.
			unPlugDialog.cancel();
		}
	}
	
	/**
	 * 关闭刷卡器用户冲突对话框
	 */
	public void cancelKsnNotMatchDialog() {
		// Reads the inner processor's private dialog field directly, which the outer class may do
		// for its own inner class.
		if (userConflictProcesser != null && userConflictProcesser.dialog != null && userConflictProcesser.dialog.isShowing())
			userConflictProcesser.dialog.dismiss();
	}
	
	/**
	 * Replaces the context used by later dialogs and launches; it must be an Activity for the
	 * disable and conflict paths.
	 */
	public void setContext(Context context) {
		this.context = context;
	}
	
	public Dialog getUnPlugDialog() {
		return unPlugDialog;
	}

	public Dialog getDisableDialog() {
		return disableDialog;
	}

	public Dialog getUserConflictDialog() {
		return userConflictDialog;
	}
	
	public Dialog getUnUsableDialog() {
		return unUsableDialog;
	}
	
	public Dialog getUnEqualDialog() {
		return unEqualDialog;
	}

	/**
	 * disable opens OpenSwiperActivity through an Activity cast, imsiError takes its message from
	 * the SwiperManager singleton, and conflict shows the processor dialog with isCancelFinish
	 * true; enable has no case and does nothing.
	 */
	private void onSwipeStateNotUsed(ESwiperState state) {
		switch(state) {
		case disable: //刷卡器未启用
			Intent intent = new Intent(context, OpenSwiperActivity.class);
			((Activity)context).startActivity(intent);
			break;
		case unusable: //此刷卡器不可用
			unUsableDialog = DialogCreator.createUnusableDialog(context);
			unUsableDialog.show();
			break;
		case imsiError: //初始化流行卡介质的IMEI和用户当前的IMEI不一致
			String title = context.getString(R.string.error);
			String message = SwiperManager.getInstance().getSwiperUnmatchMessage();
			unEqualDialog = DialogCreator.createSwipeUnMatchDialog(context, title, message);
			unEqualDialog.show();
			break;
		case conflict:
			userConflictProcesser.showDialog(context);
			break;
		}
	}
	
	private void startSetSwipeTypeActivity(Context context) {
	}
	
	/**
	 * Same check as cancelUnPlugDialog, but closes without firing a cancel listener.
	 */
	public void dismissUnplugedDialog() {
		if (unPlugDialog != null && unPlugDialog.isShowing()) {
			unPlugDialog.dismiss();
		}
	}

	//刷卡器用户准登陆问题处理
	private class SwiperUserConflictProcesser implements android.content.DialogInterface.OnClickListener {
		
		/**
		 * showMode holds one of these values so onClick knows what the buttons of the last shown
		 * dialog mean.
		 */
		private static final int CONFIRMDIALOG_MODE_MULTISWIPER = 0;
		private static final int CONFIRMDIALOG_MODE_RELOGIN = 2;
		
		/**
		 * The SwiperManager singleton, fetched once when the processor is built.
		 */
		private SwiperManager swiperManager;
		/**
		 * Only one conflict dialog is kept at a time.
		 */
		private AlertDialog dialog;
		private int showMode;
		private boolean isCancelFinish;//登录对话框取消按钮时, 是否要结束当前Activity

		private Activity parentActivity;
		
		public SwiperUserConflictProcesser() {
			this.swiperManager = SwiperManager.getInstance();
		}
		
		public void showDialog(Context parentContext) {
			showDialog(parentContext, true);
		}
		
		public void showDialog(Context parentContext, boolean isCancelFinish) {
			this.parentActivity = (Activity)parentContext;
			this.isCancelFinish = isCancelFinish;
			// Multi-swiper mode needs both an audio and a wifi device present; either one alone
			// falls through to re-login mode. Both modes register this processor for both buttons.
			if (swiperManager.isPhysicalDevicePresent(SwiperBusType.AUDIO) && 
					swiperManager.isPhysicalDevicePresent(SwiperBusType.WIFI)) {
				this.showMode = CONFIRMDIALOG_MODE_MULTISWIPER;
				String message = String.format(parentActivity.getString(R.string.swiper_user_unusual_message_multiswiper), 
						swiperManager.getCurrentSwiperType().getName());
				TitleMsgAndButtonWrap dialogContent = 
						new TitleMsgAndButtonWrap(
								parentActivity, 
								parentActivity.getString(R.string.swiper_user_unusual_title), 
								message, 
								R.string.swiper_switch_swiper, 
								R.string.swiper_user_unusual_login, 
								this, 
								this);
				// The showing dialog is cancelled before the field is overwritten; otherwise it
				// would stay on screen with no reference left to close it.
				if (dialog != null && dialog.isShowing()) {
					dialog.cancel();
				}
				dialog = DialogCreator.createAlertDialog(dialogContent);
			} else {
				this.showMode = CONFIRMDIALOG_MODE_RELOGIN;
				TitleMsgAndButtonWrap dialogContent = 
						new TitleMsgAndButtonWrap(parentActivity, 
								R.string.swiper_user_unusual_title, 
								R.string.swiper_user_unusual_message, 
								R.string.cancel, 
								R.string.swiper_user_unusual_login, 
								this, 
								this);
				if (dialog != null && dialog.isShowing()) {
					dialog.cancel();
				}
				dialog = DialogCreator.createAlertDialog(dialogContent);
			}
			dialog.show();
		}
		
		@Override
		public void onClick(DialogInterface dialogInterface, int which) {
			// Any button cancels the dialog first, so the branches below run with it closed.
			dialogInterface.cancel();
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				switch(showMode) {
				case CONFIRMDIALOG_MODE_MULTISWIPER:
					// In multi-swiper mode the positive button only acts when no swiper types are
					// configured.
					if (swiperManager.getSwiperTypes().isEmpty()) {//无设置刷卡器
						startSetSwipeTypeActivity(parentActivity);
					}
					break;
				case CONFIRMDIALOG_MODE_RELOGIN:
					if (!isCancelFinish) {
					}
					break;
				}
				break;
			// Any other button, in either mode, clears Parameters and then opens LoginActivity
			// from the parent activity.
			default:
				switch(showMode) {
				case CONFIRMDIALOG_MODE_MULTISWIPER:
				case CONFIRMDIALOG_MODE_RELOGIN:
					Parameters.clear();
					Intent intent = new Intent(parentActivity, LoginActivity.class);
					parentActivity.startActivity(intent);
					break;
				}
				break;
			}
		}
		
	}
}
