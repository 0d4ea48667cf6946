/*
 * Builds the app's alert and progress dialogs from string resources or caller text. The
 * AlertDialog factories return dialogs made with create() that are not yet shown. Most factories
 * go through three builders: createConfirmDialog (one button, tip title), createOneButtonDialog
 * (resource title and message, a button that only dismisses) and createCancelDialog (a
 * dismiss-only Cancel plus one action button). Besides caller-supplied listeners, only
 * createLoginDialog adds an action of its own.
 */
package com.chinamobile.schebao.lakala.ui.custom;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.chinamobile.myview.MyProgressDialog;
import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.datadefine.TitleMsgAndButtonWrap;
import com.chinamobile.schebao.lakala.ui.LoginActivity;

/**
 * 创建各种提示框。左右两个按钮的对话框(createFullContentDialog、createAlertDialog)中，左边(第一个)为
 * BUTTON_POSITIVE，右边(第二个)为 BUTTON_NEGATIVE，调用方的 onClick 按此判断 which；
 * 只有一个按钮时为 BUTTON_POSITIVE。listener 为 null 的按钮只关闭对话框。
 */
public class DialogCreator {

	/**
	 * 带文字的加载框
	 */
	public static MyProgressDialog createDialogWithMessage(Context context, int messageId) {
		// The message resource is resolved here, so the progress dialog gets plain text.
		return new MyProgressDialog(context, context.getString(messageId));
	}

	/**
	 * 刷卡器未插入，只有"取消"按钮
	 */
	public static AlertDialog createUnpluggedDialogCancel(Context context) {
		// Same title and message as createUnpluggedDialog; only the button label differs (Cancel
		// instead of OK), and both buttons just dismiss.
		return createOneButtonDialog(context, R.string.swiper_unplugged_dialog_titile,
				R.string.swiper_unplugged_dialog_content, R.string.cancel);
	}

	/**
	 * 刷卡器未插入，只有"确定"按钮
	 */
	public static Dialog createUnpluggedDialog(Context context) {
		return createInputPromptDialog(context, R.string.swiper_unplugged_dialog_titile,
				R.string.swiper_unplugged_dialog_content);
	}

	/**
	 * 连接超时
	 */
	public static Dialog createConnectionTimeOutDialog(Context context) {
		return createInputPromptDialog(context, R.string.tip, R.string.connection_time_out);
	}

	/**
	 * 网络异常
	 */
	public static Dialog createSocketExceptionDialog(Context context) {
		return createInputPromptDialog(context, R.string.socket_title, R.string.socket_error);
	}

	/**
	 * 网络异常，左"取消"，右"重试"(retryListener)
	 */
	public static Dialog createSocketExceptionDialog(Context context,
			DialogInterface.OnClickListener retryListener) {
		// retryListener is set on BUTTON_POSITIVE; Cancel has no listener and only dismisses.
		return createCancelDialog(context, R.string.socket_title, context.getString(R.string.socket_error),
				R.string.socket_retry, retryListener);
	}

	/**
	 * 按 wrap 的标题、文字、左(negativeString，BUTTON_POSITIVE)右(positiveString，BUTTON_NEGATIVE)按钮创建；
	 * 按钮文字为空时不显示该按钮
	 */
	public static AlertDialog createAlertDialog(TitleMsgAndButtonWrap wrap) {
		AlertDialog.Builder builder = new AlertDialog.Builder(wrap.getContext())
				.setTitle(wrap.getTitle())
				.setMessage(wrap.getMessage());
		// Empty strings drop their button, so a wrap with both strings empty gives a dialog with
		// no buttons at all.
		if (!Util.isEmpty(wrap.getNegativeString())) {
			// negativeListener is therefore called with which == BUTTON_POSITIVE, and
			// positiveListener with BUTTON_NEGATIVE.
			builder.setPositiveButton(wrap.getNegativeString(), wrap.getNegativeListener());
		}
		if (!Util.isEmpty(wrap.getPositiveString())) {
			builder.setNegativeButton(wrap.getPositiveString(), wrap.getPositiveListener());
		}
		return builder.create();
	}

	/**
	 * 只有一个按钮的确认框
	 */
	public static AlertDialog createConfirmDialog(Context context, String buttonText,
			String message) {
		// A null listener makes the single button only dismiss.
		return createConfirmDialog(context, buttonText, message, null);
	}

	/**
	 * 只有一个按钮的确认框
	 */
	public static AlertDialog createConfirmDialog(Context context, String buttonText,
			String message, DialogInterface.OnClickListener listener) {
		// The title is always the tip string; buttonText is used as given.
		return new AlertDialog.Builder(context)
				.setTitle(R.string.tip)
				.setMessage(message)
				.setPositiveButton(buttonText, listener)
				.create();
	}

	/**
	 * 只有一个按钮的确认框
	 */
	public static AlertDialog createOneConfirmButtonDialog(Context context, String buttonText,
			String message, DialogInterface.OnClickListener listener) {
		// Gives the same dialog as the four-argument createConfirmDialog.
		return createConfirmDialog(context, buttonText, message, listener);
	}

