/*
 * Sets up the AVOSCloud SDK for usage statistics and push. initStatic selects the region, signs in
 * with the app credentials, points the statistics service at staticUrl and turns on crash
 * reporting. initPush records the app open, saves this device's installation and sends opened push
 * notifications to WelcomeActivity.
 */
package com.chinamobile.schebao.lakala.common.statics;

import android.content.Context;
import android.content.Intent;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVOSServices;
import com.avos.avoscloud.PushService;
import com.avos.avoscloud.SaveCallback;
import com.chinamobile.schebao.WelcomeActivity;
import com.chinamobile.schebao.lakala.common.Parameters;

public class AvosSdkManager {
    /**
     * Parameters.useDeveloperURL picks between the two sets of values only when the class loads,
     * so changing the flag later has no effect here.
     */
    private static final String APPID = Parameters.useDeveloperURL ? "YOUR_DEV_APP_ID" : "YOUR_APP_ID";
    private static final String APPKEY = Parameters.useDeveloperURL ? "YOUR_DEV_APP_KEY" : "YOUR_APP_KEY";
    private static final String staticUrl = Parameters.useDeveloperURL ? "http://10.5.31.10:8182" : "http://stats.example:7080";

    /** 初始化统计 */
    public static void initStatic(Context context) {
        AVOSCloud.useAVCloudCN();
        AVAnalytics.setAnalyticsEnabled(true);
        AVOSCloud.initialize(context, APPID, APPKEY); // 初始化
        AVOSCloud.setModuleServers(AVOSServices.STATISTICS_SERVICE, staticUrl);
        AVAnalytics.start(context);
        AVAnalytics.enableCrashReport(context, true);
    }

    /** 初始化推送 */
    public static void initPush(Context context, Intent intent) {
        AVAnalytics.trackAppOpened(intent);
        // The save runs in the background, so Parameters.installationId stays unset until the
        // callback fires, which can be after initPush returns. The callback runs whether or not e
        // is null.
        AVInstallation.getCurrentInstallation().saveInBackground(new SaveCallback() {
            public void done(AVException e) {
                Parameters.installationId = AVInstallation.getCurrentInstallation().getInstallationId();
                String newInstallationId = AVInstallation.getCurrentInstallation().getObjectId();
            }
        });
        PushService.setDefaultPushCallback(context, WelcomeActivity.class);
    }
}
