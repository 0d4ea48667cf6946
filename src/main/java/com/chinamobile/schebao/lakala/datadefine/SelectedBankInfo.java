/*
 * Holds the bank chosen by the user plus card, phone and payment details. construct fills only the
 * bank's name, code, image and mustpay text from JSON and leaves the rest for callers.
 */
package com.chinamobile.schebao.lakala.datadefine;

import com.chinamobile.schebao.lakala.common.log.Debugger;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已经选择的银行信息
 * 
 * 
 */
public class SelectedBankInfo implements Serializable {

	private static final long serialVersionUID = -6614163397380768858L;
	/** 银行名字 */
	public String bankname = "";
	/** 银行编号 */
	public String bankcode = "";
	/** 请选择以下项目 */
	public String mustpay = "";
	/** 银行图片 */
	public String bankimg = "";
	/** 手机号 */
	public String phoneNo = "";
	/** 卡号 */
	public String cardNo = "";
	/** 是否发送短信 */
	public String isSendSms = "";
	/** 该选择的银行在银行列表中的index */
	public int chooseIndex = -1;
	/** 缴费笔数 */
	public String[] paymentCount;
	/** 缴费比例 */
	public String[] gatherPercentDesc;
	/** 缴费编号 */
	public String sid;

	/**
	 * Reads the four keys in order. If one is missing, the exception is logged and the object is
	 * returned with the keys read so far and empty strings for the rest.
	 */
	public static SelectedBankInfo construct(JSONObject object) {
		SelectedBankInfo info = new SelectedBankInfo();
		try {
			info.bankname = object.getString("bankname");
			info.bankcode = object.getString("bankcode");
			info.bankimg = object.getString("bankimg");
			info.mustpay = object.getString("mustpay");
		} catch (JSONException e) {
			new Debugger().log(e);
		}
		return info;
	}
}
