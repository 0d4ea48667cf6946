/*
 * Sends pay-password requests: checking an image code, resetting the pay password, switching the
 * password prompt on or off, and changing the password. The reset, switch and update requests
 * attach a common group of pairs. This group is the business id BUSID_XIUGAI_MIMA, the user's
 * wallet terminal number, a series from Util.createSeries, a 12-digit time from getTermidDatetime
 * and a value from MAC.getRnd. Only updatePayPwd calls UserTokenHavingIsValid, and it adds the
 * token, mobile and user id pairs itself; no method uses createNameValuePair. Every request is a
 * POST: three go to URLs with the current login name in the path, and updatePayPwd goes to
 * queryTrans.json.
 */
package com.chinamobile.schebao.lakala.bll.service;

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
 * 支付密码管理
 */
public class Service_PassWord_Manager extends BaseServiceManager {
    /**
     * All three password-changing requests send this same business id under "busid".
     */
    private static final String BUSID_XIUGAI_MIMA = "110005"; // 修改密码业务定义（免密密码）

    /**
     * Created by getInstance, so every caller going through it shares the dateFormatter below.
     */
    private static Service_PassWord_Manager instance = null;
    /**
     * yyMMddHHmmss yields 12 digits. HH is the 24-hour clock, so 15:07:09 formats as 150709.
     */
    private SimpleDateFormat dateFormatter = new SimpleDateFormat("yyMMddHHmmss");

    public synchronized static Service_PassWord_Manager getInstance() throws NoSuchAlgorithmException {
        if (instance == null) {
            instance = new Service_PassWord_Manager();
            instance.generateVercode();
        }
        return instance;
    }

    /**
     * The phone argument is sent under "mobile", while the path uses the stored login name, so the
     * two can differ.
     */
    public ResultForService getImgVerCodeVerifyResult(String phone, String imageCode, String token) throws ParseException, IOException,
            BaseException {
        StringBuffer url = new StringBuffer();
        url.append(Parameters.serviceURL);
        url.append("verifyIdCard/");
        url.append(Parameters.user.userName);
        url.append(".json");

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("imageCode", imageCode));
        nameValuePairs.add(new BasicNameValuePair("mobile", phone));
        nameValuePairs.add(new BasicNameValuePair("token", token));
        return postRequest(url.toString(), nameValuePairs);
    }

    public ResultForService setResetUserPayPassword(String payPwd, String random) throws ParseException, IOException, BaseException {
        StringBuffer url = new StringBuffer();
        url.append(Parameters.serviceURL);
        url.append("resetPayPwd/");
        url.append(Parameters.user.userName);
        url.append(".json");

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("payPwd", payPwd));
        nameValuePairs.add(new BasicNameValuePair("busid", BUSID_XIUGAI_MIMA));
        nameValuePairs.add(new BasicNameValuePair("termid", Parameters.user.walletTerminalNO));
        // A new series, time string and rnd value are produced on every call, in this order.
        nameValuePairs.add(new BasicNameValuePair("series", Util.createSeries()));
        nameValuePairs.add(new BasicNameValuePair("tdtm", getTermidDatetime()));
        nameValuePairs.add(new BasicNameValuePair("rnd", MAC.getRnd()));
        nameValuePairs.add(new BasicNameValuePair("random", random));
        return postRequest(url.toString(), nameValuePairs);
    }

    /**
     * @param isAsk 是否验证，为"0"时附带密码校验参数
     * @param payPwd 支付密码
     */
    public ResultForService setPayPwdSwitch(String isAsk, String payPwd) throws ParseException, IOException, BaseException {

        StringBuffer url = new StringBuffer();
        url.append(Parameters.serviceURL);
        url.append("payPwdSwitch/");
        url.append(Parameters.user.userName);
        url.append(".json");

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("isAsk", isAsk));
        // isAsk must not be null, or equals throws NullPointerException. With any value other than
        // "0", only isAsk is sent and payPwd is ignored; for example, setPayPwdSwitch("1", "x")
        // sends just isAsk=1.
        if (isAsk.equals("0")) {
            nameValuePairs.add(new BasicNameValuePair("busid", BUSID_XIUGAI_MIMA));
            nameValuePairs.add(new BasicNameValuePair("termid", Parameters.user.walletTerminalNO));
            nameValuePairs.add(new BasicNameValuePair("series", Util.createSeries()));
            nameValuePairs.add(new BasicNameValuePair("tdtm", getTermidDatetime()));
            nameValuePairs.add(new BasicNameValuePair("rnd", MAC.getRnd()));
            // The password is sent under "pinkey", the same key updatePayPwd uses for the old
            // password.
            nameValuePairs.add(new BasicNameValuePair("pinkey", payPwd));
        }
        return postRequest(url.toString(), nameValuePairs);
    }

    /**
     * @param pinkey 旧密码
     * @param newpinkey 新密码
     */
    public ResultForService updatePayPwd(String pinkey, String newpinkey) throws ParseException, IOException, BaseException {
        // This is the only method in this class that checks the token first.
        UserTokenHavingIsValid();
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("busid", BUSID_XIUGAI_MIMA));
        nameValuePairs.add(new BasicNameValuePair("termid", Parameters.user.walletTerminalNO));
        // The token, mobile and user id are read from Parameters.user and added here by hand,
        // instead of coming from a shared helper.
        nameValuePairs.add(new BasicNameValuePair("userToken", Parameters.user.token));
        nameValuePairs.add(new BasicNameValuePair("mobile", Parameters.user.userName));
        nameValuePairs.add(new BasicNameValuePair("custid", Parameters.user.userId));
        nameValuePairs.add(new BasicNameValuePair("pinkey", pinkey));
        nameValuePairs.add(new BasicNameValuePair("newpinkey", newpinkey));
        nameValuePairs.add(new BasicNameValuePair("series", Util.createSeries()));
        nameValuePairs.add(new BasicNameValuePair("tdtm", getTermidDatetime()));
        nameValuePairs.add(new BasicNameValuePair("rnd", MAC.getRnd()));

        // Built with concat, and unlike the other three requests, the URL carries no login name in
        // its path.
        return postRequest(Parameters.serviceURL.concat("queryTrans.json"), nameValuePairs);
    }

    /**
     * Reads the clock on every call, so two calls within the same second return the same string.
     */
    private String getTermidDatetime() {
        return dateFormatter.format(new Date());
    }
}
