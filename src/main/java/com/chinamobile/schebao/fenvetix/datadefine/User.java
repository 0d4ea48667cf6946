/*
 * Holds one user's account and wallet state in public fields that callers read and write directly.
 * clear() puts every field back to empty text, zero or -1, and finalize() calls clear() before
 * handing off to the superclass.
 */
package com.chinamobile.schebao.fenvetix.datadefine;

/**
 * 用于保存用户信息
 * 
 *
 */
public class User {

	public static final int INACTIVE = 0;
	public static final int ACTIVE = 1;
	
	/**
	 * Starts at 0, which equals INACTIVE, and clear() sets it back to 0.
	 */
	public int isState = 0;  //用户是否激活
	public String userId = "";            //用户ID
	public String userName = "";          //用户名
	public String password;          //登录密码
	public String token;             //动态令牌
	/**
	 * Is 0 when the object is created, but clear() sets this and pinkeyState to -1, so a cleared
	 * user never reads 0 here.
	 */
	public int isExistPinkey;        //pinkey是否存在，0 不存在 1 存在
	public int pinkeyState;          //pinkey状态
	public double walletFreePwdAmount;        //免密支付额度
	public double tamout = 0.00;        //钱包余额
	public String giftUserNo;          //赠送标志
	public int giftNum = 0;           //赠送次数
	public String walletTerminalNO;
	public String walletMainPan;

	public String custlev;
	public String couponUrl;        //领取优惠券页面url
	@Override
	protected void finalize() throws Throwable {
		clear();
		super.finalize();
	}
	
	/**
	 * Sets every String field to empty text rather than null, so password and token, which start
	 * as null, are non-null once this has run.
	 */
	public void clear() {
		isState = 0;
		userId = "";
		userName = "";
		password = "";
		token = "";
		isExistPinkey = -1;
		pinkeyState = -1;
		walletFreePwdAmount = 0;
		tamout = 0.0;
		giftUserNo = "";
		giftNum = 0;
		walletTerminalNO = "";
		walletMainPan = "";
		custlev = "";
		couponUrl = "";
		
	}
}
