/*
 * Builds the wallet's server requests. Each public method fills a list of name-value form fields
 * and passes it, with a URL made from Parameters.serviceURL plus an endpoint name, to postRequest
 * or getRequest from the superclass chain, and returns that ResultForService unchanged. User
 * identity values are read from the static Parameters.user each time a request is built. A single
 * lazily created object is reached through getInstance. Every POST method except
 * queryTransaction(String, List) and registerWallet calls UserTokenHavingIsValid before sending,
 * and the six getRequest methods never do. Requests tagged with one of this class's BUSID
 * constants also carry a tdtm from getTermidDatetime and an rnd from MAC.getRnd.
 */
package com.chinamobile.schebao.lakala.bll.service;

import android.annotation.SuppressLint;

import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.lakala.common.encrypt.MAC;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.datadefine.BaseException;
import com.chinamobile.schebao.lakala.datadefine.ResultForService;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.message.BasicNameValuePair;

/**
 * Callers obtain this object through getInstance, and its methods share only the dateFormatter
 * field and the static Parameters state.
 */
public class WalletServiceManager extends BaseServiceManager{
	/**
	 * Null until the first getInstance call, then the object that every later call returns.
	 */
	private static WalletServiceManager instance;
	/**
	 * Shared by every getTermidDatetime call on this object. The pattern gives two digits each for
	 * year, month, day, hour, minute and second, 12 characters in all, in the default time zone
	 * and locale.
	 */
	private SimpleDateFormat dateFormatter=new SimpleDateFormat("yyMMddHHmmss");
	
	/**
	 * Each BUSID constant is sent verbatim as the busid form field of a request built below, for
	 * example BUSID_TIXIAN in commitRemitTransaction and BUSID_TIXIAN_SHOUXUFEI in
	 * queryRemitTrans.
	 */
	private static final String BUSID_ZHANGHU_ZHUANZHANG="800004";//钱包转账
	private static final String BUSID_ZHANGGHU_CHONGZHI="800003";//钱包充值
	
	private static final String BUSID_TIXIAN="800005";//提现
	
	private static final String BUSID_TIXIAN_SHOUXUFEI="300007";//提现手续费
	
	private static final String BUSID_TUIHUO="445700";//退货
	
	private static final String BUSID_CHONGZHENG_XIAOFEI="444100";//重整消费
	
	private static final String BUSID_CHONGZHENG_TIXIAN="444101";//重整提现
	
	private static final String BUSID_HEDUI_MINGXI="170001";//充值订单核对明细
	
	private static final String BUSID_FANCAI_TONGZHI="170000";//翻采通知
	
	/**
	 * Holds the same string as BUSID_FANCAI_TONGZHI, so a request carrying either one has the same
	 * busid field.
	 */
	private static final String BUSID_FANCAI_HUIPAN="170000";//返彩回盘
	
	private static final String BUSID_KAIHU="110000";//开户

	
	private static final String BUSID_QIANBAO_XINXI="110001";//钱包信息

	
	private static final String BUSID_GUASHI="110002";//挂失

	
	private static final String BUSID_JIEGUA="110003";//解挂

	
	private static final String BUSID_XIUGAI_MIMA="110005";//修改密码

	
	private static final String BUSID_HONGBAO_CHAXUN="130002";//红包查询

		
	
	
	/**
	 * The annotation silences Android lint's SimpleDateFormat check, which flags formatters built
	 * without an explicit Locale, such as dateFormatter. The private constructor leaves
	 * getInstance as the only way to get an object.
	 */
	@SuppressLint("SimpleDateFormat")
	private WalletServiceManager(){
		
	}
	/**
	 * Synchronized, so concurrent first calls create one object. The object is stored before
	 * generateVercode runs, and a NoSuchAlgorithmException from that call is caught. The object is
	 * therefore still returned, and later calls return it without running generateVercode again.
	 */
	public synchronized static WalletServiceManager getInstance(){
		if(instance==null){
			instance=new WalletServiceManager();
			try {
				instance.generateVercode();
			} catch (NoSuchAlgorithmException e) {	
			}
		}
		return instance;
	}
	
