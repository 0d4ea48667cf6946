/*
 * Builds and sends the credit-card repayment requests: binding a credit card to a debit card,
 * listing bindings, cancelling a binding, quoting the fee and submitting a repayment. Every
 * request method starts from createNameValuePair(true), which appends the logged-in user's fields
 * from Parameters.user to the base list. It then adds a business code under "busid" and the
 * operation's own fields. Calls that change state go by postRequest to commitTransaction.json,
 * while the list and fee lookups go by getRequest to queryTrans.json. Callers reach the methods
 * through the single instance from getInstance, and Parameters.user must be filled in before any
 * request is built, since its fields are read directly.
 */
package com.chinamobile.schebao.lakala.bll.service;

import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.datadefine.BaseException;
import com.chinamobile.schebao.lakala.datadefine.ResultForService;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.message.BasicNameValuePair;

public class Service_XykHuanKuan extends BaseServiceManager{
	
	/**
	 * The one shared instance, created on the first getInstance call and kept from then on.
	 */
	private static Service_XykHuanKuan instance = null;  
	
	private Service_XykHuanKuan()
	{}
	
	/**
	 * Creates the instance lazily and runs generateVercode on it once, at creation; every later
	 * call returns the same object without generating again.
	 */
	public static Service_XykHuanKuan getInstance() throws NoSuchAlgorithmException 
	{
		if (instance == null) 
		{   
			instance = new Service_XykHuanKuan();   
			instance.generateVercode();
		}  
		return instance;   
	}
	
	@Override
	public List<NameValuePair> createNameValuePair(boolean addUsertToken) throws BaseException {
		// Starts from the base list, so the common fields come first and the user fields follow
		// them.
		List<NameValuePair> nameValuePairs = super.createNameValuePair(addUsertToken);
		// With false the base list is returned as it came, so no user fields are sent; every
		// method in this class passes true.
		if(addUsertToken){
			nameValuePairs.add(new BasicNameValuePair("custid", Parameters.user.userId));
			// custlev is prefixed with a literal "0", so a level of 1 is sent as "01".
			nameValuePairs.add(new BasicNameValuePair("custlev", "0"+Parameters.user.custlev));
			nameValuePairs.add(new BasicNameValuePair("mobile", Parameters.user.userName));
			// A series value is fetched from Util.createSeries on every call rather than kept
			// between requests.
			nameValuePairs.add(new BasicNameValuePair("series", Util.createSeries()));
		}
		return nameValuePairs;
	}
	/**
	 * 绑卡
	 * @param custname :户名
	 * @param IDCard:身份证号码
	 * @param bkcontact:银行预留手机号码
	 * @param creditCardNo:信用卡账号
	 * @param creditCardOpenBankCode:信用卡开户行代码
	 * @param creditCardOpenBankName:信用卡开户行名称
	 * @param depositCardNo:借记卡账号
	 * @param depositCardOpenBankCode:借记卡开户行代码
	 * @param depositCardOpenBankName:借记卡开户行名称
	 * @return ResultForService(dataJson为 下行内容)
	 * @throws BaseException
	 * @throws IOException
	 */
	public ResultForService bindVerifyAgreement(String custname,String IDCard,String bkcontact,String creditCardNo,
			String creditCardOpenBankCode,String creditCardOpenBankName,String depositCardNo,String depositCardOpenBankCode,
			String depositCardOpenBankName)throws BaseException, IOException{
		// Posts to commitTransaction.json; the busid "18Q" is the only field that differs from
		// bindAgreement, which sends the same set to the same endpoint.
		StringBuilder url = new StringBuilder();
		url.append(Parameters.serviceURL).append("commitTransaction.json");
		List<NameValuePair> nameValuePairs = createNameValuePair(true);
		// The business code is added after the user fields, so it sits behind them in the request.
		nameValuePairs.add(new BasicNameValuePair("busid","18Q"));//银行持卡人验证及信息登记
		nameValuePairs.add(new BasicNameValuePair("custname",custname));//持卡人姓名
		// idtype is fixed at "01", and the caller's IDCard goes under idnumber; repayment sends
		// the same pair.
		nameValuePairs.add(new BasicNameValuePair("idtype","01"));//证件类型
		nameValuePairs.add(new BasicNameValuePair("idnumber",IDCard));//证件号
		nameValuePairs.add(new BasicNameValuePair("bkcontact",bkcontact));//联系电话
		// ipaddr, ibankcode and instcode are sent as empty strings rather than left out, so the
		// keys are always present.
		nameValuePairs.add(new BasicNameValuePair("ipaddr",""));// TODO 客户端IP地址
		// The credit card travels as inpan and the debit card as pan; cancelAgreement, queryFee
		// and repayment use the same two keys.
		nameValuePairs.add(new BasicNameValuePair("inpan", creditCardNo));//信用卡的卡号
		nameValuePairs.add(new BasicNameValuePair("iebkcode",creditCardOpenBankCode));//信用卡开户行代码
		nameValuePairs.add(new BasicNameValuePair("iebkname",creditCardOpenBankName));//信用卡开户行名称
		nameValuePairs.add(new BasicNameValuePair("pan", depositCardNo));//借记卡的卡号
		nameValuePairs.add(new BasicNameValuePair("oebkcode", depositCardOpenBankCode));//借记卡开户行代码
		nameValuePairs.add(new BasicNameValuePair("oebkname", depositCardOpenBankName));//借记卡开户行名称
		// curcode is the fixed value "156" and is not taken from the caller.
		nameValuePairs.add(new BasicNameValuePair("curcode", "156"));//币种
		nameValuePairs.add(new BasicNameValuePair("ibankcode", ""));//人行联行号TODO?
		nameValuePairs.add(new BasicNameValuePair("instcode",""));//信用卡机构号TODO?
		// The result is handed back exactly as postRequest returns it, with no checks here.
		ResultForService resultForService =  postRequest(url.toString(),nameValuePairs);
		return resultForService;
	}
	
