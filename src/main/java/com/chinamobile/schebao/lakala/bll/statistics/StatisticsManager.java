/*
 * Sends analytics events through AVAnalytics, attaching string attributes such as the logged-in
 * user's mobile, a label, a channel, a description and an origin. The public static strings supply
 * event IDs, channel codes, page IDs and origin tags, most paired with a DESC_ text, and callers
 * pass them into the onEvent overloads. A single instance is reached through getInstance, which
 * keeps the Context used for every AVAnalytics call. Most overloads read the shared
 * Parameters.user to fill the mobile attribute, so events sent before a user is set carry no
 * mobile or an empty one.
 */
package com.chinamobile.schebao.lakala.bll.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.avos.avoscloud.AVAnalytics;
import com.chinamobile.schebao.lakala.common.Parameters;

import java.util.HashMap;
import java.util.Map;

public class StatisticsManager {
	
	/**
	 * Event IDs passed as eventID; DeviceActivate here and deviceActivate further down hold the
	 * same string, so either sends the same event.
	 */
	public static String RegisterUserCount = "registerUserCount";
	public static String LoginUserCount = "loginUserCount";
	public static String PageTace = " pageTace";
	public static String DeviceActivate="deviceActivate";
	
	public static String CHANNEL="channel";
	/**
	 * Channel codes, matched by suffix to the DESC_c_ names below; c_0 to c_8 are digit strings
	 * while c_9 holds the same text as DESC_c_9.
	 */
	public static String c_0="0";
	public static String c_1="1";
	public static String c_2="2";
	public static String c_3="3";
	public static String c_4="4";
	public static String c_5="5";
	public static String c_6="6";
	public static String c_7="7";
	public static String c_8="8";
	public static String c_9="通用包";
	
	public static String DESC_c_0="拉卡拉官方";	
	public static String DESC_c_1="百度系";
	public static String DESC_c_2="腾讯系";
	public static String DESC_c_3="360系";
	public static String DESC_c_4="厂商";
	public static String DESC_c_5="豌豆荚";
	public static String DESC_c_6="安智市场";
	public static String DESC_c_7="其他";
	public static String DESC_c_8="移动";
	public static String DESC_c_9="通用包";
	
	//首页
	public static String home_1="home-1";
	/**
	 * Page IDs; each has a DESC_ partner with the same suffix holding its description text, which
	 * fits the channelID, labelValue and desc arguments of the five-argument onEvent.
	 */
	public static String bluetooth_1="bluetooth-1";
	public static String device_1="device-1";

	public static String DESC_home_1="首页";
	public static String DESC_bluetooth_1="开启蓝牙";
	public static String DESC_device_1="搜索设备";

	//短信验证页
	public static String message_1="message-1";

	public static String DESC_message_1="首次使用和包-短信验证";

	//圈存首页
	public static String card_1="card-1";
	public static String card_2="card-2";
	public static String card_3="card-3";
	public static String card_4="card-4";
	public static String card_5="card-5";
	public static String card_6="card-6";

	public static String DESC_card_1="和包显示卡页面";
	public static String DESC_card_2="中银通卡详情页面";	
	public static String DESC_card_3="电子钱包圈存";
	public static String DESC_card_4="刷卡页面";
	public static String DESC_card_5="圈存成功页面";
	public static String DESC_card_6="交易记录";
	//登录页
	public static String login_1="login-1";
	public static String password_1="password-1"; 
	public static String login_2="login-2";
	public static String account_1="account-1";

	public static String DESC_login_1="登录页面";
	public static String DESC_password_1="修改密码";
	public static String DESC_login_2="找回登录密码";
	public static String DESC_account_1="账户设置";

	//注册页
	public static String register_1="register-1";
	public static String register_2="register-2";
	public static String register_3="register-3";

	public static String DESC_register_1="输入手机号";
	public static String DESC_register_2="输入短信验证码";
	public static String DESC_register_3="注册成功";
	//便民业务
	public static String facilitatep_1="facilitatep-1";

