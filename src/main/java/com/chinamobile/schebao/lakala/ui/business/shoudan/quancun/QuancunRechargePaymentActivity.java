/*
 * Runs a card top-up on a card reader. After a card is read, it starts an IC transfer for the
 * requested amount. When the reader asks to go online, it packs the card data into Base64 TLV and
 * sends a fee query and then a recharge request from background threads. Issuer data returned by a
 * successful recharge goes back to the reader as a second issuance, and when the EMV flow ends the
 * data is repacked and the transaction certificate (TC) uploaded before the result screen opens.
 * quancunRechargeInfo carries amounts, ids and result codes between these steps, and a per-card
 * activation flag in default shared preferences gates the online step.
 */
package com.chinamobile.schebao.lakala.ui.business.shoudan.quancun;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.LogUtil;
import com.chinamobile.myview.MyProgressDialog;
import com.chinamobile.schebao.BaseGridViewFragmentActivity;
import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.bll.service.PaymentServiceManager;
import com.chinamobile.schebao.lakala.bll.service.shoudan.BaseServiceShoudanResponse;
import com.chinamobile.schebao.lakala.bll.statistics.StatisticsManager;
import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.lakala.common.thread.MutexThreadManager;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.datadefine.QuancunRechargeInfo;
import com.chinamobile.schebao.lakala.datadefine.ResultForService;
import com.chinamobile.schebao.lakala.swiper.SwiperInfo;
import com.chinamobile.schebao.lakala.ui.business.shoudan.payment.CommonPaymentActivity;
import com.chinamobile.schebao.lakala.ui.business.shoudan.payment.transinfo.TransInfo;
import com.chinamobile.schebao.lakala.ui.custom.DialogCreator;
import com.fenvetix.android.swiper.ISwiperEmvListener;
import com.fenvetix.android.swiper.SwiperController;
import com.fenvetix.android.swiper.exception.DeviceUnidentifiedException;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.emv.SecondIssuanceRequest;
import com.newland.mtype.tlv.TLVPackage;
import com.newland.mtype.util.Dump;
import com.newland.mtype.util.ISOUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈存充值刷卡页面
 */
public class QuancunRechargePaymentActivity extends CommonPaymentActivity {

    /**
     * Reader controller taken from the swiper manager in onCreate. It receives the EMV listener,
     * the IC transfer, the second issuance and any EMV cancellation.
     */
    private SwiperController swiperController;

    /**
     * 卡片激活
     */
    private static final int QUANCUN_CARD_ACTIVATE = 0;

    /**
     * 充值
     */
    private static final int QUANCUN_RECHARGE = 2;

    /**
     * 费率查询
     */
    private static final int QUANCUN_QUERY_FEE = 1;

    /**
     * Match the "0" and "1" literals that onEmvFinished writes into tcvalue.
     */
    private static final String QUANCUN_SUCCESS = "0";

    private static final String QUANCUN_FAIL = "1";

    /**
     * Record read from the "trans_info" extra and forwarded under the same key to the result
     * screen. Background threads and callbacks write sid, issuer data, messages and result codes
     * into it: 1 success, -1 failure, 0 timeout or unknown, and 2 while a synchronous TC upload is
     * in progress.
     */
    private QuancunRechargeInfo quancunRechargeInfo;

    /**
     * Read result stored by onMscProcessEnd. quancunRecharge logs it and takes its masked card
     * number from it, and the TC upload passes it to the service.
     */
    private SwiperInfo swiperInfo;

    private MyProgressDialog rechargeDialog;

    /**
     * Session id from a successful fee query, sent with the recharge request that follows.
     */
    private String srcsid = "";

    /**
     * Card number from the latest EMV data. It is also the preference key for that card's
     * activation flag.
     */
    private String pan = "";

    /**
     * Base64 of the packed TLV field-55 block. getICInfo builds it for the online requests and
     * getTCInfo rebuilds it for the TC upload.
     */
    private String icc55 = "";

    private String reIcc55 = "";

    private String cardsn = "";

    /**
     * Base64 of the card's track-2 equivalent data, refreshed with icc55.
     */
    private String track2 = "";

    /**
     * "0" when the EMV flow ended successfully, "1" otherwise. It is sent with the TC upload and
     * checked before handTcResult runs.
     */
    private String tcvalue = "";

    /**
     * Selects what onRequestOnline does. It starts at card activation, and onMscProcessEnd
     * switches it to recharge after starting the IC transfer.
     */
    private int tradeType = QUANCUN_CARD_ACTIVATE;

    /**
     * Default preferences that hold, under each card number, a JSON string with a cardActivate
     * boolean. cardActivate writes it and getICInfo reads it.
     */
    private SharedPreferences sp = null;

    private SharedPreferences.Editor editor = null;

    /**
     * Activation flag last parsed from preferences by getICInfo. If parsing fails it keeps its
     * previous value.
     */
    private boolean cardActivate = false;

    private boolean iccardActivateCancel = false;

    /**
     * Set just before this screen cancels the EMV flow after a failed recharge, so a following
     * onEmvFinished only clears it and skips the TC upload.
     */
    private boolean isCancelEmv = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reader callbacks use the record, controller, preferences and editor directly, so all
        // four must be set here before any card is read.
        super.onCreate(savedInstanceState);
        StatisticsManager.getInstance(QuancunRechargePaymentActivity.this)
                .onEvent(StatisticsManager.PageTace, "", StatisticsManager.card_4, StatisticsManager.DESC_card_4, StatisticsManager.ORIGIN_CARD);
        quancunRechargeInfo = (QuancunRechargeInfo) getIntent()
                .getSerializableExtra("trans_info");