	/**
	 * 绑卡
	 * @param custname :户名
	 * @param IDCard:身份证号码
	 * @param bkcontact:银行预留手机号码
	 * @param creditCardNo:信用卡账号
	 * @param creditCardOpenBankCode:信用卡开户行代码
	 * @param creditCardOpenBankName:信用卡开户行名称
	 * @param depositCardNo:借记卡账号
	 * @param depositCardOpenBankCode:借记卡开户行代码
	 * @param depositCardOpenBankName:借记卡开户行名称
	 * @return ResultForService(dataJson为 下行内容)
	 * @throws BaseException
	 * @throws IOException
	 */
	public ResultForService bindAgreement(String custname,String IDCard,String bkcontact,String creditCardNo,
			String creditCardOpenBankCode,String creditCardOpenBankName,String depositCardNo,String depositCardOpenBankCode,
			String depositCardOpenBankName)throws BaseException, IOException{
		// Builds the same field list as bindVerifyAgreement and posts it to the same endpoint;
		// only busid differs, "18I" here, so a change to one list usually belongs in both.
		StringBuilder url = new StringBuilder();
		url.append(Parameters.serviceURL).append("commitTransaction.json");
		List<NameValuePair> nameValuePairs = createNameValuePair(true);
		nameValuePairs.add(new BasicNameValuePair("busid","18I"));//银行持卡人验证及信息登记
		nameValuePairs.add(new BasicNameValuePair("custname",custname));//持卡人姓名
		nameValuePairs.add(new BasicNameValuePair("idtype","01"));//证件类型
		nameValuePairs.add(new BasicNameValuePair("idnumber",IDCard));//证件号
		nameValuePairs.add(new BasicNameValuePair("bkcontact",bkcontact));//联系电话
		nameValuePairs.add(new BasicNameValuePair("ipaddr",""));// TODO 客户端IP地址
		nameValuePairs.add(new BasicNameValuePair("inpan", creditCardNo));//信用卡的卡号
		nameValuePairs.add(new BasicNameValuePair("iebkcode",creditCardOpenBankCode));//信用卡开户行代码
		nameValuePairs.add(new BasicNameValuePair("iebkname",creditCardOpenBankName));//信用卡开户行名称
		nameValuePairs.add(new BasicNameValuePair("pan", depositCardNo));//借记卡的卡号
		nameValuePairs.add(new BasicNameValuePair("oebkcode", depositCardOpenBankCode));//借记卡开户行代码
		nameValuePairs.add(new BasicNameValuePair("oebkname", depositCardOpenBankName));//借记卡开户行名称
		nameValuePairs.add(new BasicNameValuePair("curcode", "156"));//币种
		nameValuePairs.add(new BasicNameValuePair("ibankcode", ""));//人行联行号TODO?
		nameValuePairs.add(new BasicNameValuePair("instcode",""));//信用卡机构号TODO?
		ResultForService resultForService =  postRequest(url.toString(),nameValuePairs);
		return resultForService;
	}
	