	public static String DESC_facilitatep_1="便民业务首页";
	
	//手机充值
	public static String PhoneRecharge_1="PhoneRecharge-1";
	public static String PhoneRecharge_2="PhoneRecharge-2";
	public static String PhoneRecharge_3="PhoneRecharge-3";

	public static String DESC_PhoneRecharge_1="输入充值信息";
	public static String DESC_PhoneRecharge_2="确认付款";
	public static String DESC_PhoneRecharge_3="交易结果";
	//信用卡还款
	public static String repayment_1="repayment-1";
	public static String repayment_2="repayment-2";
	public static String repayment_3="repayment-3";
	public static String repayment_4="repayment-4";
	public static String repayment_5="repayment-5";
	public static String repayment_6="repayment-6";
	public static String repayment_7="repayment-7";

	public static String DESC_repayment_1="输入还款信息";
	public static String DESC_repayment_2="历史还款信用卡";
	public static String DESC_repayment_3="还款链接设备页面";
	public static String DESC_repayment_4="设备链接管理";
	public static String DESC_repayment_5="使用帮助";
	public static String DESC_repayment_6="刷卡";
	public static String DESC_repayment_7="还款成功";
	//转账汇款
	public static String transfer_1="transfer-1";
	public static String transfer_2="transfer-2";
	public static String transfer_3="transfer-3";
	public static String transfer_4="transfer-4";
	public static String transfer_5="transfer-5";

	public static String DESC_transfer_1="转账信息输入";
	public static String DESC_transfer_2="常用收款人";
	public static String DESC_transfer_3="转账连接设备页面";
	public static String DESC_transfer_4="刷卡页面";
	public static String DESC_transfer_5="转账成功页面";
	//余额查询
	public static String Balance_1="Balance-1";
	public static String Balance_2="Balance-2";

	public static String DESC_Balance_1="刷卡页面";
	public static String DESC_Balance_2="查询结果";
	//交易查询
	public static String trade_1="tradeQuery_1";
	public static String trade_2="tradeQuery_2";
	public static String trade_3="tradeQuery_3";

	public static String DESC_trade_1="交易查询页面";
	public static String DESC_trade_2="交易记录";
	public static String DESC_trade_3="交易查询";
	//更多页面
	public static String more_1="more-1";
	public static String more_2="more-2";
	public static String more_3="more-3";
	
	public static String DESC_more_1="更多首页";
	public static String DESC_more_2="帮助";
	public static String DESC_more_3="关于";

	
	
	/**
	 * Outcome event IDs, each paired with a DESC_ text of the same suffix.
	 */
	public static String login = "login";
	public static String register = "register";
	public static String cardActivate="cardActivate";
	public static String deviceActivate="deviceActivate";

	public static String DESC_login = "登录成功";
	public static String DESC_register = "注册成功";
	public static String DESC_cardActivate="卡片激活成功";
	public static String DESC_deviceActivate="设备激活成功";

	//来源标签
 public static String ORIGIN_CHNCODE="渠道号";
 public static String ORIGIN_HOME="首页";
 public static String ORIGIN_MESSAGE="短信验证";
 public static String ORIGIN_CARD="和包卡";
 public static String ORIGIN_LOGIN="登录";
 public static String ORIGIN_PASSWORD="修改密码";
 public static String ORIGIN_ACCOUNT="账户设置";
 public static String ORIGIN_REGISTER="注册";
 public static String ORIGIN_FACILITATEP="便民业务";
 public static String ORIGIN_PHONERECHARGE="手机充值";
 public static String ORIGIN_REPAYMENT="信用卡还款";
 public static String ORIGIN_TRANSFER="转账汇款";
 public static String ORIGIN_BALANCE="余额查询";
 public static String ORIGIN_TRADEQUERY="交易查询";
 public static String ORIGIN_MORE="更多";

	/**
	 * Attribute keys: userMobile is the key under which the user's name from Parameters.user is
	 * stored, and label is the key for the label value.
	 */
	public static String userMobile = "mobile";
	public static String label = "label";

