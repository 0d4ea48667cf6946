/*
 * Shows the details of one transaction record. onCreate sets the layout and calls initUI. initUI
 * reads a serialized RecordDetail from the launching intent, finds the views and passes the record
 * to initViewData. initViewData turns the record into label/value rows for a VerticalListView,
 * choosing the rows by the deal type name. Collection and collection-reversal records get merchant
 * and POS rows, a coloured status row from formatState, and a tips panel. Every other type gets
 * payment-style rows. getRecordDetailList, date and isToday are further helpers for building
 * OrderItemData rows and handling times.
 */
package com.chinamobile.schebao.lakala.ui.business.shoudan.records;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.bll.service.shoudan.RecordDetail;
import com.chinamobile.schebao.lakala.common.util.DateUtil;
import com.chinamobile.schebao.lakala.common.util.StringUtil;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.datadefine.OrderItemData;
import com.chinamobile.schebao.lakala.ui.business.shoudan.payment.TransferInfoEntity;
import com.chinamobile.schebao.lakala.ui.business.shoudan.view.VerticalListView;
import com.chinamobile.schebao.lakala.ui.component.BtnWithTopLine;
import com.chinamobile.schebao.lakala.ui.custom.BaseActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * navigationBar and context are not declared here, so they come from BaseActivity; initUI and
 * initViewData both read them.
 */
public class CollectionsRecordDetailActivity extends BaseActivity {

    /**
     * Set once in initUI from the intent extra and never reassigned, so every later read sees the
     * record the screen was opened with.
     */
    private RecordDetail recordDetail;
    /**
     * Receives the whole row list in a single addList call at the end of initViewData.
     */
    private VerticalListView mVerticalListView;

    private BtnWithTopLine btnAgain;
    private BtnWithTopLine btnHome;
    private TextView transResult;
    /**
     * Only collection and collection-reversal records change this panel's visibility; other deal
     * types leave it as the layout inflates it.
     */
    private View layoutTips;

    /**
     * The layout must be set before initUI, because initUI looks its views up by id and
     * findViewById finds nothing without it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoudan_record_detail);
        initUI();
    }

    /**
     * Ends the analytics session for this screen; it pairs with the onResume call below so each
     * visible period is recorded once.
     */
    @Override
    protected void onPause() {
        super.onPause();
        AVAnalytics.onPause(this);
    }

    /**
     * Starts the analytics session each time the screen comes to the foreground, including the
     * first time after onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AVAnalytics.onResume(this);
    }


    /**
     * super.initUI runs before navigationBar is used; the record and every view must be in place
     * before initViewData, which reads them all.
     */
    @Override
    protected void initUI() {
        super.initUI();
        navigationBar.setTitle(R.string.jiaoyi_detail);
        // The key "Record_detail" must match the one the caller used. If the extra is missing,
        // recordDetail is null and the first getter call in initViewData throws.
        recordDetail = (RecordDetail) getIntent().getSerializableExtra("Record_detail");
        mVerticalListView = (VerticalListView) this.findViewById(R.id.verticallistview_recorddetail);
        layoutTips = (View) this.findViewById(R.id.layout_tips);
        btnHome = (BtnWithTopLine) findViewById(R.id.transaction_results_button_backhome);
        btnAgain = (BtnWithTopLine) this.findViewById(R.id.re_collection);
        // Passes the field explicitly; initViewData only uses its parameter, not the field.
        initViewData(recordDetail);
    }