	/**
	 * 已绑卡列表
	 * @param rownum:查询返回的记录数
	 * @param qrytype:查询类型(查询已绑定卡号列表:B)
	 * @param depositCard:借记卡的卡号
	 * @param creditCard:信用卡的卡号
	 * @return ResultForService(dataJson为 下行内容)
	 * @throws BaseException
	 * @throws ParseException
	 * @throws IOException
	 */
	public ResultForService queryTrans(String rownum,String qrytype,String depositCard,String creditCard)throws BaseException, ParseException, IOException{
		// A lookup, so it goes by getRequest to queryTrans.json rather than posting to
		// commitTransaction.json.
		String serviceURL = Parameters.serviceURL;
        List<NameValuePair> nameValuePairs = createNameValuePair(true);
        nameValuePairs.add(new BasicNameValuePair("busid", "18J"));//查询绑定账户,已还款列表
        // rownum is sent as the caller's string, with no default or range check.
        nameValuePairs.add(new BasicNameValuePair("rownum", rownum));//查询返回的记录数
        nameValuePairs.add(new BasicNameValuePair("ipaddr", ""));// TODO ？？客户端IP地址
        nameValuePairs.add(new BasicNameValuePair("instcode", ""));//TODO ？？信用卡机构号
        nameValuePairs.add(new BasicNameValuePair("qrytype", qrytype));////查询已绑定卡号列表
        // Both card numbers are sent unchanged, as pan and inpan, alongside qrytype.
        nameValuePairs.add(new BasicNameValuePair("pan", depositCard));//借记卡的卡号
        nameValuePairs.add(new BasicNameValuePair("inpan", creditCard));//信用卡的卡号
        ResultForService result = getRequest(serviceURL+"queryTrans.json", nameValuePairs);  
        return result;
	}
	
	/**
	 * 删除绑定协议
	 * @param creditCardNo:信用卡账号
	 * @param positCardNo:借记卡账号
	 * @return ResultForService(dataJson为 下行内容)
	 * @throws BaseException
	 * @throws IOException
	 */
	public ResultForService cancelAgreement(String creditCardNo,String positCardNo)throws BaseException, IOException{
		// Cancels by the pair of card numbers alone under busid "18K"; no holder name or ID is
		// sent, only the user fields from createNameValuePair.
		StringBuilder url = new StringBuilder();
		url.append(Parameters.serviceURL).append("commitTransaction.json");
		List<NameValuePair> nameValuePairs = createNameValuePair(true);
		nameValuePairs.add(new BasicNameValuePair("busid","18K"));
		nameValuePairs.add(new BasicNameValuePair("ipaddr", ""));
		nameValuePairs.add(new BasicNameValuePair("inpan", creditCardNo));//信用卡账号
		nameValuePairs.add(new BasicNameValuePair("pan", positCardNo));//借记卡账号
		nameValuePairs.add(new BasicNameValuePair("instcode", ""));//TODO 机构号
		ResultForService resultForService = postRequest(url.toString(),nameValuePairs);
		return resultForService;
	}
	
