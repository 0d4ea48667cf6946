package com.chinamobile.schebao.lakala.datadefine;

import java.io.Serializable;

/**
 * 充值订购(证券开户、银行卡还款、话费充值、游戏充值、彩票、ETC、话费慢充等)结果类(从平台获取)
 * 
 */
public class TradeResult implements Serializable {

	/**
	 * Changing this value makes instances serialized earlier unreadable. All fields are public and
	 * null until assigned.
	 */
	private static final long serialVersionUID = 1L;

	/** 系统参考号 */
	public String sid;
	/** 系统时间yyyyMMddhhmmss */
	public String sytm;
	/** 系统流水号 */
	public String sysref;
	/** 缴费项目名称 */
	public String project;
	/** 交易项目 */
	public String tradingProject;
	/** 充值价格 */
	public String price;
	/** 手续费 */
	public String fee;
	/** 实际收款算上利率 */
	public String pay;
	/** 备注 */
	public String Remarks;
	/** 收报人帐号 */
	public String accountCode;
	/** 收报人名称 */
	public String merName;
	/** 拨打电话 */
	public String mobile;
	/** 充值座位 计费项为业务品种名称 */
	public String seat;
	/** 电卡帐号 */
	public String accountDetail;
	/** 座位号 */
	public String carNo;
	/** 电卡缴费姓名 */
	public String name;
	/** 还贷帐号 */
	public String huandaiName;
	/** 银行名称 */
	public String bankName;
	/** 银行卡号 */
	public String creditPan;
	/** 游戏卡名称 */
	public String gameCardName;
	/** 游戏卡数量 */
	public String gameCardAmount;
	/** 信用卡卡号 */
	public String payPan;
	/** 储蓄卡卡号 */
	public String receivePan;
	/** 本期应还款金额 */
	public String currentIssuePayments;
	/** etc捐助对象名称 */
	public String donnationgOrg;
	/** etc捐款项目 */
	public String donnationPro;
}
