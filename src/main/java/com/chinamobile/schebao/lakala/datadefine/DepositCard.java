/*
 * Holds one deposit card's bank, number, holder and verification status, filled from server JSON
 * by two factories and carried between Android components as a Parcelable. construct reads keys
 * prefixed with o and constructCredit the same keys prefixed with i; both pass the status text
 * through buildStatus. writeToParcel and CREATOR's createFromParcel must handle the fields in the
 * same order. creditCard is not parcelled, so it is null on the rebuilt copy.
 */
package com.chinamobile.schebao.lakala.datadefine;

import android.os.Parcel;
import android.os.Parcelable;

import com.chinamobile.schebao.lakala.common.log.Debugger;
import com.chinamobile.schebao.lakala.ui.business.shoudan.creditcardpayment.ManageActivity.DepositCardStatus;

import org.json.JSONObject;

/**
 * 储蓄卡处理类
 * 
 */
public class DepositCard implements Parcelable {

    /** 开户行名 */
    public String bankName;
    /** 储蓄卡号 */
    public String depositCardNo;
    /** 银行代码 */
    public String bankNo;
    /** 银行机构图片 */
    public String bankimg = "";
    /** 持卡人 */
    public String cardHolder;
    /** 证件编号 */
    public String IDCard;
    /** 收款手机号 */
    public String phone;
    /** 储蓄卡状态 */
    public DepositCardStatus depositCardStatus;
    /** 绑定该储蓄卡的信用卡实体 */
    public CreditCard creditCard;

    /**
     * 构造储蓄卡实体(储蓄卡查询的状态)
     * 
     * @param data
     *            传入的数据
     * @return DepositCard 返回储蓄卡实体
     */
    public static DepositCard construct(JSONObject data) {
        // The object is created before any key is read, so a missing key or bad status leaves a
        // partly filled card rather than null; catching Exception also covers a null data, which
        // yields an empty card.
        DepositCard depositCard = null;
        try {
            depositCard = new DepositCard();
            depositCard.bankNo = data.getString("obankcode");
            depositCard.bankimg = data.getString("oicon");
            depositCard.bankName = data.getString("obankname");
            depositCard.depositCardNo = data.getString("ocardNo");
            depositCard.depositCardStatus = buildStatus(data.getString("status"));
        } catch (Exception e) {
            new Debugger().log(e);
        }
        return depositCard;
    }

    /**
     * 构造储蓄卡实体(信用卡查询的状态)
     * 
     * @param data
     *            传入的数据
     * @return DepositCard 返回储蓄卡实体
     */
    public static DepositCard constructCredit(JSONObject data) {
        // Same steps as construct but with i-prefixed keys; neither factory sets cardHolder,
        // IDCard or phone.
        DepositCard depositCard = null;
        try {
            depositCard = new DepositCard();
            depositCard.bankNo = data.getString("ibankcode");
            depositCard.bankimg = data.getString("iicon");
            depositCard.bankName = data.getString("ibankname");
            depositCard.depositCardNo = data.getString("icardNo");
            depositCard.depositCardStatus = buildStatus(data.getString("status"));
        } catch (Exception e) {
            new Debugger().log(e);
        }
        return depositCard;
    }

    /**
     * Parses the text and maps 0, 1 and 2 to VERIFI_CLOSED, VERIF_SUCCESS and VERIFIING; 9 and any
     * other number, e.g. 3, give VERIF_FAILURE; non-numeric text throws NumberFormatException into
     * the factory's catch.
     */
    private static DepositCardStatus buildStatus(String sta) {
        int staCode = Integer.parseInt(sta);
        DepositCardStatus status = DepositCardStatus.VERIF_FAILURE;
        switch (staCode) {
        case 0: {
            status = DepositCardStatus.VERIFI_CLOSED;
            break;
        }
        case 1: {
            status = DepositCardStatus.VERIF_SUCCESS;
            break;
        }
        case 2: {
            status = DepositCardStatus.VERIFIING;
            break;
        }
        case 9: {
            status = DepositCardStatus.VERIF_FAILURE;
            break;
        }
        }

        return status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in this order, not declaration order; createFromParcel must read the same
        // sequence or the fields shift.
        dest.writeString(depositCardNo);
        dest.writeString(bankName);
        dest.writeString(bankNo);
        dest.writeString(bankimg);
        dest.writeString(cardHolder);
        dest.writeString(IDCard);
        dest.writeString(phone);
        // writeValue accepts a null status, so an unset status survives the round trip.
        dest.writeValue(depositCardStatus);
    }

    /**
     * Android finds this public static field named CREATOR to rebuild instances from a parcel.
     */
    public static final Parcelable.Creator<DepositCard> CREATOR = new Parcelable.Creator<DepositCard>() {

        @Override
        public DepositCard[] newArray(int size) {
            return new DepositCard[size];
        }

        @Override
        public DepositCard createFromParcel(Parcel source) {
            DepositCard depositCard = new DepositCard();
            depositCard.depositCardNo = source.readString();
            depositCard.bankName = source.readString();
            depositCard.bankNo = source.readString();
            depositCard.bankimg = source.readString();
            depositCard.cardHolder = source.readString();
            depositCard.IDCard = source.readString();
            depositCard.phone = source.readString();
            depositCard.depositCardStatus = (DepositCardStatus) source
                    .readValue(null);
            return depositCard;
        }
    };
}
