/*
 * Holds one transfer-remittance payment, filled through its setters, and turns it into the
 * label/value rows that result screens such as ConfirmResultActivity show through TransInfo. Every
 * field of this class starts as the empty string. The card is charged price, the transfer amount
 * plus the fee, rather than the amount itself. getConfirmInfo feeds both the confirm and the bill
 * lists, while getResultInfo adds the serial number, the paying card, the time and the fee
 * breakdown.
 */
package com.chinamobile.schebao.lakala.ui.business.shoudan.remittance;

import com.chinamobile.schebao.lakala.common.util.StringUtil;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.ui.business.shoudan.payment.TransferInfoEntity;
import com.chinamobile.schebao.lakala.ui.business.shoudan.payment.transinfo.TransInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 转账汇款类. The bank name and the amount (元) are TransInfo's.
 * 
 */
public class RemittanceTransInfo extends TransInfo implements Serializable {

	/**
	 * Fixed value, so an instance written into an Intent extra is read back as this class.
	 */
	private static final long serialVersionUID = -3014981720536283517L;

	/** 收款银行编号 */
	private String bankCode = "";
	/** 收款卡号 */
	private String cardNumber = "";
	/** 收款人姓名 */
	private String name = "";
	/** 到账方式编号 */
	private String tranType = "";
	/** 到账方式名称 */
	private String tranTypeText = "";
	/** 手续费(元) */
	private String handlingCharge = "";
	/** 刷卡金额(元) = 转账金额 + 手续费 */
	private String price = "";
	/** 账单号 */
	private String billNo = "";
	/** 查询交易返回的sid */
	private String sidCode = "";
	/** 订单号 */
	private String orderId = "";
	/** 渠道号 */
	private String channelNo = "";
	/** 金额限额提示 */
	private String amountInfo = "";
	/** 单笔最大金额 */
	private String maxAmount = "";
	/** 附言 */
	private String addition = "";
	/** 收款人手机号, empty when no SMS is sent */
	private String phoneNum = "";

	public String getBankCode() {
		return bankCode;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTranType() {
		return tranType;
	}

	public void setTranType(String tranType) {
		this.tranType = tranType;
	}

	public String getTranTypeText() {
		return tranTypeText;
	}

	public void setTranTypeText(String tranTypeText) {
		this.tranTypeText = tranTypeText;
	}

	public String getHandlingCharge() {
		return handlingCharge;
	}

	public void setHandlingCharge(String handlingCharge) {
		this.handlingCharge = handlingCharge;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getBillNo() {
		return billNo;
	}

	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}

	public String getSidCode() {
		return sidCode;
	}

	public void setSidCode(String sidCode) {
		this.sidCode = sidCode;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setChannelNo(String channelNo) {
		this.channelNo = channelNo;
	}

	public void setAmountInfo(String amountInfo) {
		this.amountInfo = amountInfo;
	}

	public void setMaxAmount(String maxAmount) {
		this.maxAmount = maxAmount;
	}

	public String getAddition() {
		return addition;
	}

	public void setAddition(String addition) {
		this.addition = addition;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	@Override
	public String getTransTypeName() {
		return "转账汇款";
	}

	/**
	 * The card pays the transfer amount plus the fee.
	 */
	@Override
	public String getSwipeAmount() {
		// price is the amount charged to the card. For example, a 100.00 transfer with a 2.00 fee
		// needs price set to 102.00; getAmount would give only 100.00.
		return price;
	}

	@Override
	public String getRepayName() {
		return "转账";
	}

	/**
	 * Result rows: serial number, payee card, payee, paying card, time, mode, amount, fee, swiped
	 * amount. Only the three money rows pass true.
	 */
	@Override
	public List<TransferInfoEntity> getResultInfo() {
		List<TransferInfoEntity> infoEntities = new ArrayList<TransferInfoEntity>();
		// Null sysRef and paying card number from TransInfo become empty text rather than reaching
		// the row.
		infoEntities.add(new TransferInfoEntity("交易流水号:", getSysRef() == null ? ""
				: getSysRef()));
		// The payee card goes through StringUtil.formatCardNumberN6S4N4, while the paying card
		// only has its X characters replaced by *.
		infoEntities.add(new TransferInfoEntity("收款卡号:", StringUtil
				.formatCardNumberN6S4N4(cardNumber)));
		infoEntities.add(new TransferInfoEntity("收款人:", name));
		infoEntities.add(new TransferInfoEntity("付款银行卡:", getCardNo() == null ? ""
				: getCardNo().replace("X", "*")));
		// The time comes from Util.getNowTime() each time the list is built, not from a stored
		// field, so a later call shows a later time.
		infoEntities.add(new TransferInfoEntity("交易时间:", Util.getNowTime()));
		infoEntities.add(new TransferInfoEntity("到账方式:", tranTypeText));
		// true sets emphasis, so VerticalListView shows these three rows bold in priceRed.
		infoEntities.add(new TransferInfoEntity("转账金额:", Util
				.formatDisplayAmount(getAmount()), true));
		infoEntities.add(new TransferInfoEntity("手续费:", Util
				.formatDisplayAmount(handlingCharge), true));
		infoEntities.add(new TransferInfoEntity("刷卡金额:", Util
				.formatDisplayAmount(price), true));
		return infoEntities;
	}

	/**
	 * Confirmation shows the payee's bank, card, name and the amount; the bill shows the same.
	 */
	@Override
	public List<TransferInfoEntity> getConfirmInfo() {
		List<TransferInfoEntity> infoEntities = new ArrayList<TransferInfoEntity>();
		// The bank name comes from the TransInfo base class, not from bankCode.
		infoEntities.add(new TransferInfoEntity("收款银行:", getBankName()));
		infoEntities.add(new TransferInfoEntity("收款卡号:", StringUtil
				.formatCardNumberN6S4N4(cardNumber)));
		infoEntities.add(new TransferInfoEntity("收款人:", name));
		infoEntities.add(new TransferInfoEntity("刷卡金额:", Util
				.formatDisplayAmount(price), true));
		return infoEntities;
	}

	@Override
	public List<TransferInfoEntity> getBillInfo() {
		// Each call builds a new list through getConfirmInfo, so the bill always matches the
		// confirmation rows.
		return getConfirmInfo();
	}
}
