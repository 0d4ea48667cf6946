package com.chinamobile.schebao.lakala.datadefine;

import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.ui.business.shoudan.payment.TransferInfoEntity;
import com.chinamobile.schebao.lakala.ui.business.shoudan.payment.transinfo.TransInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 手机充值类
 * 
 * 
 */
public class MobileRechargeInfo extends TransInfo implements Serializable {

	private static final long serialVersionUID = 2786041516383205412L;

	public String amount; // 充值金额(元), the recharge list's cardName

	public String code; // 充值卡类型编号, the recharge list's cardCode

	public String mobile; // 充值手机号

	public MobileRechargeInfo() {

	}

	@Override
	public String getTransTypeName() {
		return "手机充值";
	}

	/**
	 * The card is charged the recharge amount itself.
	 */
	@Override
	public String getSwipeAmount() {
		return amount;
	}

	@Override
	public String getAmount() {
		return amount;
	}

	@Override
	public void setAmount(String amount) {
		this.amount = amount;
	}

	/**
	 * Result rows: serial number, phone number, paying card, time, recharge amount. A null sysRef
	 * or card number shows as an empty string.
	 */
	@Override
	public List<TransferInfoEntity> getResultInfo() {
		List<TransferInfoEntity> infoEntities = new ArrayList<TransferInfoEntity>();

		infoEntities.add(new TransferInfoEntity("交易流水号:", getSysRef() == null ? ""
				: getSysRef()));
		infoEntities.add(new TransferInfoEntity("充值号码:", mobile));
		infoEntities.add(new TransferInfoEntity("付款银行卡:", getCardNo() == null ? ""
				: getCardNo().replace("X", "*")));
		infoEntities.add(new TransferInfoEntity("交易时间:", Util.getNowTime()));
		infoEntities.add(new TransferInfoEntity("充值金额:", Util.formatDisplayAmount(amount), true));
		return infoEntities;
	}

	@Override
	public String getRepayName() {
		return "充值";
	}

	/**
	 * Confirmation shows the phone number and the recharge amount; the bill shows the same.
	 */
	@Override
	public List<TransferInfoEntity> getConfirmInfo() {
		List<TransferInfoEntity> infoEntities = new ArrayList<TransferInfoEntity>();

		infoEntities.add(new TransferInfoEntity("充值号码:", mobile));
		infoEntities.add(new TransferInfoEntity("充值金额:", Util.formatDisplayAmount(amount), true));
		return infoEntities;
	}

	@Override
	public List<TransferInfoEntity> getBillInfo() {
		return getConfirmInfo();
	}
}
