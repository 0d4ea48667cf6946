/*
 * Builds requests for QR codes, bound bank cards, QR verification and trade history. The two
 * towcode methods return the raw InputStream from getRequestForStream, while the rest return a
 * ResultForService from postRequest or getRequest. Every method except getVerifyTowcode first
 * calls UserTokenHavingIsValid and starts from createNameValuePair(true); getVerifyTowcode skips
 * the check and uses createNameValuePair(false). Several methods read the current login name from
 * Parameters.user.userName, so a user must be set before they are called.
 */
package com.chinamobile.schebao.lakala.bll.service;

import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.lakala.datadefine.BaseException;
import com.chinamobile.schebao.lakala.datadefine.ResultForService;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.message.BasicNameValuePair;

public class ServiceWoYaoShouKuan extends BaseServiceManager {
	private static ServiceWoYaoShouKuan instance = null;

	private ServiceWoYaoShouKuan() {
	}

	/**
	 * Creates the instance once and runs generateVercode at that point. A NoSuchAlgorithmException
	 * propagates to the caller.
	 */
	public synchronized static ServiceWoYaoShouKuan getInstance() throws NoSuchAlgorithmException {
		if (instance == null) {
			instance = new ServiceWoYaoShouKuan();
			instance.generateVercode();
		}
		return instance;
	}

	/**
	 * 获取二维码
	 */
	public InputStream getTowCode(String bid, String un, String cn, String ba, String bc) throws ParseException, IOException, BaseException {
		UserTokenHavingIsValid();

		StringBuffer url = new StringBuffer();
		url.append(Parameters.serviceURL);
		// The current login name goes into the path. For example, userName "abc" gives serviceURL
		// + "towcode/abc.json".
		url.append("towcode/" + Parameters.user.userName + ".json");

		List<NameValuePair> nameValuePairs = createNameValuePair(true);
		nameValuePairs.add(new BasicNameValuePair("bid", bid));
		nameValuePairs.add(new BasicNameValuePair("un", un));
		// The same login name is also sent as a pair, under "mo".
		nameValuePairs.add(new BasicNameValuePair("mo", Parameters.user.userName));
		nameValuePairs.add(new BasicNameValuePair("cn", cn));
		nameValuePairs.add(new BasicNameValuePair("ba", ba));
		nameValuePairs.add(new BasicNameValuePair("bc", bc));
		// The caller receives the stream undecoded and owns reading and closing it.
		InputStream _in = getRequestForStream(url.toString(), nameValuePairs);
		return _in;
	}

	/**
	 * 获取二维码（data 以 utf-8 编码后提交）
	 */
	public InputStream getTowCodeForDill(String data, String sign, String ver) throws ParseException, IOException, BaseException {
		UserTokenHavingIsValid();
		StringBuffer url = new StringBuffer();
		url.append(Parameters.serviceURL);
		url.append("towcodeForDill/" + Parameters.user.userName + ".json");

		List<NameValuePair> nameValuePairs = createNameValuePair(true);
		// Only data is URL-encoded as UTF-8, so a space becomes "+" and non-ASCII characters
		// become %XX bytes; for example, "a b" is sent as "a+b". The sign and ver values go out
		// unchanged.
		nameValuePairs.add(new BasicNameValuePair("data", URLEncoder.encode(data, "utf-8")));
		nameValuePairs.add(new BasicNameValuePair("sign", sign));
		// ver is sent under the key "version".
		nameValuePairs.add(new BasicNameValuePair("version", ver));
		InputStream _in = getRequestForStream(url.toString(), nameValuePairs);
		return _in;
	}

	/*
	 * getUserCardRecord(用户银行卡记录获取)
	 */
	public ResultForService getUserCardRecord(String cardId, String usage) throws ParseException, IOException, BaseException {
		UserTokenHavingIsValid();
		StringBuffer url = new StringBuffer();
		url.append(Parameters.serviceURL);
		url.append("getUserCard.json");

		List<NameValuePair> nameValuePairs = createNameValuePair(true);
		// loginName always comes from the current user, not from an argument.
		nameValuePairs.add(new BasicNameValuePair("loginName", Parameters.user.userName));
		nameValuePairs.add(new BasicNameValuePair("cardId", cardId));
		nameValuePairs.add(new BasicNameValuePair("usage", usage));
		ResultForService resultForService = postRequest(url.toString(), nameValuePairs);
		return resultForService;

	}

