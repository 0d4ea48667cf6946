package com.chinamobile.schebao.fenvetix.datadefine;

import java.io.Serializable;

/**
 * 账户转账 , 钱包转账到银行卡 、余额转账封装 类
 *
 */
public class ZhuanZhang_JiaoYiXiangXi_Wallet implements Serializable{

	private static final long serialVersionUID = 5493379891482366158L;
	
	public String orderId;			//订单号
	
	public String tranType;         //交易类型
	public String transName;			//交易名称
	public String billName;			//收款人户名
	public String billDesc;			//转账描述
	public String receiverNum;			//收款人手机号码
	public String billno;			//收款人银行卡号
	public String fee;					//手续费
	public String ebkcode;			//银联行号(收款人开户行代码)
	public String srcsid;			//钱包ID
	public String ebkname;		//银联行名(收款人开户行名称)
	public boolean isToYinhangka;		//是否是为普通银行卡付款
	public String callTel;			//服务电话
	public String sendSms;      //是否向接收方发消息
	public String billCount;   //单笔限额
	
	public String chncode;

	/**
	 * Only sendSms gets a default, the string "0"; other fields start null, and isToYinhangka
	 * starts false, so callers fill them in.
	 */
	public ZhuanZhang_JiaoYiXiangXi_Wallet(){
		sendSms = "0";
	}
}
