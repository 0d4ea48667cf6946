/*
 * Holds one cardholder's account data as a Serializable bean, so it can travel in an Intent extra.
 * Fields start null and are set one by one. appVer, currencyCode and secondTrackData have setters
 * only in this class.
 */
package com.chinamobile.controller;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 持卡人账户信息：卡号、应用版本、币种、有效期、电子现金余额、二磁道数据、卡序列号、55域数据。
 * Filled by DeviceController.fetchAcctInfo and passed between screens as the "accountInfo" extra.
 */
public class AccountInfo implements Serializable {
	/**
	 * A fixed id keeps the serialized form matching while the class changes, instead of one
	 * computed from the members.
	 */
	private static final long serialVersionUID = 1L;

	private String acctNo;
	private String appVer;
	private String currencyCode;
	private String expiredDate;
	/**
	 * BigDecimal keeps the balance as an exact decimal amount.
	 */
	private BigDecimal balance;
	/**
	 * The byte-array setters keep the caller's array and the getter returns that same array, so
	 * changes on either side show in the other.
	 */
	private byte[] secondTrackData;
	private String cardSequenceNumber;
	private byte[] area55Data;

	public String getAcctNo() {
		return acctNo;
	}

	public void setAcctNo(String acctNo) {
		this.acctNo = acctNo;
	}

	public void setAppVer(String appVer) {
		this.appVer = appVer;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public String getExpiredDate() {
		return expiredDate;
	}

	public void setExpiredDate(String expiredDate) {
		this.expiredDate = expiredDate;
	}

	public BigDecimal getBalance() {
		return balance;
	}

	public void setBalance(BigDecimal balance) {
		this.balance = balance;
	}

	public void setSecondTrackData(byte[] secondTrackData) {
		this.secondTrackData = secondTrackData;
	}

	public String getCardSequenceNumber() {
		return cardSequenceNumber;
	}

	public void setCardSequenceNumber(String cardSequenceNumber) {
		this.cardSequenceNumber = cardSequenceNumber;
	}

	public byte[] getArea55Data() {
		return area55Data;
	}

	public void setArea55Data(byte[] area55Data) {
		this.area55Data = area55Data;
	}
}