    /**
     * Builds rows in display order and hands them over in one call. The deal type name picks the
     * layout. Only "收款" and "收款撤销" take the merchant/POS branch; every other name, including null,
     * takes the payment branch.
     */
    private void initViewData(RecordDetail record) {
        List<TransferInfoEntity> transferInfoEntities = new ArrayList<>();
        // Both arms add a deal-type row with the same label, so the first row always shows the
        // deal type name.
        if ("转账".equals(record.getDealTypeName())) {
            transferInfoEntities.add(new TransferInfoEntity("交易类型", "转账"));
        } else {
            transferInfoEntities.add(new TransferInfoEntity("交易类型", record.getDealTypeName()));
        }
        // Computed up front but only read in the collection branch, where its flag chooses the
        // status colour.
        TipsResult tipsResult = formatState(record);
        // A null deal type name fails both equals tests and lands here, in the payment branch with
        // the catch-all rows.
        if (!"收款".equals(record.getDealTypeName()) && !"收款撤销".equals(record.getDealTypeName())) {
            transferInfoEntities.add(new TransferInfoEntity("交易终端", record.getDealTerminalTypeName()));

            // In each sub-branch below, the swiped amount is the deal amount combined with the
            // handling charge by Util.addAmount. Payer card numbers go through
            // formatCardNumberN6S4N4, while the receiving account is shown as stored.
            if ("信用卡还款".equals(record.getDealTypeName())) {
                transferInfoEntities.add(new TransferInfoEntity("还款信用卡", record.getCollectionAccount()));
                transferInfoEntities.add(new TransferInfoEntity("充值金额", Util.formatDisplayAmount(record.getDealAmount()), true));
                transferInfoEntities.add(new TransferInfoEntity("支付方式", record.getPayTypeName()));
                transferInfoEntities.add(new TransferInfoEntity("手续费", Util.formatDisplayAmount(record.getHandlingCharge()), true));
                // This branch shows the charge on its own row and also folds it into the swiped
                // amount, so both figures must come from the same record fields.
                transferInfoEntities.add(new TransferInfoEntity("刷卡金额", Util.formatDisplayAmount(Util.addAmount(record.getDealAmount(), record.getHandlingCharge())), true));
                transferInfoEntities.add(new TransferInfoEntity("付款卡号", StringUtil.formatCardNumberN6S4N4(record.getPaymentAccount())));
                transferInfoEntities.add(new TransferInfoEntity("交易流水号", record.getSysSeq()));
                transferInfoEntities.add(new TransferInfoEntity("交易时间", DateUtil.formatDateStr(record.getDealDateTime(), "yyyy/MM/dd HH:mm:ss")));
            } else if ("手机充值".equals(record.getDealTypeName())) {
                transferInfoEntities.add(new TransferInfoEntity("充值手机号",  record.getCollectionAccount()));
                transferInfoEntities.add(new TransferInfoEntity("充值金额", Util.formatDisplayAmount(record.getDealAmount()), true));
                transferInfoEntities.add(new TransferInfoEntity("支付方式", record.getPayTypeName()));
                transferInfoEntities.add(new TransferInfoEntity("刷卡金额", Util.formatDisplayAmount(Util.addAmount(record.getDealAmount(), record.getHandlingCharge())), true));
                transferInfoEntities.add(new TransferInfoEntity("付款卡号", StringUtil.formatCardNumberN6S4N4(record.getPaymentAccount())));
                transferInfoEntities.add(new TransferInfoEntity("交易流水号", record.getSysSeq()));
                transferInfoEntities.add(new TransferInfoEntity("交易时间", DateUtil.formatDateStr(record.getDealDateTime(), "yyyy/MM/dd HH:mm:ss")));
            } else if ("转账".equals(record.getDealTypeName())) {
                transferInfoEntities.add(new TransferInfoEntity("转入卡号", record.getCollectionAccount()));
                transferInfoEntities.add(new TransferInfoEntity("转账金额", Util.formatDisplayAmount(record.getDealAmount()), true));
                transferInfoEntities.add(new TransferInfoEntity("支付方式", record.getPayTypeName()));
                transferInfoEntities.add(new TransferInfoEntity("手续费", Util.formatDisplayAmount(record.getHandlingCharge()), true));
                transferInfoEntities.add(new TransferInfoEntity("刷卡金额", Util.formatDisplayAmount(Util.addAmount(record.getDealAmount(), record.getHandlingCharge())), true));
                transferInfoEntities.add(new TransferInfoEntity("付款卡号", StringUtil.formatCardNumberN6S4N4(record.getPaymentAccount())));
                transferInfoEntities.add(new TransferInfoEntity("交易流水号", record.getSysSeq()));
                transferInfoEntities.add(new TransferInfoEntity("交易时间", DateUtil.formatDateStr(record.getDealDateTime(), "yyyy/MM/dd HH:mm:ss")));
            } else if ("商户缴费".equals(record.getDealTypeName())) {
                transferInfoEntities.add(new TransferInfoEntity("交易流水号", record.getSysSeq()));
                transferInfoEntities.add(new TransferInfoEntity("转入卡号", record.getCollectionAccount()));
                transferInfoEntities.add(new TransferInfoEntity("刷卡卡号", StringUtil.formatCardNumberN6S4N4(record.getPaymentAccount())));
                transferInfoEntities.add(new TransferInfoEntity("交易时间", DateUtil.formatDateStr(record.getDealDateTime(), "yyyy/MM/dd HH:mm:ss")));
                transferInfoEntities.add(new TransferInfoEntity("交易金额", Util.formatDisplayAmount(record.getDealAmount()), true));
                transferInfoEntities.add(new TransferInfoEntity("手续费", Util.formatDisplayAmount(record.getHandlingCharge()), true));
                transferInfoEntities.add(new TransferInfoEntity("刷卡金额", Util.formatDisplayAmount(Util.addAmount(record.getDealAmount(), record.getHandlingCharge())), true));
                // A tips value that is empty or the literal text "null" gets no remark row. A real
                // null passes both tests here and is added as a row.
                if (!"".equals(record.getTips()) && !"null".equals(record.getTips())) {
                    transferInfoEntities.add(new TransferInfoEntity("备注", record.getTips()));
                }
            } else if ("社区商城".equals(record.getDealTypeName())) {
                transferInfoEntities.add(new TransferInfoEntity("交易流水号", record.getSysSeq()));
                transferInfoEntities.add(new TransferInfoEntity("转入卡号", record.getCollectionAccount()));
                transferInfoEntities.add(new TransferInfoEntity("付款卡号", StringUtil.formatCardNumberN6S4N4(record.getPaymentAccount())));
                transferInfoEntities.add(new TransferInfoEntity("交易时间", DateUtil.formatDateStr(record.getDealDateTime(), "yyyy/MM/dd HH:mm:ss")));
                transferInfoEntities.add(new TransferInfoEntity("充值金额", Util.formatDisplayAmount(record.getDealAmount()), true));
                transferInfoEntities.add(new TransferInfoEntity("刷卡金额", Util.formatDisplayAmount(Util.addAmount(record.getDealAmount(), record.getHandlingCharge())), true));
            } else {
                transferInfoEntities.add(new TransferInfoEntity("转入卡号", record.getCollectionAccount()));
                transferInfoEntities.add(new TransferInfoEntity("交易金额", Util.formatDisplayAmount(record.getDealAmount()), true));
                transferInfoEntities.add(new TransferInfoEntity("支付方式", record.getPayTypeName()));
                transferInfoEntities.add(new TransferInfoEntity("手续费", Util.formatDisplayAmount(record.getHandlingCharge()), true));
                transferInfoEntities.add(new TransferInfoEntity("刷卡金额", Util.formatDisplayAmount(Util.addAmount(record.getDealAmount(), record.getHandlingCharge())), true));
                transferInfoEntities.add(new TransferInfoEntity("刷卡卡号", StringUtil.formatCardNumberN6S4N4(record.getPaymentAccount())));
                transferInfoEntities.add(new TransferInfoEntity("交易流水号", record.getSysSeq()));
                transferInfoEntities.add(new TransferInfoEntity("交易时间", DateUtil.formatDateStr(record.getDealDateTime(), "yyyy/MM/dd HH:mm:ss")));
                // "".equals(null) is false, so the explicit null check is what keeps a null tips
                // value out. The literal text "null" is not filtered in this branch.
                if (!"".equals(record.getTips()) && record.getTips() != null) {
                    transferInfoEntities.add(new TransferInfoEntity("备注", record.getTips()));
                }
            }

        } else {
            // formatState is called again for the message. Its result depends only on the record,
            // so it matches tipsResult; the flag picks blue for success and orange otherwise.
            if (tipsResult.textColorFlag) {
                transferInfoEntities.add(new TransferInfoEntity("交易状态", formatState(record).msg, getResources().getColor(R.color.blue_button_nor)));
            } else {
                transferInfoEntities.add(new TransferInfoEntity("交易状态", formatState(record).msg, getResources().getColor(R.color.orange)));
            }
            transferInfoEntities.add(new TransferInfoEntity("商户名称", record.getMerchantName()));
            transferInfoEntities.add(new TransferInfoEntity("商户编号", record.getMerChantCode()));
            transferInfoEntities.add(new TransferInfoEntity("终端参数", record.getPasm()));
            transferInfoEntities.add(new TransferInfoEntity("收单机构号", record.getPosOGName()));
            transferInfoEntities.add(new TransferInfoEntity("检索参考号", record.getSysSeq()));
            transferInfoEntities.add(new TransferInfoEntity("授权号", record.getAuthCode()));
            transferInfoEntities.add(new TransferInfoEntity("批次号", record.getBatchNo()));
            // The voucher row alone passes an explicit black colour along with the flag.
            transferInfoEntities.add(new TransferInfoEntity("凭证号", record.getVoucherCode(), getResources().getColor(R.color.black), true));
            transferInfoEntities.add(new TransferInfoEntity("付款卡号", StringUtil.formatCardNumberN6S4N4(record.getPaymentAccount())));
            transferInfoEntities.add(new TransferInfoEntity("交易时间", DateUtil.formatDateStr(record.getDealDateTime(), "yyyy/MM/dd HH:mm:ss")));
            transferInfoEntities.add(new TransferInfoEntity("交易金额", Util.formatDisplayAmount(record.getDealAmount()), true));
            // Shows "已签名" for a successful collection or a successful reversal; every other
            // status, including RECEIVE_FAILURE, shows "未签名".
            if (RecordDetail.EPosStatus.RECEIVE_SUCCESS == record.getPosStatus()
                    || RecordDetail.EPosStatus.REVOCATION_SUCCESS == record.getPosStatus()) {
                transferInfoEntities.add(new TransferInfoEntity("电子签购单", "已签名", true));
            } else {
                transferInfoEntities.add(new TransferInfoEntity("电子签购单", "未签名", true));
            }
            // INVISIBLE rather than GONE, so the panel keeps its space in the layout when hidden.
            if (record.getPosStatus() == RecordDetail.EPosStatus.RECEIVE_FAILURE) {
                layoutTips.setVisibility(View.VISIBLE);
            } else {
                layoutTips.setVisibility(View.INVISIBLE);
            }
        }
        // The rows are passed in one batch after all branches finish, so the order in which they
        // were added is the order they are displayed.
        mVerticalListView.addList(context, transferInfoEntities);
    }

