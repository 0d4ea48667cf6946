/*
 * Runs the payment step of a remittance after the card has been read, using the transaction
 * details passed in the intent. Once the card data is ready (magnetic stripe or IC), it checks a
 * server-side amount limit. Depending on the result, it either requires the big-amount service or
 * goes straight to a fee and order query. The query then submits the payment on the same worker
 * thread. Results are recorded in the shared remittanceTransInfo as code 1 (success), -1
 * (declined) or 0 (exception), then posted to defaultHandler. From there, magnetic-stripe cards go
 * to the result screen and IC cards go to second issuance and a TC upload.
 */
package com.chinamobile.schebao.lakala.ui.business.shoudan.remittance;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.avos.avoscloud.AVAnalytics;
import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.bll.service.CommonServiceManager;
import com.chinamobile.schebao.lakala.bll.service.PaymentServiceManager;
import com.chinamobile.schebao.lakala.bll.service.Service_ZhuanZhang;
import com.chinamobile.schebao.lakala.bll.statistics.StatisticsManager;
import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.lakala.common.thread.MutexThreadManager;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.datadefine.ResultForService;
import com.chinamobile.schebao.lakala.swiper.SwiperInfo;
import com.chinamobile.schebao.lakala.ui.business.shoudan.creditcardpayment.UpgradeServiceManager;
import com.chinamobile.schebao.lakala.ui.business.shoudan.payment.CommonPaymentActivity;
import com.chinamobile.schebao.lakala.ui.business.shoudan.result.ConfirmResultActivity;
import com.chinamobile.schebao.lakala.ui.custom.DialogCreator;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemittancePaymentActivity extends CommonPaymentActivity {
    /**
     * Set from the "trans_info" extra. It is filled in by the query and payment responses,
     * replaced by the object uploadTC returns, and handed on to ConfirmResultActivity.
     */
    private RemittanceTransInfo remittanceTransInfo;

    /**
     * Message codes sent from worker threads so that the dialog and finish() run in handleMessage
     * on the handler thread.
     */
    private final int OPEN_BIG_AMOUNT_DIALOG = 13;

    private final int NETWORK_WORKS_BAD = 14;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatisticsManager.getInstance(this).onEvent(StatisticsManager.PageTace, "",
                StatisticsManager.transfer_4, StatisticsManager.DESC_transfer_4,
                StatisticsManager.ORIGIN_TRANSFER);
        // Every later step dereferences this object, so the launching screen must supply the
        // "trans_info" extra.
        remittanceTransInfo = (RemittanceTransInfo) getIntent()
                .getSerializableExtra("trans_info");
    }

    @Override
    protected void onPause() {
        super.onPause();
        AVAnalytics.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AVAnalytics.onResume(this);
    }

    /**
     * End of a magnetic-stripe read; this and the IC callback below both start the same
     * amount-limit check.
     */
    @Override
    public void onMscProcessEnd(SwiperInfo swiperInfo) {
        super.onMscProcessEnd(swiperInfo);
        checkAmountLimitInfo();
    }

    @Override
    public void onRequestUploadIC55(SwiperInfo swiperInfo) {
        super.onRequestUploadIC55(swiperInfo);
        checkAmountLimitInfo();
    }

    /**
     * Branches on the resultCode that postRemittanceData stored before second issuance.
     */
    @Override
    public void requestUploadTc(SwiperInfo swiperInfo) {
        super.requestUploadTc(swiperInfo);
        handleSecIss(swiperInfo);
    }

    /**
     * Reads a "|"-separated dictionary value whose second field is the maximum amount. For
     * example, a limit of 50000 and an amount of 60000 lead to queryBigAmountBusiness. An empty or
     * literal "null" value leads to queryBigAmountBusiness, as a limit of 0 does on the input screen.
     */
    private void checkAmountLimitInfo() {
        // Runs the limit check off the UI thread under the given MutexThreadManager key.
        MutexThreadManager.runThread("zkhkktdecxdezzje", new Runnable() {
            @Override
            public void run() {
                try {
                    // The progress dialog stays up through the whole query-and-pay chain; each
                    // failure branch hides it itself.
                    showProgressWithNoMsg();
                    ResultForService resultForService = CommonServiceManager
                            .getInstance().getParameter("DEZZXE0", "0001");
                    if (resultForService.retCode.equals("0000")) {
                        // Only the first entry of the returned array is read.
                        JSONArray jsonArray = (JSONArray) resultForService.retData;
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        String dictValue = jsonObject.getString("dictValue");
                        if (!Util.isEmpty(dictValue) && !"null".equals(dictValue)) {
                            final String split[] = dictValue.split("\\|");
                            final String amountLimit = split[0];
                            String amountLimitFormat = Util.formatString(split[1]);
                            // A missing second field or an unparsable number throws into the catch
                            // below. With "x|50000", an amount of "50000" is not greater, so it
                            // goes straight to queryRemittanceData, while "50000.01" goes to the
                            // big-amount check.
                            final double maxAmountLimit = Double.parseDouble(amountLimitFormat);
                            if (Double.parseDouble(remittanceTransInfo.getAmount()) > maxAmountLimit) {
                                queryBigAmountBusiness();
                            } else {
                                queryRemittanceData();
                            }
                        } else {
                            queryBigAmountBusiness();
                        }
                    } else {
                        // A non-"0000" reply ends the screen with the server's own message.
                        hideProgressDialog();
                        showMessageAndExit(resultForService.errMsg);
                        return;
                    }
                } catch (Exception e) {
                    hideProgressDialog();
                    showMessageAndExit("当前网络不佳");
                    exceptionFilter(e);
                }
            }
        });
    }

    private void queryRemittanceData() {
        // A plain Thread rather than MutexThreadManager; postRemittanceData is called
        // synchronously from it, so the payment also runs on this thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    RemittancePaymentActivity.this.showProgressWithNoMsg();

                    SwiperInfo swiperInfo = swiperManager.getSwiperInfo();
                    PaymentServiceManager manager = PaymentServiceManager
                            .getInstance();
                    String phoneNum = remittanceTransInfo.getPhoneNum();
                    String remark = remittanceTransInfo.getAddition();
                    String chncode = "FENVETIX";

                    ResultForService result = manager.qtZhuanZhangHuiKuanChaXun(
                            Parameters.user.userName, remittanceTransInfo.getCardNumber(),
                            remittanceTransInfo.getName(), remittanceTransInfo.getBankName(),
                            remittanceTransInfo.getBankCode(), remittanceTransInfo.getBankCode(),
                            remittanceTransInfo.getBankName(), remittanceTransInfo.getAmount(), phoneNum,
                            remittanceTransInfo.getTranType(), remark, chncode,
                            Parameters.user.userId, "", swiperInfo);

                    String retCode = result.retCode;
                    Object retData = result.retData;
                    String errMsg = result.errMsg;
                    if (retCode.equals("0000")) {
                        if (retData instanceof JSONObject) {
                            JSONObject jo = (JSONObject) retData;
                            // Price and fee arrive in fen and are stored in yuan; the fee is
                            // converted back with yuan2Fen when paying.
                            remittanceTransInfo.setPrice(Util.fen2Yuan(jo
                                    .getString("price")));
                            remittanceTransInfo.setHandlingCharge(Util.fen2Yuan(jo
                                    .getString("fee")));
                            remittanceTransInfo.setSidCode(jo.getString("sid"));
                            remittanceTransInfo.setBillNo(jo.getString("billno"));
                            remittanceTransInfo.setOrderId(jo.getString("orderId"));
                            // Payment starts only after all five fields are set; a reply missing
                            // any key throws into the catch instead.
                            postRemittanceData();
                        }
                    } else {
                        hideProgressDialog();
                        showMessageAndExit(result.errMsg);
                        return;
                    }
                } catch (Exception e) {
                    Log.d("", "", e);
                    // NETWORK_WORKS_BAD makes handleMessage toast and finish the activity on the
                    // handler thread.
                    defaultHandler.sendEmptyMessage(NETWORK_WORKS_BAD);
                    RemittancePaymentActivity.this.hideProgressDialog();
                    return;
                }
            }
        }).start();
    }

    private void queryBigAmountBusiness() {
        MutexThreadManager.runThread("zkhkktdequerybigamountbusiness", new Runnable() {
            @Override
            public void run() {
                try {
                    Service_ZhuanZhang manager = Service_ZhuanZhang
                            .getInstance();
                    // No amount is sent; only the "info" field of the reply is inspected.
                    ResultForService resultForService = manager.queryBigAmountRemitBusiness("M50030",
                            Parameters.user.userName, "FENVETIX", Parameters.user.userId, "", "0");

                    String info = resultForService.errMsg;
                    if (resultForService.retCode.equals("0000")) {
                        JSONObject retData = (JSONObject) resultForService.retData;
                        String cardInfos = retData.getString("info");
                        // Empty or "null" info means the big-amount service is not open, so the
                        // open-service dialog is shown. Anything else lets the normal query
                        // proceed.
                        if (Util.isEmpty(cardInfos) || "null".equals(cardInfos)) {
                            hideProgressDialog();
                            defaultHandler.sendEmptyMessage(OPEN_BIG_AMOUNT_DIALOG);
                        } else {
                            queryRemittanceData();
                        }
                    } else {
                        hideProgressDialog();
                        showMessageAndExit(info);
                        return;
                    }
                } catch (Exception e) {
                    hideProgressDialog();
                    showMessageAndExit("当前网络不佳");
                    exceptionFilter(e);
                }
            }
        });
    }

    /**
     * Submits the payment and sets resultCode to 1 for "0000", -1 for any other reply that is not
     * "00E" and does not need an upgrade, and 0 for an exception.
     */
    private void postRemittanceData() {
        // If "0000" comes back without a JSONObject, resultCode still becomes 1 and errMsg keeps
        // this default.
        int resultCode = -1;
        boolean commitInterrupt = false;
        String errMsg = "未知";
        SwiperInfo swipeInfo = swiperManager.getSwiperInfo();
        try {
            PaymentServiceManager manager = PaymentServiceManager.getInstance();
            swipeInfo.getEncTracks();
            swipeInfo.getPin();
            swipeInfo.getRandomNumber();
            // The sid and price are given to the base class before submitting.
            setSidAndAmount(remittanceTransInfo.getSidCode(),
                    remittanceTransInfo.getPrice());
            String chncode = "LAKALASD";
            remittanceTransInfo.setCardNo(swipeInfo.getMaskedPan());

            // The handling charge goes back in fen, reversing the fen2Yuan applied during the
            // query.
            ResultForService result = manager.ctZhuanZhangHuiKuanFuKuan(
                    Parameters.user.userName, remittanceTransInfo.getSidCode(),
                    remittanceTransInfo.getBillNo(), remittanceTransInfo.getAmount(), "1", "", remittanceTransInfo.getOrderId(),
                    Util.yuan2Fen(remittanceTransInfo.getHandlingCharge()), chncode,
                    Parameters.user.userId, "", swipeInfo);

            String retCode = result.retCode;
            if (retCode.equals("0000")) {
                if (result.retData instanceof JSONObject) {
                    JSONObject jo = (JSONObject) result.retData;
                    String sid = jo.getString("pan");
                    remittanceTransInfo.unpackTransResult(jo);
                    errMsg = result.errMsg;
                    // Stored on this activity's own intent; handleResultCode and handleSecIss
                    // reuse getIntent() when starting ConfirmResultActivity, so the extra travels
                    // with it.
                    getIntent().putExtra("remittance info", remittanceTransInfo);
                }
                resultCode = 1;
            } else if (retCode.equals("00E")) {
                commitInterrupt = true;
                defaultHandler.sendEmptyMessage(OPEN_BIG_AMOUNT_DIALOG);
            } else if (UpgradeServiceManager.needToUpgrade(this, result)){
                // When an upgrade is needed, the flow stops the same way, with no result recorded.
                commitInterrupt = true;
            } else {
                errMsg = result.errMsg;
                resultCode = -1;
            }
        } catch (Exception e) {
            Log.d("", "******", e);
            // Code 0 is not -1, so handleResultCode treats it like success and opens the result
            // screen.
            resultCode = 0;
            errMsg = "未知错误";
        } finally {
            // Exactly one of the two paths runs, including after an exception, so the progress
            // dialog is always dealt with.
            if (!commitInterrupt) {
                remittanceTransInfo.setErrMsg(errMsg);
                remittanceTransInfo.setResultCode(resultCode);
                handleRemittanceResult();
            } else {
                hideProgressDialog();
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // After the local handling, the same message is still passed to super.handleMessage.
        switch (msg.what) {
            case OPEN_BIG_AMOUNT_DIALOG:
                showOpenBigAmountBusiness();
                break;
            case NETWORK_WORKS_BAD:
                Util.toastCenter("当前网络不佳");
                finish();
                break;
            default:
                break;
        }
        return super.handleMessage(msg);
    }

    private void showOpenBigAmountBusiness() {
        // The cancel button only finishes; the other button opens RemittanceOpenActivity and then
        // finishes.
        AlertDialog dialog = DialogCreator.createFullContentDialog(this,
                getString(R.string.cancel),
                getString(R.string.dredge_btn_txt),
                getString(R.string.open_big_amount_prompt_new),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        RemittancePaymentActivity.this.finish();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(RemittancePaymentActivity.this, RemittanceOpenActivity.class);
                        startActivity(intent);
                        RemittancePaymentActivity.this.finish();
                    }
                });
        // Not cancelable, so the user must choose one of the two buttons.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Code 1 uploads the TC first. Code -1 offers a reswipe with the stored error. Any other code
     * opens the result screen without finishing this activity.
     */
    private void handleSecIss(final SwiperInfo swipeInfo) {
        if (remittanceTransInfo.getResultCode() == 1) {
            onlineTc(swipeInfo);
        } else if (remittanceTransInfo.getResultCode() == -1) {
            hideProgressDialog();
            // UI work is posted to defaultHandler because this callback may run off the UI thread;
            // prompt belongs to the base class.
            defaultHandler.post(new Runnable() {
                @Override
                public void run() {
                    showReswipeView(remittanceTransInfo.getErrMsg());
                    prompt.setText("交易失败");
                }
            });
        } else {
            hideProgressDialog();
            defaultHandler.post(new Runnable() {
                @Override
                public void run() {
                    StatisticsManager.getInstance(RemittancePaymentActivity.this).onEvent(StatisticsManager.PageTace, "", StatisticsManager.transfer_5, StatisticsManager.DESC_transfer_5, StatisticsManager.ORIGIN_TRANSFER);
                    Intent intent = getIntent();
                    intent.setClass(RemittancePaymentActivity.this, ConfirmResultActivity.class);
                    intent.putExtra("trans_info", remittanceTransInfo);
                    startActivity(intent);
                }
            });
        }
    }

    private void onlineTc(final SwiperInfo swipeInfo) {
        MutexThreadManager.runThread("onLineTc", new Runnable() {
            @Override
            public void run() {
                // uploadTC returns the updated transaction info, which replaces the field before
                // handleResultCode reads it.
                remittanceTransInfo = (RemittanceTransInfo) uploadTC(swipeInfo, remittanceTransInfo);
                hideProgressDialog();
                handTcResult();
            }
        });
    }

    /**
     * Code -1 keeps this screen for a reswipe. Codes 1 and 0 open ConfirmResultActivity and
     * finish.
     */
    private void handleResultCode() {
        if (remittanceTransInfo.getResultCode() == -1) {
            showReswipeView(remittanceTransInfo.getErrMsg());
        } else {
            StatisticsManager.getInstance(this).onEvent(StatisticsManager.PageTace, "", StatisticsManager.transfer_5, StatisticsManager.DESC_transfer_5, StatisticsManager.ORIGIN_TRANSFER);
            Intent intent = getIntent();
            intent.setClass(this, ConfirmResultActivity.class);
            intent.putExtra("trans_info", remittanceTransInfo);
            startActivity(intent);
            finish();
        }
    }

    private void handleRemittanceResult() {
        defaultHandler.post(new Runnable() {
            @Override
            public void run() {
                // Magnetic-stripe cards end here. IC cards go to doSecondIssuance with the success
                // flag, ICC 55 data and auth code taken from the payment reply.
                if (swiperManager.getSwiperInfo().getCardType() == SwiperInfo.CardType.MSC) {
                    hideProgressDialog();
                    handleResultCode();
                } else {
                    boolean isSuccess = remittanceTransInfo.getResultCode() == 1;
                    doSecondIssuance(isSuccess, remittanceTransInfo.getIcc55(), remittanceTransInfo.getAuthCode());
                }
            }
        });
    }

    private void handTcResult() {
        // Posted because onlineTc calls this from a worker thread.
        defaultHandler.post(new Runnable() {
            @Override
            public void run() {
                handleResultCode();
            }
        });
    }
}
