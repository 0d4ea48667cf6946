/*
 * Serializable holder of one installment payment's amounts, count, fee, card, record and phone
 * data, with mustpay and isSendSms also kept as text.
 */
package com.chinamobile.schebao.lakala.datadefine;

import java.io.Serializable;

public class FenQi2CreditCard implements Serializable{

	private static final long serialVersionUID = 1L;
	public String sid;
	
	public String formAmount;					   //交易金额
	public String remainingAmount; 					//分期剩余金额
	public String currentPayForAmount; //金额(元)
	public String installmentsAmount;  //分期金额(元)
	public String installmentsCount; //分期期数(期)
	public String installmentsPayForAmount; //分期手续费(元)
	public String cardNo;
	public String recordid;
	public String phoneNo;
	public String mustpay;
	public String isSendSms;

}
