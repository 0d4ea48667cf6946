package com.chinamobile.schebao.lakala.bll.service;

import android.util.Base64;

import com.chinamobile.schebao.lakala.datadefine.BaseException;
import com.chinamobile.schebao.lakala.datadefine.ResultForService;

import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;

import org.apache.http.ParseException;

/**
 * 公共服务接口: 账户(登录、注册校验、短信/图片验证码、密码), 刷卡器绑定, 银行卡与充值号码记录,
 * 字典参数, 手续费, 业务说明, 版本更新, 统计与日志上传.
 * <br>
 * Every call goes to Parameters.serviceURL + "&lt;method name&gt;.json". Reads without a session are
 * GET; calls that change state, carry a password or a code, or act for the logged-in user are POST.
 * Calls for the logged-in user send "userToken" (createNameValuePair(true)) and throw
 * HaveNotLoggedIn before any request when there is no session.
 */
public class CommonServiceManager extends BaseServiceManager {

	private static CommonServiceManager instance = null;

	private CommonServiceManager() {
	}

	/**
	 * synchronized, so generateVercode runs once, on the call that creates the instance.
	 */
	public static synchronized CommonServiceManager getInstance() throws NoSuchAlgorithmException {
		if (instance == null) {
			instance = new CommonServiceManager();
			instance.generateVercode();
		}
		return instance;
	}

	private ResultForService post(String method, boolean withToken, String... namesAndValues)
			throws IOException, BaseException {
		return postRequest(url(method), params(withToken, namesAndValues));
	}

	private ResultForService get(String method, String... namesAndValues)
			throws IOException, BaseException {
		return getRequest(url(method), params(false, namesAndValues));
	}

	// ////////////////////////////////// 账户 ////////////////////////////////////

	/**
	 * 用户登录
	 * @param loginName 登录名(手机号)
	 * @param password 登录密码
	 * @return retData {userId, userName, userToken, psamNo, custlev}; 1002 未注册, 1013 密码错误
	 */
	public ResultForService userLogin(String loginName, String password)
			throws ParseException, IOException, BaseException {
		return post("userLogin", false, "loginName", loginName, "password", password);
	}

	/**
	 * 是否为中国移动号码
	 * @return retData {state}: "1" 是
	 */
	public ResultForService isChinaMobile(String phone)
			throws ParseException, IOException, BaseException {
		return get("isChinaMobile", "mobile", phone);
	}

	/**
	 * 登录名状态
	 * @return retCode 1003 已注册, 1002 未注册
	 */
	public ResultForService getLoginNameState(String loginName)
			throws ParseException, IOException, BaseException {
		return get("getLoginNameState", "loginName", loginName);
	}

	/**
	 * 获取短信验证码
	 * @param type "1" 注册/首次使用, "2" 找回密码
	 * @return retData {token}; 1032 次数已达上限; 1001 + errMsg "1" 号码错误, "2" 达到上限, "3" 短信设备异常
	 */
	public ResultForService getMobileVerifyCode(String mobile, String type)
			throws ParseException, IOException, BaseException {
		return post("getMobileVerifyCode", false, "mobile", mobile, "type", type);
	}

	/**
	 * 校验短信验证码
	 * @param token getMobileVerifyCode 返回的token
	 * @return 0000 通过, 1001 验证码错误
	 */
	public ResultForService getMobileVerifyState(String mobile, String token, String code)
			throws ParseException, IOException, BaseException {
		return post("getMobileVerifyState", false, "mobile", mobile, "token", token, "code", code);
	}

	/**
	 * 获取图片验证码
	 * @param token 客户端生成的标识, 校验时再次上送
	 * @return PNG 图片
	 */
	public InputStream getVerCodeImg(String token)
			throws ParseException, IOException, BaseException {
		return getRequestForStream(url("getVerCodeImg"), params(false, "token", token));
	}

	/**
	 * 校验图片验证码
	 * @return retData {random, token}; 1001 验证码错误
	 */
	public ResultForService getImgVerCodeVerifyResult(String token, String code)
			throws ParseException, IOException, BaseException {
		return post("getImgVerCodeVerifyResult", false, "token", token, "code", code);
	}

	/**
	 * 重置登录密码
	 * @param token 已校验的短信验证码token
	 */
	public ResultForService resetUserPassword(String loginName, String password,
			String rePassword, String pwdSecLevel, String token)
			throws ParseException, IOException, BaseException {
		return post("resetUserPassword", false,
				"loginName", loginName, "password", password, "rePassword", rePassword,
				"pwdSecLevel", pwdSecLevel, "token", token);
	}

