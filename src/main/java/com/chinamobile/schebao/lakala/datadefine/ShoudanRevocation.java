/*
 * Holds the request fields for cancelling a card-acquiring transaction: card data, amount and
 * currency, PIN key and random value, and the original transaction's reference, time,
 * authorization and series numbers. Each field has a plain getter and setter with no checks or
 * conversion, so every value is null until set.
 */
package com.chinamobile.schebao.lakala.datadefine;

import java.io.Serializable;

/**
 * 收单撤销接口实体
 * 
 */
public class ShoudanRevocation implements Serializable {
	/** sid */
	private String sid;
	/** 卡号 */
	private String pan;
	/** 清算帐号 */
	private String collectionAccount;
	/** 币种 */
	private String curcode;
	/** 金额 */
	private String amount;
	/** 磁介质类型 */
	private String chntype;
	/** IC数据 */
	private String icc55;
	/** 卡片序列号 */
	private String cardsn;
	/** 磁道 */
	private String otrack;
	/** 密钥 */
	private String pinkey;
	/** 随机数 */
	private String rnd;
	/** 原交易流水号 */
	private String srcsysref;
	/** 原交易时间 */
	private String srcsystm;
	/** 原授权号 */
	private String srcauth;
	/** 原系统参考号 */
	private String srcseries;

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getSid() {
		return sid;
	}

	public void setPan(String pan) {
		this.pan = pan;
	}

	public String getPan() {
		return pan;
	}

	public String getCollectionAccount() {
		return collectionAccount;
	}

	public void setCollectionAccount(String collectionAccount) {
		this.collectionAccount = collectionAccount;
	}

	public void setCurcode(String curcode) {
		this.curcode = curcode;
	}

	public String getCurcode() {
		return curcode;
	}

	/**
	 * The amount is stored exactly as the caller gives it; this class does no parsing or
	 * formatting of amounts.
	 */
	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getAmount() {
		return amount;
	}

	public void setChntype(String chntype) {
		this.chntype = chntype;
	}

	public String getChntype() {
		return chntype;
	}

	public void setIcc55(String icc55) {
		this.icc55 = icc55;
	}

	public String getIcc55() {
		return icc55;
	}

	public void setCardsn(String cardsn) {
		this.cardsn = cardsn;
	}

	public String getCardsn() {
		return cardsn;
	}

	/**
	 * Track data is held as one string; the class does not split or validate it.
	 */
	public void setOtrack(String otrack) {
		this.otrack = otrack;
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

	/**
	 * The four src fields describe the original transaction being cancelled and are set
	 * independently of sid, pan and amount.
	 */
	public void setSrcsysref(String srcsysref) {
		this.srcsysref = srcsysref;
	}

	public String getSrcsysref() {
		return srcsysref;
	}

	public void setSrcsystm(String srcsystm) {
		this.srcsystm = srcsystm;
	}

	public String getSrcsystm() {
		return srcsystm;
	}

	public void setSrcauth(String srcauth) {
		this.srcauth = srcauth;
	}

	public String getSrcauth() {
		return srcauth;
	}

	public String getSrcseries() {
		return srcseries;
	}

	public void setSrcseries(String srcseries) {
		this.srcseries = srcseries;
	}
}
