/*
 * Shows the handling-charge rule for one fee id. The id is read from the intent, and getFee is
 * called on a background thread. The results are stored in fields, and a message is then posted to
 * defaultHandler, which builds the text in handleMessage. The title depends on the "isFromSZB" and
 * "fromgrhd" extras.
 */
package com.chinamobile.schebao.lakala.ui.business.shoudan.remittance;

import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.bll.service.CommonServiceManager;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.datadefine.ResultForService;
import com.chinamobile.schebao.lakala.ui.custom.BaseActivity;

import org.json.JSONObject;

public class RemittanceQueryDataActivity extends BaseActivity {
    private TextView contentText;

    private String feeId;
    private String isfixed;
    private String minFee;
    private String maxFee;
    private String chargeRate;
    private String transName;
    /**
     * Message codes posted by queryData; handleMessage returns true for all of them.
     */
    private final int DIALOG_SHOW = 0;

    private final int DIALOG_CANCEL = 1;

    private final int SHOW_NEXT = 2;
    private final int ERROR_MSG = 3;
    /**
     * Written by the worker thread from the server's errMsg and shown by the ERROR_MSG case.
     */
    private String info = null;
    private boolean isFromGRHD = false;
    private boolean isFromSZB = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zzhk0_query_data);
        initUI();
        // Read after initUI and before queryData; the server's reply then overwrites it.
        feeId = getIntent().getStringExtra("feeId");


        queryData();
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

    @Override
    protected void initUI() {
        super.initUI();
        navigationBar.setTitle(R.string.zhuan_zhang_hui_kuan_shou_xu_fei);
        isFromSZB = getIntent().getBooleanExtra("isFromSZB", false);
        isFromGRHD = getIntent().getBooleanExtra("fromgrhd", false);
        // SZB is checked first, so if both extras are true its title wins.
        if (isFromSZB) {
            navigationBar.setTitle(R.string.receive_handling_charge);
        } else if (isFromGRHD) {
            navigationBar.setTitle(R.string.title_gerenhuandai_shouxufei);
        }
        contentText = (TextView) findViewById(R.id.handling_charge_detail);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case DIALOG_SHOW:
                progressWithNoMsgDialog.show();
                break;
            case DIALOG_CANCEL:
                progressWithNoMsgDialog.cancel();
                break;
            case SHOW_NEXT:
                progressWithNoMsgDialog.cancel();
                // Min and max fees come in hundredths, so "200" becomes 2.0 and is shown through
                // formatAmount.
                double min = Double.parseDouble(minFee) / 100;
                double max = Double.parseDouble(maxFee) / 100;
                // A fractional rate is scaled to per mille; "0.005" gives 5.0, printed as "5.0‰".
                double rate = 1000 * Double.parseDouble(chargeRate);
                String contentHead = getString(R.string.look_handling_charge001);
                // The personal-loan entry changes only the sentence head; the rest of the text is
                // shared.
                if (isFromGRHD) {
                    contentHead = getString(R.string.look_handling_charge002);
                }
                String content = transName +
                        contentHead +
                        rate +
                        "‰" +
                        getString(R.string.look_handling_charge02) +
                        Util.formatAmount(min + "") +
                        getString(R.string.look_handling_charge03) +
                        Util.formatAmount(max + "") +
                        getString(R.string.look_handling_charge04);

                content = Util.ToDBC(content);
                contentText.setText(content);


                break;
            case ERROR_MSG:
                progressWithNoMsgDialog.cancel();
                Util.toast(info);
                break;


        }
        // Returning true for every code means each message is treated as consumed here.
        return true;
    }

    /**
     * 查找手续费率
     */
    private void queryData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The progress dialog is shown through the handler because this code runs on
                    // the worker thread.
                    defaultHandler.sendEmptyMessage(DIALOG_SHOW);
                    CommonServiceManager manager = CommonServiceManager.getInstance();
                    ResultForService result = manager.getFee(feeId, "M50010", "", "");

                    String retCode = result.retCode;
                    Object retData = result.retData;
                    info = result.errMsg;
                    if (retCode.equals("0000")) {
                        JSONObject jo = (JSONObject) retData;

                        feeId = jo.getString("feeId");
                        isfixed = jo.getString("isfixed");
                        minFee = jo.getString("minFee");
                        maxFee = jo.getString("maxFee");
                        chargeRate = jo.getString("chargeRate");
                        transName = jo.getString("transName");
                        // All six fields are set before SHOW_NEXT is posted, so handleMessage
                        // never parses unset values. A missing key throws into the catch instead.
                        defaultHandler.sendEmptyMessage(SHOW_NEXT);
                    } else {
                        defaultHandler.sendEmptyMessage(ERROR_MSG);
                    }

                } catch (Exception e) {
                    // On an exception, the dialog is only cancelled and the text is left empty;
                    // exceptionFilter receives the exception.
                    defaultHandler.sendEmptyMessage(DIALOG_CANCEL);
                    exceptionFilter(e);
                }
            }
        }).start();


    }
}