	/**
	 * 左按钮 leftText(leftListener，BUTTON_POSITIVE)，右按钮 rightText(rightListener，BUTTON_NEGATIVE)；
	 * rightText 为 null 时只有左按钮。
	 */
	public static AlertDialog createFullContentDialog(Context context, String leftText,
			String rightText, String message, DialogInterface.OnClickListener leftListener,
			DialogInterface.OnClickListener rightListener) {
		// Only a null rightText falls back to one button, and rightListener is then ignored; an
		// empty, non-null rightText still goes to setNegativeButton.
		if (rightText == null) {
			return createConfirmDialog(context, leftText, message, leftListener);
		}
		return new AlertDialog.Builder(context)
				.setTitle(R.string.tip)
				.setMessage(message)
				.setPositiveButton(leftText, leftListener)
				.setNegativeButton(rightText, rightListener)
				.create();
	}

	/**
	 * 无按钮的提示，由调用方关闭
	 */
	public static AlertDialog createPromptDialog(Context context, boolean cancelable, int messageId) {
		// No buttons are set, so the caller must call dismiss(); when cancelable is true, the back
		// key also closes it.
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setMessage(messageId)
				.create();
		// With false, neither the back key nor a touch outside closes the dialog.
		dialog.setCancelable(cancelable);
		return dialog;
	}

	/**
	 * 输入有误的提示：标题、文字和"确定"按钮
	 */
	public static AlertDialog createInputPromptDialog(Context context, int titleId, int messageId) {
		// The button here is always R.string.ok and only dismisses.
		return createOneButtonDialog(context, titleId, messageId, R.string.ok);
	}

	/**
	 * 金额等提示：文字和"确定"按钮
	 */
	public static AlertDialog createAmountAlertDialog(Context context, String message) {
		// The title comes from createConfirmDialog (tip), not from the caller.
		return createConfirmDialog(context, context.getString(R.string.ok), message);
	}

	/**
	 * 手续费确认：左"取消"，右"确定"(listener)
	 */
	public static AlertDialog createFeeDialog(Context context, String fee,
			DialogInterface.OnClickListener listener) {
		// The message is the handling-charge label, a space, the fee text and the character 元: fee
		// "1.50" gives "<label> 1.50元". The fee string is used unformatted.
		return createCancelDialog(context, R.string.tip,
				context.getString(R.string.handling_charge) + " " + fee + "元", R.string.confirm, listener);
	}

	/**
	 * 删除确认(默认文字)：左"取消"，右"删除"(listener)
	 */
	public static AlertDialog createDeleteDataDialog(Context context,
			DialogInterface.OnClickListener listener) {
		// Uses the default delete-record message resource.
		return createDeleteDataDialog(context, R.string.delete_record_content, listener);
	}

	/**
	 * 删除确认：左"取消"，右"删除"(listener)
	 */
	public static AlertDialog createDeleteDataDialog(Context context, int messageId,
			DialogInterface.OnClickListener listener) {
		// listener runs only for the Delete button, with which == BUTTON_POSITIVE.
		return createCancelDialog(context, R.string.delete_record, context.getString(messageId),
				R.string.delete, listener);
	}

	/**
	 * 未登录：左"取消"，右"登录"打开登录页
	 */
	public static Dialog createLoginDialog(final Context context) {
		return createCancelDialog(context, R.string.tip, context.getString(R.string.submit_transaction_not_login),
				R.string.submit_transaction_button_login, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(context, LoginActivity.class);
						// Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from
						// a context that is not an Activity, such as the application context.
						if (!(context instanceof Activity)) {
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						}
						context.startActivity(intent);
					}
				});
	}

	/**
	 * 刷卡器与用户不匹配：标题、文字和"确定"按钮
	 */
	public static Dialog createSwipeUnMatchDialog(Context context, String title, String message) {
		// Title and message are the caller's plain strings; OK only dismisses.
		return new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(R.string.ok, null)
				.create();
	}

	/**
	 * 刷卡器不可用
	 */
	public static Dialog createUnusableDialog(Context context) {
		return createInputPromptDialog(context, R.string.swiper_unusable_title, R.string.swiper_unusable_content);
	}

	/**
	 * 标题、文字和一个只关闭对话框的按钮
	 */
	private static AlertDialog createOneButtonDialog(Context context, int titleId, int messageId, int buttonId) {
		// With a null listener, the button only dismisses.
		return new AlertDialog.Builder(context)
				.setTitle(titleId)
				.setMessage(messageId)
				.setPositiveButton(buttonId, null)
				.create();
	}

	/**
	 * 左"取消"只关闭对话框，右按钮(BUTTON_POSITIVE)调用 listener
	 */
	private static AlertDialog createCancelDialog(Context context, int titleId, String message,
			int positiveId, DialogInterface.OnClickListener listener) {
		// Cancel has no listener; listener receives which == BUTTON_POSITIVE from the action
		// button.
		return new AlertDialog.Builder(context)
				.setTitle(titleId)
				.setMessage(message)
				.setNegativeButton(R.string.cancel, null)
				.setPositiveButton(positiveId, listener)
				.create();
	}
}
