/*
 * Serializable holder of one bank card's id, number, account name, and bank names and codes.
 */
package com.chinamobile.schebao.lakala.datadefine;

import java.io.Serializable;

public class BankCard implements Serializable {
	/**
	 * A fixed ID lets earlier serialized forms still be read.
	 */
	private static final long serialVersionUID = 4962721506237650959L;
	public String cardId;
	public String cardNo;
	public String accountName;
	public String bankName;
	public String bankFullNameCode;
	public String subBankFullNameCode;
	public String bankFullName;
	public String bankCode;
}
