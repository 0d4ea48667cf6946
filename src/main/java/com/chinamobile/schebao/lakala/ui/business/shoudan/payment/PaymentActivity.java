/*
 * Runs the card-swiping step of a payment by linking a ConnectionManager for the user's connected
 * device to a SwiperManagerHandler, and by acting as the callback for both. onCreate builds these
 * and registers a screen on/off receiver. onResume re-registers the swiper listener and posts
 * CHECK_CONNECTION after 300 ms. Swiper events are moved onto defaultHandler, where a timed-out
 * swipe or PIN entry brings up a retry dialog. uploadTC sends TC data either synchronously or
 * asynchronously and then runs tcSyncManager.tcSyncService() unless the upload threw; an
 * asynchronous upload that throws saves the TC data through tcSyncManager instead.
 */
package com.chinamobile.schebao.lakala.ui.business.shoudan.payment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.bll.service.shoudan.BaseServiceShoudanResponse;
import com.chinamobile.schebao.lakala.bll.service.shoudan.ShoudanService;
import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.lakala.swiper.SwiperInfo;
import com.chinamobile.schebao.lakala.ui.business.shoudan.BaseTransActivity;
import com.chinamobile.schebao.lakala.ui.business.shoudan.TransactionManager;
import com.chinamobile.schebao.lakala.ui.business.shoudan.payment.transinfo.TransInfo;
import com.chinamobile.schebao.lakala.ui.custom.DialogCreator;
import com.fenvetix.android.swiper.exception.DeviceUnidentifiedException;

