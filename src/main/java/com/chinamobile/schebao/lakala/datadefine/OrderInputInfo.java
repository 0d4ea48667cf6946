/*
 * Serializable entry of a mobile number, amount and customer number, with isChecked starting false
 * for multi-number top-ups.
 */
package com.chinamobile.schebao.lakala.datadefine;

import java.io.Serializable;

public class OrderInputInfo implements Serializable
{
	private static final long serialVersionUID = -9044694501712182877L;
	/** 手机号 */
	public String mobileNumber;
	/** 金额*/
	public String amount;
	/** 客户编号*/
	public String number;
	/** 是否选中,用于多客户编号充值*/
	public boolean isChecked = false;
}