	/**
	 * Shared builder for queryTrans.json. It puts busid and four fields from Parameters.user
	 * first, then appends otherParams in their given order. A null otherParams sends only those
	 * five fields. It makes no token check itself, so queryHongBaoInfo and queryWalletInfo call
	 * UserTokenHavingIsValid before reaching it.
	 */
	public ResultForService queryTransaction(String busid,List<NameValuePair> otherParams)throws BaseException ,ParseException, IOException{
		List<NameValuePair> nvps=new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("busid",busid));
		nvps.add(new BasicNameValuePair("userToken",com.chinamobile.schebao.lakala.common.Parameters.user.token));
		nvps.add(new BasicNameValuePair("mobile", com.chinamobile.schebao.lakala.common.Parameters.user.userName));
		nvps.add(new BasicNameValuePair("custid", com.chinamobile.schebao.lakala.common.Parameters.user.userId));
		nvps.add(new BasicNameValuePair("termid", com.chinamobile.schebao.lakala.common.Parameters.user.walletTerminalNO));
		if (otherParams!=null) {
			nvps.addAll(otherParams);
		}
		return postRequest(com.chinamobile.schebao.lakala.common.Parameters.serviceURL.concat("queryTrans.json"), nvps);
		
	}
	
	/**
	 * Unlike the overload above, it adds nothing. The caller's list is posted as-is after the
	 * token check, so the list must already hold busid and whatever user fields the endpoint
	 * needs.
	 */
	public ResultForService queryTransaction(List<NameValuePair> otherParams) throws BaseException, ParseException, IOException{
		UserTokenHavingIsValid();
		return postRequest(com.chinamobile.schebao.lakala.common.Parameters.serviceURL.concat("queryTrans.json"), otherParams);
	}
	/**
	 * 查询红包信息
	 * @param page 页号
	 * @param type 红包类型
	 * @param series 流水号
	 * @return
	 * @throws BaseException
	 * @throws ParseException
	 * @throws IOException
	 */
	public ResultForService queryHongBaoInfo(String page,String type,String series)throws BaseException,ParseException, IOException{
		UserTokenHavingIsValid();
		List<NameValuePair> otherParams=new ArrayList<NameValuePair>();
		// The page argument goes out under the name giftrowno. Series is the caller's value here,
		// not a fresh Util.createSeries result as in queryWalletInfo.
		otherParams.add(new BasicNameValuePair("giftrowno",page));
		otherParams.add(new BasicNameValuePair("giftType",type));
		otherParams.add(new BasicNameValuePair("series",series));
		// Both tdtm and rnd are computed at call time. tdtm is the current second from
		// getTermidDatetime, and rnd comes from MAC.getRnd.
		otherParams.add(new BasicNameValuePair("tdtm",getTermidDatetime()));
		otherParams.add(new BasicNameValuePair("rnd",MAC.getRnd()));
		return queryTransaction(BUSID_HONGBAO_CHAXUN, otherParams);
	}
	

	/** 
	 * 查询红包业务
	 * 
	 * @param giftid 红包id
	 * @return
	 * @throws BaseException
	 * @throws ParseException
	 * @throws IOException
	 */
	public ResultForService queryHongBaoBussiness(String giftid) throws BaseException, ParseException, IOException{
		UserTokenHavingIsValid();
		StringBuffer url=new StringBuffer();
		url.append(Parameters.serviceURL);
		url.append("giftBusiness.json");
		// Here createNameValuePair(true) supplies the base fields instead of the hand-built user
		// fields of queryTransaction, and giftid is appended after them.
		List<NameValuePair> nvps=createNameValuePair(true);
		nvps.add(new BasicNameValuePair("giftid", giftid));
		return postRequest(url.toString(), nvps);
	}
	
	
	public ResultForService queryWalletInfo() throws BaseException,ParseException, IOException{
		UserTokenHavingIsValid();
		List<NameValuePair> otherParams=new ArrayList<NameValuePair>();
		// On top of the base fields that queryTransaction adds, only tdtm, a new series and rnd
		// are sent, under BUSID_QIANBAO_XINXI.
		otherParams.add(new BasicNameValuePair("tdtm", this.getTermidDatetime()));
		otherParams.add(new BasicNameValuePair("series", Util.createSeries()));
		otherParams.add(new BasicNameValuePair("rnd", MAC.getRnd()));
		return queryTransaction(BUSID_QIANBAO_XINXI, otherParams);		
	}
	
	
	//获取别名卡列表
	public ResultForService getUserCard() throws ParseException, IOException, BaseException{
		// getUserCard, addUserCard and delUserCard identify the user by loginName, not by mobile
		// as queryTransaction does. All three send the fixed usage value "7".
		UserTokenHavingIsValid();
		List<NameValuePair> nvps=new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("userToken",com.chinamobile.schebao.lakala.common.Parameters.user.token));
		nvps.add(new BasicNameValuePair("loginName", com.chinamobile.schebao.lakala.common.Parameters.user.userName));
		nvps.add(new BasicNameValuePair("usage", "7"));
		return postRequest(com.chinamobile.schebao.lakala.common.Parameters.serviceURL.concat("getUserCard.json"),nvps);
	}
	
	//增加别名卡信息
	public ResultForService addUserCard(String accountName,String bankName,String bankCode,String cardNo) throws ParseException, IOException, BaseException{
		UserTokenHavingIsValid();
		List<NameValuePair> nvps=new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("userToken",com.chinamobile.schebao.lakala.common.Parameters.user.token));
		nvps.add(new BasicNameValuePair("loginName", com.chinamobile.schebao.lakala.common.Parameters.user.userName));
		nvps.add(new BasicNameValuePair("accountName",accountName));
		nvps.add(new BasicNameValuePair("bankName", bankName));
		nvps.add(new BasicNameValuePair("cardNo", cardNo));
		nvps.add(new BasicNameValuePair("usage", "7"));
		// bankCode is added last, out of parameter order. Each value is still sent under its own
		// field name, so only the order of the list changes.
		nvps.add(new BasicNameValuePair("bankCode",bankCode));
		return postRequest(com.chinamobile.schebao.lakala.common.Parameters.serviceURL.concat("addUserCard.json"),nvps);
	}
	
	//删除别名卡
	public ResultForService delUserCard(String cardId) throws ParseException, IOException, BaseException{
		UserTokenHavingIsValid();
		List<NameValuePair> nvps=new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("userToken",com.chinamobile.schebao.lakala.common.Parameters.user.token));
		nvps.add(new BasicNameValuePair("loginName", com.chinamobile.schebao.lakala.common.Parameters.user.userName));
		// cardId alone selects the card to remove. No bank or account data is sent with it.
		nvps.add(new BasicNameValuePair("cardId",cardId));
		nvps.add(new BasicNameValuePair("usage", "7"));
		return postRequest(com.chinamobile.schebao.lakala.common.Parameters.serviceURL.concat("delUserCard.json"),nvps);
	}
	
	//查询可选支付方式列表
	public ResultForService queryPayType(String busid,String lpmercd) throws BaseException, ParseException, IOException{
		// No user fields, timestamp or rnd are added. Only the caller's busid and lpmercd plus the
		// fixed platType "1" go to queryPayType.json, after the token check.
		UserTokenHavingIsValid();
		List<NameValuePair> nvps=new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("busid",busid));
		nvps.add(new BasicNameValuePair("lpmercd", lpmercd));
		nvps.add(new BasicNameValuePair("platType", "1"));
		return postRequest(com.chinamobile.schebao.lakala.common.Parameters.serviceURL.concat("queryPayType.json"),nvps);
	}
	
	/**
	 * 获取业务消息
	 * @param currPage 当前页
	 * @return
	 * @throws BaseException
	 * @throws ParseException
	 * @throws IOException 
	 */
	public ResultForService getBusinessMsg(String currPage) throws BaseException, ParseException, IOException{
	
		// This method and the other getRequest methods below make no UserTokenHavingIsValid call
		// before sending.
		StringBuffer url=new StringBuffer();
		url.append(com.chinamobile.schebao.lakala.common.Parameters.serviceURL);
		url.append("getBusinessMsg.json");
		// Starts from createNameValuePair(true), as queryDetailReport and
		// redPacketBelongForUserQuery do, then adds the current user's loginName and the page
		// number.
		List<NameValuePair> nvps=createNameValuePair(true);
		nvps.add(new BasicNameValuePair("loginName", com.chinamobile.schebao.lakala.common.Parameters.user.userName));
		nvps.add(new BasicNameValuePair("currPage", currPage));
		ResultForService resultForService=getRequest(url.toString(), nvps);
		return resultForService;
		
	}
	
	
	/**
	 * 获取通知消息
	 * @param currPage 当前页
	 * @return
	 * @throws BaseException
	 * @throws ParseException
	 * @throws IOException 
	 */
	public ResultForService getNoticeMsg(String currPage) throws BaseException, ParseException, IOException{
		
		StringBuffer url=new StringBuffer();
		url.append(com.chinamobile.schebao.lakala.common.Parameters.serviceURL);
		url.append("getNoticeMsg.json");
		// Uses createNameValuePair(false) and sends no login name, unlike getBusinessMsg, which
		// passes true and adds loginName.
		List<NameValuePair> nvps= createNameValuePair(false);
		nvps.add(new BasicNameValuePair("currPage", currPage));
		ResultForService resultForService=getRequest(url.toString(), nvps);
		return resultForService;
		
	}
	
	/**
	 * 获取系统消息和业务通知消息
	 * @param loginName 登录名
	 * @param maxMsgId 最新的消息ID
	 * @return
	 * @throws BaseException
	 * @throws ParseException
	 * @throws IOException 
	 */	
	public ResultForService getTotalMsg(String loginName,String maxMsgId) throws BaseException, ParseException, IOException{
		
		StringBuffer url=new StringBuffer();
		url.append(com.chinamobile.schebao.lakala.common.Parameters.serviceURL);
		url.append("getTotalMsg.json");
		List<NameValuePair> nvps= createNameValuePair(false);
		// loginName here is the caller's argument rather than Parameters.user.userName as in
		// getBusinessMsg. maxMsgId is passed through as a string.
		nvps.add(new BasicNameValuePair("loginName", loginName));
		nvps.add(new BasicNameValuePair("maxMsgId", maxMsgId));
		ResultForService resultForService=getRequest(url.toString(), nvps);
		return resultForService;
		
	}

	/**
	 * 删除消息
	 * 
	 * @param msgId
	 *            消息id
	 * @throws ParseException
	 * @throws BaseException
	 * @throws IOException
	 */
	public ResultForService delMsg(String msgId) throws BaseException, ParseException, IOException {
		StringBuffer url = new StringBuffer();
		url.append(com.chinamobile.schebao.lakala.common.Parameters.serviceURL);
		url.append("delMsg.json");
		// Deletion goes through getRequest like the message queries. Only msgId is added to the
		// base fields built with false.
		List<NameValuePair> nvps = createNameValuePair(false);
		nvps.add(new BasicNameValuePair("msgId", msgId));
		ResultForService resultForService = getRequest(
				url.toString(), nvps);
		return resultForService;
	}
	
	
	/**
	 * 
	 * @param beginTermDate 开始日期 
	 * @param endTermDate 结束日期
	 * @param transCode 交易代码
	 * @param pageStart 当前页码
	 * @param pageSize 每页记录数
	 * @return
	 * @throws BaseException
	 * @throws ParseException
	 * @throws IOException
	 */
	
	public ResultForService queryDetailReport(String beginTermDate, String endTermDate, String transCode, String pageStart,
			String pageSize) throws BaseException, ParseException, IOException {
		
		StringBuffer url=new StringBuffer();
		url.append(com.chinamobile.schebao.lakala.common.Parameters.serviceURL);
		// The login name becomes a path segment: with userName "u1" the URL ends in
		// queryDetailReport/u1.json. A null userName yields queryDetailReport/null.json, because
		// Java string concatenation turns null into "null".
		url.append("queryDetailReport/" + com.chinamobile.schebao.lakala.common.Parameters.user.userName + ".json");
		
		List<NameValuePair> nvps=createNameValuePair(true);
		// All five filters are sent as the strings given. No date, code or paging check happens in
		// this method.
		nvps.add(new BasicNameValuePair("beginTermDate", beginTermDate));
		nvps.add(new BasicNameValuePair("endTermDate", endTermDate));
		nvps.add(new BasicNameValuePair("transCode", transCode));
		nvps.add(new BasicNameValuePair("pageStart", pageStart));
		nvps.add(new BasicNameValuePair("pageSize", pageSize));
	
		ResultForService resultForService=getRequest(url.toString(), nvps);
		return resultForService;	
		
	}
	
	/**
	 * 实现红包归属用户查询
	 * @param redPacketNo
	 * @param ogno
	 * @return
	 * @throws BaseException
	 * @throws ParseException
	 * @throws IOException
	 */
	
	public ResultForService redPacketBelongForUserQuery(String redPacketNo, String ogno) throws BaseException, ParseException, IOException {
		
		StringBuffer url=new StringBuffer();
		url.append(Parameters.serviceURL);
		url.append("queryRedPacket.json");
		
		// Built on createNameValuePair(true) and sent by GET, like queryDetailReport, with no
		// token check first.
		List<NameValuePair> nvps = createNameValuePair(true);		
		nvps.add(new BasicNameValuePair("redPacketNo", redPacketNo));
		nvps.add(new BasicNameValuePair("ogno", ogno));
		
		ResultForService resultForService = getRequest(url.toString(), nvps);
		return resultForService;
		
	}
	
	/**
	 * 交易提交
	 * @param params
	 * @return
	 * @throws BaseException
	 * @throws ParseException
	 * @throws IOException
	 */
	
	public ResultForService commitTransaction(List<NameValuePair> params) throws BaseException, ParseException, IOException{
		
		// The URL is built before the token check, but nothing is sent until
		// UserTokenHavingIsValid returns. params are posted unchanged, with nothing added.
		StringBuffer url = new StringBuffer();
		url.append(Parameters.serviceURL);
		url.append("commitTransaction.json");
		
		UserTokenHavingIsValid();		
		ResultForService resultForService = postRequest(url.toString(),params);
		return resultForService;
		
	}
	
	
	/**
	 * 激活用户电子钱包
	 * @param payPassword
	 * @return
	 * @throws ParseException
	 * @throws IOException 
	 * @throws BaseException 
	 */
	public ResultForService activationUserWallet(String payPassword) throws ParseException, IOException, BaseException{
		
		StringBuffer url = new StringBuffer();
		url.append(com.chinamobile.schebao.lakala.common.Parameters.serviceURL);
		// userName forms the path segment, as in queryDetailReport and pwdSwitch.
		url.append("activeEWallet/" + com.chinamobile.schebao.lakala.common.Parameters.user.userName + ".json");
		
		UserTokenHavingIsValid();
		List<NameValuePair> nvps=new ArrayList<NameValuePair>();
		
		// busid is BUSID_XIUGAI_MIMA, and pwdSecLevel is the literal "GOOD" whatever payPassword
		// is passed.
		nvps.add(new BasicNameValuePair("busid", BUSID_XIUGAI_MIMA));
		nvps.add(new BasicNameValuePair("termid", com.chinamobile.schebao.lakala.common.Parameters.user.walletTerminalNO));
		nvps.add(new BasicNameValuePair("payPwd", payPassword));
		nvps.add(new BasicNameValuePair("pwdSecLevel", "GOOD"));
		// series, tdtm and rnd are generated per call, as in the other BUSID-tagged requests.
		nvps.add(new BasicNameValuePair("series", Util.createSeries()));
		nvps.add(new BasicNameValuePair("tdtm", this.getTermidDatetime()));
		nvps.add(new BasicNameValuePair("rnd", MAC.getRnd()));
		
		return postRequest(url.toString(), nvps);
	}

	
	/**
	 * 个人消费提交后台（钱包转账）
	 * @param billno
	 * @param amount
	 * @param notesdesc
	 * @param mobileno
	 * @param pinkey
	 * @param iacctname
	 * @param password
	 * @param issms
	 * @return
	 * @throws BaseException
	 * @throws ParseException
	 * @throws IOException
	 */
	public ResultForService commitTransaction(String billno,String amount,String notesdesc,String mobileno,String pinkey ,String iacctname,String password,String issms) throws BaseException, ParseException, IOException{
		// Same endpoint as commitTransaction(List), but this overload builds the full field list
		// itself under BUSID_ZHANGHU_ZHUANZHANG. pan comes from Parameters.user.walletMainPan,
		// while billno, amount, mobileno, iacctname and issms are the caller's values.
		UserTokenHavingIsValid();		
		List<NameValuePair> nvps=new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("busid",BUSID_ZHANGHU_ZHUANZHANG));
		nvps.add(new BasicNameValuePair("termid",com.chinamobile.schebao.lakala.common.Parameters.user.walletTerminalNO));
		nvps.add(new BasicNameValuePair("userToken",com.chinamobile.schebao.lakala.common.Parameters.user.token));
		nvps.add(new BasicNameValuePair("tdtm",getTermidDatetime()));
		nvps.add(new BasicNameValuePair("mobile",com.chinamobile.schebao.lakala.common.Parameters.user.userName));
		nvps.add(new BasicNameValuePair("custid",com.chinamobile.schebao.lakala.common.Parameters.user.userId));
		nvps.add(new BasicNameValuePair("pan",com.chinamobile.schebao.lakala.common.Parameters.user.walletMainPan));
		nvps.add(new BasicNameValuePair("billno",billno));
		nvps.add(new BasicNameValuePair("amount",amount));
		// Each call asks Util.createSeries for a series, so a second call through this method does
		// not resend the first call's list.
		nvps.add(new BasicNameValuePair("series",Util.createSeries()));
		nvps.add(new BasicNameValuePair("notesdesc",notesdesc));
		nvps.add(new BasicNameValuePair("mobileno",mobileno));
		nvps.add(new BasicNameValuePair("pinkey", pinkey));	
		nvps.add(new BasicNameValuePair("rnd",MAC.getRnd()));

		nvps.add(new BasicNameValuePair("iacctname",iacctname));
		nvps.add(new BasicNameValuePair("password",password));
		nvps.add(new BasicNameValuePair("issms",issms));
		return postRequest(com.chinamobile.schebao.lakala.common.Parameters.serviceURL.concat("commitTransaction.json"), nvps);

	}
	
	
	
	public ResultForService commitRemitTransaction(String pinkey,String billno,String blname,String ebkcode,String ebkname,
			String tranType,String amount,String fee,String srcsid,String remark,String password,String mobileno,String issms,String orderId) throws BaseException, ParseException, IOException{
		// Posts under BUSID_TIXIAN to commitRemitTransaction.json. The identity fields come from
		// Parameters.user, and the bank and amount fields come from the arguments.
		UserTokenHavingIsValid();		
		List<NameValuePair> nvps=new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("busid",BUSID_TIXIAN));
		nvps.add(new BasicNameValuePair("termid",com.chinamobile.schebao.lakala.common.Parameters.user.walletTerminalNO));
		nvps.add(new BasicNameValuePair("userToken",com.chinamobile.schebao.lakala.common.Parameters.user.token));
		nvps.add(new BasicNameValuePair("mobile",com.chinamobile.schebao.lakala.common.Parameters.user.userName));
		// chncode is always present, as an empty string. queryRemitTrans sends it the same way.
		nvps.add(new BasicNameValuePair("chncode","")); 
		nvps.add(new BasicNameValuePair("custid",com.chinamobile.schebao.lakala.common.Parameters.user.userId));
		nvps.add(new BasicNameValuePair("pan",com.chinamobile.schebao.lakala.common.Parameters.user.walletMainPan)); 
		nvps.add(new BasicNameValuePair("pinkey",pinkey));
		nvps.add(new BasicNameValuePair("billno",billno));
		nvps.add(new BasicNameValuePair("blname",blname));
		nvps.add(new BasicNameValuePair("ebkcode",ebkcode));
		nvps.add(new BasicNameValuePair("ebkname",ebkname));
		nvps.add(new BasicNameValuePair("tranType",tranType));
		nvps.add(new BasicNameValuePair("amount",amount));
		nvps.add(new BasicNameValuePair("series",Util.createSeries()));
		nvps.add(new BasicNameValuePair("tdtm",getTermidDatetime()));
		// Only fee passes through Util.yuan2Fen before sending. amount goes out exactly as the
		// caller gave it.
		nvps.add(new BasicNameValuePair("fee", Util.yuan2Fen(fee)));
		nvps.add(new BasicNameValuePair("srcsid", srcsid));
		nvps.add(new BasicNameValuePair("remark", remark));
		nvps.add(new BasicNameValuePair("password",password));
		nvps.add(new BasicNameValuePair("mobileno",mobileno));
		nvps.add(new BasicNameValuePair("issms",issms));
		nvps.add(new BasicNameValuePair("orderId",orderId));
		nvps.add(new BasicNameValuePair("rnd",MAC.getRnd()));
		return postRequest(com.chinamobile.schebao.lakala.common.Parameters.serviceURL.concat("commitRemitTransaction.json"), nvps);

	}
	
	
   /**
	 * 提现手续费查询
	 * @param tranType 生效方式
	 * @param amount 提现金额
	 * @param ebkcode 收款银行编码
	 * @param qscode 清算银行编码
	 * @param ebkname 收款银行名称
	 * @param billno 收款银行卡号
	 * @param blname 收款人姓名
	 * @param bankname 银行名称
	 * @return
	 * @throws ParseException
	 * @throws IOException
	 * @throws BaseException
	 */
	public ResultForService queryRemitTrans(String tranType, String amount, String ebkcode, String qscode, String ebkname,
			String billno, String blname,String bankname) throws ParseException, IOException, BaseException {
		// Carries the same identity and bank fields as commitRemitTransaction, but adds qscode and
		// bankname and sends no pinkey, password or orderId. Here fee is not an input at all.
		UserTokenHavingIsValid();
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("busid", BUSID_TIXIAN_SHOUXUFEI));
		nvps.add(new BasicNameValuePair("userToken", com.chinamobile.schebao.lakala.common.Parameters.user.token));
		nvps.add(new BasicNameValuePair("termid", com.chinamobile.schebao.lakala.common.Parameters.user.walletTerminalNO));
		nvps.add(new BasicNameValuePair("mobile", com.chinamobile.schebao.lakala.common.Parameters.user.userName));
		nvps.add(new BasicNameValuePair("chncode", "")); 
		nvps.add(new BasicNameValuePair("custid", com.chinamobile.schebao.lakala.common.Parameters.user.userId));
		nvps.add(new BasicNameValuePair("tranType", tranType));
		nvps.add(new BasicNameValuePair("amount", amount));
		nvps.add(new BasicNameValuePair("ebkcode", ebkcode));
		nvps.add(new BasicNameValuePair("series", Util.createSeries()));
		nvps.add(new BasicNameValuePair("tdtm", getTermidDatetime()));
		nvps.add(new BasicNameValuePair("qscode", qscode));
		nvps.add(new BasicNameValuePair("ebkname", ebkname));
 		nvps.add(new BasicNameValuePair("billno", billno));
		nvps.add(new BasicNameValuePair("blname", blname));
		nvps.add(new BasicNameValuePair("bankname",bankname));
		nvps.add(new BasicNameValuePair("rnd", MAC.getRnd()));
		return postRequest(com.chinamobile.schebao.lakala.common.Parameters.serviceURL.concat("queryRemitTrans.json"),nvps);	
	}
	
	/**
	 * 是否免询问支付密码
	 * @param isAsk
	 * @return
	 * @throws ParseException
	 * @throws IOException
	 * @throws BaseException
	 */

	public ResultForService pwdSwitch(String isAsk) throws ParseException, IOException, BaseException {
		// The URL uses userName as a path segment. The token check follows, and the body holds
		// only isAsk, with no user fields.
		StringBuffer url = new StringBuffer();
		url.append(com.chinamobile.schebao.lakala.common.Parameters.serviceURL);
		url.append("pwdSwitch/");
		url.append(com.chinamobile.schebao.lakala.common.Parameters.user.userName);
		url.append(".json");
		UserTokenHavingIsValid();
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("isAsk", isAsk));
		return postRequest(url.toString(), nvps);

	}
	
	
	/**
	 * 查询收款人信息
	 * @param mobileno
	 * @return
	 * @throws ParseException
	 * @throws IOException
	 * @throws BaseException
	 */
	public ResultForService getUserInfo(String mobileno) throws ParseException, IOException, BaseException{
		// mobile is the current user's userName, and mobileno is the number being looked up. Both
		// go in the same request.
		UserTokenHavingIsValid();
		List<NameValuePair> nvps=new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("userToken",com.chinamobile.schebao.lakala.common.Parameters.user.token));
		nvps.add(new BasicNameValuePair("mobile", com.chinamobile.schebao.lakala.common.Parameters.user.userName));
		nvps.add(new BasicNameValuePair("mobileno", mobileno));
		return postRequest(com.chinamobile.schebao.lakala.common.Parameters.serviceURL.concat("getUserInfo.json"),nvps);
		
	}
	
	/**
	 * 钱包新建
	 * @param loginName
	 * @param password
	 * @param pwdLevel
	 * @return
	 * @throws ParseException
	 * @throws IOException
	 * @throws BaseException
	 */
	public ResultForService registerWallet(String loginName,String password,String pwdLevel) throws ParseException, IOException, BaseException{
		// Makes no token check and reads nothing from Parameters.user. loginName becomes the path
		// segment, so "u1" gives walletregister/u1.json.
		StringBuffer url=new StringBuffer();
		url.append(com.chinamobile.schebao.lakala.common.Parameters.serviceURL);
		url.append("walletregister/");
		url.append(loginName);
		url.append(".json");

		List<NameValuePair> nvps=new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("password",password));
		nvps.add(new BasicNameValuePair("pwdSecLevel", pwdLevel));
		// series is the only generated field; no tdtm or rnd is added to this request.
		nvps.add(new BasicNameValuePair("series", Util.createSeries()));
		
		return postRequest(url.toString(),nvps);
		
	}


	  /** 
	    * 产生 业务日期时间 
	    * @return
	    */
	   public String getTermidDatetime(){
	       // Each call formats a new Date, so the value changes once per second. Two calls within
	       // the same second return the same 12-character string.
	       return dateFormatter.format(new Date());
	   }
}
