/*
 * Receives system and in-app broadcasts. Boot completion and connectivity changes restart the push
 * check. Any other or missing action is routed by an integer extra, and only push-notification
 * taps are acted on.
 */
package com.chinamobile.schebao.lakala.bll.receiver;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class BroadcastReceiver extends android.content.BroadcastReceiver {
    
    public static final String EXTRA_ACTION_NAME = "fenvetix.actionName";
    public static final int EXTRA_ACTION_NONE = 0;
    public static final int EXTRA_ACTION_PUSH_MESSAGE = 100;
    
    @Override
    public void onReceive(Context context, Intent intent) {
        
        String action = null;
        if (intent != null) {
            action = intent.getAction();
        }
        
        // A null intent also lands here, and processExtraAction ignores it.
        if (action == null || action.length() == 0) {
            processExtraAction(context, intent);
        } else if (action
                .equalsIgnoreCase("android.intent.action.BOOT_COMPLETED")) {
            bootCompleted();
        } else if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
            resetAlarm(context);
        } else {
            processExtraAction(context, intent);
        }
        
    }
    
    private void processExtraAction(Context context, Intent intent) {
        if (intent != null) {
            // Defaults to EXTRA_ACTION_NONE. Only EXTRA_ACTION_PUSH_MESSAGE (100), which
            // PushMessageManager.showNotify sets on its tap intents, is acted on.
            int action = intent.getIntExtra(EXTRA_ACTION_NAME,
                    EXTRA_ACTION_NONE);
            switch (action) {
                case EXTRA_ACTION_PUSH_MESSAGE:
                    PushMessageManager.processNotify(context, intent);
                    break;
                default:
                    break;
            }
        }
    }
    
    private void bootCompleted() {
        PushMessageManager.getInstance().launcher(); /* 启动推送服务 */
    }
    
    private void resetAlarm(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        // Restarts the push check only when no fetch has succeeded yet or the last one threw, and
        // an active network is available.
        if (PushMessageManager.pushState == false && netInfo != null
                && netInfo.isAvailable()) {
            bootCompleted();
        }
    }
    
}
