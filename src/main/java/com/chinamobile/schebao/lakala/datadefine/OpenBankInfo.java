package com.chinamobile.schebao.lakala.datadefine;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 开户银行信息(银行列表、大额账户列表中的一项)
 * 
 */
public class OpenBankInfo implements Serializable {

	private static final long serialVersionUID = 3190251386705418215L;
	/** 银行名字 */
	public String bankname = "";
	/** 银行编号 */
	public String bankCode = "";
	/** 银行图片 */
	public String bankimg = "";
	/** 卡号 */
	public String cardNo = "";
	/** 户名 */
	public String name = "";
	/** 银行别名(普通、次日到账用) */
	public String bankaliasb = "";
	/** 银行别名(实时到账用) */
	public String bankaliasp = "";
	/** 是否支持实时到账 "1" 支持 */
	public String paymentflag = "";
	/** 是否支持次日到账 "1" 支持 */
	public String batchflag = "";
	/** 是否支持普通到账 "1" 支持 */
	public String commonflag = "";
	/** 大额账户审核状态: 0 关闭, 1 开通, 2 审核中, 9 失败 */
	public String verifyStatus = "";
	/** 审核状态显示文字 */
	public String verifyStatusText = "";

	/**
	 * Builds one bank from a bank-list reply item. Keys are the field names; a missing key leaves
	 * the field empty. Never returns null.
	 */
	public static OpenBankInfo construct(JSONObject object) {
		OpenBankInfo info = new OpenBankInfo();
		if (object == null) {
			return info;
		}
		info.bankname = object.optString("bankname");
		info.bankCode = object.optString("bankCode");
		info.bankimg = object.optString("bankimg");
		info.cardNo = object.optString("cardNo");
		info.name = object.optString("name");
		info.bankaliasb = object.optString("bankaliasb");
		info.bankaliasp = object.optString("bankaliasp");
		info.paymentflag = object.optString("paymentflag");
		info.batchflag = object.optString("batchflag");
		info.commonflag = object.optString("commonflag");
		info.verifyStatus = object.optString("verifyStatus");
		return info;
	}
}
