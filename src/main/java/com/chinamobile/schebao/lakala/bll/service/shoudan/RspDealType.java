/*
 * Holds one deal-type name, which defaults to "" rather than null.
 */
package com.chinamobile.schebao.lakala.bll.service.shoudan;

/**
 * 交易类型 (名称), 用于交易记录查询的筛选
 */
public class RspDealType {

	private String name = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
