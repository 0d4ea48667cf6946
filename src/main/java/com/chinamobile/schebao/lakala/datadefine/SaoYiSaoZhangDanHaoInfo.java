/*
 * Holds the string fields of one scanned bill: bill and order numbers, commodity data, amount,
 * price, sign and version, each starting as an empty string rather than null.
 */
package com.chinamobile.schebao.lakala.datadefine;

import java.io.Serializable;

/**
 * 扫一扫_账单号，账单号信息
 * 
 * 
 */
public class SaoYiSaoZhangDanHaoInfo implements Serializable {
	private static final long serialVersionUID = -8245022366647062948L;
	public String billNo = "";
	public String orderNo = "";
	public String orderTime = "";
	public String commodityName = "";
	public String commodityDesc = "";
	public String amount = "";
	public String encryptionString = "";
	public String sign = "";
	public String version = "";
	public String sidCode = "";
	public String price = "";
}
