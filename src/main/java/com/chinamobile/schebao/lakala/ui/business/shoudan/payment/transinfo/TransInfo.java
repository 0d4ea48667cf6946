/*
 * Holds the outcome of one card payment as plain string fields. The fields are set one at a time
 * through the setters, or together from a server reply by unpackTransResult. The class is
 * abstract, so subclasses must supply the TransInfoInterface methods, which return lists of
 * TransferInfoEntity for the bill, confirmation and result views and can read these fields through
 * the getters. Because it is Serializable, any field added here must be serializable as well.
 */
package com.chinamobile.schebao.lakala.ui.business.shoudan.payment.transinfo;

import com.chinamobile.schebao.lakala.common.util.Util;

import java.io.Serializable;

import org.json.JSONObject;

public abstract class TransInfo implements Serializable,TransInfoInterface {

	
	/**
	 * Value of tcAsyFlag that means synchronous. unpackTransResult stores the same "1" when the
	 * reply has no tc_asyflag key, so a missing flag compares equal to SYNC.
	 */
	public static final String SYNC = "1";
	//交易时间
	private String time;
	/**
	 * Stays 0 until setResultCode runs, because unpackTransResult does not set it.
	 */
	private int resultCode;
	//交易金额
	private String amount;
	/**交易卡号 */
	private String cardNo;
    private String sid;
	/**交易参考号 */
	private String sysRef;
	// 系统跟踪号
	private String sysReq;
	// 批次号
	private String batchNo;
	/**POS硬件系统编号*/
	private String pos0gName;
	/**授权号*/
	private String authCode;
	// 错误信息
	private String errMsg;
	// 卡片类型
	private String cardType;
	// 银行名称
	private String bankName;
	/**55域数据 */
	private String icc55;
	//交易时间
	private String syTm;
	//交易同步标志
	private String tcAsyFlag ;
	//付款账号
	private String paymentAccount ;
	
	private String acinstcode;
	
	private String signatureTime;
	
	
	public String getAcinstcode() {
		return acinstcode;
	}
	public void setAcinstcode(String acinstcode) {
		this.acinstcode = acinstcode;
	}
	public String getSyTm() {
		return syTm;
	}
	public void setSyTm(String syTm) {
		this.syTm = syTm;
	}
	public String getTcAsyFlag() {
		return tcAsyFlag;
	}
	public void setTcAsyFlag(String tcAsyFlag) {
		this.tcAsyFlag = tcAsyFlag;
	}
	public String getPaymentAccount() {
		return paymentAccount;
	}
	public void setPaymentAccount(String paymentAccount) {
		this.paymentAccount = paymentAccount;
	}
	public String getAuthCode() {
		return authCode;
	}
	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public String getSysReq() {
		return sysReq;
	}
	public void setSysReq(String sysReq) {
		this.sysReq = sysReq;
	}
	public String getPos0gName() {
		return pos0gName;
	}
	public void setPos0gName(String pos0gName) {
		this.pos0gName = pos0gName;
	}
	public String getBatchNo() {
		return batchNo;
	}
	public void setBatchNo(String batchNo) {
		this.batchNo = batchNo;
	}
	public String getIcc55() {
		return icc55;
	}
	public void setIcc55(String icc55) {
		this.icc55 = icc55;
	}
	public String getSid() {
		return sid;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getTime() {
		return time;
	}
	
	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}
	
	public int getResultCode() {
		return resultCode;
	}
	
	public void setAmount(String amount) {
		this.amount = amount;
	}
	
	public String getAmount() {
		return amount;
	}
	
	public String getCardNo() {
		return cardNo;
	}
	
	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}
	
	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}
	
	public String getErrMsg() {
		return errMsg;
	}
	
	public String getSysRef() {
		return sysRef;
	}
	
	public void setSysRef(String sysRef) {
		this.sysRef = sysRef;
	}

	
	/**
	 * The result comes from syTm alone: its first five characters are passed through
	 * Util.formatString. syTm must be non-null and at least five characters long, as it is after
	 * unpackTransResult reads a full sytm value, or substring throws.
	 */
	public String getSignatureTime() {
		return Util.formatString(syTm.substring(0, 5));
	}
	
	public void setSignatureTime(String signatureTime) {
		this.signatureTime = signatureTime;
	}
	
	public String getCardType() {
		return cardType;
	}
	
	public void setCardType(String cardType) {
		this.cardType = cardType;
	}
	
	public String getBankName() {
		return bankName;
	}
	
	public void setBankName(String bankName) {
		this.bankName = bankName;
	}
	
	/**
	 * Copies only the server-side fields from jb, under keys such as sysref, sysSeq and sytm.
	 * Amount, card number, time, result code, card type, bank name and error message keep their
	 * values. A null jb changes nothing. optString gives an empty string for a missing key, so an
	 * absent key overwrites an earlier value with "" rather than leaving it.
	 */
	public void unpackTransResult(JSONObject jb) {
		if (jb != null) {
			try {
				this.sid = jb.optString("sid");
				this.sysRef = jb.optString("sysref");
				this.authCode = jb.optString("authcode");
				this.pos0gName = jb.optString("posOgName");
				this.batchNo = jb.optString("batchno");
				this.sysReq = jb.optString("sysSeq");
				this.icc55 = jb.optString("icc55");
				this.syTm = jb.optString("sytm");
				// These two keys have their own defaults: a missing tc_asyflag becomes "1", the
				// SYNC value, and a missing acinstcode becomes "".
				tcAsyFlag = jb.optString("tc_asyflag","1");
				acinstcode = jb.optString("acinstcode","");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


}
