/*
 * Posts status-bar notifications through one shared NotificationManager. Five overloads differ in
 * what a tap opens: a bare intent, a given activity class, a URI through a view intent, a caller's
 * intent, or a caller's PendingIntent. getInstance fetches the manager from the application object
 * and must be called before any overload, because they all use that static field. Each
 * notification takes a new id from a counter and is cancelled when tapped. Any exception is caught
 * and dropped, so a failure shows nothing to the caller.
 */
package com.chinamobile.schebao.lakala.ui.custom;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.chinamobile.schebao.lakala.common.ApplicationExtension;

public class NotificationCreator {
	private static NotificationManager manager = null;
	private static NotificationCreator instance = null;
	/**
	 * Ids start at this value and grow by one per notification, so a new notification never
	 * replaces an earlier one.
	 */
	private static int notificationId = 0x100;

	public static NotificationCreator getInstance() {
		// The manager is looked up again on every call, not only when the instance is first
		// created.
		manager = (NotificationManager) ApplicationExtension.getInstance()
				.getSystemService(Context.NOTIFICATION_SERVICE);

		if (instance == null) {
			instance = new NotificationCreator();
		}

		return instance;
	}

	/**
	 * 展示一般通知
	 * 
	 * @param context
	 *            Activity
	 * @param tickerText
	 *            提示文本
	 * @param iconId
	 *            图标
	 * @param contentTitle
	 *            内容标题
	 * @param contentText
	 *            内容详情
	 */
	public void createNotification(Context context, String tickerText,
			int iconId, String contentTitle, String contentText) {
		// Request code 0 with FLAG_UPDATE_CURRENT means that a new PendingIntent equal to an
		// existing one reuses it and updates its extras. The same holds in each overload that
		// builds a PendingIntent.
		try {
			// 自定义意图--不做任何操作;
			Intent intent = new Intent();

			// FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TOP
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);

			// 构造一个 PendingIntent 对象
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);

			// 创建Notification对象
			Notification notification = new Notification(iconId, tickerText,
					System.currentTimeMillis());

			// 创建Notification.event对象
			notification.setLatestEventInfo(context, contentTitle,
					contentText, pendingIntent);

			// This assignment replaces any earlier flags and leaves only auto-cancel. The later
			// overloads do the same and also replace defaults with the caller's value.
			notification.flags = Notification.FLAG_AUTO_CANCEL;

			// 显示Notification
			manager.notify(getNotificationId(), notification);
		} catch (Exception e) {
		}
	}

	/**
	 * 展示一般通知，点击后进入目标Activity
	 * 
	 * @param context
	 *            Activity
	 * @param targetActivity
	 *            目标Activity
	 * @param tickerText
	 *            提示文本
	 * @param iconId
	 *            图标
	 * @param contentTitle
	 *            内容标题
	 * @param contentText
	 *            内容详情
	 * @param defaults
	 *            通知后的行为 0 or Notification.DEFAULT_SOUND |
	 *            Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS
	 *            或其他的任意组合
	 */
	public void createNotification(Context context, Class<?> targetActivity,
			String tickerText, int iconId, String contentTitle,
			String contentText, int defaults) {
		try {
			Intent intent = new Intent(context, targetActivity);

			intent.setAction("com.chinamobile.schebao.lakala.action.intenttosplash");

			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			// 构造一个 PendingIntent 对象
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);

			// 创建Notification对象
			Notification notification = new Notification(iconId, tickerText,
					System.currentTimeMillis());

			// 创建Notification.event对象
			notification.setLatestEventInfo(context, contentTitle,
					contentText, pendingIntent);

			// 设置AUTO_CANCEL
			notification.flags = Notification.FLAG_AUTO_CANCEL;

			notification.defaults = defaults;

			// 显示Notification
			manager.notify(getNotificationId(), notification);
		} catch (Exception e) {
		}
	}

	public void createNotification(Context context, String httpAddress,
			String tickerText, int iconId, String contentTitle,
			String contentText, int defaults) {
		try {

			// httpAddress is parsed as a URI and opened with the view action, so any app that
			// handles that URI can receive it.
			Intent intent = new Intent("android.intent.action.VIEW",
					Uri.parse(httpAddress));

			// setFlags replaces rather than adds, so NEW_TASK is the only flag on this intent.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);

			// 创建Notification对象
			Notification notification = new Notification(iconId, tickerText,
					System.currentTimeMillis());
			// 创建Notification.event对象
			notification.setLatestEventInfo(context, contentTitle,
					contentText, pendingIntent);
			// 设置AUTO_CANCEL
			notification.flags = Notification.FLAG_AUTO_CANCEL;

			notification.defaults = defaults;

			// 显示Notification
			manager.notify(getNotificationId(), notification);
		} catch (Exception ex) {
		}
	}

	public void createNotification(Context context, Intent intent,
			String tickerText, int iconId, String contentTitle,
			String contentText, int defaults) {
		try {
			// The caller's intent is used as it is, so its flags and extras are up to the caller.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);

			// 创建Notification对象
			Notification notification = new Notification(iconId, tickerText,
					System.currentTimeMillis());

			// 创建Notification.event对象
			notification.setLatestEventInfo(context, contentTitle,
					contentText, pendingIntent);

			// 设置AUTO_CANCEL
			notification.flags = Notification.FLAG_AUTO_CANCEL;

			notification.defaults = defaults;

			// 显示Notification
			manager.notify(getNotificationId(), notification);
		} catch (Exception ex) {
		}
	}

	public void createNotification(Context context,
			PendingIntent pendingIntent, String tickerText, int iconId,
			String contentTitle, String contentText, int defaults) {
		// The caller's PendingIntent decides what a tap does; no intent is built here.
		try {
			// 创建Notification对象
			Notification notification = new Notification(iconId, tickerText,
					System.currentTimeMillis());

			// 创建Notification.event对象
			notification.setLatestEventInfo(context, contentTitle,
					contentText, pendingIntent);

			// 设置AUTO_CANCEL
			notification.flags = Notification.FLAG_AUTO_CANCEL;

			notification.defaults = defaults;

			// 显示Notification
			manager.notify(getNotificationId(), notification);
		} catch (Exception ex) {
		}
	}

	private int getNotificationId() {
		// Post-increment returns the current id and then advances the counter. After
		// Integer.MAX_VALUE it wraps to negative values.
		return notificationId++;
	};
}