    /**
     * Builds an OrderItemData list instead of TransferInfoEntity rows and uses its own matching
     * rules: here "个人转账", not "转账", selects the transfer layout. Times go through date() and card
     * numbers through Util.formatCardNumberWithStar. The last money row of each branch is the one
     * marked red.
     */
    private ArrayList<OrderItemData> getRecordDetailList(RecordDetail recordDetail) {
        ArrayList<OrderItemData> dataList = new ArrayList<OrderItemData>();
        String tradeType = recordDetail.getDealTypeName();
        // Any name not matched by the three tests, including "收款" and "转账", falls through to the
        // merchant layout in the final else.
        if ("个人转账".equals(tradeType)) {// 转账
            OrderItemData item = new OrderItemData(getString(R.string.trans_code), recordDetail.getSysSeq());
            dataList.add(item);
            OrderItemData item1 = new OrderItemData("转账储蓄卡", recordDetail.getCollectionAccount());
            dataList.add(item1);
            OrderItemData item2 = new OrderItemData(getString(R.string.pay_cardNO), Util.formatCardNumberWithStar(
                    recordDetail.getPaymentAccount()));
            dataList.add(item2);
            OrderItemData item3 = new OrderItemData(getString(R.string.trans_date1),
                    date(recordDetail.getDealDateTime()));
            dataList.add(item3);
            OrderItemData item4 = new OrderItemData("转账金额", recordDetail.getDealAmount());
            item4.setMoneyFlag(true);
            dataList.add(item4);
            OrderItemData item5 = new OrderItemData("手续费", recordDetail.getHandlingCharge());
            item5.setMoneyFlag(true);
            dataList.add(item5);
            // The arguments are in the reverse order from initViewData (charge first, then deal
            // amount).
            OrderItemData item6 = new OrderItemData("刷卡金额", (Util.addAmount(recordDetail.getHandlingCharge(),
                    recordDetail.getDealAmount())));
            item6.setMoneyFlag(true);
            item6.setTextRed(true);
            dataList.add(item6);

        } else if ("手机充值".equals(tradeType)) {// 手机充值
            OrderItemData item = new OrderItemData(getString(R.string.trans_code), recordDetail.getSysSeq());
            dataList.add(item);
            OrderItemData item1 = new OrderItemData("充值手机号", recordDetail.getCollectionAccount());
            dataList.add(item1);
            OrderItemData item2 = new OrderItemData(getString(R.string.pay_cardNO), Util.formatCardNumberWithStar(
                    recordDetail.getPaymentAccount()));
            dataList.add(item2);
            OrderItemData item3 = new OrderItemData(getString(R.string.trans_date1),
                    date(recordDetail.getDealDateTime()));
            dataList.add(item3);
            OrderItemData item4 = new OrderItemData("充值金额", recordDetail.getDealAmount());
            item4.setMoneyFlag(true);
            item4.setTextRed(true);
            dataList.add(item4);

        } else if ("信用卡还款".equals(tradeType)) {// 信用卡还款
            OrderItemData item = new OrderItemData(getString(R.string.trans_code), recordDetail.getSysSeq());
            dataList.add(item);
            OrderItemData item1 = new OrderItemData("还款信用卡", recordDetail.getCollectionAccount());
            dataList.add(item1);
            OrderItemData item2 = new OrderItemData(getString(R.string.pay_cardNO), Util.formatCardNumberWithStar(
                    recordDetail.getPaymentAccount()));
            dataList.add(item2);
            OrderItemData item3 = new OrderItemData(getString(R.string.trans_date1),
                    date(recordDetail.getDealDateTime()));
            dataList.add(item3);
            OrderItemData item4 = new OrderItemData("还款金额", recordDetail.getDealAmount());
            item4.setMoneyFlag(true);
            dataList.add(item4);
            OrderItemData item5 = new OrderItemData("手续费", recordDetail.getHandlingCharge());
            item5.setMoneyFlag(true);
            dataList.add(item5);
            OrderItemData item6 = new OrderItemData("刷卡金额", (Util.addAmount(recordDetail.getHandlingCharge(),
                    recordDetail.getDealAmount())));
            item6.setMoneyFlag(true);
            item6.setTextRed(true);
            dataList.add(item6);

        } else {
            OrderItemData item = new OrderItemData(getString(R.string.acc_merchant_name), recordDetail
                    .getMerchantName());
            dataList.add(item);
            OrderItemData item1 = new OrderItemData(getString(R.string.acc_merchant_acc_no), recordDetail
                    .getMerChantCode());
            dataList.add(item1);
            OrderItemData item2 = new OrderItemData(getString(R.string.trml_no), recordDetail.getPasm());
            dataList.add(item2);
            OrderItemData item3 = new OrderItemData(getString(R.string.pos_0gname), recordDetail.getPosOGName());
            dataList.add(item3);
            OrderItemData item4 = new OrderItemData(getString(R.string.pay_cardNO), Util.formatCardNumberWithStar(
                    recordDetail.getPaymentAccount()));
            dataList.add(item4);
            OrderItemData item5 = new OrderItemData(getString(R.string.trans_date1),
                    date(recordDetail.getDealDateTime()));
            dataList.add(item5);
            OrderItemData item6 = new OrderItemData(getString(R.string.auth_code), recordDetail.getAuthCode());
            dataList.add(item6);
            OrderItemData item7 = new OrderItemData(getString(R.string.batch_no), recordDetail.getBatchNo());
            dataList.add(item7);
            OrderItemData item8 = new OrderItemData(getString(R.string.voucher_code), recordDetail.getVoucherCode());
            dataList.add(item8);
            OrderItemData item9 = new OrderItemData(getString(R.string.sys_seq), recordDetail.getSysSeq());
            dataList.add(item9);
            OrderItemData item10 = new OrderItemData(getString(R.string.repay_amount), recordDetail.getDealAmount());
            item10.setMoneyFlag(true);
            item10.setTextRed(true);
            dataList.add(item10);
            // 收款成功或撤销成功时显示电子签名单
            if (RecordDetail.EPosStatus.RECEIVE_SUCCESS == recordDetail.getPosStatus()
                    || RecordDetail.EPosStatus.REVOCATION_SUCCESS == recordDetail.getPosStatus()) {
                OrderItemData item11 = new OrderItemData("电子签名单", "已签名");
                dataList.add(item11);
            }
        }

        return dataList;
    }

