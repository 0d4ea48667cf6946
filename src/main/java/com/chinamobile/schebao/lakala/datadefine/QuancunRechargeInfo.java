/*
 * Carries one top-up transaction's values and turns them into label/value rows for the screens its
 * TransInfo base type declares. getConfirmInfo gives the card number and amount, and getBillInfo
 * reuses it. getResultInfo adds the reference number, a time from Util.getNowTime, the fee and the
 * swipe amount. Both amount getters return the same amount field, while price holds the swiped
 * amount shown on its own row.
 */
package com.chinamobile.schebao.lakala.datadefine;

import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.ui.business.shoudan.payment.TransferInfoEntity;
import com.chinamobile.schebao.lakala.ui.business.shoudan.payment.transinfo.TransInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 圈存充值类
 * 
 * 
 */
public class QuancunRechargeInfo extends TransInfo implements
		Serializable {
	private static final long serialVersionUID = -8520599691791602724L;

	public String transTypeName; // 交易类型名称

	public String cashNum; // 待缴费卡号

	public String fee; // 手续费

	public String price; // 刷卡金额(原金额)

	public String rsp;

	public String amount; // 实际金额

	public QuancunRechargeInfo() {

	}

	@Override
	public String getTransTypeName() {
		return transTypeName;
	}

	public void setTransTypeName(String transTypeName) {
		this.transTypeName = transTypeName;
	}

	@Override
	public String getSwipeAmount() {
		// Returns amount, not price, so the swipe amount reported through the base type equals the
		// top-up amount.
		return amount;
	}

	public String getCashNum() {
		return cashNum;
	}

	public void setCashNum(String cashNum) {
		this.cashNum = cashNum;
	}

	@Override
	public String getAmount() {
		return amount;
	}

	@Override
	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getRsp() {
		return rsp;
	}

	public void setRsp(String rsp) {
		this.rsp = rsp;
	}

	@Override
	public List<TransferInfoEntity> getResultInfo() {
		List<TransferInfoEntity> infoEntities = new ArrayList<TransferInfoEntity>();

		// A null reference number from the base class is shown as an empty string; the other
		// values are passed through as stored.
		infoEntities.add(new TransferInfoEntity("交易流水号:", getSysRef() == null ? ""
				: getSysRef()));

		infoEntities.add(new TransferInfoEntity("卡号：", cashNum));
		// The time is taken from Util.getNowTime when this list is built, not from any time stored
		// on this object.
		infoEntities.add(new TransferInfoEntity("交易时间:", Util.getNowTime()));

		infoEntities.add(new TransferInfoEntity("充值金额:", Util.formatDisplayAmount(amount), true));
		infoEntities.add(new TransferInfoEntity("手续费:", Util.formatDisplayAmount(fee), true));

		infoEntities.add(new TransferInfoEntity("刷卡金额:", Util
				.formatDisplayAmount(price), true));

		return infoEntities;
	}

	@Override
	public String getRepayName() {
		return "充值";
	}

	@Override
	public List<TransferInfoEntity> getConfirmInfo() {
		List<TransferInfoEntity> infoEntities = new ArrayList<TransferInfoEntity>();

		infoEntities.add(new TransferInfoEntity("卡号:", cashNum));

		infoEntities.add(new TransferInfoEntity("充值金额:", Util.formatDisplayAmount(amount), true));
		return infoEntities;
	}

	@Override
	public List<TransferInfoEntity> getBillInfo() {
		// The bill shows exactly the confirmation rows.
		return getConfirmInfo();
	}
}
