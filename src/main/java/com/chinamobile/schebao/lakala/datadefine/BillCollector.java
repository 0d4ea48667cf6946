/*
 * Serializable holder with the same eight card and bank fields as BankCard, filled in one step by
 * its constructor.
 */
package com.chinamobile.schebao.lakala.datadefine;

import java.io.Serializable;

public class BillCollector implements Serializable {
	private static final long serialVersionUID = 7384362505843187347L;
	public String cardId;
	public String cardNo;
	public String accountName;
	public String bankName;
	public String bankFullNameCode;
	public String subBankFullNameCode;
	public String bankFullName;
	public String bankCode;
	
	/**
	 * Arguments map to fields by position, and all are Strings, so swapping two of them still
	 * compiles and silently fills the wrong fields.
	 */
	public BillCollector(String cardId, String cardNo, String accountName, String bankName,
			String bankFullNameCode, String subBankFullNameCode, String bankFullName, String bankCode) {
		this.cardId = cardId;
		this.cardNo = cardNo;
		this.accountName = accountName;
		this.bankName = bankName;
		this.bankFullNameCode = bankFullNameCode;
		this.subBankFullNameCode = subBankFullNameCode;
		this.bankFullName = bankFullName;
		this.bankCode = bankCode;
	}
}
