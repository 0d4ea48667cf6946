/*
 * Sends the large-amount transfer requests: opening, querying and closing the service by GET to
 * queryTrans.json, and submitting an account-opening application by POST to a per-user JSON path.
 * The first three each call UserTokenHavingIsValid, build their list with
 * createNameValuePair(true), add the caller's busid and the fixed CHNCODE, and return what
 * getRequest gives back. The application call builds its own URL and parameter list instead. All
 * of them are reached through the single instance returned by getInstance.
 */
package com.chinamobile.schebao.lakala.bll.service;

import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.datadefine.BaseException;
import com.chinamobile.schebao.lakala.datadefine.ResultForService;
import com.chinamobile.schebao.lakala.ui.business.shoudan.remittance.RemittanceOpenApplyActivity;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.message.BasicNameValuePair;

/**
 * @Description: 转账业务
 */
public class Service_ZhuanZhang extends BaseServiceManager {
	
	/**
	 * The one shared instance, created on first use by getInstance.
	 */
	private static Service_ZhuanZhang instance = null;  
	
	/**
	 * Sent as the chncode field in the open, query and close requests.
	 */
	private final String CHNCODE = "DSWYDSWY";
	
	private Service_ZhuanZhang()
	{}
	
	/**
	 * Creates the instance lazily and runs generateVercode on it once; later calls return the same
	 * object.
	 */
	public static Service_ZhuanZhang getInstance() throws NoSuchAlgorithmException 
	{
		if (instance == null) 
		{   
			instance = new Service_ZhuanZhang();   
			instance.generateVercode();   
		}  
		return instance;   
	}
	
	/**
	 * 开通大额转账申请业务
	 * @param busid
	 * @param mobile
	 * @param chncode
	 * @param bkcustid
	 * @param bkcustlev
	 * @param ebkname
	 * @param ebkcode
	 * @param blname
	 * @param pan
	 * @param curcode
	 * @return
	 * @throws BaseException
	 * @throws ParseException
	 * @throws IOException
	 */
	public ResultForService openBigAmountRemitBusiness(String busid, String mobile, String chncode,String bkcustid,
			String bkcustlev,String ebkname, String ebkcode, String blname, String pan,
			String curcode) throws BaseException, ParseException, IOException {
		
		// UserTokenHavingIsValid runs before the URL or any field is built.
		UserTokenHavingIsValid();
		String serviceURL = Parameters.serviceURL;
        List<NameValuePair> nameValuePairs = createNameValuePair(true);
        // busid comes from the caller, so the operation sent is whatever code the caller passes
        // in.
        nameValuePairs.add(new BasicNameValuePair("busid", busid));
        nameValuePairs.add(new BasicNameValuePair("mobile", mobile));
        // The chncode field always carries the CHNCODE constant.
        nameValuePairs.add(new BasicNameValuePair("chncode", CHNCODE));
        nameValuePairs.add(new BasicNameValuePair("bkcustid", bkcustid));
        nameValuePairs.add(new BasicNameValuePair("bkcustlev", bkcustlev));
        nameValuePairs.add(new BasicNameValuePair("ebkname", ebkname));
        nameValuePairs.add(new BasicNameValuePair("ebkcode", ebkcode));
        nameValuePairs.add(new BasicNameValuePair("blname", blname));
        // The card number goes through Util.formatString before it is sent; close does the same,
        // so both send pan in one form.
        nameValuePairs.add(new BasicNameValuePair("pan", Util.formatString(pan)));
        nameValuePairs.add(new BasicNameValuePair("curcode", curcode));
       
        // Opening is sent by GET to queryTrans.json, the same endpoint as the query and close
        // calls.
        ResultForService result = getRequest(serviceURL+"queryTrans.json", nameValuePairs);  
        return result;
	}
	
	/**
	 * 查询大额转账申请业务
	 * @param busid
	 * @param mobile
	 * @param chncode
	 * @param bkcustid
	 * @param bkcustlev
	 * @param rownum
	 * @return
	 * @throws BaseException
	 * @throws ParseException
	 * @throws IOException
	 */
	public ResultForService queryBigAmountRemitBusiness(String busid, String mobile, String chncode,String bkcustid,
			String bkcustlev,String rownum) 
			throws BaseException, ParseException, IOException
	{
		UserTokenHavingIsValid();
		String serviceURL = Parameters.serviceURL;
        List<NameValuePair> nameValuePairs = createNameValuePair(true);
        nameValuePairs.add(new BasicNameValuePair("busid", busid));
        nameValuePairs.add(new BasicNameValuePair("mobile", mobile));
        nameValuePairs.add(new BasicNameValuePair("chncode", CHNCODE));
        nameValuePairs.add(new BasicNameValuePair("bkcustid", bkcustid));
        nameValuePairs.add(new BasicNameValuePair("bkcustlev", bkcustlev));
        // rownum is forwarded as given; the query sends no pan.
        nameValuePairs.add(new BasicNameValuePair("rownum", rownum));
       
        ResultForService result = getRequest(serviceURL+"queryTrans.json", nameValuePairs);  
        return result;
	}
	