	/**
	 * 修改登录密码
	 * @return 0000 成功(会话结束), 1013 原密码错误
	 */
	public ResultForService updateUserPwd(String loginName, String oldPassword,
			String newPassword, String pwdSecLevel)
			throws ParseException, IOException, BaseException {
		return post("updateUserPwd", true,
				"loginName", loginName, "oldPassword", oldPassword, "newPassword", newPassword,
				"pwdSecLevel", pwdSecLevel);
	}

	// ////////////////////////////////// 设备 ////////////////////////////////////

	/**
	 * 检查刷卡器与当前登录用户的绑定
	 * @return retData {loginName, state ("-2" 冲突, "-1" 手机信息不符, "0" 未开通, "1" 已开通), msg}
	 */
	public ResultForService checkUserDeviceInfo(String psamNo, String deviceId,
			String telecomOperators, String mobilePhoneModel, String mobilePhoneProduct,
			String mobilePhoneManuFacturer) throws ParseException, IOException, BaseException {
		return post("checkUserDeviceInfo", true,
				"psamNo", psamNo, "deviceId", deviceId, "telecomOperators", telecomOperators,
				"mobilePhoneModel", mobilePhoneModel, "mobilePhoneProduct", mobilePhoneProduct,
				"mobilePhoneManuFacturer", mobilePhoneManuFacturer);
	}

	/**
	 * 绑定刷卡器到用户
	 * @return 0000 成功, 1026 无SIM卡信息
	 */
	public ResultForService bindPsamCardToUser(String loginName, String psamNo,
			String telecomOperators, String mobilePhoneModel, String mobilePhoneProduct,
			String mobilePhoneManuFacturer) throws ParseException, IOException, BaseException {
		return post("bindPsamCardToUser", true,
				"loginName", loginName, "psamNo", psamNo, "telecomOperators", telecomOperators,
				"mobilePhoneModel", mobilePhoneModel, "mobilePhoneProduct", mobilePhoneProduct,
				"mobilePhoneManuFacturer", mobilePhoneManuFacturer);
	}

	/**
	 * 上传和包设备信息
	 * @return retData {state}
	 */
	public ResultForService uploadDeviceData(String mobile, String seid, String imsi)
			throws ParseException, IOException, BaseException {
		return post("uploadDeviceData", false, "mobile", mobile, "seid", seid, "imsi", imsi);
	}

	/**
	 * 刷卡器型号列表
	 * @return retData [{unitid, unitname, unitdesc}]
	 */
	public ResultForService getNewUnitList() throws ParseException, IOException, BaseException {
		return getRequest(url("getNewUnitList"), null);
	}

	// ////////////////////////////////// 银行卡 ////////////////////////////////////

	/**
	 * 用户银行卡记录
	 * @param cardId "" 为全部
	 * @return retData [{cardId, cardNo, accountName, bankName, bankFullName, bankFullNameCode, subBankFullNameCode, bankCode}]
	 */
	public ResultForService getUserCardRecord(String loginName, String cardId)
			throws ParseException, IOException, BaseException {
		return post("getUserCardRecord", true, "loginName", loginName, "cardId", cardId);
	}

	/**
	 * 信用卡还款卡记录
	 * @return retData [{cardId, cardNo, cardMemo}]; 1023 无记录
	 */
	public ResultForService getUserCardRecordForXYKHK(String loginName, String cardId)
			throws ParseException, IOException, BaseException {
		return post("getUserCardRecordForXYKHK", true, "loginName", loginName, "cardId", cardId);
	}

	public ResultForService deleteUserCard(String cardId, String loginName)
			throws ParseException, IOException, BaseException {
		return post("deleteUserCard", true, "cardId", cardId, "loginName", loginName);
	}

	/**
	 * @param cardMemo 卡片别名
	 */
	public ResultForService updateUserCard(String cardId, String loginName, String cardMemo)
			throws ParseException, IOException, BaseException {
		return post("updateUserCard", true,
				"cardId", cardId, "loginName", loginName, "cardMemo", cardMemo);
	}

	/**
	 * 根据卡号查询开户行
	 * @return retData {bankCode, bankName, cardType}
	 */
	public ResultForService getbankByCardNo(String cardNo, String bankCode)
			throws ParseException, IOException, BaseException {
		return get("getbankByCardNo", "cardNo", cardNo, "bankCode", bankCode);
	}