        swiperController = swiperManagerHandler.swiperManager
                .getSwiperController();
        sp = PreferenceManager
                .getDefaultSharedPreferences(QuancunRechargePaymentActivity.this);
        editor = sp.edit();
        rechargeDialog = new MyProgressDialog(this);

    }

    /**
     * Installs the listener that drives the IC flow. onMscProcessEnd calls it just before
     * icTransfer so the online and finished callbacks of that transfer reach this screen.
     */
    private void setSwiperEmvListener() {
        swiperController.setSwiperEmvListener(new ISwiperEmvListener() {

            @Override
            public void onRequestTransferConfirm(EmvTransInfo emvTransInfo) {

            }

            @Override
            public void onRequestSelectApplication(EmvTransInfo emvTransInfo) {

            }

            @Override
            public void onRequestPinEntry(EmvTransInfo emvTransInfo) {

            }

            @Override
            public void onRequestOnline(EmvTransInfo emvTransInfo) {
                // getICInfo refreshes the card fields first and calls finish() when the card is
                // not marked activated. The isFinishing check then stops the fee query and
                // recharge. Activation still goes ahead on a finishing screen, since activation is
                // what writes the flag being checked.
                getICInfo(emvTransInfo);
                if (isFinishing() && tradeType != QUANCUN_CARD_ACTIVATE) {
                    return;
                }
                switch (tradeType) {
                    case QUANCUN_CARD_ACTIVATE:
                        cardActivate();
                        break;
                    // Fee query and recharge both start with queryFree, which continues into
                    // quancunRecharge when the fee query returns "0000".
                    case QUANCUN_QUERY_FEE:
                        queryFree(null);
                        break;
                    case QUANCUN_RECHARGE:
                        queryFree(null);
                        break;
                }

            }

            @Override
            public void onFallback(EmvTransInfo emvTransInfo) {
                LogUtil.log.d("yjx", "onFallback");
                // View changes must run on the UI thread, so the progress bar and connection check
                // are posted there. The progress dialog is cancelled directly afterwards.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.VISIBLE);
                        connectionManager.checkConnection();
                    }
                });
                if (progressWithNoMsgDialog != null
                        && progressWithNoMsgDialog.isShowing()) {
                    progressWithNoMsgDialog.cancel();
                }

            }

            @Override
            public void onError(String msg) {

                LogUtil.log.d("yjx", "onError");
                LogUtil.log.d("yjx", msg);

                // The connection-failure text marks the reader invalid and stops it. Messages are
                // matched as exact strings, so wording that matches none of them falls through the
                // chain below.
                if ("设备连接失败!".equals(msg)) {
                    swiperManagerHandler.swiperManager.setIsSwiperValid(false);
                    swiperManagerHandler.swiperManager.stopSwiper();
                }

                try {
                    // A null message and the connection-failure message both take the else branch,
                    // which asks for a reswipe and rechecks the connection. Known messages restart
                    // swiping or recheck the device, and unmatched ones are only logged.
                    if (msg != null
                            && !"设备连接失败!".equals(msg)) {
                        Log.d(getClass().getName(), "Notify finished Error Msg =" + msg);
                        if ("打开读卡器失败!".equals(msg)) {
                            Util.toast(R.string.swipe_reswipe_card);
                            swiperManagerHandler.startSwipe();
                        } else if ("读卡失败 process time out!".equals(msg)) {
                            Util.toast(R.string.swip_time_out);
                            swiperManagerHandler.startSwipe();
                        } else if ("交易信息未设置!".equals(msg)) {
                            Util.toast(msg);
                            swiperManagerHandler.startSwipe();
                        } else if ("设备未连接！".equals(msg)) {
                            Util.toast("请确认您的和包设备处于打开状态");
                            connectionManager.checkConnection();
                        } else if (msg.contains("pboc second issuance failed!failed to connect bluetooth,")) {
                            Util.toast("中银通圈存失败，请及时拨打中银通客服电话400-620-8890进行咨询");
                        }
                    } else {
                        Util.toast(R.string.swipe_reswipe_card);
                        connectionManager.checkConnection();
                    }
                } catch (DeviceUnidentifiedException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onEmvFinished(boolean success, EmvTransInfo emvTransInfo) {
                Log.d("yjx", "onEmvFinished--");
                // A flow that quancunRecharge cancelled itself only resets the flag here, so no TC
                // is uploaded for it.
                if (isCancelEmv) {
                    isCancelEmv = false;
                } else {
                    // On a normal end, getTCInfo repacks the post-issuance data into icc55 before
                    // handleSecIss decides on the TC upload.
                    if (success) { //true表示正常结束
                        tcvalue = "0";
                        getTCInfo(emvTransInfo);
                        handleSecIss(swiperInfo);
                    } else {
                        tcvalue = "1";
                        // The result code is forced to -1 before handleSecIss runs. handleSecIss
                        // therefore takes the failure path, which still uploads the TC and then
                        // shows this message.
                        quancunRechargeInfo.setResultCode(-1);
                        quancunRechargeInfo.setErrMsg("中银通圈存失败，请及时拨打中银通客服电话400-620-8890进行咨询");
                        getTCInfo(emvTransInfo);
                        handleSecIss(swiperInfo);
                        if (progressWithNoMsgDialog != null && progressWithNoMsgDialog.isShowing()) {
                            progressWithNoMsgDialog.cancel();
                        }
                    }
                }
            }
        });
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Reports the pause and the resume below to the analytics library.
        AVAnalytics.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AVAnalytics.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Calls the manager's no-argument listener setter when the screen leaves view. The
        // anonymous listener is installed on the controller again on each onMscProcessEnd.
        swiperManagerHandler.swiperManager.setSwiperEmvListener();
    }

    @Override
    public void swipeTypeValidated() {
        super.swipeTypeValidated();
        LogUtil.log.d("yjx", "swipeTypeValidated()");
        // The "phoneNum" preference must exist: its value is Base64-decoded directly and used,
        // with the IMSI and the shared serial number, to authorise the reader.
        String phoneNum_3des = sp.getString("phoneNum", null);
        String phoneNum = new String (new Base64().decode(phoneNum_3des.getBytes()));
        swiperController.authority(phoneNum, Util.getIMSI(),
                BaseGridViewFragmentActivity.sn);
    }

    @Override
    public void onMatchMultiSwiperSuccessful() {
        super.onMatchMultiSwiperSuccessful();
    }

    @Override
    public void onMscProcessEnd(SwiperInfo swiperInfo) {
        super.onMscProcessEnd(swiperInfo);
        LogUtil.log.d("yjx", "onMscProcessEnd");
        // Kept for quancunRecharge and the TC upload, which read it from background threads later.
        this.swiperInfo = swiperInfo;
        LogUtil.log.d("yjx", "Posemc =" + this.swiperInfo.getPosemc());
        LogUtil.log.d("yjx", "Pan =" + this.swiperInfo.getMaskedPan());
        LogUtil.log.d("yjx", "Cardsn =" + this.swiperInfo.getCardsn());
        setSwiperEmvListener();
        try {
            LogUtil.log.d("yjx", "+++" + quancunRechargeInfo.amount);
            // The amount string must parse as a BigDecimal. tradeType becomes 2 (QUANCUN_RECHARGE)
            // only after icTransfer returns, so this transfer's online request leads to the fee
            // query and recharge.
            swiperController
                    .icTransfer(new BigDecimal(quancunRechargeInfo.amount),
                            0, 34, true);
            tradeType = 2;
            // The dialog is skipped when the activity is finishing.
            if ((progressWithNoMsgDialog != null) && !isFinishing()) {
                progressWithNoMsgDialog.setMessage("账户充值中...");
                progressWithNoMsgDialog.setCanceledOnTouchOutside(false);
                progressWithNoMsgDialog.show();
            }
        } catch (Exception e) {
            Log.d("yjx", e.toString());
            // Any failure starting the transfer shows the reswipe view, posted to the UI thread
            // because this callback may come from another thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showReswipeView(getString(R.string.swipe_reswipe_card));
                }
            });
        }
    }

    @Override
    public void onRequestUploadIC55(SwiperInfo swiperInfo) {
        super.onRequestUploadIC55(swiperInfo);
    }

    @Override
    public void requestUploadTc(SwiperInfo swiperInfo) {
        super.requestUploadTc(swiperInfo);
    }

    @Override
    public void onRequestOnline(EmvTransInfo emvTransInfo) {
        // Routes exactly like the listener's onRequestOnline, for requests that arrive through
        // this overridden base-class callback.
        super.onRequestOnline(emvTransInfo);
        getICInfo(emvTransInfo);
        if (isFinishing() && tradeType != QUANCUN_CARD_ACTIVATE) {
            return;
        }
        switch (tradeType) {
            case QUANCUN_CARD_ACTIVATE:
                cardActivate();
                break;
            case QUANCUN_QUERY_FEE:
                queryFree(null);
                break;
            case QUANCUN_RECHARGE:
                queryFree(null);
                break;
        }
    }

    @Override
    public void onFallback(EmvTransInfo emvTransInfo) {
        super.onFallback(emvTransInfo);
        LogUtil.log.d("yjx", "onFallback");
    }

    @Override
    public void onEmvFinished(boolean success, EmvTransInfo emvTransInfo) {
        super.onEmvFinished(success, emvTransInfo);
        LogUtil.log.d("yjx", "onEmvFinished");
    }

    /**
     * 判断返回代码
     */
    private void handleSecIss(SwiperInfo swiperInfo) {
        // Code 1 means the recharge request succeeded, so the TC is uploaded and onlineTc decides
        // what to show. Code -1 still uploads the TC but also hides progress and shows the error
        // with a failed prompt. Any other code skips the upload and opens the result screen
        // directly, leaving this screen open.
        if (quancunRechargeInfo.getResultCode() == 1) {
            onlineTc(swiperInfo);
        } else if (quancunRechargeInfo.getResultCode() == -1) {
            onlineTc(swiperInfo); //失败时也要上送TC
            hideProgressDialog();
            defaultHandler.post(new Runnable() {
                @Override
                public void run() {
                    showReswipeView(quancunRechargeInfo.getErrMsg());
                    prompt.setText("交易失败");
                }
            });
        } else {
            hideProgressDialog();
            defaultHandler.post(new Runnable() {
                @Override
                public void run() {
                    StatisticsManager.getInstance(QuancunRechargePaymentActivity.this)
                            .onEvent(StatisticsManager.PageTace, "", StatisticsManager.card_5, StatisticsManager.DESC_card_5, StatisticsManager.ORIGIN_CARD);
                    Intent intent = getIntent();
                    intent.setClass(QuancunRechargePaymentActivity.this,
                            QuancunConfirmResultActivity.class);
                    intent.putExtra("trans_info", quancunRechargeInfo);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * 线上上送TC
     */
    private void onlineTc(final SwiperInfo swiperInfo) {

        // upLoadTC makes service calls, so it runs on a named mutex thread, and the record it
        // returns replaces quancunRechargeInfo. Only when tcvalue is the "0" literal from
        // onEmvFinished does handTcResult show the outcome. After a failed flow, the error view
        // from handleSecIss stays.
        MutexThreadManager.runThread("onLineTc", new Runnable() {
            @Override
            public void run() {
                quancunRechargeInfo = (QuancunRechargeInfo) upLoadTC(swiperInfo, quancunRechargeInfo);
                hideProgressDialog();

                if (tcvalue == "0") {
                    handTcResult();
                }
            }
        });
    }

    /**
     * Posted from quancunRecharge's exception path, and acts only for magnetic-stripe reads (card
     * type MSC). Code -1 shows the error. Any other code, such as 0 after a timeout, opens the
     * result screen and closes this one. For other card types nothing happens here.
     */
    private void handleRechargeResult() {
        defaultHandler.post(new Runnable() {
            @Override
            public void run() {
                if (swiperManager.getSwiperInfo().getCardType() == SwiperInfo.CardType.MSC) {
                    hideProgressDialog();
                    if (quancunRechargeInfo.getResultCode() == -1) {

                        showReswipeView(quancunRechargeInfo.getErrMsg());
                    } else {
                        StatisticsManager.getInstance(QuancunRechargePaymentActivity.this)
                                .onEvent(StatisticsManager.PageTace, "", StatisticsManager.card_5, StatisticsManager.DESC_card_5, StatisticsManager.ORIGIN_CARD);

                        Intent intent = getIntent();
                        intent.setClass(QuancunRechargePaymentActivity.this,
                                QuancunConfirmResultActivity.class);
                        intent.putExtra("trans_info", quancunRechargeInfo);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        });
    }

    /**
     * 二次圈存
     */
    private void doSecondIssuance(String Icc55, String rsp) {
        // The recharge response carries field 55 as Base64. Decoding and unpacking it gives tag
        // 0x91 as issuer authentication data and tags 0x71 and 0x72 as the two issuer script
        // templates. 0x71 is set only when present. The reader reports the end of this step
        // through onEmvFinished.
        byte[] data55 = new Base64().decode(Icc55.getBytes());
        TLVPackage tlvPackage = ISOUtils.newTlvPackage();
        tlvPackage.unpack(data55);

        SecondIssuanceRequest request = new SecondIssuanceRequest();
        request.setAuthorisationResponseCode(rsp);
        request.setIssuerAuthenticationData(ISOUtils.hex2byte(tlvPackage
                .getString(0x91)));
        if (tlvPackage.getString(0x71) != null) {
            request.setIssuerScriptTemplate1(ISOUtils.hex2byte(tlvPackage
                    .getString(0x71)));
        }
        request.setIssuerScriptTemplate2(ISOUtils.hex2byte(tlvPackage
                .getString(0x72)));
        swiperController.doSecondIssuance(request);
    }

    /**
     * 成功上送TC结果
     */
    private void handTcResult() {
        // Posted to the UI thread after a TC upload that followed a successful EMV end. Code -1
        // shows the error and a failed prompt. Otherwise the record is relabelled and forwarded to
        // the result screen, and this screen stays open.
        defaultHandler.post(new Runnable() {
            @Override
            public void run() {
                if (quancunRechargeInfo.getResultCode() == -1) {
                    showReswipeView(quancunRechargeInfo.getErrMsg());
                    prompt.setText("交易失败");
                } else {
                    quancunRechargeInfo.setTransTypeName("交易结果");
                    StatisticsManager.getInstance(QuancunRechargePaymentActivity.this)
                            .onEvent(StatisticsManager.PageTace, "", StatisticsManager.card_5, StatisticsManager.DESC_card_5, StatisticsManager.ORIGIN_CARD);

                    Intent intent = getIntent();
                    intent.setClass(QuancunRechargePaymentActivity.this,
                            QuancunConfirmResultActivity.class);
                    intent.putExtra("trans_info", quancunRechargeInfo);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 费率查询
     */
    public void queryFree(SwiperInfo swiperInfo) {
        // The swiperInfo argument is not read; the query uses quancunRechargeInfo's amount and
        // cashNum. On "0000" the reply's sid goes into srcsid and quancunRecharge is called from
        // this thread, and it starts its own mutex thread. Other codes store the server message
        // with -1 and show it.
        MutexThreadManager.runThread("queryFree", new Runnable() {
            @Override
            public void run() {
                try {

                    PaymentServiceManager paymentServiceManager = PaymentServiceManager.getInstance();
                    String cashNum = quancunRechargeInfo.cashNum;
                    String amount = quancunRechargeInfo.amount;
                    Log.d("yjx", "amount = " + amount);
                    ResultForService resultForService = paymentServiceManager.quancunFeeQuery(Parameters.user.userName, amount, cashNum);
                    Log.d("yjx", "retCode = " + resultForService.retCode);
                    Log.d("yjx", "retData = " + resultForService.retData);
                    Log.d("yjx", "errMsg = " + resultForService.errMsg);
                    String feeCode = resultForService.retCode;
                    if ("0000".equals(feeCode)) {
                        JSONObject data = (JSONObject) resultForService.retData;
                        srcsid = data.getString("sid");
                        quancunRecharge();
                    } else {
                        quancunRechargeInfo.setErrMsg(resultForService.errMsg);
                        quancunRechargeInfo.setResultCode(-1);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showReswipeView(quancunRechargeInfo.getErrMsg());
                            }
                        });

                        if (progressWithNoMsgDialog != null && progressWithNoMsgDialog.isShowing()) {
                            progressWithNoMsgDialog.cancel();
                        }
                    }
                } catch (Exception e) {
                    // Any exception, including a failing cast or missing "sid", is classified by
                    // network state. An empty state means no connection and gives -1. Otherwise it
                    // is reported as a timeout with 0; for example, a read timeout while online
                    // shows "交易超时".
                    if (Util.getNetworkStat().equals("")) {
                        quancunRechargeInfo.setErrMsg("网络异常，请检查网络连接");
                        quancunRechargeInfo.setResultCode(-1);

                    } else {
                        quancunRechargeInfo.setErrMsg("交易超时");
                        quancunRechargeInfo.setResultCode(0);
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showReswipeView(quancunRechargeInfo.getErrMsg());
                        }
                    });

                    if (progressWithNoMsgDialog != null && progressWithNoMsgDialog.isShowing()) {
                        progressWithNoMsgDialog.cancel();
                    }
                    Log.d("yjx", e.toString());
                }
            }
        });
    }

    /**
     * swiperInfo must already be set by onMscProcessEnd, since it is read here and inside the
     * thread.
     */
    private void quancunRecharge() {
        LogUtil.log.d("yjx", "Posemc1 =" + swiperInfo.getPosemc());
        LogUtil.log.d("yjx", "Pan1 =" + swiperInfo.getMaskedPan());
        LogUtil.log.d("yjx", "Cardsn1 =" + swiperInfo.getCardsn());
        MutexThreadManager.runThread("quanCunRecharge", new Runnable() {
            @Override
            public void run() {
                // The finally block writes this value into the record and overwrites any code set
                // earlier. handleSecIss then sees 1 for "0000", -1 for a rejected or failed
                // request, and 0 for a timeout.
                int resultCode = 0;

                Intent intent = getIntent();
                String cashNum = quancunRechargeInfo.cashNum;
                String amount = quancunRechargeInfo.amount;
                String price = quancunRechargeInfo.price;

                // The masked number is stored first; the finally block replaces it with the pan
                // field filled by getICInfo.
                quancunRechargeInfo.setCardNo(swiperInfo.getMaskedPan());
                String errMsg = getString(R.string.unknown_error);

                try {
                    ResultForService resultForService = PaymentServiceManager.getInstance().quancunRecharge(srcsid, Parameters.user.userName, amount, cashNum,
                            icc55, cardsn, track2, swiperInfo);

                    Log.d("yjx", "retCode = " + resultForService.retCode);
                    Log.d("yjx", "errMsg = " + resultForService.errMsg);
                    String transCode = resultForService.retCode;

                    // On "0000" the reply's sid, issuer field 55, response code, TC upload flag
                    // and account are stored. doSecondIssuance then hands the issuer data to the
                    // reader. These locals shadow the icc55 and pan fields, which stay unchanged.
                    // Code 1 is set even when retData is not a JSON object.
                    if ("0000".equals(transCode)) {
                        Object retData = resultForService.retData;
                        if (retData instanceof JSONObject) {
                            JSONObject data = (JSONObject) retData;
                            String icc55 = data.getString("icc55");
                            String rsp = data.getString("rsp");
                            String sid = data.getString("sid");
                            String tc_asyflag = data.getString("tc_asyflag");
                            String pan = data.getString("pan");

                            quancunRechargeInfo.setSid(sid);
                            quancunRechargeInfo.setIcc55(icc55);
                            quancunRechargeInfo.setRsp(rsp);
                            quancunRechargeInfo.setTcAsyFlag(tc_asyflag);
                            quancunRechargeInfo.setPaymentAccount(pan);
                            doSecondIssuance(quancunRechargeInfo.getIcc55(), quancunRechargeInfo.getRsp());
                        }

                        resultCode = 1;
                    } else if ("0009".equals(transCode)) { //账户充值失败
                        resultCode = -1;
                        errMsg = resultForService.errMsg;
                        intent.putExtra("Error", resultForService.errMsg);
                        if (progressWithNoMsgDialog != null && progressWithNoMsgDialog.isShowing()) {
                            progressWithNoMsgDialog.cancel();
                        }

                        quancunRechargeInfo.setErrMsg("由于网络问题充值失败");
                        LogUtil.log.d("yjx", "由于网络问题充值失败");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showReswipeView(quancunRechargeInfo
                                        .getErrMsg());
                                errorView.setVisibility(View.VISIBLE);
                                errorMsg.setText("由于网络问题充值失败");
                            }
                        });
                        isCancelEmv = true;
                        swiperController.cancelEmv(true);
                    } else if ("00Re".equals(transCode)) {
                        resultCode = -1;
                        errMsg = resultForService.errMsg;
                        if (progressWithNoMsgDialog != null && progressWithNoMsgDialog.isShowing()) {
                            progressWithNoMsgDialog.cancel();
                        }

                        quancunRechargeInfo.setErrMsg("中银通圈存不支持信用卡,请刷磁条卡");

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showReswipeView(quancunRechargeInfo
                                        .getErrMsg());
                                errorView.setVisibility(View.VISIBLE);
                                errorMsg.setText("中银通圈存不支持信用卡,请刷磁条卡");
                            }
                        });
                        isCancelEmv = true;
                        swiperController.cancelEmv(true);
                    } else if ("0051".equals(transCode)) { //金额不足
                        resultCode = -1;
                        errMsg = resultForService.errMsg;
                        if (progressWithNoMsgDialog != null && progressWithNoMsgDialog.isShowing()) {
                            progressWithNoMsgDialog.cancel();
                        }

                        quancunRechargeInfo.setErrMsg("交易失败，您的银行卡金额不足");

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showReswipeView(quancunRechargeInfo
                                        .getErrMsg());
                                errorView.setVisibility(View.VISIBLE);
                                errorMsg.setText("交易失败，您的银行卡金额不足");
                            }
                        });
                        isCancelEmv = true;
                        swiperController.cancelEmv(true);
                    } else {
                        resultCode = -1;
                        errMsg = resultForService.errMsg;
                        intent.putExtra("Error", resultForService.errMsg);

                        if (progressWithNoMsgDialog != null && progressWithNoMsgDialog.isShowing()) {
                            progressWithNoMsgDialog.cancel();
                        }
                        quancunRechargeInfo.setErrMsg(errMsg);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                showReswipeView(quancunRechargeInfo
                                        .getErrMsg());
                            }

                        });
                        isCancelEmv = true;
                        swiperController.cancelEmv(true);
                    }
                } catch (Exception e) {
                    Log.d("", "", e);
                    // Exceptions from the service call, the JSON reads or the second issuance are
                    // classified like queryFree: no network state gives -1, otherwise a timeout
                    // with 0. The outcome is shown through handleRechargeResult, and the EMV flow
                    // is cancelled with isCancelEmv set.
                    if (Util.getNetworkStat().equals("")) {
                        resultCode = -1;
                        quancunRechargeInfo.setErrMsg("网络异常，请检查网络连接");
                        quancunRechargeInfo.setResultCode(resultCode);

                    } else {
                        resultCode = 0;
                        quancunRechargeInfo.setErrMsg("交易超时");
                        quancunRechargeInfo.setResultCode(resultCode);
                    }

                    if (progressWithNoMsgDialog != null && progressWithNoMsgDialog.isShowing()) {
                        progressWithNoMsgDialog.cancel();
                    }

                    handleRechargeResult();

                    Log.d("yjx", e.toString());
                    e.printStackTrace(System.out);
                    isCancelEmv = true;
                    swiperController.cancelEmv(true);
                } finally {
                    // Runs on every path. errMsg is copied only for code 1, so failure branches
                    // keep the message they already stored.
                    quancunRechargeInfo.setCardNo(pan);
                    if (resultCode == 1) {
                        quancunRechargeInfo.setErrMsg(errMsg);
                    }
                    quancunRechargeInfo.setTime(Util.getNowTime());
                    quancunRechargeInfo.setResultCode(resultCode);
                }
            }
        });
    }


    /**
     * Chooses the upload mode from the tc_asyflag stored by quancunRecharge. "1" uploads
     * synchronously and starts the TC sync service unless the code is 0. Any other value uploads
     * through upLoadAsyTc and starts the sync service unless that attempt timed out. For example,
     * a synchronous upload rejected by the server gives -1, so the sync service starts.
     */
    private TransInfo upLoadTC(SwiperInfo swiperInfo, TransInfo transInfo) {
        BaseServiceShoudanResponse response;
        // 同步
        if ("1".equals(transInfo.getTcAsyFlag())) { //同步上送
            transInfo = upLoadTCService(swiperInfo, transInfo);
            if (transInfo.getResultCode() != 0) {
                tcSyncManager.quancunTcSyncService();
            }
        } else { //异步上送
            response = upLoadAsyTc(swiperInfo, transInfo);
            if (!response.isTimeout()) {
                tcSyncManager.quancunTcSyncService();
            }
        }

        return transInfo;
    }

    /**
     * Wraps upLoadTCAndScript. On any exception, the icc55 field, swiperInfo.createScpic55(),
     * tcvalue and the record's ids are saved through tcSyncManager under "TCCHK" on the UI thread,
     * and the response is marked timed out. A "1030" reply also comes back marked timed out,
     * without that save.
     */
    protected BaseServiceShoudanResponse upLoadAsyTc(final SwiperInfo swiperInfo,
                                                     final TransInfo transInfo) {
        BaseServiceShoudanResponse rsp = new BaseServiceShoudanResponse();

        try {
            rsp = upLoadTCAndScript(swiperInfo, transInfo);


        } catch (Exception e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tcSyncManager.saveTcInfo("TCCHK",
                            icc55, swiperInfo.createScpic55(), tcvalue,
                            transInfo.getSid(), Parameters.swiperNo,
                            transInfo.getSyTm(), transInfo.getSysRef(),transInfo.getAcinstcode());
                }
            });
            rsp.setTimeout(true);
        }

        return rsp;
    }

    /**
     * Code 2 marks the upload as in progress until a reply is processed. A passing reply gives 1
     * and takes a non-empty sysref, a rejection gives -1, and an exception gives 0 and keeps the
     * initial error text. Returning from the finally block discards any exception still in flight,
     * so the record is returned with errorMsg copied in.
     */
    protected TransInfo upLoadTCService(SwiperInfo swiperInfo, TransInfo transInfo) {
        String errorMsg = "请咨询拉卡拉公司这笔交易的详细情况";
        transInfo.setResultCode(2);

        try {

            BaseServiceShoudanResponse rsp = upLoadTCAndScript(swiperInfo, transInfo);


            errorMsg = rsp.getErrMsg();
            int resultCode = 0;

            if (rsp.isPass()) {
                resultCode = 1;
                String newSysRefFile = rsp.getSysRef();
                if (!"".equals(newSysRefFile)) {
                    transInfo.setSysRef(newSysRefFile);
                }
            } else {
                resultCode = -1;
                errorMsg = rsp.getErrMsg();
            }

            transInfo.setResultCode(resultCode);
        } catch (Exception e) {
            Log.d("", "***", e);
            transInfo.setResultCode(0);
        } finally {
            transInfo.setErrMsg(errorMsg);
            return transInfo;
        }

    }

    /**
     * Shows progress, then uploads the TC with the user name, upload flag, tcvalue, the icc55
     * field, the record's sid and the reader info. After onEmvFinished, icc55 holds getTCInfo's
     * repacked data. A success code gives a passing response with sid and any sysref, "1030" a
     * timeout, and other codes a failure with the server message.
     */
    private BaseServiceShoudanResponse upLoadTCAndScript(SwiperInfo swiperInfo, TransInfo transInfo) {
        BaseServiceShoudanResponse rsp = new BaseServiceShoudanResponse();
        String amount = "";
        String fee = "";
        String price = "";
        showProgressWithNoMsg();
        Intent intent = getIntent();
        String cashNum = quancunRechargeInfo.cashNum;
        amount = quancunRechargeInfo.amount;
        fee = quancunRechargeInfo.fee;
        price = quancunRechargeInfo.price;

        quancunRechargeInfo.setCardNo(swiperInfo.getMaskedPan());
        String errMsg = getString(R.string.unknown_error);

        int resultCode = 0;
        try {
            ResultForService resultForService = PaymentServiceManager.getInstance().upLoadTCAndScript(Parameters.user.userName, transInfo.getTcAsyFlag(),
                    tcvalue, icc55, transInfo.getSid(), swiperInfo);

            Log.d("yjx", "retCode = " + resultForService.retCode);
            Log.d("yjx", "retData = " + resultForService.retData);
            Log.d("yjx", "errMsg = " + resultForService.errMsg);
            String chkCode = resultForService.retCode;

            if (Util.isProcessSuccess(chkCode)) {
                JSONObject data = (JSONObject) resultForService.retData;
                rsp.setSid(data.getString("sid"));

                if (data.has("sysref")) {
                    rsp.setSysRef(data.getString("sysref"));
                }

                amount = data.getString("amount");
                fee = data.getString("fee");
                price = data.getString("price");

                rsp.setPass(true);
            } else if ("1030".equals(chkCode)) {
                rsp.setPass(false);
                rsp.setTimeout(true);
            } else {
                rsp.setPass(false);
                rsp.setErrMsg(resultForService.errMsg);
            }
        } catch (Exception e) {
            Log.d("", "", e);
            Log.d("yjx", e.toString());
            // Wrapping in RuntimeException passes the failure to upLoadAsyTc and upLoadTCService,
            // both of which catch it.
            throw new RuntimeException(e);
        } finally {
            Log.d("yjx", rsp.getSysRef());
            // On every path, writes sysref, card number, the unknown-error text, time and code 0
            // into quancunRechargeInfo. From onlineTc the record is also transInfo.
            // upLoadTCService overwrites code and message afterwards, but on the asynchronous path
            // they stay, so handTcResult sees 0 and opens the result screen.
            quancunRechargeInfo.setSysRef(rsp.getSysRef());
            quancunRechargeInfo.setCardNo(pan);
            quancunRechargeInfo.setErrMsg(errMsg);
            quancunRechargeInfo.setTime(Util.getNowTime());
            quancunRechargeInfo.setResultCode(resultCode);

            hideProgressDialog();
        }
        return rsp;
    }

    /**
     * 卡片激活
     */
    private void cardActivate() {
        // swiperInfo is read on the calling thread. The activation request then uses the card
        // fields that getICInfo just filled.
        final SwiperInfo swiperInfo = swiperManager.getSwiperInfo();

        MutexThreadManager.runThread("cardActivate", new Runnable() {
            @Override
            public void run() {
                showProgressWithNoMsg();

                Intent intent = getIntent();
                String cashNum = quancunRechargeInfo.cashNum;

                quancunRechargeInfo.setCardNo(swiperInfo.getMaskedPan());
                String errMsg = getString(R.string.unknown_error);
                try {
                    ResultForService resultForService = PaymentServiceManager.getInstance()
                            .cardActivate(Parameters.user.userName, cashNum, pan, icc55, cardsn, track2, swiperInfo);
                    Log.d("yjx", "retCode = " + resultForService.retCode);
                    Log.d("yjx", "retData = " + resultForService.retData);
                    Log.d("yjx", "errMsg = " + resultForService.errMsg);
                    String transCode = resultForService.retCode;
                    if ("0000".equals(transCode)) {
                        Object retData = resultForService.retData;
                        if (retData instanceof JSONObject) {
                            JSONObject data = (JSONObject) retData;
                            String cardstat = ((JSONObject) retData).getString("cardstat");
                            quancunRechargeInfo.unpackTransResult(data);

                            // Status "A" stores {"cardActivate":true} under the card number, the
                            // entry that getICInfo checks on later online requests. commit writes
                            // it before the thread continues.
                            if (cardstat.equals("A")) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Util.toast("卡片激活成功");
                                    }
                                });

                                editor.putString(pan, new JSONObject().put("cardActivate", true).toString());
                                editor.commit();

                            } else {
                                // Any other card status records the server message with -1.
                                // Progress is hidden after either status.
                                quancunRechargeInfo.setErrMsg(resultForService.errMsg);
                                quancunRechargeInfo.setResultCode(-1);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Util.toast("卡片激活失败--");
                                    }
                                });
                            }

                            hideProgressDialog();
                        }
                    } else {
                        quancunRechargeInfo.setErrMsg(resultForService.errMsg);
                        quancunRechargeInfo.setResultCode(-1);
                        hideProgressDialog();

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Util.toast("卡片激活失败--");
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any exception, including a missing "cardstat" key or a failed JSON build,
                    // records -1 with a network error message and shows the failure toast.
                    quancunRechargeInfo.setErrMsg("网络连接异常");
                    quancunRechargeInfo.setResultCode(-1);
                    hideProgressDialog();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Util.toast("卡片激活失败");
                        }
                    });
                    Log.d("yjx", e.toString());
                }
            }
        });
    }

    /**
     * Confirming dismisses the dialog and calls quancunRecharge from a mutex thread;
     * quancunRecharge then starts its own recharge thread.
     */
    private void createConfirmFeeDialog(String fee) {
        DialogInterface.OnClickListener listernerOk = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                MutexThreadManager.runThread("confirm fee and commit",
                        new Runnable() {
                            public void run() {
                                quancunRecharge();
                            }
                        });

            }
        };

        AlertDialog dialog = DialogCreator.createFeeDialog(
                QuancunRechargePaymentActivity.this, fee,
                listernerOk);
        dialog.show();
    }

    /**
     * 获取IC卡信息
     */
    private void getICInfo(EmvTransInfo emvTransInfo) {
        // Each append below takes its tag by position in this list, so inserting a tag shifts
        // every later index used in the appends.
        List<Integer> tags = new ArrayList<Integer>();
        tags.add(0x9f26); //0
        tags.add(0x9f27); //1
        tags.add(0x9f10); //2
        tags.add(0x9f37); //3
        tags.add(0x9f36); //4
        tags.add(0x95);   //5
        tags.add(0x9a);   //6
        tags.add(0x9c);   //7
        tags.add(0x9f02); //8
        tags.add(0x5f2a); //9
        tags.add(0x82);   //10
        tags.add(0x9f1a); //11
        tags.add(0x9f03); //12
        tags.add(0x9f33); //13
        tags.add(0x9f34); //14
        tags.add(0x9f35); //15
        tags.add(0x9f1e); //16
        tags.add(0x84);   //17
        tags.add(0x9f09); //18
        tags.add(0x9f41); //19
        tags.add(0x9f63); //20


        TLVPackage tlvPackage = ISOUtils.newTlvPackage();
        tlvPackage.append(tags.get(0), emvTransInfo.getAppCryptogram());
        tlvPackage.append(tags.get(1), new byte[]{emvTransInfo.getCryptogramInformationData()});
        tlvPackage.append(tags.get(2), emvTransInfo.getIssuerApplicationData());
        tlvPackage.append(tags.get(3), emvTransInfo.getUnpredictableNumber());
        tlvPackage.append(tags.get(4), emvTransInfo.getAppTransactionCounter());
        tlvPackage.append(tags.get(5), emvTransInfo.getTerminalVerificationResults());
        tlvPackage.append(tags.get(6), emvTransInfo.getTransactionDate());
        tlvPackage.append(tags.get(7), String.valueOf(emvTransInfo.getTransactionType()));
        // The authorised amount, other amount and terminal version are numeric strings parsed with
        // Integer.parseInt before BCD conversion. A non-numeric value, or one beyond int range,
        // throws NumberFormatException and ends this callback.
        tlvPackage.append(tags.get(8), ISOUtils.intToBCD(Integer.parseInt(emvTransInfo
                .getAmountAuthorisedNumeric()), 12, true));
        tlvPackage.append(tags.get(9), emvTransInfo.getTransactionCurrencyCode());
        tlvPackage.append(tags.get(10), emvTransInfo.getApplicationInterchangeProfile());
        tlvPackage.append(tags.get(11), emvTransInfo.getTerminalCountryCode());
        tlvPackage.append(tags.get(12), ISOUtils.intToBCD(Integer.parseInt(emvTransInfo
                .getAmountOtherNumeric()), 12, true));
        tlvPackage.append(tags.get(13),
                emvTransInfo.getTerminal_capabilities());
        tlvPackage.append(tags.get(14), emvTransInfo.getCvmRslt());
        tlvPackage.append(tags.get(15), emvTransInfo.getTerminalType());
        tlvPackage.append(tags.get(16), emvTransInfo.getInterface_device_serial_number().getBytes());
        tlvPackage.append(tags.get(17), emvTransInfo.getDedicatedFileName());
        tlvPackage.append(tags.get(18), ISOUtils.intToBCD(Integer.parseInt(emvTransInfo.getAppVersionNumberTerminal()), 4, true));
        tlvPackage.append(tags.get(19), emvTransInfo.getTransactionSequenceCounter());
        tlvPackage.append(tags.get(20), emvTransInfo.getCardProductIdatification());


        // The packed bytes become icc55 and the track-2 data becomes track2, both Base64.
        // Activation, fee query and recharge read these fields.
        byte[] data55 = tlvPackage.pack();

        pan = emvTransInfo.getCardNo();
        icc55 = new String(new Base64().encode(data55));
        cardsn = emvTransInfo.getCardSequenceNumber();
        track2 = new String(new Base64().encode(emvTransInfo.getTrack_2_eqv_data()));
        Log.d("yjx", "cardsn = " + cardsn);

        Log.d("yjx", "---" + sp.getString(pan, null));
        // An absent or empty entry for this card number means the card was never marked activated.
        // The home grid opens and this screen finishes, and onRequestOnline then checks
        // isFinishing. A stored JSON string is parsed, and its cardActivate value decides the same
        // way.
        if (TextUtils.isEmpty(sp.getString(pan, null))) {
            Intent intent = new Intent(QuancunRechargePaymentActivity.this, BaseGridViewFragmentActivity.class);
            startActivity(intent);
            Util.toast("卡未激活，请重新连接设备");
            finish();
        } else {
            try {
                JSONObject obj = new JSONObject(sp.getString(pan, ""));
                Map<String, Object> map = Util.getMap(obj);
                cardActivate = (Boolean) map.get("cardActivate");
                Log.d("yjx", "---" + map);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (!cardActivate) {
                Intent intent_1 = new Intent(QuancunRechargePaymentActivity.this, BaseGridViewFragmentActivity.class);
                startActivity(intent_1);
                Util.toast("卡未激活，请重新连接设备");
                finish();
            }
        }
    }

    /**
     * 二次圈存返回数据55域
     */
    private void getTCInfo(EmvTransInfo emvTransInfo) {
        // Builds the smaller field-55 set for the TC upload after issuance, positioned like
        // getICInfo's list, including tag 0xDF31 with the script execution result. It overwrites
        // pan, icc55, cardsn and track2, so upLoadTCAndScript sends this data rather than the
        // online request's. No activation check is made here.
        List<Integer> tags_1 = new ArrayList<Integer>();
        tags_1.add(0x9f26); //0
        tags_1.add(0x9f27); //1
        tags_1.add(0x9f37); //2
        tags_1.add(0x9f36); //3
        tags_1.add(0x95); //4
        tags_1.add(0x9a); //5
        tags_1.add(0x9c); //6
        tags_1.add(0x82); //7
        tags_1.add(0xDF31); //8
        tags_1.add(0x9f33); //9
        tags_1.add(0x9f1a); //10
        tags_1.add(0x9f10); //11
        tags_1.add(0x9f1e); //12

        TLVPackage tlvPackage_1 = ISOUtils.newTlvPackage();
        tlvPackage_1.append(tags_1.get(0), emvTransInfo.getAppCryptogram());
        tlvPackage_1.append(tags_1.get(1), new byte[]{emvTransInfo.getCryptogramInformationData()});
        tlvPackage_1.append(tags_1.get(2), emvTransInfo.getUnpredictableNumber());
        tlvPackage_1.append(tags_1.get(3), emvTransInfo.getAppTransactionCounter());
        tlvPackage_1.append(tags_1.get(4), emvTransInfo.getTerminalVerificationResults());
        tlvPackage_1.append(tags_1.get(5), emvTransInfo.getTransactionDate());
        tlvPackage_1.append(tags_1.get(6), String.valueOf(emvTransInfo.getTransactionType()));
        tlvPackage_1.append(tags_1.get(7),
                emvTransInfo.getApplicationInterchangeProfile());
        tlvPackage_1.append(tags_1.get(8), emvTransInfo.getScriptExecuteRslt());
        tlvPackage_1.append(tags_1.get(9), emvTransInfo.getTerminal_capabilities());
        tlvPackage_1.append(tags_1.get(10), emvTransInfo.getTerminalCountryCode());
        tlvPackage_1.append(tags_1.get(11), emvTransInfo.getIssuerApplicationData());
        tlvPackage_1.append(tags_1.get(12), emvTransInfo.getInterface_device_serial_number().getBytes());

        byte[] data55_1 = tlvPackage_1.pack();

        pan = emvTransInfo.getCardNo();
        icc55 = new String(new Base64().encode(data55_1));
        cardsn = emvTransInfo.getCardSequenceNumber();
        track2 = new String(new Base64().encode(emvTransInfo.getTrack_2_eqv_data()));
        Log.d("yjx", "cardsn_2 = " + cardsn);
    }
}
