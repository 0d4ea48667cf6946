/*
 * Holds the result of a card-acquiring query: card number, time, amount, reference number, a
 * numeric result code, the back end's message and a signature time. All fields are set and read
 * through plain accessors with no checks.
 */
package com.chinamobile.schebao.lakala.datadefine;

import java.io.Serializable;

/**
 * 收单查询接口实体
 * 
 */
public class ShoudanTransResult implements Serializable {
	/** 标识 */
	private String sid;

	/** 卡号 */
	private String cardNo;
	/** 时间 */
	private String time;
	/** 金额 */
	private String amount;
	/** 交易系统参考号 */
	private String sysRef;
	/** 返回码 */
	private int resultCode;
	/** 刷卡总后台返回描述 */
	private String errMsg;
	
	private String signatureTime;
	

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

	/**
	 * resultCode is an int and defaults to 0 before it is set, while the string fields default to
	 * null, so a caller cannot tell an unset code from a real 0.
	 */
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

	public String getSignatureTime() {
		return signatureTime;
	}

	public void setSignatureTime(String signatureTime) {
		this.signatureTime = signatureTime;
	}
}