	/**
	 * Context kept from the first getInstance call and handed to every AVAnalytics.onEvent call.
	 */
	private Context mContext;
	private static StatisticsManager mStatisticsManager;

	private StatisticsManager(Context context) {
		super();
		mContext = context;
	}

	/**
	 * Creates the instance on the first call only; later calls return it and ignore their context
	 * argument.
	 */
	public static StatisticsManager getInstance(Context context) {
		if (mStatisticsManager == null) {
			mStatisticsManager = new StatisticsManager(context);
		}
		return mStatisticsManager;
	}

	/**
	 * Delegates with a null label, so the event carries at most the user's mobile.
	 */
	public void onEvent(String eventID) {
		onEvent(eventID, null);
	}
	
	/**
	 * AVAnalytics.onEvent()
	 * 
	 * @param eventID
	 *            String 事件ID：预定义的事件Id
	 * @param labelValue
	 *            String 事件标签：标识事件的属性。
	 */
	public void onEvent(String eventID, String labelValue) {
		// A fresh map per call, so attributes from one event never leak into the next.
		Map<String, String> kVs = new HashMap<String, String>();
		// The mobile is added only when a user object exists and its userName is not the empty
		// string; a null userName still passes this test and is stored as null.
		if (Parameters.user != null
				&& !"".equals(Parameters.user.userName)) {
			kVs.put(userMobile, Parameters.user.userName);
		}
		// A null label is left out rather than stored under the label key.
		if (labelValue != null) {
			kVs.put(label, labelValue);
		}

		AVAnalytics.onEvent(mContext, eventID, kVs);
	}

	public void onEvent(String eventID,String channelID,String labelValue,String desc,String origin) {
		Map<String, String> kVs = new HashMap<String, String>();
		// Unlike the two-argument form, the mobile key is always present here, set to the empty
		// string when no user name is available.
		if (Parameters.user != null
				&& !"".equals(Parameters.user.userName)) {
			kVs.put(userMobile, Parameters.user.userName);
        }else{
			kVs.put(userMobile,"");
        }
		// channelID, desc and origin are stored even when null, while label is skipped when null.
		// Example: onEvent(home_1, c_0, null, DESC_home_1, ORIGIN_HOME) with no user gives mobile
		// "", channelID "0", desc and origin set, and no label key.
		kVs.put("channelID",channelID );
		if (labelValue != null) {
			kVs.put(label, labelValue);
		}
		kVs.put("desc",desc);
		kVs.put("origin", origin);
		AVAnalytics.onEvent(mContext, eventID, kVs);
	}

	

	/**
	 * AVAnalytics.onEvent() <br/>
	 * 
	 * @param eventID
	 *            String 事件ID：预定义的事件Id
	 * @param labelValue
	 *            String 事件标签：标识事件的属性。
	 * @param kVs
	 *            Map<String, String> 事件属性
	 */
	public void onEvent(String eventID, String labelValue,
			Map<String, String> kVs) {
		// Writes into the caller's map, so the label stays in it after the call; no mobile is
		// added here, and kVs must be non-null whenever a label is given.
		if (labelValue != null) {
			kVs.put(label, labelValue);
		}
		AVAnalytics.onEvent(mContext, eventID, kVs);
	}

	/**
	 * The parameter label hides the field of the same name, which is why the key is written as
	 * this.label below.
	 */
	public void onEvent(String eventID, String label, String user,String origin){
		Map<String, String> kVs = new HashMap<String, String>();
		if (Parameters.user != null
				&& !"".equals(Parameters.user.userName)) {
			kVs.put(userMobile, Parameters.user.userName);
		}
		// An empty or null label falls back to the event ID, e.g. onEvent(login, "", "1",
		// ORIGIN_LOGIN) sends label "login", count "1" and the login origin.
		if(TextUtils.isEmpty(label)){
			label=eventID;
		}
		kVs.put(this.label,label);
		kVs.put("count",user);
		kVs.put("origin",origin);
		AVAnalytics.onEvent(mContext, eventID, kVs);
	}
}