	/**
	 * 手续费查询
	 * @param creditCardNo:信用卡账号
	 * @param positCardNo:借记卡账号
	 * @param amount:还款金额
	 * @return ResultForService(dataJson为 下行内容)
	 * @throws BaseException
	 * @throws ParseException
	 * @throws IOException
	 */
	public ResultForService queryFee(String creditCardNo,String positCardNo,String amount)throws BaseException, ParseException, IOException{
		// Fee quote under busid "18L", sent by GET to queryTrans.json; amount is forwarded as the
		// caller's string, so any formatting is up to the caller.
		String serviceURL = Parameters.serviceURL;
        List<NameValuePair> nameValuePairs = createNameValuePair(true);
        nameValuePairs.add(new BasicNameValuePair("busid", "18L"));
        nameValuePairs.add(new BasicNameValuePair("ipaddr", ""));// TODO 客户端IP地址
        nameValuePairs.add(new BasicNameValuePair("instcode", ""));//TODO信用卡机构号
        nameValuePairs.add(new BasicNameValuePair("inpan", creditCardNo));//信用卡账号
        nameValuePairs.add(new BasicNameValuePair("pan", positCardNo));//借记卡账号
        nameValuePairs.add(new BasicNameValuePair("amount", amount));//还款金额
        ResultForService result = getRequest(serviceURL+"queryTrans.json", nameValuePairs);  
        return result;
	}
	/**
	 * 还款
	 * @param custname:户名
	 * @param IDCard:身份证
	 * @param creditCardNo:信用卡账号
	 * @param positCardNo:借记卡账号
	 * @param amount:还款金额
	 * @param srcsid:交易流水号
	 * @param issms:是否短信通知
	 * @return ResultForService(dataJson为 下行内容)
	 * @throws BaseException
	 * @throws IOException
	 */
	public ResultForService repayment(String custname,String IDCard,String creditCardNo,String positCardNo,String amount,String srcsid,String issms)throws BaseException, IOException{
		// Repayment under busid "18M", posted with holder name, ID, both cards, amount, srcsid and
		// issms; unlike the bind calls it sends no bank codes or curcode.
		StringBuilder url = new StringBuilder();
		url.append(Parameters.serviceURL).append("commitTransaction.json");
		List<NameValuePair> nameValuePairs = createNameValuePair(true);
		nameValuePairs.add(new BasicNameValuePair("busid","18M"));
		nameValuePairs.add(new BasicNameValuePair("custname",custname));//户名
		nameValuePairs.add(new BasicNameValuePair("idtype","01"));//证件类型
		nameValuePairs.add(new BasicNameValuePair("idnumber",IDCard));//证件号
		nameValuePairs.add(new BasicNameValuePair("ipaddr", ""));// TODO 客户端IP
		nameValuePairs.add(new BasicNameValuePair("inpan", creditCardNo));//信用卡
		nameValuePairs.add(new BasicNameValuePair("pan", positCardNo));//借记卡
		nameValuePairs.add(new BasicNameValuePair("instcode", ""));//TODO 信用卡机构号
		nameValuePairs.add(new BasicNameValuePair("amount", amount));//还款金额
		// srcsid comes from the caller, so the caller chooses the transaction serial number; it is
		// separate from the series value added in createNameValuePair.
		nameValuePairs.add(new BasicNameValuePair("srcsid", srcsid));//交易流水号
		nameValuePairs.add(new BasicNameValuePair("issms", issms));//是否短信通知
		ResultForService resultForService = postRequest(url.toString(),nameValuePairs);
		return resultForService;
	}
}
