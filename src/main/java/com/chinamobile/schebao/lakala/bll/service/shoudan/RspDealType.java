package com.chinamobile.schebao.lakala.bll.service.shoudan;

import java.io.Serializable;

/**
 * 交易类型 (名称与编码), 用于交易记录查询的筛选
 */
public class RspDealType implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code = "";
	private String name = "";

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