    /**
     * Treats the string as epoch milliseconds and formats it with the default time zone and
     * locale. For example, "0" gives 1970/01/01 00:00:00 when the default zone is UTC. A null or
     * non-numeric string throws NumberFormatException from Long.parseLong.
     */
    public static String date(String dateString) {
        long timeString = Long.parseLong(dateString);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Calendar c = Calendar.getInstance();
        // The Calendar only carries the millisecond value into a Date; it adds no extra conversion
        // before formatting.
        c.setTimeInMillis(timeString);
        String date = simpleDateFormat.format(c.getTime());
        return date;
    }

    /**
     * Returns true when the date is at or after the start of the current day as built below, and
     * false when it is earlier or the midnight string fails to parse. A null date throws
     * NullPointerException at date.before.
     */
    private boolean isToday(Date date) {
        boolean reslt;
        SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sFormat2 = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        Date today = new Date();
        // Midnight is formed by appending a zero time to today's date text and then parsing it
        // back, rather than by clearing Calendar fields.
        String daString = sFormat.format(today) + " 00:00:00";

        try {
            Date today2 = sFormat2.parse(daString);
            // before() is strict, so a date exactly equal to the computed midnight counts as
            // today.
            if (date.before(today2)) {
                reslt = false;
            } else {
                reslt = true;
            }
        } catch (ParseException e) {
            reslt = false;
            e.printStackTrace();
        }

        return reslt;
    }

