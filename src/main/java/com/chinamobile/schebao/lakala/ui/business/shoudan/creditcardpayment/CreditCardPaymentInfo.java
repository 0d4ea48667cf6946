/*
 * Holds the data of one credit-card repayment: the card number being repaid, an optional SMS
 * mobile number, the amount, and the fee and swiped price filled in after the fee query. The
 * payment screens read it through the TransInfo overrides, which build labelled rows for the
 * confirm, bill and result views. The object is passed between activities as a Serializable intent
 * extra.
 */
package com.chinamobile.schebao.lakala.ui.business.shoudan.creditcardpayment;

import com.chinamobile.schebao.lakala.common.util.StringUtil;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.ui.business.shoudan.payment.TransferInfoEntity;
import com.chinamobile.schebao.lakala.ui.business.shoudan.payment.transinfo.TransInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CreditCardPaymentInfo extends TransInfo  implements  Serializable{	
	
	private String number;
	/**
	 * Defaults to "" so that callers can test length() to decide the SMS flag; a null passed to
	 * the setter would break that test.
	 */
	private String mobileNumber = "";
	private String amount;
	private String price;
	private String fee;
	/**
	 * Starts as "" and is changed only through setSysSeq; none of the rows below read it.
	 */
	private String sysSeq = "";

    @Override
    public void setAmount(String amount)
    {
        this.amount = amount;
    }

    public void setMobileNumber(String mobileNumber)
    {
        this.mobileNumber = mobileNumber;
    }

    public void setNumber(String number)
    {
        this.number = number;
    }
    public String getNumber()
	{
		return number;
	}
	public String getMobileNumber()
	{
		return mobileNumber;
	}
	@Override
	public String getAmount()
	{
		return amount;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getFee() {
		return fee;
	}
	public void setFee(String fee) {
		this.fee = fee;
	}
	public String getSysSeq() {
		return sysSeq;
	}
	public void setSysSeq(String sysSeq) {
		this.sysSeq = sysSeq;
	}
	@Override
	public String getTransTypeName()
	{
		// Transaction type label, meaning "credit card repayment".
		return "信用卡还款";
	}
	@Override
	public List<TransferInfoEntity> getResultInfo()
	{
		// Seven rows in fixed order: serial number, repaid card, paying card, time, amount, fee
		// and swiped price; the last three are built with the extra true flag.
		List<TransferInfoEntity> transferInfoEntities = new ArrayList<TransferInfoEntity>();
		// A null system reference number is shown as an empty string.
		transferInfoEntities.add(new TransferInfoEntity(
				"交易流水号:", getSysRef() == null ? "" : getSysRef()));
		transferInfoEntities.add(new TransferInfoEntity(
				"还款信用卡:", StringUtil.formatCardNumberN6S4N4(getNumber())));
		// Replaces each X in the masked card number with *; getCardNo must already be set, as the
		// activity does after the swipe.
		transferInfoEntities.add(new TransferInfoEntity(
				"付款银行卡:", getCardNo().replace("X", "*")));
		// Uses the current time when the list is built, not the time stored on the object.
		transferInfoEntities.add(new TransferInfoEntity("交易时间:", Util
				.getNowTime()));
		transferInfoEntities.add(new TransferInfoEntity("还款金额:", Util
				.formatDisplayAmount(getAmount()), true));
		transferInfoEntities.add(new TransferInfoEntity("手续费:", Util
				.formatDisplayAmount(getFee()), true));
		transferInfoEntities.add(new TransferInfoEntity("刷卡金额:", Util
				.formatDisplayAmount(getPrice()), true));
		return transferInfoEntities;
	}
	@Override
	public List<TransferInfoEntity> getConfirmInfo()
	{
		List<TransferInfoEntity> transInfos = new ArrayList<TransferInfoEntity>();
		transInfos.add(new TransferInfoEntity("信用卡号:", StringUtil.formatCardNumberN6S4N4(getNumber())));
		// The confirm view shows only the target card and the repayment amount; fee and price are
		// not yet known at that point.
		transInfos.add(new TransferInfoEntity("还款金额:", Util.formatDisplayAmount(getAmount()), true));
		return transInfos;
	}

	@Override
	public List<TransferInfoEntity> getBillInfo()
	{
		// The bill view shows the same two rows as the confirm view.
		return getConfirmInfo();
	}

	
	@Override
	public String getSwipeAmount() {
		// Returns the repayment amount, not the fee-inclusive price stored after the fee query.
		return amount;
	}
	
	@Override
	public String getRepayName() {
		return "还款";
	}
}
