/*
 * Calls platform endpoints that need no user session fields: advertisements, marketing by business
 * code, promotions, push messages and suggestions. Each method builds a URL from
 * Parameters.serviceURL, or Parameters.statisticsURL for push messages, with a plain or null
 * parameter list. It then hands the URL and list to getRequest or postRequest from the base class.
 * Callers reach them through the single instance from getInstance.
 */
package com.chinamobile.schebao.lakala.bll.service;

import com.chinamobile.schebao.lakala.common.Parameters;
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
 * 平台服务接口，不用跟收款和支付账号挺搭
 */
public class UnPaymentServiceManager extends BaseServiceManager {
	
	/**
	 * Shared instance, created once under the class lock in getInstance.
	 */
	private static UnPaymentServiceManager instance = null;  
	
	private UnPaymentServiceManager()
	{}
	
	/**
	 * Synchronized on the class, so two threads calling at once get the same instance, and
	 * generateVercode runs only for the call that creates it.
	 */
	public static synchronized UnPaymentServiceManager getInstance() throws NoSuchAlgorithmException 
	{
		if (instance == null) 
		{   
			instance = new UnPaymentServiceManager();  
			instance.generateVercode();
		}  
		return instance;   
	}
	
	/**
	 * 获取广告图
	 * @return
	 * @throws ParseException
	 * @throws IOException
	 * @throws BaseException 
	 */
	public  ResultForService getAdverTisement() throws ParseException, IOException, BaseException
	{
		// Passes null as the parameter list, so the request adds no fields of its own.
		return getRequest(Parameters.serviceURL.concat("getAdverTisement.json"),null);
	}
	
	/**
	 * 
	 * 按业务编号获取营销广告
	 * @param busId 业务编号
	 * @return
	 * @throws ParseException
	 * @throws IOException
	 * @throws BaseException
	 */
	public ResultForService getAdByBusId(String busId) 
			throws ParseException, IOException, BaseException{
		StringBuffer url = new StringBuffer();
			// 请求地址
		url.append(Parameters.serviceURL);
		url.append("getMarketing.json");

		// Only busid is sent; this list does not come from createNameValuePair, so no user or base
		// fields are added.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("busid", busId));

			// 发送请求
		ResultForService result = getRequest(url.toString(), nameValuePairs);
		return result;
	}
		
	
	/**
	 * 获取推广信息
	 * @return
	 * @throws ParseException
	 * @throws IOException
	 * @throws BaseException
	 */
	public  ResultForService getPromotion() throws ParseException, IOException, BaseException
	{	
		StringBuffer url = new StringBuffer();
		url.append(Parameters.serviceURL);//请求地址
		url.append("getPromotion.json");
		return getRequest(url.toString(),null);
	}
	
	/**
	 * 获取推送消息
	 * @param imei
	 * @return
	 * @throws ParseException
	 * @throws IOException
	 * @throws BaseException 
	 */
	public  ResultForService getPushMsg(String imei) throws ParseException, IOException, BaseException
	{	
		StringBuffer url = new StringBuffer();
		// Built on statisticsURL rather than serviceURL, so push messages use a different base
		// address setting from the other calls here.
		url.append(Parameters.statisticsURL);//请求地址
		url.append("android/pushmsg/");
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("imei", imei));
		return getRequest(url.toString(),nameValuePairs);
	}
	/**
	 * 意见建议
	 * @param loginName
	 * @param suggestion
	 * @param linkedInfo
	 * @param from Android标识
	 * @return
	 * @throws ParseException
	 * @throws IOException
	 * @throws BaseException 
	 */
	public ResultForService postSuggestion(String loginName,
						String suggestion, String linkedInfo,String from)
					throws ParseException, IOException, BaseException {
		// The four caller values are posted as given to postSuggestion.json, with no user token or
		// base fields added.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("loginName", loginName));
		nameValuePairs.add(new BasicNameValuePair("suggestion", suggestion));
		nameValuePairs.add(new BasicNameValuePair("linkedInfo", linkedInfo));
		nameValuePairs.add(new BasicNameValuePair("from", from));
		return postRequest(Parameters.serviceURL.concat("postSuggestion.json"),nameValuePairs);
	}
}