    /**
     * Builds the status text and colour flag. "收款" records use the POS status enum; "收款撤销" and
     * every other type use the status string, where only the exact text "SUCCESS" counts as
     * success.
     */
    public TipsResult formatState(RecordDetail record) {
        TipsResult tipsResult = new TipsResult();
        if ("收款".equals(record.getDealTypeName())) {
            // Switching on a null enum throws NullPointerException. An enum value matched by none
            // of the cases keeps the defaults, an empty message and the success colour.
            switch (record.getPosStatus()) {
                case RECEIVE_SUCCESS:
                    tipsResult.msg = "收款成功";
                    tipsResult.textColorFlag = true;
                    break;
                case RECEIVE_FAILURE:
                    tipsResult.msg = "收款失败";
                    tipsResult.textColorFlag = false;
                    break;
                case REVOCATION_SUCCESS:
                    tipsResult.msg = "收款成功,撤销成功";
                    tipsResult.textColorFlag = true;
                    break;
                case REVOCATION_FAILURE:
                    tipsResult.msg = "收款成功,撤销失败";
                    tipsResult.textColorFlag = false;
                    break;
            }
        } else if ("收款撤销".equals(record.getDealTypeName())) {
            if ("SUCCESS".equals(record.getStatus())) {
                tipsResult.msg = "收款成功,撤销成功";
                tipsResult.textColorFlag = true;
            } else {
                tipsResult.msg = "收款成功,撤销失败";
                tipsResult.textColorFlag = false;
            }
        } else {
            // For example, a "手机充值" record with status "SUCCESS" gets "手机充值成功" and the flag set to
            // true; any other status gets "手机充值失败" and false.
            if ("SUCCESS".equals(record.getStatus())) {
                if ("转账".equals(record.getDealTypeName())) {
                    tipsResult.msg = "转账成功";
                } else {
                    // StringBuilder appends a null name as the text "null", so a record without a
                    // type name yields "null成功" rather than throwing.
                    tipsResult.msg = new StringBuilder().append(record.getDealTypeName()).append("成功").toString();
                }
                tipsResult.textColorFlag = true;
            } else {
                if ("转账".equals(record.getDealTypeName())) {
                    tipsResult.msg = "转账失败";
                } else {
                    tipsResult.msg = new StringBuilder().append(record.getDealTypeName()).append("失败").toString();
                }
                tipsResult.textColorFlag = false;
            }
        }
        return tipsResult;
    }

    /**
     * An inner (non-static) class; it holds the pair that formatState returns and initViewData
     * reads.
     */
    class TipsResult {
        /**
         * Starts empty; it stays empty only when a "收款" status matches no case in the switch.
         */
        public String msg = "";
        /**
         * true selects the blue success colour in initViewData and false the orange one; it
         * defaults to true when no case sets it.
         */
        public boolean textColorFlag = true;
    }
}
