/*
 * Makes two requests for an outside channel, and neither calls UserTokenHavingIsValid or
 * createNameValuePair, so each sends only the pairs built here. avoidRegister sends a GET to
 * userVerifyBind with the phone number in the path and the channel code and user id as pairs.
 * paramsVerify POSTs a parameter string, its crypt type, a channel number and a signature. Unlike
 * the other service classes, getInstance catches the NoSuchAlgorithmException from generateVercode
 * and logs it through Debugger instead of throwing it.
 */
package com.chinamobile.schebao.lakala.bll.service;

import android.util.Log;

import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.lakala.common.log.Debugger;
import com.chinamobile.schebao.lakala.datadefine.BaseException;
import com.chinamobile.schebao.lakala.datadefine.ResultForService;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.message.BasicNameValuePair;

/**
 * 第三方接口
 * 
 * 
 */
public class ServiceThirdCompany extends BaseServiceManager {
	/**
	 * Compile-time switch: while true, avoidRegister logs its full request URL under the tag
	 * "dev_user".
	 */
	static final boolean DEBUG = true;
	private static ServiceThirdCompany instance = null;

	private ServiceThirdCompany() {
	}

	/**
	 * Declares no checked exception, so callers need no try block. The instance is returned even
	 * when generateVercode failed and was only logged.
	 */
	public synchronized static ServiceThirdCompany getInstance() {
		if (instance == null) {
			instance = new ServiceThirdCompany();
			try {
				instance.generateVercode();
			} catch (NoSuchAlgorithmException e) {
				new Debugger().log(e);
			}
		}
		return instance;
	}

	/**
	 * userVerifyBind 跳过注册
	 */
	public ResultForService avoidRegister(String channelCode, String userId, String phone) throws ParseException, IOException, BaseException {

		StringBuilder url = new StringBuilder();
		url.append(Parameters.serviceURL);
		url.append("userVerifyBind/");
		// The phone is placed into the path as given. For example, phone "123" gives serviceURL +
		// "userVerifyBind/123.json".
		url.append(phone).append(".json");
		if (DEBUG) {
			Log.d("dev_user", "avoidRegister  request url = " + url.toString());
		}
		// The initial capacity of 2 matches the two pairs added below.
		List<NameValuePair> params = new ArrayList<NameValuePair>(2);
		params.add(new BasicNameValuePair("orgId", channelCode));
		params.add(new BasicNameValuePair("orgUserId", userId));

		ResultForService result = getRequest(url.toString(), params);

		return result;
	}

	/**
	 * 验证URL参数
	 * 
	 * @param params 请求的参数字符串
	 * @param cryptType 参数加密类型
	 * @param channelNo 渠道号
	 * @param sign 数字签名
	 * @return ResultForService
	 */
	public ResultForService paramsVerify(String params, String cryptType, String channelNo, String sign) throws ParseException, IOException,
			BaseException {

		StringBuffer url = new StringBuffer();
		url.append(Parameters.serviceURL);
		url.append("paramsVerify.json");

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("params", params));
		// The key is spelled "crypType" while the parameter is cryptType, and the server receives
		// the key as written here.
		nameValuePairs.add(new BasicNameValuePair("crypType", cryptType));
		nameValuePairs.add(new BasicNameValuePair("channelNo", channelNo));
		nameValuePairs.add(new BasicNameValuePair("sign", sign));
		ResultForService resultForService = postRequest(url.toString(), nameValuePairs);
		return resultForService;
	}

}