public class PaymentActivity extends BaseTransActivity implements
        SwiperManagerCallback, ConnectionManager.ConnectionCallback {

    /**
     * Message code that handleMessage turns into a checkConnection() call; onResume posts it with
     * a delay.
     */
    protected static final int CHECK_CONNECTION = 801;

    protected ConnectionManager connectionManager;

    /**
     * Set true in onCreate and false as the first step of onDestroy's cleanup, before anything
     * there can throw.
     */
    protected boolean isActivityAlive = false;

    protected SwiperManagerHandler swiperManagerHandler;

    /**
     * Updated by screenReceiver. While it is false, checkConnection does nothing, so no connection
     * check runs with the screen off.
     */
    protected boolean isScreenOn = true;

    protected BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                isScreenOn = true;
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                isScreenOn = false;
            }
        }
    };

    protected TcSyncManager tcSyncManager;

    private AlertDialog retryDialog;

    /**
     * registerTransferManager must run here, because onResume and onPause use swiperManagerHandler
     * without a null check.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isScreenOn = true;
        this.isActivityAlive = true;
        registerTransferManager();
        registerScreenReceiver();
        tcSyncManager = new TcSyncManager();
    };

    @Override
    public boolean handleMessage(Message msg) {
        // CHECK_CONNECTION is handled here and then still passed to the superclass, whose return
        // value decides whether the message counts as handled.
        switch (msg.what) {
            case CHECK_CONNECTION:
                checkConnection();
                break;
        }
        return super.handleMessage(msg);
    }

    protected void onResume() {
        super.onResume();
        swiperManagerHandler.registerListener();
        hideRetryDialog();
        // Goes through the handler with a 300 ms delay, so the check runs on defaultHandler's
        // thread after onResume has returned.
        defaultHandler.sendEmptyMessageDelayed(CHECK_CONNECTION, 300l);
    };

    protected void checkConnection() {
        // The check is skipped when there is no connection manager, when the screen is off, or
        // when the swiper has already reached PIN_INPUT_COMPLETE or EMV_FINISH.
        if (this.connectionManager != null && isScreenOn
                && swiperManagerHandler.getSwiperProcessState() != SwiperProcessState.PIN_INPUT_COMPLETE
                && swiperManagerHandler.getSwiperProcessState() != SwiperProcessState.EMV_FINISH) {
            this.connectionManager.checkConnection();
        }
    }

    protected void onDestroy() {
        super.onDestroy();

        // Exceptions from destory or unregisterReceiver are only printed, so destruction is never
        // aborted.
        try {
            isActivityAlive = false;
            connectionManager.destory();
            unregisterReceiver(screenReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    };

    protected void onPause() {
        super.onPause();

        // Pairs with registerListener in onResume; the handler is reset every time the activity
        // leaves the foreground.
        swiperManagerHandler.reset();
    };

    protected void registerTransferManager() {
        // The ConnectionManager is tied to the device recorded on app.user when the activity is
        // created; the handler wraps this same manager.
        connectionManager = new ConnectionManager(this, app.user
                .getConnectedDevice());
        connectionManager.setConnectionCallback(this);
        swiperManagerHandler = new SwiperManagerHandler(connectionManager, this);
        swiperManagerHandler.setSwiperManagerCallback(this);
    }

    public void onNotifyFinish() {
        finish();
        System.out.println("Notify finished");
    }

    public void onMscProcessEnd(SwiperInfo info) {
        // onMscProcessEnd and onRequestUploadIC55 both only set the handler's online flag and
        // ignore the SwiperInfo.
        swiperManagerHandler.setOnlineHappen(true);
    }

    public void onRequestUploadIC55(SwiperInfo info) {
        swiperManagerHandler.setOnlineHappen(true);
    }

    public void requestUploadTc(SwiperInfo info) {
    }

    public void onProcessEvent(final SwiperProcessState state,
                               final SwiperInfo info) {
        System.out.println("PaymentActivity process state" + state);
        // The switch runs inside a Runnable posted to defaultHandler, so dialogs and connection
        // calls run on that handler's thread and not on the caller's. States not listed are
        // ignored.
        Runnable runnable = new Runnable() {
            public void run() {

                switch (state) {
                    case DEVICE_PLUGGED:
                        connectionManager.onDevicePlugged();
                        break;
                    case SWIPE_TIMEOUT:
                        showReSwipDialog();
                        break;
                    case PIN_INPUT_TIMEOUT:
                        showReInputPinDialog();
                        break;

                }
            }
        };
        defaultHandler.post(runnable);
    };

    public void onSecIssInterrupt() {
    }

    ;

    @Override
    public void swipeTypeValidated() {
        // If the device is unidentified no swipe starts and the retry dialog is shown instead.
        try {
            swiperManagerHandler.startSwipe();
        } catch (DeviceUnidentifiedException e) {
            Log.e("PaymentActivity", "device unidentified", e);
            // Posted to defaultHandler for the same reason as the dialogs in onProcessEvent.
            defaultHandler.post(new Runnable() {
                public void run() {
                    showReSwipDialog();
                }
            });
        }
    }
    public void notifyFinish(){
        finish();
    }

    @Override
    public void onConnectionState(ConnectionManager.ConnectionState connectionState) {

        Log.d("ConnectionState", "state = " + connectionState);
    }

    @Override
    protected void initUI() {
        super.initUI();
    }

    protected void registerScreenReceiver() {
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(screenReceiver, screenFilter);
    }

    ;

    protected void doSecondIssuance(boolean transRslt, String icc55,
                                    String authCode) {

        // Passes the host's result, ICC 55 data and auth code on to the handler unchanged.
        swiperManagerHandler.doSecondIssuance(transRslt, icc55,
                authCode);
    }

    ;

    /**
     * A TcAsyFlag of "1" means a synchronous upload; any other value, including null, means
     * asynchronous. On the synchronous path uploadTCService sets result code 1, -1 or 0, and
     * tcSyncService runs for 1 and -1 but not for 0, which only an exception produces. The
     * asynchronous path returns transInfo unchanged.
     */
    public TransInfo uploadTC(SwiperInfo swiperInfo, final TransInfo transInfo) {
        TransInfo info = null;
        if ("1".equals(transInfo.getTcAsyFlag())) { // 同步上送
            info = uploadTCService(getTcBusId(), swiperInfo, transInfo);
            if (info.getResultCode() != 0) {
                tcSyncManager.tcSyncService();
            }
        } else { // 异步上送

            BaseServiceShoudanResponse response = uploadAsyTc(swiperInfo,
                    transInfo);
            // A timed-out response means uploadAsyTc caught an exception and already queued the TC
            // data for saving, so the sync service is skipped.
            if (response.isTimeout()) {

            } else {
                tcSyncManager.tcSyncService();
            }
            info = transInfo;
        }

        return info;
    };

    protected BaseServiceShoudanResponse uploadAsyTc(
            final SwiperInfo swiperInfo, final TransInfo transInfo) {

        final String tcBusId = getTcBusId();

        // Created before the try, so a non-null response is returned even when the service call
        // throws.
        BaseServiceShoudanResponse rsp = new BaseServiceShoudanResponse();
        try {
            rsp = ShoudanService.getInstance().asynchronousUploadTC(tcBusId,
                    Parameters.swiperNo, swiperInfo, transInfo.getSid(),
                    transInfo.getSyTm(), transInfo.getSysRef(),
                    transInfo.getAcinstcode()

            );
        } catch (Exception e) {
            // The save is posted with runOnUiThread and may run after this method has already
            // returned the timed-out response.
            runOnUiThread(new Runnable() {
                public void run() {
                    tcSyncManager.saveTcInfo(tcBusId, swiperInfo.getIcc55(),
                            swiperInfo.createScpic55(), swiperInfo.getTCValue(),
                            transInfo.getSid(), Parameters.swiperNo,
                            transInfo.getSyTm(), transInfo.getSysRef(),
                            transInfo.getAcinstcode()

                    );
                }
            });
            rsp.setTimeout(true);
        }
        return rsp;
    };

    protected String getTcBusId() {
        // "TCCHK" is the default. Collection, Revocation, RevocationAgain and PaymentForCall use
        // "MTC" instead; for example, a Revocation yields "MTC".
        String tcBusId = "TCCHK";
        TransactionManager.TransType transType = TransactionManager.getInstance()
                .getTransType();
        if (transType == TransactionManager.TransType.Collection
                || transType == TransactionManager.TransType.Revocation
                || transType == TransactionManager.TransType.RevocationAgain
                || transType == TransactionManager.TransType.PaymentForCall) {
            tcBusId = "MTC";
        }
        return tcBusId;
    };

    /**
     * Writes its outcome into the passed transInfo and returns that same object. The result code
     * is 1 when rsp.isPass() is true, -1 when the response fails, and 0 when an exception is
     * thrown. errMsg keeps its initial literal only when the service call throws; otherwise it is
     * replaced by the response's message.
     */
    protected TransInfo uploadTCService(String busId, SwiperInfo swiperInfo,
                                        TransInfo transInfo) {
        String errMsg = "\u8bf7\u54a8\u8be2\u62c9\u5361\u62c9\u516c\u53f8\u8fd9\u7b14\u4ea4\u6613\u7684\u8be6\u7ec6\u60c5\u51b5";
        transInfo.setResultCode(2);
        try {
            ShoudanService service = ShoudanService.getInstance();
            BaseServiceShoudanResponse rsp = service.synchronousUploadTC(busId,
                    swiperInfo, transInfo.getSid(),
                    transInfo.getAcinstcode());
            errMsg = rsp.getErrMsg();
            int resultCode = -1;
            if (rsp.isPass()) {
                resultCode = 1;
                // Only TCCHK uploads copy the server's system reference into the transaction, and
                // only when it is not the empty string.
                if ("TCCHK".equals(busId) && !"".equals(rsp.getSysRef())) {
                    transInfo.setSysRef(rsp.getSysRef());
                }
            } else {
                errMsg = rsp.getErrMsg();
            }
            transInfo.setResultCode(resultCode);
        } catch (Exception e) {
            Log.d("", "***", e);
            transInfo.setResultCode(0);
        }
        transInfo.setErrMsg(errMsg);
        return transInfo;
    }

    /**
     * Confirm dismisses the dialog and asks the connection manager to check the connection again;
     * quit finishes the activity. Any earlier retry dialog is dismissed first, so retryDialog
     * refers to a single dialog at a time.
     */
    public void showReSwipDialog(){
        DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ((Activity) context).finish();
            }
        };
        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                connectionManager.checkConnection();

            }
        };
        // Also dismissed in onResume, so a stale retry dialog does not stay on screen after the
        // activity returns.
        hideRetryDialog();
        retryDialog = DialogCreator.createFullContentDialog(context,
                context.getString(R.string.confirm),
                context.getString(R.string.quit),"\u5237\u5361\u8d85\u65f6,\u91cd\u65b0\u5237\u5361?", positiveListener,
                negativeListener);
        retryDialog.show();
    }

    /**
     * Same layout as showReSwipDialog, but confirm restarts PIN entry through the handler rather
     * than rechecking the connection.
     */
    public void showReInputPinDialog() {
        DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ((Activity) context).finish();
            }
        };
        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                swiperManagerHandler.startInputPin();

            }
        };
        hideRetryDialog();
        retryDialog = DialogCreator.createFullContentDialog(context,
                context.getString(R.string.confirm),
                context.getString(R.string.quit),
                context.getString(R.string.pin_input_timeout_reinput),
                positiveListener, negativeListener);
        retryDialog.show();
    }

    private void hideRetryDialog(){
        // Safe to call before any dialog has been created, and it only dismisses a dialog that is
        // currently showing.
        if (retryDialog != null && retryDialog.isShowing()){
            retryDialog.dismiss();
        }
    }
    /**
     *刷卡页面返回标识
     */
    public static boolean isSwiperBack = false;

    /**
     * The flag is set after super.finish(), on every finish path, including the quit buttons and
     * onNotifyFinish.
     */
    @Override
    public void finish() {
        super.finish();
        isSwiperBack = true;
    }
}
