/*
 * Holds the fields returned by a billing-item query: item number, amount, fee and raw content, all
 * as strings.
 */
package com.chinamobile.schebao.lakala.datadefine;

import java.io.Serializable;

/**
 * 计费项查询返回平台的数据
 * 
 */
public class QueryResult implements Serializable {
	private static final long serialVersionUID = -3789995558037114318L;
	/** 生活费用缴费编号(计费项编号) */
	public String sid;
	/** 挂缴的缴费金额,即充值金额 */
	public String price;
	/** 挂缴的手续费金额 */
	public String fee;
	/** 查询计费项返回的数据 */
	public String content;
}
