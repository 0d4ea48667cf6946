package com.chinamobile.schebao.lakala.datadefine;

/**
 * 类名称：FeeRule 类描述： 交易费率对象
 * 
 * 
 */
public class FeeRule {
	public String feeId; // 费率唯一标识
	public String transName; // 交易名称，如消费
	public String minFee; // 最低费率
	public String maxFee; // 最高费率
	public String chargeRate; // 交易费率
	
	/**
	 * All fields start as empty strings, never null. The rates stay as text.
	 */
	public FeeRule() {
		feeId = "";
		transName = "";
		minFee = "";
		maxFee = "";
		chargeRate = "";
	}
}
