/*
 * Sends two account requests for the logged-in user through the request helpers of
 * BaseServiceManager: a security-level upgrade eligibility query and an upgrade application. Both
 * first call UserTokenHavingIsValid, then build the URL from Parameters.serviceURL, the endpoint
 * name and the user's name, and pass the parameters from createNameValuePair(true) to putRequest.
 */
package com.chinamobile.schebao.lakala.bll.service;

import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.lakala.datadefine.BaseException;
import com.chinamobile.schebao.lakala.datadefine.ResultForService;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.message.BasicNameValuePair;

/**
 * @filename: com.chinamobile.schebao.lakala.bll.service.ServiceBaiMingDan.java
 */
public class ServiceBaiMingDan extends BaseServiceManager {
	
	
	/**
	 * 单实例对象
	 */
	private static ServiceBaiMingDan instance = null; // 单实例对象
	
	/**
	 * 私有构造函数，只用于内部建立单实例对象
	 */
	private ServiceBaiMingDan(){		
	}
	
	/**
	 * @Description 获取单实例对象
	 * @return 单实例对象
	 * @throws NoSuchAlgorithmException
	 */
	public synchronized static ServiceBaiMingDan getInstance() throws NoSuchAlgorithmException{
		// generateVercode runs once, when the single instance is created; later calls return that
		// instance as it is.
		if(instance == null){
			
			instance = new ServiceBaiMingDan();
			
			instance.generateVercode();
		}
		return instance;
	}
	
	/**
	 * 安全银行升级资质查询
	 * securityLevelUpQuery
	 * {}/{userId}.json
	 * @return
	 * @throws BaseException
	 * @throws ParseException
	 * @throws IOException
	 */
	public ResultForService securityLevelUpQuery() throws BaseException, ParseException,
			IOException {
		UserTokenHavingIsValid();
		// 拼接url
		StringBuffer url = new StringBuffer();
		url.append(Parameters.serviceURL);
		// With user name u, the path securityLevelUpQuery/u.json is appended to serviceURL.
		url.append("securityLevelUpQuery/" + Parameters.user.userName+".json");

		List<NameValuePair> nameValuePairs = createNameValuePair(true);

		return putRequest(url.toString(), nameValuePairs);
	}
	/**
	 * 安全银行升级资质申请(提升等级代码 S01)
	 * securityLevelUpApply
	 * {}/{userId}.json
	 * @param reason 提升理由
	 * @return
	 * @throws BaseException
	 * @throws ParseException
	 * @throws IOException
	 */
	public ResultForService securityLevelUpApply(String reason) throws BaseException, ParseException,
			IOException {
		UserTokenHavingIsValid();
		// 拼接url
		StringBuffer url = new StringBuffer();
		url.append(Parameters.serviceURL);
		url.append("securityLevelUpApply/" + Parameters.user.userName+".json");

		List<NameValuePair> nameValuePairs = createNameValuePair(true);
		// The level code is fixed at S01, and the caller's reason is sent as applyReason.
		nameValuePairs.add(new BasicNameValuePair("levelCode", "S01"));
		nameValuePairs.add(new BasicNameValuePair("applyReason", reason));

		return putRequest(url.toString(), nameValuePairs);
	}
}
