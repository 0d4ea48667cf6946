/*
 * Models one transaction record read from a JSON reply. construct copies each same-named key into
 * a field and maps the posStatus text onto EPosStatus, while the getters and setters expose the
 * values. Because the class is Serializable with a fixed serialVersionUID, a record can be written
 * and read back with Java serialization as long as the fields stay compatible.
 */
package com.chinamobile.schebao.lakala.bll.service.shoudan;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 交易记录明细
 * <br>
 * Amounts (dealAmount, handlingCharge) are yuan strings ("12.30"), as the screens show them. Text fields
 * start empty, never null; posStatus is set only for 收款 records.
 */
public class RecordDetail implements Serializable {

	/**
	 * Changing this id makes records serialized under the old id fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 收款记录的状态
	 */
	public static enum EPosStatus {
		/**
		 * Constants are matched by exact name against the reply's posStatus text, so renaming one
		 * changes which server strings are recognised.
		 */
		RECEIVE_SUCCESS, RECEIVE_FAILURE, REVOCATION_SUCCESS, REVOCATION_FAILURE
	}

	private String dealTypeName = "";
	private String dealAmount = "";
	private String handlingCharge = "";
	private String sysSeq = "";
	private String paymentAccount = "";
	private String collectionAccount = "";
	private String dealDateTime = "";
	private String status = "";
	/**
	 * Stays null unless the reply's posStatus text equals one of the constant names.
	 */
	private EPosStatus posStatus;
	private String dealTerminalTypeName = "";
	private String payTypeName = "";
	private String tips = "";
	private String merchantName = "";
	private String merChantCode = "";
	private String pasm = "";
	private String posOGName = "";
	private String authCode = "";
	private String batchNo = "";
	private String voucherCode = "";

	/**
	 * Reads the same-named keys of one record of a records reply. A posStatus that is not one of
	 * the EPosStatus names leaves posStatus null.
	 */
	public static RecordDetail construct(JSONObject jo) {
		RecordDetail r = new RecordDetail();
		// optString gives "" for a missing key, so the text fields stay non-null even when the
		// reply omits them.
		r.dealTypeName = jo.optString("dealTypeName");
		r.dealAmount = jo.optString("dealAmount");
		r.handlingCharge = jo.optString("handlingCharge");
		r.sysSeq = jo.optString("sysSeq");
		r.paymentAccount = jo.optString("paymentAccount");
		r.collectionAccount = jo.optString("collectionAccount");
		r.dealDateTime = jo.optString("dealDateTime");
		r.status = jo.optString("status");
		// A missing key gives "", which matches no constant and leaves posStatus null. The
		// comparison is case-sensitive: "RECEIVE_SUCCESS" sets RECEIVE_SUCCESS, but
		// "receive_success" matches nothing.
		String pos = jo.optString("posStatus");
		// There is no break, but the constant names are unique, so at most one constant can match.
		for (EPosStatus s : EPosStatus.values()) {
			if (s.name().equals(pos)) {
				r.posStatus = s;
			}
		}
		r.dealTerminalTypeName = jo.optString("dealTerminalTypeName");
		r.payTypeName = jo.optString("payTypeName");
		r.tips = jo.optString("tips");
		r.merchantName = jo.optString("merchantName");
		r.merChantCode = jo.optString("merChantCode");
		r.pasm = jo.optString("pasm");
		r.posOGName = jo.optString("posOGName");
		r.authCode = jo.optString("authCode");
		r.batchNo = jo.optString("batchNo");
		r.voucherCode = jo.optString("voucherCode");
		return r;
	}

	public String getDealTypeName() {
		return dealTypeName;
	}

	public void setDealTypeName(String dealTypeName) {
		this.dealTypeName = dealTypeName;
	}

	public String getDealAmount() {
		return dealAmount;
	}

	public void setDealAmount(String dealAmount) {
		this.dealAmount = dealAmount;
	}

	public String getHandlingCharge() {
		return handlingCharge;
	}

	public String getSysSeq() {
		return sysSeq;
	}

	public String getPaymentAccount() {
		return paymentAccount;
	}

	public String getCollectionAccount() {
		return collectionAccount;
	}

	public String getDealDateTime() {
		return dealDateTime;
	}

	public void setDealDateTime(String dealDateTime) {
		this.dealDateTime = dealDateTime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public EPosStatus getPosStatus() {
		return posStatus;
	}

	public String getDealTerminalTypeName() {
		return dealTerminalTypeName;
	}

	public String getPayTypeName() {
		return payTypeName;
	}

	public String getTips() {
		return tips;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public String getMerChantCode() {
		return merChantCode;
	}

	public String getPasm() {
		return pasm;
	}

	public String getPosOGName() {
		return posOGName;
	}

	public String getAuthCode() {
		return authCode;
	}

	public String getBatchNo() {
		return batchNo;
	}

	public String getVoucherCode() {
		return voucherCode;
	}
}