	/*
	 * verifyTowcode(验证二维码)
	 */
	public ResultForService getVerifyTowcode(String params, String sign, String ver) throws ParseException, IOException, BaseException {

		StringBuffer url = new StringBuffer();
		url.append(Parameters.serviceURL);
		url.append("verifyTowcode.json");

		// The only method in this class that skips the token check, and it starts from
		// createNameValuePair(false).
		List<NameValuePair> nameValuePairs = createNameValuePair(false);
		// params is encoded the same way as data in getTowCodeForDill before it is added.
		nameValuePairs.add(new BasicNameValuePair("params", URLEncoder.encode(params, "utf-8")));
		nameValuePairs.add(new BasicNameValuePair("sign", sign));
		nameValuePairs.add(new BasicNameValuePair("version", ver));
		ResultForService resultForService = postRequest(url.toString(), nameValuePairs);
		return resultForService;

	}

	/**
	 * addUserCard(添加用户绑定银行卡)，登录名取当前用户
	 * 
	 * @param accountName 户名
	 * @param usage 用途
	 * @param bankName 银行名称
	 * @param cardNo 银行卡号
	 * @param bankCode 银行代码
	 */
	public ResultForService addUserCard(String accountName, String usage, String bankName, String cardNo, String bankCode) throws ParseException,
			IOException, BaseException {
		UserTokenHavingIsValid();
		StringBuffer url = new StringBuffer();
		url.append(Parameters.serviceURL);
		url.append("addUserCard.json");
		List<NameValuePair> nameValuePairs = createNameValuePair(true);
		// The login name is taken from the current user, as in delUserCard and getUserCardRecord.
		nameValuePairs.add((new BasicNameValuePair("loginName", Parameters.user.userName)));
		nameValuePairs.add(new BasicNameValuePair("usage", usage));
		nameValuePairs.add(new BasicNameValuePair("accountName", accountName));
		nameValuePairs.add(new BasicNameValuePair("bankName", bankName));
		nameValuePairs.add(new BasicNameValuePair("cardNo", cardNo));
		nameValuePairs.add(new BasicNameValuePair("bankCode", bankCode));
		ResultForService resultForService = postRequest(url.toString(), nameValuePairs);

		return resultForService;

	}

	/** delUserCard(删除用户绑定银行卡) cardId 用户卡ID， usage 用途；登录名取当前用户 */
	public ResultForService delUserCard(String cardId, String usage) throws ParseException, IOException, BaseException {
		UserTokenHavingIsValid();
		StringBuffer url = new StringBuffer();
		url.append(Parameters.serviceURL);
		url.append("delUserCard.json");
		List<NameValuePair> nameValuePairs = createNameValuePair(true);
		nameValuePairs.add((new BasicNameValuePair("loginName", Parameters.user.userName)));
		nameValuePairs.add(new BasicNameValuePair("usage", usage));
		nameValuePairs.add(new BasicNameValuePair("cardId", cardId));
		ResultForService resultForService = postRequest(url.toString(), nameValuePairs);
		return resultForService;
	}

	/**
	 * Unlike the other methods, this one puts the loginName argument into the URL path and sends
	 * the filters as pairs by GET. The pairs are built before the URL, and the order does not
	 * matter because both are passed together at the end.
	 */
	public ResultForService getShouKuanTradeHisList(String loginName, String startPage, String pageSize, String startTime, String endTime,
			String tradeType, String psamNo, String collectionAccount) throws ParseException, IOException, BaseException {
		UserTokenHavingIsValid();
		List<NameValuePair> nameValuePairs = createNameValuePair(true);
		nameValuePairs.add(new BasicNameValuePair("startPage", startPage));
		nameValuePairs.add(new BasicNameValuePair("pageSize", pageSize));
		nameValuePairs.add(new BasicNameValuePair("startTime", startTime));
		nameValuePairs.add(new BasicNameValuePair("endTime", endTime));
		nameValuePairs.add(new BasicNameValuePair("tradeType", tradeType));
		nameValuePairs.add(new BasicNameValuePair("psamNo", psamNo));
		nameValuePairs.add(new BasicNameValuePair("collectionAccount", collectionAccount));

		StringBuffer url = new StringBuffer();
		url.append(Parameters.serviceURL);
		url.append("getTradeHisList/");
		url.append(loginName);
		url.append(".json");

		return getRequest(url.toString(), nameValuePairs);
	}
}