	/**
	 * 支持的银行列表
	 * @return retData [OpenBankInfo]; 1041 银行不支持
	 */
	public ResultForService getBankListForPay(String bankCode, String busid)
			throws ParseException, IOException, BaseException {
		return get("getBankListForPay", "bankCode", bankCode, "busid", busid);
	}

	// ////////////////////////////////// 手机充值 ////////////////////////////////////

	/**
	 * 充值面额
	 * @return retData [{cardName, cardCode}]
	 */
	public ResultForService getRechargeAmount(String mobile)
			throws ParseException, IOException, BaseException {
		return get("getRechargeAmount", "mobile", mobile);
	}

	/**
	 * 充值号码记录
	 * @return retData [{mobileNo, mobileMark}]
	 */
	public ResultForService getRechargeMobile(String loginName)
			throws ParseException, IOException, BaseException {
		return post("getRechargeMobile", true, "loginName", loginName);
	}

	public ResultForService deleteRechargeMobileHis(String loginName, String mobileNo)
			throws ParseException, IOException, BaseException {
		return post("deleteRechargeMobileHis", true, "loginName", loginName, "mobileNo", mobileNo);
	}

	public ResultForService updateRechargeMobileMark(String loginName, String mobileNo,
			String mobileMark) throws ParseException, IOException, BaseException {
		return post("updateRechargeMobileMark", true,
				"loginName", loginName, "mobileNo", mobileNo, "mobileMark", mobileMark);
	}

	// ////////////////////////////////// 参数 ////////////////////////////////////

	/**
	 * 字典参数
	 * @param type "0001" 列表, "0002" 单值
	 */
	public ResultForService getParameter(String key, String type)
			throws ParseException, IOException, BaseException {
		return get("getParameter", "key", key, "type", type);
	}

	/**
	 * 手续费规则
	 * @param feeId "0" 为该业务的全部规则
	 */
	public ResultForService getFee(String feeId, String busid, String callbackInfo,
			String channel) throws ParseException, IOException, BaseException {
		return get("getFee",
				"feeId", feeId, "busid", busid, "callbackInfo", callbackInfo, "channel", channel);
	}

	/**
	 * 业务说明
	 * @return retData [{id, aName, aImg, aUrl, aContent, reqSys, note}]
	 */
	public ResultForService getBusiDesc(String code)
			throws ParseException, IOException, BaseException {
		return get("getBusiDesc", "code", code);
	}

	/**
	 * 首页(启动)图片
	 * @return retData {picname, updateurl}
	 */
	public ResultForService getMobilehomePic(String imgSize)
			throws ParseException, IOException, BaseException {
		return get("getMobilehomePic", "imgSize", imgSize);
	}

	/**
	 * 版本更新检查
	 * @return retData [{currVersion, aimVersion, clientUrl, mustup, descTitle, clientDesc}], [] 为最新
	 */
	public ResultForService checkAppUpdate(String version)
			throws ParseException, IOException, BaseException {
		return get("checkAppUpdate", "version", version, "platform", "android");
	}

	// ////////////////////////////////// 统计与日志 ////////////////////////////////////

	/**
	 * 即时统计数据
	 */
	public ResultForService insertStaticesInfo(String imei, String info)
			throws ParseException, IOException, BaseException {
		return post("insertStaticesInfo", false, "imei", imei, "info", info);
	}

	/**
	 * 上传统计文件, 内容以 Base64 放在 "file" 中
	 */
	public ResultForService uploadStatisticsLog(String imei, String fileType, byte[] data)
			throws ParseException, IOException, BaseException {
		return post("uploadStatisticsLog", false,
				"imei", imei, "fileType", fileType,
				"file", Base64.encodeToString(data, Base64.NO_WRAP));
	}

	/**
	 * 上传错误日志, 内容以 Base64 放在 "file" 中
	 * @param logType "crash" 或 "log"
	 */
	public ResultForService uploadErrorLog(String loginName, String imei, String level,
			String version, String desc, String logType, byte[] data)
			throws ParseException, IOException, BaseException {
		return post("uploadErrorLog", false,
				"loginName", loginName, "imei", imei, "level", level, "version", version,
				"desc", desc, "logType", logType,
				"file", Base64.encodeToString(data, Base64.NO_WRAP));
	}
}
