/*
 * Opens the dialer with the number filled in but places no call. A non-Activity context gets
 * FLAG_ACTIVITY_NEW_TASK, which Android requires in that case.
 */
package com.chinamobile.schebao.lakala.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PhoneUtils {

	/**
	 * 打开拨号界面并填入号码
	 */
	public static void callPhone(Context context, String tel) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
