/*
 * Holds a service reply: result code, error text and untyped data.
 */
package com.chinamobile.schebao.lakala.datadefine;

/**
 * 
 * 获取字典等业务返回类
 * 
 * 
 */
public class ResultForService {
	public String retCode;
	public String errMsg;
	public Object retData;
}
