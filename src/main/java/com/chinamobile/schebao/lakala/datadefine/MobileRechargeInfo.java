package com.chinamobile.schebao.lakala.datadefine;

import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.ui.business.shoudan.payment.TransferInfoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机充值类. The amount (the recharge list's cardName), the swiped amount (the amount itself),
 * the repay name and the bill (the confirmation) are QuancunRechargeInfo's.
 * 
 * 
 */
public class MobileRechargeInfo extends QuancunRechargeInfo {

	private static final long serialVersionUID = 2786041516383205412L;

	public String code; // 充值卡类型编号, the recharge list's cardCode

	public String mobile; // 充值手机号

	public MobileRechargeInfo() {
		transTypeName = "手机充值";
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
}
