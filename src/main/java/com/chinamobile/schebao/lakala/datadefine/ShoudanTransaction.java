/*
 * Holds the request fields for a card-acquiring payment: card number, merchant code, amount, fee,
 * track data, PIN key, random value, SMS flag, phone number and tips. Strings start empty rather
 * than null, and issms starts as "0". The accessors store and return values with no checks.
 */
package com.chinamobile.schebao.lakala.datadefine;

import java.io.Serializable;

/**
 * 收单交易
 * 
 */
public class ShoudanTransaction implements Serializable {
	/** 卡号 */
	private String cardNo = "";
	/** 商户代码 */
	private String lpmercd = "";
	/** 交易金额 */
	private String amount = "";
	/** 附加费 */
	private String fee = "";
	/** 磁道信息 */
	private String otrack = "";
	/** 密钥 */
	private String pinkey = "";
	/** 随机数 */
	private String rnd = "";
	/** 是否发送短信 */
	private String issms = "0";
	/** 手机号码 */
	private String mobildno = "";
	/** 温馨提示 */
	private String tips = "";

	public void setLpmercd(String lpmercd) {
		this.lpmercd = lpmercd;
	}

	public String getLpmercd() {
		return lpmercd;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getAmount() {
		return amount;
	}

	public void setFee(String fee) {
		this.fee = fee;

	}

	public void setOtrack(String otrack) {
		this.otrack = otrack;
	}

	public String getFee() {
		return fee;
	}

	public String getOtrack() {
		return otrack;
	}

	public void setPinkey(String pinkey) {
		this.pinkey = pinkey;
	}

	public String getPinkey() {
		return pinkey;
	}

	public void setRnd(String rnd) {
		this.rnd = rnd;
	}

	public String getRnd() {
		return rnd;
	}

	public void setIssms(String issms) {
		this.issms = issms;
	}

	public String getIssms() {
		return issms;
	}

	public void setMobildno(String mobildno) {
		this.mobildno = mobildno;
	}

	public String getMobildno() {
		return mobildno;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public String getTips() {
		return tips;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	/**
	 * Builds a label=value string of every field except cardNo, in the order amount, fee, issms,
	 * lpmercd, mobildno, otrack, pinkey, rnd, tips. No separator is put between pairs, so with
	 * amount "100" and fee "2" the string starts "amount=100fee  =2".
	 */
	@Override
	public String toString() {
		return "amount=" + getAmount() + "fee  =" + getFee() + "issms = "
				+ getIssms() + "lpmercd = " + getLpmercd() + "moblieno="
				+ getMobildno() + "Otrack=" + getOtrack() + "pinkey ="
				+ getPinkey() + "random = " + getRnd() + "tips = " + getTips();
	}
}