	/**
	 * 关闭大额转账申请业务
	 * @param busid
	 * @param mobile
	 * @param chncode
	 * @param bkcustid
	 * @param bkcustlev
	 * @param pan
	 * @return
	 * @throws BaseException
	 * @throws ParseException
	 * @throws IOException
	 */
	public ResultForService closeBigAmountRemitBusiness(String busid, String mobile, String chncode,String bkcustid,
			String bkcustlev,String pan) 
			throws BaseException, ParseException, IOException
	{
	UserTokenHavingIsValid();
		String serviceURL = Parameters.serviceURL;
		List<NameValuePair> nameValuePairs = createNameValuePair(true);
		nameValuePairs.add(new BasicNameValuePair("busid", busid));
		nameValuePairs.add(new BasicNameValuePair("mobile", mobile));
		nameValuePairs.add(new BasicNameValuePair("chncode", CHNCODE));
		nameValuePairs.add(new BasicNameValuePair("bkcustid", bkcustid));
		nameValuePairs.add(new BasicNameValuePair("bkcustlev", bkcustlev));
		nameValuePairs.add(new BasicNameValuePair("pan", Util.formatString(pan)));
		
		// Close shares the endpoint with open and query; the busid passed in and the field set
		// tell them apart.
		ResultForService result = getRequest(serviceURL+"queryTrans.json", nameValuePairs);  
		return result;
	}
	/**
	 * 大额转账开户申请
	 * @param remittanceOpenInfo
	 * @return
	 * @throws BaseException
	 * @throws ParseException
	 * @throws IOException
	 */
	public ResultForService  remittanceOpenApply(RemittanceOpenApplyActivity.RemittanceOpenInfo remittanceOpenInfo) throws BaseException, ParseException, IOException{
		
		UserTokenHavingIsValid();
		// The user name goes into the path, so for a user "u1" the URL is serviceURL +
		// "business/channel/cmb/largeapply/u1.json".
		StringBuilder url = new StringBuilder();
		url.append(Parameters.serviceURL);//地址
		url.append("business/channel/cmb/largeapply/");//路径
		url.append(Parameters.user.userName);//用户名
		url.append(".json");//URL尾部JSON
		
		// A plain list is used instead of createNameValuePair, so none of the base or user fields
		// are included; the token is added by hand below.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		UserTokenHavingIsValid();
		nameValuePairs.add(new BasicNameValuePair("userToken", Parameters.user.token));//用户令牌
		nameValuePairs.add(new BasicNameValuePair("verifyType", "1"));//验证类型
		nameValuePairs.add(new BasicNameValuePair("city", remittanceOpenInfo.getCity()));
		nameValuePairs.add(new BasicNameValuePair("gender", remittanceOpenInfo.getGender()));
		nameValuePairs.add(new BasicNameValuePair("phonenum", remittanceOpenInfo.getPhonenum()));
		nameValuePairs.add(new BasicNameValuePair("email", remittanceOpenInfo.getEmail()));
		nameValuePairs.add(new BasicNameValuePair("businessAddr", remittanceOpenInfo.getBusinessAddr()));
		nameValuePairs.add(new BasicNameValuePair("businessName", remittanceOpenInfo.getBusinessName()));
		nameValuePairs.add(new BasicNameValuePair("companyName", remittanceOpenInfo.getCompanyName()));
		nameValuePairs.add(new BasicNameValuePair("mailingAddress", remittanceOpenInfo.getMailingAddress()));
		// officePhone is taken from getStudioCamera; a null there is sent as an empty string so
		// the field is always present.
		if (null==remittanceOpenInfo.getStudioCamera()) {
			nameValuePairs.add(new BasicNameValuePair("officePhone", ""));
		}else {
			nameValuePairs.add(new BasicNameValuePair("officePhone", remittanceOpenInfo.getStudioCamera()));
		}
		// Posted rather than fetched, unlike the other three calls in this class.
		return postRequest(url.toString(),nameValuePairs);
	}
	
	
	
	
	

}
