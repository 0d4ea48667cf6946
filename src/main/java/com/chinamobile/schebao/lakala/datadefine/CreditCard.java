/*
 * Carries one credit card and its binding state to a debit card between Android components as a
 * Parcelable. writeToParcel and CREATOR.createFromParcel must handle the six fields in the same
 * order, because a Parcel stores no field names. A new field has to be added at the same position
 * in both methods.
 */
package com.chinamobile.schebao.lakala.datadefine;

import android.os.Parcel;
import android.os.Parcelable;

import com.chinamobile.schebao.lakala.ui.business.shoudan.creditcardpayment.ManageActivity.DepositCardStatus;

/**
 * 信用卡实体(信用卡与储蓄卡绑定流程中传递)
 * 
 */
public class CreditCard implements Parcelable {

    /** 信用卡号 */
    public String creditCardNo;
    /** 发卡行名 */
    public String bankName;
    /** 银行代码 */
    public String bankNo;
    /** 银行机构图片 */
    public String bankimg = "";
    /** 持卡人 */
    public String cardHolder;
    /** 与储蓄卡的绑定状态 */
    public DepositCardStatus depositCardStatus;

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as createFromParcel reads.
        dest.writeString(creditCardNo);
        dest.writeString(bankName);
        dest.writeString(bankNo);
        dest.writeString(bankimg);
        dest.writeString(cardHolder);
        // writeValue picks the encoding from the runtime type, so DepositCardStatus must stay a
        // type that Parcel supports; a null status is written and read back as null.
        dest.writeValue(depositCardStatus);
    }

    /**
     * Android finds this public static field by the name CREATOR when it rebuilds cards from a
     * Parcel.
     */
    public static final Parcelable.Creator<CreditCard> CREATOR = new Parcelable.Creator<CreditCard>() {

        @Override
        public CreditCard[] newArray(int size) {
            return new CreditCard[size];
        }

        @Override
        public CreditCard createFromParcel(Parcel source) {
            CreditCard creditCard = new CreditCard();
            creditCard.creditCardNo = source.readString();
            creditCard.bankName = source.readString();
            creditCard.bankNo = source.readString();
            // bankimg takes whatever was written, so a card parceled with a null image comes back
            // with null rather than the "" default.
            creditCard.bankimg = source.readString();
            creditCard.cardHolder = source.readString();
            creditCard.depositCardStatus = (DepositCardStatus) source
                    .readValue(null);
            return creditCard;
        }
    };
}
