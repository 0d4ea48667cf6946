/* Stand-in for the AVOS Cloud (LeanCloud) SDK's PushService (not available here): keeps the
 * activity a push notification opens by default. */
package com.avos.avoscloud;

import android.app.Activity;
import android.content.Context;

public class PushService {
	private static Class<? extends Activity> defaultPushCallback;

	public static synchronized void setDefaultPushCallback(Context context, Class<? extends Activity> cls) {
		defaultPushCallback = cls;
	}
}
