/*
 * Fetches push messages for this device from the server, posts one notification per message and
 * handles the tap on each. open schedules a repeating alarm and runs process on a background
 * thread. process asks UnPaymentServiceManager for messages keyed by IMEI and passes each JSON
 * entry to showNotify. showNotify wraps the message fields in a one-shot broadcast PendingIntent
 * aimed at BroadcastReceiver, which calls processNotify on tap. pushState records whether the last
 * fetch finished without an exception, and BroadcastReceiver reads it on connectivity changes.
 */
package com.chinamobile.schebao.lakala.bll.receiver;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.bll.service.AlarmServerceManager;
import com.chinamobile.schebao.lakala.bll.service.UnPaymentServiceManager;
import com.chinamobile.schebao.lakala.bll.statistics.Statistic;
import com.chinamobile.schebao.lakala.common.ApplicationExtension;
import com.chinamobile.schebao.lakala.common.thread.MutexThreadManager;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.datadefine.ResultForService;
import com.chinamobile.schebao.lakala.ui.common.ADActivity;
import com.chinamobile.schebao.lakala.ui.custom.NotificationCreator;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * (   PUSH消息处理类   )
 */
public class PushMessageManager {
    
    /**
     * Created lazily inside the synchronized getInstance, and the private constructor keeps it to
     * one instance per process.
     */
    private static PushMessageManager instance = null;
    /**
     * Incremented for each notification so every PendingIntent gets its own request code.
     * PendingIntents that differ only in extras would otherwise match and share one.
     */
    private static int requestCode = 0;
    /**
     * False until a fetch runs. It is set true once getPushMsg returns, even with null, and false
     * when it throws.
     */
    public static boolean pushState = false;

    private PushMessageManager() {
    }

    public static synchronized PushMessageManager getInstance() {
        if (instance == null) {
            instance = new PushMessageManager();
        }
        return instance;
    }

    public void launcher() {
        // getPushSwitchState returns true, so this always calls open.
        if (getPushSwitchState()) {
            open();
        } else {
            close();
        }
    }

    public void open() {
        // Schedules the repeating alarm with the value 5, then fetches at once on a background
        // thread.
        AlarmServerceManager.getInstance().sendTimeRepeatAlarm(
                ApplicationExtension.getInstance().getApplicationContext(),
                5);
        MutexThreadManager.runThread("PushMessageThread",
                new Runnable() {
                    @Override
                    public void run() {
                        PushMessageManager.getInstance().process();
                    }
                });
    }

    public void close() {
        AlarmServerceManager.getInstance().cancelTimeRepeatAlarm(
                ApplicationExtension.getInstance().getApplicationContext());
    }

    public void process() {
        Date now = new Date();
        now.getHours();
        ResultForService result;
        try {
            UnPaymentServiceManager upsm = UnPaymentServiceManager.getInstance();

            result = upsm.getPushMsg(Util.getIMEI());
            pushState = true;
            if (result == null) {
                return;
            }
        } catch (Exception e) {
            e.getMessage();
            // Marking the state false lets a later connectivity change in BroadcastReceiver start
            // the check again.
            pushState = false;
            return;
        }

        // The result data is read as a JSONArray of message objects. Entries that cannot be read
        // as objects are skipped.
        JSONArray jsonResult = (JSONArray) result.retData;

        if (jsonResult != null) {
            int length = jsonResult.length();
            for (int i = 0; i < length; i += 1) {
                JSONObject jsonPush;
                try {
                    jsonPush = jsonResult.getJSONObject(i);
                    if (jsonPush == null) {
                        continue;
                    }
                } catch (Exception e) {
                    continue;
                }

                showNotify(jsonPush);
            }
        }
    }

    public void setPushSwitchState(boolean enable) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(
                ApplicationExtension.getInstance().getApplicationContext());
        SharedPreferences.Editor editor = settings.edit();
        // Saves the choice under pushEnable and applies it at once. launcher consults
        // getPushSwitchState, not this stored value.
        editor.putBoolean("pushEnable", enable);
        editor.commit();
        if (enable) {
            open();
        } else {
            close();
        }
    }

    public boolean getPushSwitchState() {
    	return true;  //推送始终开启
    }

    /**
     * Runs when a posted notification is tapped, routed through BroadcastReceiver. Type 1 opens
     * ADActivity with the content as announcement text, type 3 opens the url with ACTION_VIEW, and
     * any other type starts nothing.
     */
    public static void processNotify(Context context, Intent intent) {
        if (intent != null) {
            Intent detailIntent = null;

            int type = intent.getIntExtra("type", 0);
            String content = intent.getStringExtra("content");
            String url = intent.getStringExtra("url");
            intent.getStringExtra("note");
            Long msgId = intent.getLongExtra("msgId", 0);

            // Logs category 17 with the positive id. showNotify logs the same id negated, so for
            // id 42 the shown record is -42 and the tapped one is 42.
            Statistic.getInstance().writeLogByCategoryID(
                    17,
                    msgId);

            switch (type) {
                case 1: {
                    detailIntent = new Intent(context, ADActivity.class);
                    detailIntent.putExtra("announcement", content);
                }
                    break;

                case 3: {
                    detailIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                }
                    break;
            }

            if (detailIntent != null) {
                // Starting an activity from a non-activity context requires
                // FLAG_ACTIVITY_NEW_TASK.
                detailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(detailIntent);
            }
        }
    }

    /**
     * Missing fields default to 0 or an empty string. The notification shows name as its title and
     * synopsis as its text, while content, url and note travel in the tap intent.
     */
    private void showNotify(JSONObject jsonPush) {
        int type = jsonPush.optInt("type", 0);
        String content = jsonPush.optString("content", "");
        String url = jsonPush.optString("url", "");
        String title = jsonPush.optString("name", "");
        String note = jsonPush.optString("note", "");
        String synopsis = jsonPush.optString("synopsis", "");
        Long msgId = jsonPush.optLong("id", 0);

        Statistic.getInstance().writeLogByCategoryID(
                17,
                -msgId);

        Context context = ApplicationExtension.getInstance()
                .getApplicationContext();
        Intent intentRecivier = new Intent(context, BroadcastReceiver.class);
        intentRecivier.putExtra(BroadcastReceiver.EXTRA_ACTION_NAME,
                BroadcastReceiver.EXTRA_ACTION_PUSH_MESSAGE);
        intentRecivier.putExtra("type", type);
        intentRecivier.putExtra("content", content);
        intentRecivier.putExtra("url", url);
        intentRecivier.putExtra("note", note);
        intentRecivier.putExtra("msgId", msgId);

        // FLAG_ONE_SHOT lets the PendingIntent be sent only once. The post-increment gives the
        // first message code 0, the next 1, and so on.
        PendingIntent contentIntent = PendingIntent.getBroadcast(context,
                requestCode++, intentRecivier,
                PendingIntent.FLAG_ONE_SHOT);

        // Type 1 passes 3 as the last argument, and every other type passes 0.
        switch (type) {
            case 1:
                NotificationCreator.getInstance().createNotification(context,
                        contentIntent,
                        title,
                        R.drawable.icon, title,
                        synopsis, 3);
                break;
            default:
                NotificationCreator.getInstance().createNotification(context,
                        contentIntent,
                        title,
                        R.drawable.icon, title,
                        synopsis, 0);
                break;
        }

    }
}
