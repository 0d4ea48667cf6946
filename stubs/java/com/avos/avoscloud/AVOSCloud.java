/* Stand-in for the AVOS Cloud (LeanCloud) SDK's AVOSCloud (not available here): keeps the
 * application id and key, the region and the module servers it is given. */
package com.avos.avoscloud;

import android.content.Context;

import java.util.EnumMap;
import java.util.Map;

public class AVOSCloud {
	private static Context applicationContext;
	private static String applicationId;
	private static String clientKey;
	private static String region;
	private static final Map<AVOSServices, String> moduleServers = new EnumMap<AVOSServices, String>(AVOSServices.class);

	/** selects the China region servers */
	public static synchronized void useAVCloudCN() {
		region = "cn";
	}

	public static synchronized void initialize(Context context, String appId, String appKey) {
		applicationContext = context == null ? null : context.getApplicationContext();
		applicationId = appId;
		clientKey = appKey;
	}

	public static synchronized void setModuleServers(AVOSServices service, String host) {
		moduleServers.put(service, host);
	}
}
