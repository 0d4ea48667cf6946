/*
 * Handles scheduled alarm broadcasts, choosing the work by the intent's action string. The
 * category reminder actions look up a NotifyItem by the categoryID extra and post a notification
 * that opens SplashActivity. The repeat variant also cancels and re-arms that category's alarm.
 * The huandai actions read their schedule from a string array extra, and they notify and re-arm
 * only when the alarm's hour matches the current hour. Statistics upload and push fetching are
 * handed to background threads, and any Exception thrown in the method is caught and logged.
 */
package com.chinamobile.schebao.lakala.bll.receiver;

import android.content.Context;
import android.content.Intent;

import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.bll.service.AlarmServerceManager;
import com.chinamobile.schebao.lakala.bll.service.NotifyServiceManager;
import com.chinamobile.schebao.lakala.bll.statistics.Statistic;
import com.chinamobile.schebao.lakala.common.log.Debugger;
import com.chinamobile.schebao.lakala.common.thread.MutexThreadManager;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.datadefine.NotifyItem;
import com.chinamobile.schebao.lakala.ui.SplashActivity;
import com.chinamobile.schebao.lakala.ui.custom.NotificationCreator;

import java.util.Calendar;

public class AlarmReceiver extends android.content.BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Local hour of day, 0 to 23, read once per broadcast. The huandai branches compare it
            // with the scheduled hour, so an alarm firing in a different hour posts nothing and is
            // not re-armed.
            int localhour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            NotifyItem item = null;
            Util.log("AlarmReceiver onReceive action:" + intent.getAction());
            // A missing extra gives category 0, which is still looked up. If the lookup returns
            // null, the field accesses below throw and land in the catch.
            int categoryID = intent.getIntExtra("categoryID", 0);
            // Calling equals on getAction() throws when the action is null, and the catch at the
            // end absorbs it.
            if (intent.getAction().equals("com.chinamobile.schebao.lakala.notify.repeat")) {
                item = NotifyServiceManager.getInstance()
                        .getNotifyItemContent(categoryID);
                NotificationCreator.getInstance().createNotification(context,
                        SplashActivity.class, item.notifyCategory, R.drawable.icon,
                        item.notifyCategory, item.notifyContent, 0);
                // The existing alarm for this category is cancelled first. A new one is then
                // scheduled from the item's stored hour, minute, day and repeat flag.
                AlarmServerceManager.getInstance().cancelTiXingAlarm(context,
                        categoryID);
                AlarmServerceManager.getInstance().sendRepeatAlarm(context,
                        categoryID, item.notifyDateTimeHour,
                        item.notifyDateTimeMinute, item.notifyDay,
                        item.isRepeat, item.notifyCategory);
            } else if (intent.getAction().equals("com.chinamobile.schebao.lakala.notify")) {
                item = NotifyServiceManager.getInstance()
                        .getNotifyItemContent(categoryID);
                // Posts the item's notification. Unlike the repeat action, nothing is cancelled or
                // rescheduled here.
                if (!item.isRepeat) {
                    NotificationCreator.getInstance().createNotification(
                            context, SplashActivity.class,
                            item.notifyCategory, R.drawable.icon,
                            item.notifyCategory, item.notifyContent, 0);
                } else {
                    NotificationCreator.getInstance().createNotification(
                            context, SplashActivity.class,
                            item.notifyCategory, R.drawable.icon,
                            item.notifyCategory, item.notifyContent, 0);
                }
            } else if (intent.getAction().equals("com.chinamobile.schebao.lakala.Push")) {
                // push alarm needs no handling here
            }else if (intent.getAction().equals("com.chinamobile.schebao.lakala.DataStatistics")) {
                // onReceive runs on the main thread, so the upload is moved to a background thread
                // registered with MutexThreadManager under the name upLoadstt.
                MutexThreadManager.runThread("upLoadstt" ,
                        new Runnable() {
                            @Override
                            public void run() {
                                Statistic.getInstance().upLoadStt();
                            }
                        });
            } else if (intent.getAction().equals("com.chinamobile.schebao.lakala.huandai")) {
                // Array layout: [0] alarm id, [1] hour, [2] minute, [3] day, [4] notification
                // text. A missing array or a non-numeric field throws and is caught below.
                // Example: {"7","9","30","15","Pay"} received during hour 9 posts "Pay", cancels
                // alarm 7 and re-arms it with hour 9, minute 30, day 15; received during hour 10
                // it does nothing.
                String[] content = intent.getStringArrayExtra("content");
                int huandaiID = Integer.parseInt(content[0]);
                int hour = Integer.parseInt(content[1]);
                int minute = Integer.parseInt(content[2]);
                int day = Integer.parseInt(content[3]);
                String notifyCategory = content[4].toString();
                if (hour == localhour) {
                    NotificationCreator.getInstance().createNotification(
                            context, SplashActivity.class, "示例钱包", R.drawable.icon,
                            "示例钱包", notifyCategory, 0);
                    AlarmServerceManager.getInstance().cancelHuandaiAlarm(context, huandaiID);
                    AlarmServerceManager.getInstance().sendHuanDaiRepeatAlarm(
                            context, huandaiID, hour, minute, day, notifyCategory);
                }

            } else if (intent.getAction().equals(
                    "com.chinamobile.schebao.lakala.huandai.repeat")) {
                // Same array layout, hour check and re-arming as the huandai action above.
                String[] content = intent.getStringArrayExtra("content");
                int huandaiID = Integer.parseInt(content[0]);
                int hour = Integer.parseInt(content[1]);
                int minute = Integer.parseInt(content[2]);
                int day = Integer.parseInt(content[3]);
                String notifyCategory = content[4].toString();
                if (hour == localhour) {
                    NotificationCreator.getInstance().createNotification(
                            context, SplashActivity.class, "示例钱包", R.drawable.icon,
                            "示例钱包", notifyCategory, 0);
                    AlarmServerceManager.getInstance().cancelHuandaiAlarm(context, huandaiID);
                    AlarmServerceManager.getInstance().sendHuanDaiRepeatAlarm(
                            context, huandaiID, hour, minute, day, notifyCategory);
                }

            } else if ("com.chinamobile.schebao.lakala.settimerepeat".equals(intent.getAction())) {
                // Runs PushMessageManager.process on a background thread named PushMessageThread,
                // the same name that PushMessageManager.open uses.
                MutexThreadManager.runThread("PushMessageThread" ,
                        new Runnable() {
                            @Override
                            public void run() {
                                PushMessageManager.getInstance().process();
                            }
                        });
            }
        } catch (Exception ex) {
            // Failures from any branch are logged through Debugger instead of propagating out of
            // the receiver.
            Debugger debugger = new Debugger();
            debugger.log(ex);
        }
    }

}
