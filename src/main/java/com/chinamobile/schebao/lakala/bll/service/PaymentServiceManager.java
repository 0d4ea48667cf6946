/*
 * Builds and sends the app's payment-related server requests. Each public method collects its
 * arguments into an ordered list of NameValuePair form fields. It adds session values read from
 * Parameters at call time (user token, user name, swiper number) and a fixed busid literal, then
 * hands the list to the inherited postRequest or getRequest. The target URL is
 * Parameters.serviceURL joined with an endpoint file such as commitTransaction.json,
 * queryTrans.json, commitRemitTransaction.json or queryRemitTrans.json. Most methods call
 * UserTokenHavingIsValid first, so when that check throws, the request is never built or sent. The
 * single instance from getInstance holds the channel code and timestamp formatter that the methods
 * share.
 */
package com.chinamobile.schebao.lakala.bll.service;

import android.content.Context;
import android.util.Log;

import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.datadefine.BaseException;
import com.chinamobile.schebao.lakala.datadefine.ResultForService;
import com.chinamobile.schebao.lakala.swiper.SwiperInfo;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.message.BasicNameValuePair;

/**
 * Methods called here without a receiver and not declared in this class (postRequest, getRequest,
 * createNameValuePair, UserTokenHavingIsValid, generateVercode) come from BaseServiceManager. Each
 * request method is stateless apart from the two instance fields. It returns whatever
 * ResultForService postRequest or getRequest produces, unchanged, and lets their exceptions
 * propagate.
 */
public class PaymentServiceManager extends BaseServiceManager {

    /**
     * Stays null until the first getInstance call. Because it is static, every later caller in the
     * process gets the same object and so shares CHN_CODE and sdf.
     */
    private static PaymentServiceManager instance = null;

    /**
     * Kept private so callers must go through getInstance. That path also runs generateVercode;
     * building an object directly would skip that step.
     */
    private PaymentServiceManager() {
    }

    /**
     * The synchronized static method locks the class, so two threads arriving while instance is
     * null cannot both create an object. A NoSuchAlgorithmException thrown by generateVercode
     * reaches the caller.
     */
    public synchronized static PaymentServiceManager getInstance()
            throws NoSuchAlgorithmException {
        if (instance == null) {
            instance = new PaymentServiceManager();
            // Runs while the class lock is still held, so a concurrent caller waits and gets the
            // instance only after this setup step has finished.
            instance.generateVercode();
        }
        return instance;
    }

    /**
     * Channel code sent as chncode by most requests that carry that field. ctZhangDanHaoFuKuan
     * sends its own literal instead, and ctWoYaoShouKuan and qtWoYaoShouKuan pass through the
     * caller's chncode argument.
     */
    private String CHN_CODE = "LKLNFCZF";
    /**
     * Produces the 12-digit tdtm timestamp: two-digit year, month, day, 24-hour hour, minute and
     * second. For example, a call at 09:05:03 ends in 090503. Callers pass
     * System.currentTimeMillis(), a long, which DateFormat.format(Object) accepts as a Number of
     * milliseconds.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss",
            Locale.getDefault());

    /**
     * 信用卡还款
     * 
     * @param mobile
     *            手机号
     * @param srcsid
     *            查询返回的sid
     * @param inpan
     *            转入卡号
     * @param amount
     *            金额
     * @param otrack
     *            密码加密密文
     * @param pinkey
     *            密码密文密钥
     * @param issms
     *            是否需要短信验证码
     * @param mobileno
     *            手机号
     * @param rnd
     *            求取密码密钥的种子
     * @param track1
     *            一磁道加密值
     * @param swiperInfo
     *            SwiperInfo
     * @return ResultForService
     * @throws ParseException
     * @throws IOException
     * @throws BaseException
     */
    public ResultForService ctXinYongKaHuanKuan(String mobile, String srcsid,
            String inpan, String amount, String otrack, String pinkey,
            String issms, String mobileno, String rnd, String track1,
            SwiperInfo swiperInfo) throws ParseException, IOException,
            BaseException {
        // The token check comes before any field is built, so an invalid token fails the call with
        // no network traffic. Parameters.user must be non-null for the userToken line below,
        // because the field is read through it.
        UserTokenHavingIsValid();
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("mobile", mobile));
        // Many methods here post to the same commitTransaction.json endpoint. Each one marks its
        // request with its own busid literal, so changing this value changes which business the
        // request belongs to.
        nvps.add(new BasicNameValuePair("busid", "M90000"));
        nvps.add(new BasicNameValuePair("srcsid", srcsid));
        // The only request in this class that sends a debug field.
        nvps.add(new BasicNameValuePair("debug", "1"));
        nvps.add(new BasicNameValuePair("userToken", Parameters.user.token));
        // Util.createSeries() is called once per request, so each submission carries a freshly
        // generated series value rather than a stored one.
        nvps.add(new BasicNameValuePair("series", Util.createSeries()));
        // The transfer-in card number is passed through Util.formatString before sending. The
        // server receives the formatted value, not the raw argument.
        nvps.add(new BasicNameValuePair("inpan", Util.formatString(inpan)));
        nvps.add(new BasicNameValuePair("issms", issms));
        nvps.add(new BasicNameValuePair("termid", Parameters.swiperNo));
        nvps.add(new BasicNameValuePair("chncode", CHN_CODE));
        // The encrypted track, random number and PIN key come from the explicit otrack, rnd and
        // pinkey arguments here, not from swiperInfo as in ctShouJiChongZhi.
        nvps.add(new BasicNameValuePair("otrack", otrack));
        nvps.add(new BasicNameValuePair("rnd", rnd));
        nvps.add(new BasicNameValuePair("pinkey", pinkey));
        nvps.add(new BasicNameValuePair("amount", amount));
        // Returns the server result as is; ParseException, IOException and BaseException from
        // postRequest propagate to the caller.
        return postRequest(Parameters.serviceURL
                + "commitTransaction.json", nvps);
    }

    /**
     * 手机充值
     * 
     * @param mobile
     *            手机号
     * @param mobileno
     *            最大化银联手机号
     * @param mobileno2
     *            银联签约手机号
     * @param chgtype
     *            充值方式(1-立即 2-次月)
     * @param swiperInfo
     *            SwiperInfo
     * @return ResultForService
     * @throws ParseException
     * @throws IOException
     * @throws BaseException
     */
    public ResultForService ctShouJiChongZhi(String mobile, String mobileno,
            String mobileno2, String chgtype, SwiperInfo swiperInfo)
            throws ParseException, IOException, BaseException {
        // Sends chgtype and both phone numbers together with card data read from the swiper
        // result. Only the token check runs before the list is built.
        UserTokenHavingIsValid();
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("mobile", mobile));
        // busid for this top-up commit; the request otherwise shares commitTransaction.json with
        // the other ct methods.
        nvps.add(new BasicNameValuePair("busid", "M20020"));
        nvps.add(new BasicNameValuePair("mobileno", mobileno));
        nvps.add(new BasicNameValuePair("userToken", Parameters.user.token));
        nvps.add(new BasicNameValuePair("chgtype", chgtype));
        nvps.add(new BasicNameValuePair("mobileno2", mobileno2));
        nvps.add(new BasicNameValuePair("termid", Parameters.swiperNo));
        nvps.add(new BasicNameValuePair("chncode", CHN_CODE));
        // swiperInfo is dereferenced here, so it must be non-null. Its getters supply otrack, rnd
        // and pinkey at send time, so the object must already hold the finished card read.
        nvps.add(new BasicNameValuePair("otrack", swiperInfo.getEncTracks()));
        nvps.add(new BasicNameValuePair("rnd", swiperInfo.getRandomNumber()));
        nvps.add(new BasicNameValuePair("pinkey", swiperInfo.getPin()));
        return postRequest(Parameters.serviceURL
                + "commitTransaction.json", nvps);
    }

    /**
     * 账单号付款
     * 
     * @param mobile
     *            手机号
     * @param srcsid
     *            查询传回的sid
     * @param billno
     *            单据号
     * @param amount
     *            查询传回的总金额
     * @param swiperInfo
     *            SwiperInfo
     * @return ResultForService
     * @throws ParseException
     * @throws IOException
     * @throws BaseException
     */
    public ResultForService ctZhangDanHaoFuKuan(String mobile, String srcsid,
            String billno, String amount, SwiperInfo swiperInfo)
            throws ParseException, IOException, BaseException {
        // Commits a bill payment whose card data comes from swiperInfo, which must be non-null.
        // Chip-card fields are added only when an IC field is present.
        UserTokenHavingIsValid();
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("mobile", mobile));
        nvps.add(new BasicNameValuePair("srcsid", srcsid));
        nvps.add(new BasicNameValuePair("billno", billno));
        nvps.add(new BasicNameValuePair("amount", amount));
        nvps.add(new BasicNameValuePair("otrack", swiperInfo.getEncTracks()));
        nvps.add(new BasicNameValuePair("pinkey", swiperInfo.getPin()));
        nvps.add(new BasicNameValuePair("rnd", swiperInfo.getRandomNumber()));
        nvps.add(new BasicNameValuePair("userToken", Parameters.user.token));
        nvps.add(new BasicNameValuePair("termid", Parameters.swiperNo));
        // The chip branch is chosen by comparing getIcc55() with the empty string. A reading whose
        // getIcc55() is "" sends only the track, PIN and random-number fields. Any other value,
        // including null since "".equals(null) is false, also sends pan, posemc, icc55, cardsn and
        // track2.
        if (!"".equals(swiperInfo.getIcc55())) {
            // pan takes the masked card number from the swiper result rather than a full number
            // supplied by the caller.
            nvps.add(new BasicNameValuePair("pan", swiperInfo.getMaskedPan()));
            nvps.add(new BasicNameValuePair("posemc", swiperInfo.getPosemc()));
            nvps.add(new BasicNameValuePair("icc55", swiperInfo.getIcc55()));
            nvps.add(new BasicNameValuePair("cardsn", swiperInfo.getCardsn()));
            nvps.add(new BasicNameValuePair("track2", swiperInfo.getTrack2()));
        }
        // This request sends a chntype field and a literal chncode, not CHN_CODE, so changing the
        // shared constant does not affect it.
        nvps.add(new BasicNameValuePair("chntype", "02101"));
        nvps.add(new BasicNameValuePair("chncode", "LAKALASD"));
        // busid is appended last here. The same busid is also sent by payforPayPlatform, which
        // builds its PIN fields from arguments instead of swiperInfo.
        nvps.add(new BasicNameValuePair("busid", "M20013"));
        return postRequest(Parameters.serviceURL
                + "commitTransaction.json", nvps);
    }

    /**
     * 游戏点卡付款
     * 
     * @param mobile
     *            手机号
     * @param srcsid
     *            查询传回的sid
     * @param billno
     *            单据号
     * @param mobileno
     *            最大化银联手机号
     * @param otrack
     *            密文密码
     * @param pinkey
     *            求取密文密码的种子
     * @param rnd
     *            求取密文密码的密钥
     * @return ResultForService
     * @throws ParseException
     * @throws IOException
     * @throws BaseException
     */
    public ResultForService ctYouXiDianKaFuKuan(String mobile, String srcsid,
            String billno, String mobileno, String otrack, String pinkey,
            String rnd) throws ParseException, IOException, BaseException {
        // Commits a game-card payment using the srcsid and billno the caller supplies. It sends
        // mobileno but no amount field. The PIN material comes from arguments.
        UserTokenHavingIsValid();
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("mobile", mobile));
        nvps.add(new BasicNameValuePair("srcsid", srcsid));
        nvps.add(new BasicNameValuePair("billno", billno));
        nvps.add(new BasicNameValuePair("mobileno", mobileno));
        nvps.add(new BasicNameValuePair("otrack", otrack));
        nvps.add(new BasicNameValuePair("pinkey", pinkey));
        nvps.add(new BasicNameValuePair("rnd", rnd));
        nvps.add(new BasicNameValuePair("userToken", Parameters.user.token));
        nvps.add(new BasicNameValuePair("termid", Parameters.swiperNo));
        // busid literal for this commit; the remaining fields match the shape of the neighbouring
        // ct methods.
        nvps.add(new BasicNameValuePair("busid", "M20015"));
        return postRequest(Parameters.serviceURL
                + "commitTransaction.json", nvps);
    }

    /**
     * 彩付通充值付款
     * 
     * @param mobile
     *            手机号
     * @param srcsid
     *            查询传回的sid
     * @param billno
     *            单据号
     * @param amount
     *            查询传回的总金额
     * @param otrack
     *            密文密码
     * @param pinkey
     *            求取密文密码的种子
     * @param rnd
     *            求取密文密码的密钥
     * @return ResultForService
     * @throws ParseException
     * @throws IOException
     * @throws BaseException
     */
    public ResultForService ctCaiFuTongChongZhiFuKuan(String mobile,
            String srcsid, String billno, String amount, String otrack,
            String pinkey, String rnd) throws ParseException, IOException,
            BaseException {
        // Same field set as ctZhiFuBaoJiaoJiHaoFuKuan and ctGongYiJuanKuanFuKuan: mobile, srcsid,
        // billno, amount, the three PIN fields, token and terminal. Only the busid literal
        // differs.
        UserTokenHavingIsValid();
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("mobile", mobile));
        nvps.add(new BasicNameValuePair("srcsid", srcsid));
        nvps.add(new BasicNameValuePair("billno", billno));
        nvps.add(new BasicNameValuePair("amount", amount));
        nvps.add(new BasicNameValuePair("otrack", otrack));
        nvps.add(new BasicNameValuePair("pinkey", pinkey));
        nvps.add(new BasicNameValuePair("rnd", rnd));
        nvps.add(new BasicNameValuePair("userToken", Parameters.user.token));
        nvps.add(new BasicNameValuePair("termid", Parameters.swiperNo));
        // busid distinguishing this commit from the others with an identical field list.
        nvps.add(new BasicNameValuePair("busid", "M20012"));
        return postRequest(Parameters.serviceURL
                + "commitTransaction.json", nvps);
    }

    /**
     * 支付宝交纳话费付款
     * 
     * @param mobile
     *            手机号
     * @param srcsid
     *            查询传回的sid
     * @param billno
     *            单据号
     * @param amount
     *            查询传回的总金额
     * @param otrack
     *            密文密码
     * @param pinkey
     *            求取密文密码的种子
     * @param rnd
     *            求取密文密码的密钥
     * @return ResultForService
     * @throws ParseException
     * @throws IOException
     * @throws BaseException
     */
    public ResultForService ctZhiFuBaoJiaoJiHaoFuKuan(String mobile,
            String srcsid, String billno, String amount, String otrack,
            String pinkey, String rnd) throws ParseException, IOException,
            BaseException {
        // Shares its field list with ctCaiFuTongChongZhiFuKuan. The server can only tell the two
        // apart by the busid below.
        UserTokenHavingIsValid();
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("mobile", mobile));
        nvps.add(new BasicNameValuePair("srcsid", srcsid));
        nvps.add(new BasicNameValuePair("billno", billno));
        nvps.add(new BasicNameValuePair("amount", amount));
        nvps.add(new BasicNameValuePair("otrack", otrack));
        nvps.add(new BasicNameValuePair("pinkey", pinkey));
        nvps.add(new BasicNameValuePair("rnd", rnd));
        nvps.add(new BasicNameValuePair("userToken", Parameters.user.token));
        nvps.add(new BasicNameValuePair("termid", Parameters.swiperNo));
        // busid for this commit; swapping it with a sibling's value would route the payment to a
        // different business.
        nvps.add(new BasicNameValuePair("busid", "M20010"));
        return postRequest(Parameters.serviceURL
                + "commitTransaction.json", nvps);
    }

    /**
     * 支付宝直接充值付款
     * 
     * @param mobile
     *            手机号
     * @param srcsid
     *            查询传回的sid
     * @param amount
     *            查询传回的总金额
     * @param mobileno
     *            最大化银联手机号
     * @param otrack
     *            密文密码
     * @param pinkey
     *            求取密文密码的种子
     * @param rnd
     *            求取密文密码的密钥
     * @return ResultForService
     * @throws ParseException
     * @throws IOException
     * @throws BaseException
     */
    public ResultForService ctZhiFuBaoChongZhiFuKuan(String mobile,
            String srcsid, String amount, String mobileno, String otrack,
            String pinkey, String rnd) throws ParseException, IOException,
            BaseException {
        // Unlike its neighbours, this sends mobileno in place of billno, alongside srcsid and
        // amount.
        UserTokenHavingIsValid();
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("mobile", mobile));
        nvps.add(new BasicNameValuePair("srcsid", srcsid));
        nvps.add(new BasicNameValuePair("mobileno", mobileno));
        nvps.add(new BasicNameValuePair("amount", amount));
        nvps.add(new BasicNameValuePair("otrack", otrack));
        nvps.add(new BasicNameValuePair("pinkey", pinkey));
        nvps.add(new BasicNameValuePair("rnd", rnd));
        nvps.add(new BasicNameValuePair("userToken", Parameters.user.token));
        nvps.add(new BasicNameValuePair("termid", Parameters.swiperNo));
        // busid literal for this commit.
        nvps.add(new BasicNameValuePair("busid", "M20011"));
        return postRequest(Parameters.serviceURL
                + "commitTransaction.json", nvps);
    }

    /**
     * 公益捐款
     * 
     * @param mobile
     *            最大化银联手机号
     * @param srcsid
     *            查询返回的sid
     * @param billno
     *            查询传回的单据号
     * @param amount
     *            查询传回的总金额
     * @param otrack
     *            密文密码
     * @param pinkey
     *            求取密文密码的种子
     * @param rnd
     *            求取密文密码的密钥
     * @return ResultForService
     * @throws ParseException
     * @throws IOException
     * @throws BaseException
     */
    public ResultForService ctGongYiJuanKuanFuKuan(String mobile,
            String srcsid, String billno, String amount, String otrack,
            String pinkey, String rnd) throws ParseException, IOException,
            BaseException {
        // The same seven caller fields plus token and terminal as the other bill-based ct methods.
        // The busid below is what distinguishes it.
        UserTokenHavingIsValid();
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("mobile", mobile));
        nvps.add(new BasicNameValuePair("srcsid", srcsid));
        nvps.add(new BasicNameValuePair("billno", billno));
        nvps.add(new BasicNameValuePair("amount", amount));
        nvps.add(new BasicNameValuePair("otrack", otrack));
        nvps.add(new BasicNameValuePair("pinkey", pinkey));
        nvps.add(new BasicNameValuePair("rnd", rnd));
        nvps.add(new BasicNameValuePair("userToken", Parameters.user.token));
        nvps.add(new BasicNameValuePair("termid", Parameters.swiperNo));
        // busid for this commit.
        nvps.add(new BasicNameValuePair("busid", "M20016"));
        return postRequest(Parameters.serviceURL
                + "commitTransaction.json", nvps);
    }

    /**
     * 银行卡直接充值付款
     * 
     * @param mobile
     *            最大化银联手机号
     * @param srcsid
     *            查询返回的sid
     * @param billno
     *            银行账号
     * @param amount
     *            金额
     * @param otrack
     *            密文密码
     * @param pinkey
     *            求取密文密码的种子
     * @param rnd
     *            求取密文密码的密钥
     * @return ResultForService
     * @throws ParseException
     * @throws IOException
     * @throws BaseException
     */
    public ResultForService ctZhangHuZhiChongFuKuan(String mobile,
            String srcsid, String billno, String amount, String otrack,
            String pinkey, String rnd) throws ParseException, IOException,
            BaseException {
        // In this request, billno carries whatever account identifier the caller passes. It is
        // sent unformatted, unlike the billno in the remittance methods.
        UserTokenHavingIsValid();
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("mobile", mobile));
        nvps.add(new BasicNameValuePair("srcsid", srcsid));
        nvps.add(new BasicNameValuePair("billno", billno));
        nvps.add(new BasicNameValuePair("amount", amount));
        nvps.add(new BasicNameValuePair("otrack", otrack));
        nvps.add(new BasicNameValuePair("pinkey", pinkey));
        nvps.add(new BasicNameValuePair("rnd", rnd));
        nvps.add(new BasicNameValuePair("userToken", Parameters.user.token));
        nvps.add(new BasicNameValuePair("termid", Parameters.swiperNo));
        // busid for this commit.
        nvps.add(new BasicNameValuePair("busid", "M20014"));
        return postRequest(Parameters.serviceURL
                + "commitTransaction.json", nvps);
    }

    /**
     * POS登入
     * 
     * @param mobile
     *            手机号
     * @param termid
     *            终端号
     * @return ResultForService
     * @throws BaseException
     * @throws IOException
     * @throws ParseException
     */
    public ResultForService ctZhongDuanDengLu(String mobile, String termid)
            throws ParseException, IOException, BaseException {
        // Posts to login.json, not a transaction endpoint. termid comes from the argument rather
        // than Parameters.swiperNo, so the caller decides which terminal logs in.
        UserTokenHavingIsValid();
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("mobile", mobile));
        nvps.add(new BasicNameValuePair("userToken", Parameters.user.token));
        nvps.add(new BasicNameValuePair("termid", termid));
        nvps.add(new BasicNameValuePair("busid", "M10003"));
        // Device identifiers are read from Util when the request is built and sent as imei and
        // imsi.
        nvps.add(new BasicNameValuePair("imei", Util.getIMEI()));
        nvps.add(new BasicNameValuePair("imsi", Util.getIMSI()));
        return postRequest(Parameters.serviceURL + "login.json", nvps);
    }

    /**
     * POS签到
     * 
     * @param mobile
     *            手机号
     * @param termid
     *            终端号
     * @return ResultForService
     * @throws BaseException
     * @throws IOException
     * @throws ParseException
     */
    public ResultForService ctZhongDuanQianDao(String mobile, String termid)
            throws ParseException, IOException, BaseException {
        // Posts to checkin.json with only four fields: phone, token, the caller's termid and
        // busid. The response is handed back untouched.
        UserTokenHavingIsValid();
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("mobile", mobile));
        nvps.add(new BasicNameValuePair("userToken", Parameters.user.token));
        nvps.add(new BasicNameValuePair("termid", termid));
        nvps.add(new BasicNameValuePair("busid", "M10002"));
        return postRequest(Parameters.serviceURL + "checkin.json", nvps);
    }

    /**
     * 汇款转账/实时转账(到卡)
     * 
     * @param mobile
     * @param srcsid
     * @param billno
     * @param amount
     * @param savMark
     * @param itemId
     * @param orderId
     * @param fee
     * @param chncode
     * @param bkcustid
     * @param bkcustlev
     * @param swiperInfo
     * @return
     */
    public ResultForService ctZhuanZhangHuiKuanFuKuan(String mobile,
            String srcsid, String billno, String amount, String savMark,
            String itemId, String orderId, String fee, String chncode,
            String bkcustid, String bkcustlev, SwiperInfo swiperInfo)
            throws ParseException, IOException, BaseException {

        // Commits a remittance to commitRemitTransaction.json rather than commitTransaction.json.
        // It sends fee, savMark, bkcustid and orderId, and reads the card data from swiperInfo,
        // which must be non-null.
        UserTokenHavingIsValid();
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("mobile", mobile));
        nvps.add(new BasicNameValuePair("busid", "M80001"));
        nvps.add(new BasicNameValuePair("srcsid", srcsid));
        nvps.add(new BasicNameValuePair("savMark", savMark));
        nvps.add(new BasicNameValuePair("bkcustid", bkcustid));
        nvps.add(new BasicNameValuePair("orderId", orderId));
        nvps.add(new BasicNameValuePair("userToken", Parameters.user.token));
        // billno goes through Util.formatString, as in qtZhuanZhangHuiKuanChaXun, so the commit
        // and the query send the account number in the same form.
        nvps.add(new BasicNameValuePair("billno", Util.formatString(billno)));
        nvps.add(new BasicNameValuePair("termid", Parameters.swiperNo));
        nvps.add(new BasicNameValuePair("chncode", CHN_CODE));
        // Encrypted track, random number and PIN key are taken from the swiper result at send
        // time.
        nvps.add(new BasicNameValuePair("otrack", swiperInfo.getEncTracks()));
        nvps.add(new BasicNameValuePair("rnd", swiperInfo.getRandomNumber()));
        nvps.add(new BasicNameValuePair("pinkey", swiperInfo.getPin()));
        nvps.add(new BasicNameValuePair("amount", amount));
        nvps.add(new BasicNameValuePair("fee", fee));
        return postRequest(Parameters.serviceURL
                + "commitRemitTransaction.json", nvps);
    }

    /**
     * 我要收款
     * 
     * @param mobile
     *            手机号
     * @param srcsid
     *            签到的 sid
     * @param billno
     *            单据号
     * @param amount
     *            金额
     * @param otrack
     *            加密后POS返回的密码
     * @param pinkey
     *            密钥
     * @param savMark
     *            卡号(借记)
     * @param rnd
     *            密钥种子
     * @param itemId
     *            收款账户
     * @param orderId
     *            订单号(账单)
     * @param fee
     *            转账手续费
     * @param chncode
     *            终端号
     * @return ResultForService
     * @throws ParseException
     * @throws IOException
     * @throws BaseException
     */
    public ResultForService ctWoYaoShouKuan(String mobile, String srcsid,
            String billno, String amount, String otrack, String pinkey,
            String savMark, String rnd, String itemId, String orderId,
            String fee, String chncode) throws ParseException, IOException,
            BaseException {
        // Commits to commitRemitTransaction.json with PIN material from arguments. The chncode
        // sent is the caller's argument, not CHN_CODE.
        UserTokenHavingIsValid();
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("mobile", mobile));
        nvps.add(new BasicNameValuePair("srcsid", srcsid));
        // The account number is formatted by Util.formatString before sending, as in
        // qtWoYaoShouKuan.
        nvps.add(new BasicNameValuePair("billno", Util.formatString(billno)));
        nvps.add(new BasicNameValuePair("amount", amount));
        nvps.add(new BasicNameValuePair("otrack", otrack));
        nvps.add(new BasicNameValuePair("pinkey", pinkey));
        nvps.add(new BasicNameValuePair("savMark", savMark));
        nvps.add(new BasicNameValuePair("rnd", rnd));
        nvps.add(new BasicNameValuePair("itemId", itemId));
        nvps.add(new BasicNameValuePair("orderId", orderId));
        nvps.add(new BasicNameValuePair("fee", fee));
        nvps.add(new BasicNameValuePair("chncode", chncode));
        nvps.add(new BasicNameValuePair("userToken", Parameters.user.token));
        nvps.add(new BasicNameValuePair("termid", Parameters.swiperNo));
        // A short alphanumeric busid rather than the M-prefixed form used by most methods here.
        nvps.add(new BasicNameValuePair("busid", "17M"));
        return postRequest(Parameters.serviceURL
                + "commitRemitTransaction.json", nvps);
    }

    /**
     * 收账宝
     * 
     * @param mobile
     *            手机号
     * @param srcsid
     *            签到的 sid
     * @param billno
     *            单据号
     * @param amount
     *            金额
     * @param otrack
     *            加密后POS返回的密码
     * @param pinkey
     *            密钥
     * @param savMark
     *            卡号(借记)
     * @param rnd
     *            密钥种子
     * @param itemId
     *            收款账户
     * @param orderId
     *            订单号(账单)
     * @return ResultForService
     * @throws ParseException
     * @throws IOException
     * @throws BaseException
     */
    public ResultForService ctShouZhangBao(String mobile, String srcsid,
            String billno, String amount, String otrack, String pinkey,
            String savMark, String rnd, String itemId, String orderId)
            throws ParseException, IOException, BaseException {
        // Sends the same fields as ctWoYaoShouKuan except fee and chncode. Its billno is sent raw,
        // without Util.formatString.
        UserTokenHavingIsValid();
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("mobile", mobile));
        nvps.add(new BasicNameValuePair("srcsid", srcsid));
        nvps.add(new BasicNameValuePair("billno", billno));
        nvps.add(new BasicNameValuePair("amount", amount));
        nvps.add(new BasicNameValuePair("otrack", otrack));
        nvps.add(new BasicNameValuePair("pinkey", pinkey));
        nvps.add(new BasicNameValuePair("savMark", savMark));
        nvps.add(new BasicNameValuePair("rnd", rnd));
        nvps.add(new BasicNameValuePair("itemId", itemId));
        nvps.add(new BasicNameValuePair("orderId", orderId));
        nvps.add(new BasicNameValuePair("userToken", Parameters.user.token));
        nvps.add(new BasicNameValuePair("termid", Parameters.swiperNo));
        // busid for this remittance commit.
        nvps.add(new BasicNameValuePair("busid", "M80002"));
        return postRequest(Parameters.serviceURL
                + "commitRemitTransaction.json", nvps);
    }

    /**
     * 彩付通充值查询
     * 
     * @param mobile
     *            最大化银联手机号
     * @param billno
     *            彩付通提供单据号
     * @param amount
     *            查询返回的总金额
     * @param mobileno
     *            彩富通充值手机号
     * @return ResultForService
     * @throws ParseException
     * @throws IOException
     * @throws BaseException
     */
    public ResultForService qtCaiFuTongChongZhiChaXun(String mobile,
            String billno, String amount, String mobileno)
            throws ParseException, IOException, BaseException {
        // Queries queryTrans.json with no card or PIN data: only the bill number, amount, phone
        // numbers, token and terminal.
        UserTokenHavingIsValid();
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("mobile", mobile));
        nvps.add(new BasicNameValuePair("billno", billno));
        nvps.add(new BasicNameValuePair("amount", amount));
        nvps.add(new BasicNameValuePair("mobileno", mobileno));
        nvps.add(new BasicNameValuePair("userToken", Parameters.user.token));
        nvps.add(new BasicNameValuePair("termid", Parameters.swiperNo));
        // busid selecting this query.
        nvps.add(new BasicNameValuePair("busid", "M50004"));
        return postRequest(Parameters.serviceURL + "queryTrans.json", nvps);
    }

    /**
     * 公益捐款查询
     * 
     * @param mobile
     *            手机号
     * @param billno
     *            公益平台单据号
     * @param amount
     *            公益平台总金额
     * @return ResultForService
     * @throws ParseException
     * @throws IOException
     * @throws BaseException
     */
    public ResultForService qtGongYiJuanKuanChaXun(String mobile,
            String billno, String amount) throws ParseException, IOException,
            BaseException {
        // The list starts from createNameValuePair(true) instead of a new ArrayList. This method
        // adds neither userToken nor termid itself, unlike the queries that build their list by
        // hand.
        UserTokenHavingIsValid();
        List<NameValuePair> nvps = this.createNameValuePair(true);
        nvps.add(new BasicNameValuePair("mobile", mobile));
        nvps.add(new BasicNameValuePair("billno", billno));
        nvps.add(new BasicNameValuePair("amount", amount));
        // busid selecting this query.
        nvps.add(new BasicNameValuePair("busid", "M50008"));
        return postRequest(Parameters.serviceURL + "queryTrans.json", nvps);
    }

    /**
     * 手续费查询
     * 
     * @param mobile
     *            手机号
     * @param inpan
     *            转入卡号
     * @param amount
     *            金额
     * @param otrack
     *            密文密码
     * @param pinkey
     *            求去密文密码的种子
     * @param issms
     *            是否发送验证码
     * @param mobileno
     *            手机号
     * @param rnd
     *            加密密码的密钥
     * @param track1
     *            一磁道加密信息
     * @param swiperInfo
     *            swiperInfo
     * @return ResultForService
     * @throws ParseException
     * @throws IOException
     * @throws BaseException
     */
    public ResultForService qtShouXuFeiChaXun(String mobile, String inpan,
            String amount, String otrack, String pinkey, String issms,
            String mobileno, String rnd, String track1, SwiperInfo swiperInfo)
            throws ParseException, IOException, BaseException {
        // A fee query that still carries full card and PIN material, a fresh series and CHN_CODE.
        // In that respect it looks more like ctXinYongKaHuanKuan than like the other queries.
        UserTokenHavingIsValid();
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("series", Util.createSeries()));
        // inpan is formatted the same way as in ctXinYongKaHuanKuan, so a fee query and the commit
        // that follows send identical card numbers.
        nvps.add(new BasicNameValuePair("inpan", Util.formatString(inpan)));
        nvps.add(new BasicNameValuePair("mobile", mobile));
        nvps.add(new BasicNameValuePair("busid", "M50001"));
        nvps.add(new BasicNameValuePair("issms", issms));
        nvps.add(new BasicNameValuePair("chncode", CHN_CODE));
        nvps.add(new BasicNameValuePair("userToken", Parameters.user.token));
        nvps.add(new BasicNameValuePair("otrack", otrack));
        nvps.add(new BasicNameValuePair("termid", Parameters.swiperNo));
        nvps.add(new BasicNameValuePair("rnd", rnd));
        nvps.add(new BasicNameValuePair("pinkey", pinkey));
        nvps.add(new BasicNameValuePair("amount", amount));
        return postRequest(Parameters.serviceURL + "queryTrans.json", nvps);
    }

    /**
     * 游戏点卡查询
     * 
     * @param mobile
     *            手机号
     * @param billno
     *            单据号
     * @param mobileno
     *            给点卡平台提供渠道
     * @return ResultForService
     * @throws ParseException
     * @throws IOException
     * @throws BaseException
     */
    public ResultForService qtYouXiDianKaChaXun(String mobile, String billno,
            String mobileno) throws ParseException, IOException, BaseException {
        UserTokenHavingIsValid();
        List<NameValuePair> nvps = this.createNameValuePair(true);
        nvps.add(new BasicNameValuePair("mobile", mobile));
        nvps.add(new BasicNameValuePair("billno", billno));
        nvps.add(new BasicNameValuePair("mobileno", mobileno));
        nvps.add(new BasicNameValuePair("busid", "M50007"));
        return postRequest(Parameters.serviceURL + "queryTrans.json", nvps);
    }

    /**
     * 余额查询
     * 
     * @param mobile
     *            手机号
     * @param otrack
     *            密文
     * @param rnd
     *            密文密钥种子
     * @param pinkey
     *            密文密钥
     * @param chntype
     *            渠道类型(未上送)
     * @param posmemc
     *            1:读卡器 2:手输(未上送)
     * @param icc55
     *            IC 55域信息(未上送)
     * @param cardsn
     *            卡序列号(未上送)
     * @param track2
     *            2磁道加密信息(未上送)
     * @param pan
     *            卡号(未上送)
     * @param track1
     *            1磁道加密信息(未上送)
     * @return ResultForService
     * @throws ParseException
     * @throws IOException
     * @throws BaseException
     */
    public ResultForService qtYuEchaXun(String mobile, String otrack,
            String rnd, String pinkey, String chntype, String posmemc,
            String icc55, String cardsn, String track2, String pan,
            String track1) throws ParseException, IOException, BaseException {
        // Balance query with PIN material from arguments, plus series, CHN_CODE and a tdtm
        // timestamp. The other arguments are not added to the list.
        UserTokenHavingIsValid();
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("mobile", mobile));
        nvps.add(new BasicNameValuePair("otrack", otrack));
        nvps.add(new BasicNameValuePair("rnd", rnd));
        nvps.add(new BasicNameValuePair("pinkey", pinkey));
        nvps.add(new BasicNameValuePair("userToken", Parameters.user.token));
        nvps.add(new BasicNameValuePair("termid", Parameters.swiperNo));
        nvps.add(new BasicNameValuePair("busid", "M30000"));
        nvps.add(new BasicNameValuePair("series", Util.createSeries()));
        nvps.add(new BasicNameValuePair("chncode", CHN_CODE));
        // Formats the current time through the shared sdf into the 12-digit yyMMddHHmmss form sent
        // as tdtm.
        String curTime = sdf.format(System.currentTimeMillis());
        nvps.add(new BasicNameValuePair("tdtm", curTime));
        return postRequest(Parameters.serviceURL + "queryTrans.json", nvps);
    }

    /* 违章的车辆类型查询 */
    public ResultForService getCarType() throws ParseException, IOException,
            BaseException {
        // Runs without a token check and calls getRequest with null in place of a parameter list,
        // so no form fields go out with this request.
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        return getRequest(Parameters.serviceURL + "getViolationsVoitureType.json", null);
    }

    /**
     * 账单号查询
     * 
     * @param mobile
     *            手机号
     * @param billno
     *            单据号
     * @param amount
     *            总金额
     * @param mobileno
     *            手机号
     * @return ResultForService
     * @throws ParseException
     * @throws IOException
     * @throws BaseException
     */
    public ResultForService qtZhangDanHaoFuKuanChaXun(String mobile,
            String billno, String amount, String mobileno)
            throws ParseException, IOException, BaseException {
        // Builds exactly the same fields, busid and endpoint as queryBillNoPayPlatform, seeded
        // from createNameValuePair(true).
        UserTokenHavingIsValid();
        List<NameValuePair> nvps = this.createNameValuePair(true);
        nvps.add(new BasicNameValuePair("mobile", mobile));
        nvps.add(new BasicNameValuePair("billno", billno));
        nvps.add(new BasicNameValuePair("amount", amount));
        nvps.add(new BasicNameValuePair("mobileno", mobileno));
        // busid shared with queryBillNoPayPlatform.
        nvps.add(new BasicNameValuePair("busid", "M50005"));
        return postRequest(Parameters.serviceURL + "queryTrans.json", nvps);
    }

    /**
     * 手机号充值查询
     * 
     * @param mobile
     *            手机号
     * @param billno
     *            单据号
     * @param amount
     *            总金额
     * @param mobileno
     *            充值手机号
     * @return ResultForService
     * @throws ParseException
     * @throws IOException
     * @throws BaseException
     */
    public ResultForService qtShouJiHaoHuiKuanChaXun(String mobile,
            String billno, String amount, String mobileno)
            throws ParseException, IOException, BaseException {
        // Seeded from createNameValuePair(true); sends bill number, amount and both phone numbers.
        UserTokenHavingIsValid();
        List<NameValuePair> nvps = this.createNameValuePair(true);
        nvps.add(new BasicNameValuePair("mobile", mobile));
        nvps.add(new BasicNameValuePair("billno", billno));
        nvps.add(new BasicNameValuePair("amount", amount));
        nvps.add(new BasicNameValuePair("mobileno", mobileno));
        // A purely numeric busid, unlike the M-prefixed ones.
        nvps.add(new BasicNameValuePair("busid", "199"));
        return postRequest(Parameters.serviceURL + "queryTrans.json", nvps);
    }

    /**
     * 账户直冲查询
     * 
     * @param mobile
     *            手机号码
     * @param billno
     *            单据号
     * @param amount
     *            总金额
     * @param mobileno
     *            彩富通充值手机号
     * @return ResultForService
     * @throws ParseException
     * @throws IOException
     * @throws BaseException
     */
    public ResultForService qtZhangHuZhiChongChaXun(String mobile,
            String billno, String amount, String mobileno)
            throws ParseException, IOException, BaseException {
        // Builds its list by hand, adding token and terminal explicitly. It sends billno, amount
        // and mobileno with no card data.
        UserTokenHavingIsValid();
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("mobile", mobile));
        nvps.add(new BasicNameValuePair("billno", billno));
        nvps.add(new BasicNameValuePair("amount", amount));
        nvps.add(new BasicNameValuePair("mobileno", mobileno));
        nvps.add(new BasicNameValuePair("userToken", Parameters.user.token));
        nvps.add(new BasicNameValuePair("termid", Parameters.swiperNo));
        // busid selecting this query.
        nvps.add(new BasicNameValuePair("busid", "M50006"));
        return postRequest(Parameters.serviceURL + "queryTrans.json", nvps);
    }

    /**
     * 支付宝直接充值查询
     * 
     * @param mobile
     *            支付宝注册手机号
     * @param amount
     *            充值金额
     * @param mobileno
     *            彩富通充值手机号
     * @return ResultForService
     * @throws ParseException
     * @throws IOException
     * @throws BaseException
     */
    public ResultForService qtZhiFuBaoChongZhiChaXun(String mobile,
            String amount, String mobileno) throws ParseException, IOException,
            BaseException {
        // Sends no billno: only phone, amount, mobileno, token and terminal.
        UserTokenHavingIsValid();
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("mobile", mobile));
        nvps.add(new BasicNameValuePair("amount", amount));
        nvps.add(new BasicNameValuePair("mobileno", mobileno));
        nvps.add(new BasicNameValuePair("userToken", Parameters.user.token));
        nvps.add(new BasicNameValuePair("termid", Parameters.swiperNo));
        // busid selecting this query.
        nvps.add(new BasicNameValuePair("busid", "M50003"));
        return postRequest(Parameters.serviceURL + "queryTrans.json", nvps);
    }

    /**
     * 支付宝交纳话费查询
     * 
     * @param mobile
     *            手机号
     * @param billno
     *            eterm单据号
     * @param amount
     *            eterm总金额
     * @return ResultForService
     * @throws ParseException
     * @throws IOException
     * @throws BaseException
     */
    public ResultForService qtZhiFuBaoJiaoJiHaoFuKuanChaXun(String mobile,
            String billno, String amount) throws ParseException, IOException,
            BaseException {
        // Sends phone, bill number and amount with token and terminal; no card data.
        UserTokenHavingIsValid();
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("mobile", mobile));
        nvps.add(new BasicNameValuePair("billno", billno));
        nvps.add(new BasicNameValuePair("amount", amount));
        nvps.add(new BasicNameValuePair("userToken", Parameters.user.token));
        nvps.add(new BasicNameValuePair("termid", Parameters.swiperNo));
        // busid selecting this query.
        nvps.add(new BasicNameValuePair("busid", "M50002"));
        return postRequest(Parameters.serviceURL + "queryTrans.json", nvps);
    }

    /**
     * 汇款转账/实时转账到卡查询
     * 
     * @param mobile
     *            手机号
     * @param billno
     *            单据号
     * @param blname
     *            转入账户名
     * @param bankname
     *            转入账户银行
     * @param ebkcode
     *            支行代码
     * @param qscode
     *            银行编号
     * @param ebkname
     *            支行名称
     * @param amount
     *            转账金额
     * @param mobileno
     *            最大化银联手机号
     * @param tranType
     *            转账类型 普通到卡：000 实时到卡：200
     * @return ResultForService
     * @throws ParseException
     * @throws IOException
     * @throws BaseException
     */
    public ResultForService qtZhuanZhangHuiKuanChaXun(String mobile,
            String billno, String blname, String bankname, String ebkcode,
            String qscode, String ebkname, String amount, String mobileno,
            String tranType, String remark, String chncode, String bkcustid,
            String bkcustlev, SwiperInfo swiperInfo) throws ParseException,
            IOException, BaseException {
        // Queries queryRemitTrans.json with the payee's bank details: account name, bank name,
        // branch code, bank code, branch name, tranType and amount.
        UserTokenHavingIsValid();
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();

        nvps.add(new BasicNameValuePair("mobile", mobile));
        nvps.add(new BasicNameValuePair("busid", "M50010"));
        nvps.add(new BasicNameValuePair("qscode", qscode));
        nvps.add(new BasicNameValuePair("ebkname", ebkname));
        nvps.add(new BasicNameValuePair("blname", blname));
        nvps.add(new BasicNameValuePair("userToken", Parameters.user.token));
        nvps.add(new BasicNameValuePair("tranType", tranType));
        nvps.add(new BasicNameValuePair("ebkcode", ebkcode));
        nvps.add(new BasicNameValuePair("bankname", bankname));
        // Formatted the same way as in ctZhuanZhangHuiKuanFuKuan, so query and commit send
        // matching account numbers.
        nvps.add(new BasicNameValuePair("billno", Util.formatString(billno)));
        nvps.add(new BasicNameValuePair("termid", Parameters.swiperNo));
        nvps.add(new BasicNameValuePair("amount", amount));
        return postRequest(Parameters.serviceURL + "queryRemitTrans.json", nvps);
    }

    /**
     * 我要收款查询
     * 
     * @param mobile
     *            手机号
     * @param billno
     *            单据号
     * @param blname
     *            转入账户名
     * @param bankname
     *            转入账户银行
     * @param ebkcode
     *            支行代码
     * @param qscode
     *            银行编号
     * @param ebkname
     *            支行名称
     * @param amount
     *            转账金额
     * @param mobileno
     *            最大化银联手机号
     * @param tranType
     *            转账类型 普通到卡：000 实时到卡：200
     * @param remark
     *            摘要信息
     * @param chncode
     *            终端
     * @return ResultForService
     * @throws ParseException
     * @throws IOException
     * @throws BaseException
     */
    public ResultForService qtWoYaoShouKuan(String mobile, String billno,
            String blname, String bankname, String ebkcode, String qscode,
            String ebkname, String amount, String mobileno, String tranType,
            String remark, String chncode) throws ParseException, IOException,
            BaseException {
        // Remittance query that also sends mobileno, remark and the caller's chncode. billno is
        // formatted through Util.formatString.
        UserTokenHavingIsValid();
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("mobile", mobile));
        nvps.add(new BasicNameValuePair("billno", Util.formatString(billno)));
        nvps.add(new BasicNameValuePair("blname", blname));
        nvps.add(new BasicNameValuePair("bankname", bankname));
        nvps.add(new BasicNameValuePair("ebkcode", ebkcode));
        nvps.add(new BasicNameValuePair("qscode", qscode));
        nvps.add(new BasicNameValuePair("ebkname", ebkname));
        nvps.add(new BasicNameValuePair("amount", amount));
        nvps.add(new BasicNameValuePair("mobileno", mobileno));
        nvps.add(new BasicNameValuePair("tranType", tranType));
        nvps.add(new BasicNameValuePair("remark", remark));
        nvps.add(new BasicNameValuePair("chncode", chncode));
        nvps.add(new BasicNameValuePair("userToken", Parameters.user.token));
        nvps.add(new BasicNameValuePair("termid", Parameters.swiperNo));
        // busid for this remittance query.
        nvps.add(new BasicNameValuePair("busid", "17L"));
        return postRequest(Parameters.serviceURL + "queryRemitTrans.json", nvps);
    }

    /**
     * 违章业务查询
     * 
     * @param mobile
     *            手机号
     * @param subbusid
     *            子业务号
     * @param billno
     *            单据号
     * @param jfdate
     *            为空时不上送
     * @param carno
     *            为空时不上送
     * @param pztype
     *            为空时不上送
     * @param amount
     *            金额，为空时不上送
     * @param custid
     *            客户编码，为空时不上送
     * @param cityID
     *            作为productid上送，custid为空时不上送
     * @return ResultForService
     * @throws ParseException
     * @throws IOException
     * @throws BaseException
     */
    public ResultForService qtWeiZhangZZBL(String mobile, String subbusid,
            String billno, String jfdate, String carno, String pztype,
            String amount, String custid, String cityID) throws ParseException,
            IOException, BaseException {
        // Violation query whose optional fields are left out when empty. The checks call equals on
        // each argument, so jfdate, carno, pztype, amount and custid must all be non-null or a
        // NullPointerException is thrown.
        UserTokenHavingIsValid();
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("mobile", mobile));
        nvps.add(new BasicNameValuePair("subbusid", subbusid));
        nvps.add(new BasicNameValuePair("billno", billno));
        // A field is added only when its value is not the empty string. With jfdate "" and carno
        // "A1", jfdate is absent from the request and carno is sent.
        if (!jfdate.equals("")) {
            nvps.add(new BasicNameValuePair("jfdate", jfdate));
        }
        if (!carno.equals("")) {
            nvps.add(new BasicNameValuePair("carno", carno));
        }
        if (!pztype.equals("")) {
            nvps.add(new BasicNameValuePair("pztype", pztype));
        }
        if (!amount.equals("")) {
            nvps.add(new BasicNameValuePair("amount", amount));
        }
        if (!custid.equals("")) {
            nvps.add(new BasicNameValuePair("custid", custid));
        }
        // productid depends on custid, not on cityID. With custid "C" and cityID "", productid is
        // still sent, but as an empty value.
        if (!custid.equals("")) {
            nvps.add(new BasicNameValuePair("productid", cityID));
        }
        nvps.add(new BasicNameValuePair("userToken", Parameters.user.token));
        nvps.add(new BasicNameValuePair("termid", Parameters.swiperNo));
        // The same busid and endpoint as qtGongjiao; the subbusid field sets the two requests
        // apart.
        nvps.add(new BasicNameValuePair("busid", "M50020"));
        return postRequest(Parameters.serviceURL + "queryTrans.json", nvps);
    }

    /**
     * 违章业务扣款
     * 
     * @param srcsid
     *            查询返回的sid，为空时按M80004上送
     * @param mobile
     *            签到成功后的手机号
     * @param billno
     *            单据号码
     * @param subbusid
     *            子业务号
     * @param amount
     *            应扣款金额
     * @param mobileno
     *            缴费人手机号码
     * @param jfdate
     *            交费时间
     * @param pztype
     * @param carno
     * @param custid
     * @param productid
     * @param otrack
     *            密文密码
     * @param pinkey
     *            求去密文密码的种子
     * @param rnd
     *            加密密码的密钥
     * @return ResultForService
     * @throws ParseException
     * @throws IOException
     * @throws BaseException
     */
    public ResultForService ctWeiZhangZZBL(String srcsid, String mobile,
            String billno, String subbusid, String amount, String mobileno,
            String jfdate, String pztype, String carno, String custid,
            String productid, String otrack, String pinkey, String rnd)
            throws ParseException, IOException, BaseException {
        // Violation commit. Its optional fields are tested against null rather than the empty
        // string, so an empty mobileno or jfdate is still sent as an empty field.
        UserTokenHavingIsValid();
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("mobile", mobile));
        nvps.add(new BasicNameValuePair("billno", billno));
        nvps.add(new BasicNameValuePair("subbusid", subbusid));
        nvps.add(new BasicNameValuePair("amount", amount));
        if (mobileno != null)
            nvps.add(new BasicNameValuePair("mobileno", mobileno));
        if (jfdate != null)
            nvps.add(new BasicNameValuePair("jfdate", jfdate));
        // pztype, carno, custid and productid are added unconditionally, unlike in qtWeiZhangZZBL,
        // which left them out when empty.
        nvps.add(new BasicNameValuePair("pztype", pztype));
        nvps.add(new BasicNameValuePair("carno", carno));
        nvps.add(new BasicNameValuePair("custid", custid));
        nvps.add(new BasicNameValuePair("productid", productid));
        nvps.add(new BasicNameValuePair("otrack", otrack));
        nvps.add(new BasicNameValuePair("pinkey", pinkey));
        nvps.add(new BasicNameValuePair("rnd", rnd));
        nvps.add(new BasicNameValuePair("userToken", Parameters.user.token));
        nvps.add(new BasicNameValuePair("termid", Parameters.swiperNo));
        // A non-null srcsid is sent with busid M80003; a null srcsid sends no srcsid and busid
        // M80004. An empty string counts as present, so srcsid "" takes the first branch.
        if (srcsid != null) {
            nvps.add(new BasicNameValuePair("srcsid", srcsid));
            nvps.add(new BasicNameValuePair("busid", "M80003"));
        } else
            nvps.add(new BasicNameValuePair("busid", "M80004"));
        return postRequest(Parameters.serviceURL + "commitTransaction.json",
                nvps);
    }

    /**
     * 公交一卡通
     * 
     * @param mobile
     * @param billno
     * @param subbusid
     * @param amount
     * @param mobileno
     * @param jfdate
     * @param blpw
     * @return
     * @throws ParseException
     * @throws IOException
     * @throws BaseException
     */
    public ResultForService qtGongjiao(String mobile, String billno,
            String subbusid, String amount, String mobileno, String jfdate,
            String blpw) throws ParseException, IOException, BaseException {
        // Transit-card query seeded from createNameValuePair(true). mobileno, jfdate and blpw are
        // each added only when non-null.
        UserTokenHavingIsValid();

        List<NameValuePair> nvps = this.createNameValuePair(true);
        nvps.add(new BasicNameValuePair("mobile", mobile));
        nvps.add(new BasicNameValuePair("billno", billno));
        nvps.add(new BasicNameValuePair("subbusid", subbusid));
        nvps.add(new BasicNameValuePair("amount", amount));
        if (mobileno != null)
            nvps.add(new BasicNameValuePair("mobileno", mobileno));
        if (jfdate != null)
            nvps.add(new BasicNameValuePair("jfdate", jfdate));
        if (blpw != null)
            nvps.add(new BasicNameValuePair("blpw", blpw));
        // The same busid and endpoint as qtWeiZhangZZBL; subbusid is what separates the two.
        nvps.add(new BasicNameValuePair("busid", "M50020"));

        return postRequest(Parameters.serviceURL + "queryTrans.json", nvps);
    }

    /**
     * 公交一卡通支付
     * 
     * @param srcsid
     * @param mobile
     * @param billno
     * @param subbusid
     * @param amount
     * @param mobileno
     * @param jfdate
     * @param blpw
     * @param otrack
     * @param pinkey
     * @param rnd
     * @return
     * @throws ParseException
     * @throws IOException
     * @throws BaseException
     */
    public ResultForService ctGongjiao(String srcsid, String mobile,
            String billno, String subbusid, String amount, String mobileno,
            String jfdate, String blpw, String otrack, String pinkey,
            String rnd) throws ParseException, IOException, BaseException {
        // Transit-card commit using the same srcsid rule as ctWeiZhangZZBL, with blpw as an extra
        // optional field.
        UserTokenHavingIsValid();
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("mobile", mobile));
        nvps.add(new BasicNameValuePair("billno", billno));
        nvps.add(new BasicNameValuePair("subbusid", subbusid));
        nvps.add(new BasicNameValuePair("amount", amount));
        if (mobileno != null)
            nvps.add(new BasicNameValuePair("mobileno", mobileno));
        if (jfdate != null)
            nvps.add(new BasicNameValuePair("jfdate", jfdate));
        if (blpw != null)
            nvps.add(new BasicNameValuePair("blpw", blpw));
        nvps.add(new BasicNameValuePair("otrack", otrack));
        nvps.add(new BasicNameValuePair("pinkey", pinkey));
        nvps.add(new BasicNameValuePair("rnd", rnd));
        nvps.add(new BasicNameValuePair("userToken", Parameters.user.token));
        nvps.add(new BasicNameValuePair("termid", Parameters.swiperNo));

        // The srcsid argument decides the business: non-null means M80003 with srcsid attached,
        // null means M80004 without it.
        if (srcsid != null) {
            nvps.add(new BasicNameValuePair("srcsid", srcsid));
            nvps.add(new BasicNameValuePair("busid", "M80003"));
        } else
            nvps.add(new BasicNameValuePair("busid", "M80004"));

        return postRequest(Parameters.serviceURL + "commitTransaction.json",
                nvps);
    }
    
    /** 
     * 支付平台-支付，验证请求合法性，并获得sign和orderId
	 * @param String ver  版本号
	 * @param String merId 商户号
	 * @param String orderId 订单号
	 * @param String amount 订单金额（以分为单位）
	 * @param String minCode 商户内码
	 * @param String macType 签名算法(MD5或SHA1)
	 * @param String mac 签名数值
	 * @param String expriredtime 订单有效时间
	 * @param String desc 订单描述
	 * @param String randnum 时间戳（yyyyMMddHHmmSS) 
	 * @param String productName 产品名称，显示在收款账单	
	 * @throws BaseException 
	 * @throws IOException 
	 * @throws ParseException 
	 * @throws NoSuchAlgorithmException 
	 */
	public ResultForService payplatformGetShortcut(String ver, String merId,String orderId,
			String amount,String minCode, String macType, 
			String mac,String expriredtime,String desc,String randnum, 
			String productName) throws BaseException, ParseException, IOException, NoSuchAlgorithmException{
		// Runs without a token check and sends the request through getRequest rather than
		// postRequest. Every argument is added as a form field in the order below.
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		// The redirectURL field is always sent with this empty value.
		String redirectURL = "";
        // Logs all arguments, including mac, under the "err" tag before the list is built.
        Util.log("err", "ver:"+ver+ " merId:"+ merId+" orderId:"+ orderId+" amount:"+ amount +
        		" minCode:"+ minCode+"  expriredtime:"+ expriredtime+"  randnum"+ randnum+
        		"  mactype:"+macType+ " mac:"+mac+ " desc:"+ desc+ " productName:"+ productName+
        		"  redirectURL:"+ redirectURL);
        nvps.add(new BasicNameValuePair("ver", ver));
        nvps.add(new BasicNameValuePair("merId", merId));
        nvps.add(new BasicNameValuePair("orderId", orderId));
        nvps.add(new BasicNameValuePair("amount", amount));
        nvps.add(new BasicNameValuePair("minCode", minCode));
        nvps.add(new BasicNameValuePair("expriredtime", expriredtime));
        nvps.add(new BasicNameValuePair("randnum", randnum));
        nvps.add(new BasicNameValuePair("macType", macType));
        nvps.add(new BasicNameValuePair("mac", mac));
        // Encodes desc to UTF-8 bytes and decodes them straight back. desc must be non-null. The
        // UnsupportedEncodingException that getBytes declares is an IOException, so the throws
        // clause already covers it.
        nvps.add(new BasicNameValuePair("desc", new String(desc.getBytes("UTF-8"),"UTF-8")));
        nvps.add(new BasicNameValuePair("productName", productName));
        nvps.add(new BasicNameValuePair("redirectURL", redirectURL));
		// Calls createBill.json through getRequest with the full list.
		return getRequest(Parameters.serviceURL + "createBill.json", nvps);
	}
	/**
	 * 个人还款
	 * @param mobile
	 * @param billno
	 * @param blname
	 * @param bankname
	 * @param ebkcode
	 * @param qscode
	 * @param ebkname
	 * @param amount
	 * @param mobileno
	 * @param tranType
	 * @return
	 * @throws ParseException
	 * @throws IOException
	 * @throws BaseException
	 */
    public ResultForService qtGeRenHuanDai(String mobile, String billno,
            String blname, String bankname, String ebkcode, String qscode,
            String ebkname, String amount, String mobileno, String tranType)
            throws ParseException, IOException, BaseException {
        // A remittance query without card data, posted to queryRemitTrans.json. billno is sent
        // raw, unlike in qtZhuanZhangHuiKuanChaXun.
        UserTokenHavingIsValid();
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("mobile", mobile));
        nvps.add(new BasicNameValuePair("billno", billno));
        nvps.add(new BasicNameValuePair("blname", blname));
        nvps.add(new BasicNameValuePair("bankname", bankname));
        nvps.add(new BasicNameValuePair("ebkcode", ebkcode));
        nvps.add(new BasicNameValuePair("qscode", qscode));
        nvps.add(new BasicNameValuePair("ebkname", ebkname));
        nvps.add(new BasicNameValuePair("amount", amount));
        nvps.add(new BasicNameValuePair("mobileno", mobileno));
        nvps.add(new BasicNameValuePair("tranType", tranType));
        nvps.add(new BasicNameValuePair("userToken", Parameters.user.token));
        nvps.add(new BasicNameValuePair("termid", Parameters.swiperNo));
        // A numeric busid for this query.
        nvps.add(new BasicNameValuePair("busid", "168"));
        return postRequest(Parameters.serviceURL + "queryRemitTrans.json", nvps);
    }

	/**
	 * 个人还贷
	 * @param mobile
	 * @param srcsid
	 * @param billno
	 * @param amount
	 * @param otrack
	 * @param pinkey
	 * @param savMark
	 * @param rnd
	 * @param itemId
	 * @param orderId
	 * @param fee
	 * @return
	 * @throws ParseException
	 * @throws IOException
	 * @throws BaseException
	 */
    public ResultForService ctGeRenHuanDai(String mobile, String srcsid,
            String billno, String amount, String otrack, String pinkey,
            String savMark, String rnd, String itemId, String orderId,
            String fee) throws ParseException, IOException, BaseException {
        // Remittance commit with PIN material from arguments, plus savMark, itemId, orderId and
        // fee.
        UserTokenHavingIsValid();
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("mobile", mobile));
        nvps.add(new BasicNameValuePair("srcsid", srcsid));
        nvps.add(new BasicNameValuePair("billno", billno));
        nvps.add(new BasicNameValuePair("amount", amount));
        nvps.add(new BasicNameValuePair("otrack", otrack));
        nvps.add(new BasicNameValuePair("pinkey", pinkey));
        nvps.add(new BasicNameValuePair("savMark", savMark));
        nvps.add(new BasicNameValuePair("rnd", rnd));
        nvps.add(new BasicNameValuePair("itemId", itemId));
        nvps.add(new BasicNameValuePair("orderId", orderId));
        nvps.add(new BasicNameValuePair("fee", fee));
        nvps.add(new BasicNameValuePair("userToken", Parameters.user.token));
        nvps.add(new BasicNameValuePair("termid", Parameters.swiperNo));
        // A numeric busid for this commit.
        nvps.add(new BasicNameValuePair("busid", "169"));
        return postRequest(Parameters.serviceURL
                + "commitRemitTransaction.json", nvps);
    }

	/** 
	 * 查询交易
	 * @param billno
	 * @param srcsid
	 * @param pinkey
	 * @param installment
	 * @param desc
	 * @param verCode
	 * @param mobileno
	 * @param bankcode
	 * @param bankname
	 * @return
	 * @throws ParseException
	 * @throws IOException
	 * @throws BaseException
	 */
	public ResultForService queryTrans(String billno, String srcsid, String pinkey, String installment,
			String desc, String verCode,String mobileno,String bankcode,String bankname)throws ParseException, IOException, BaseException{
		// Builds the URL in a StringBuffer, which gives the same string as concatenating
		// serviceURL and queryTrans.json. This overload runs no token check.
		StringBuffer url = new StringBuffer();
		url.append(Parameters.serviceURL);
		url.append("queryTrans.json");
        // Logs the logged-in user name and most arguments under the "err" tag before the request
        // is sent.
        Util.log("err", "kaitong:  "+Parameters.user.userName+"---"+billno+"---"+srcsid+"---"+installment+"---"+desc+
        		"---"+mobileno+"---"+bankcode+"  "+bankname);
		// Seeded from createNameValuePair(true); no userToken or termid is added here.
		List<NameValuePair> nvps = this.createNameValuePair(true);
		nvps.add(new BasicNameValuePair("busid", "16M"));
		// mobile is taken from the logged-in user name, not from an argument.
		nvps.add(new BasicNameValuePair("mobile", Parameters.user.userName));
		nvps.add(new BasicNameValuePair("billno", billno));
		nvps.add(new BasicNameValuePair("srcsid", srcsid));
		nvps.add(new BasicNameValuePair("pinkey", pinkey));
		nvps.add(new BasicNameValuePair("installment", installment));
		nvps.add(new BasicNameValuePair("desc", desc));
		nvps.add(new BasicNameValuePair("verCode", verCode));
		nvps.add(new BasicNameValuePair("mobileno", mobileno));
		nvps.add(new BasicNameValuePair("bankcode", bankcode));
		nvps.add(new BasicNameValuePair("bankname", bankname));
		// The nine-argument form sends installment and desc with busid 16M. The seven-argument
		// overload below omits both and uses busid 177, and Java picks between them by argument
		// count.
		return postRequest(url.toString(), nvps);
		}
	
	/**
	 * 查询交易
	 * @param billno
	 * @param srcsid
	 * @param pinkey
	 * @param verCode
	 * @param mobileno
	 * @param bankcode
	 * @param bankname
	 * @return
	 * @throws ParseException
	 * @throws IOException
	 * @throws BaseException
	 */
	public ResultForService queryTrans(String billno, String srcsid, String pinkey,
			String verCode,String mobileno,String bankcode,String bankname)throws ParseException, IOException, BaseException{
		// The same construction as the nine-argument queryTrans, without installment and desc. It
		// also runs no token check.
		StringBuffer url = new StringBuffer();
		url.append(Parameters.serviceURL);
		url.append("queryTrans.json");
        Util.log("err", "kaitong:  "+Parameters.user.userName+"---"+billno+"---"+srcsid+
        		"---"+mobileno+"---"+bankcode+"  "+bankname);
		List<NameValuePair> nvps = this.createNameValuePair(true);
		// busid for this overload.
		nvps.add(new BasicNameValuePair("busid", "177"));
		nvps.add(new BasicNameValuePair("mobile", Parameters.user.userName));
		nvps.add(new BasicNameValuePair("billno", billno));
		nvps.add(new BasicNameValuePair("srcsid", srcsid));
		nvps.add(new BasicNameValuePair("pinkey", pinkey));
		nvps.add(new BasicNameValuePair("verCode", verCode));
		nvps.add(new BasicNameValuePair("mobileno", mobileno));
		nvps.add(new BasicNameValuePair("bankcode", bankcode));
		nvps.add(new BasicNameValuePair("bankname", bankname));
		return postRequest(url.toString(), nvps);
	}
    
	/** 
	 * 账单分期支付
	 * @param srcsid 
	 * @param billno 
	 * @param amount 
	 * @param otrack 
	 * @param pinkey 
	 * @param rnd 
	 * @param issms 
	 * @param mobileno 
	 * @param mustpay 
	 * @param recordid
	 * @return
	 * @throws ParseException
	 * @throws IOException
	 * @throws BaseException
	 */
	public ResultForService ctZhangDanFenQi(String srcsid, String billno,
			String amount, String otrack, String pinkey, String rnd,
			String issms, String mobileno, String mustpay, String recordid)throws ParseException, IOException, BaseException{
		// Bill-instalment commit. mobile comes from Parameters.user.userName, and userToken and
		// termid are added explicitly before the caller's fields.
		UserTokenHavingIsValid();
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("busid", "16X"));
		nvps.add(new BasicNameValuePair("mobile", Parameters.user.userName));
		nvps.add(new BasicNameValuePair("termid", Parameters.swiperNo));
		nvps.add(new BasicNameValuePair("userToken", Parameters.user.token));
		nvps.add(new BasicNameValuePair("srcsid", srcsid));
		nvps.add(new BasicNameValuePair("billno", billno));
		nvps.add(new BasicNameValuePair("amount", amount));
		nvps.add(new BasicNameValuePair("otrack", otrack));
		nvps.add(new BasicNameValuePair("pinkey", pinkey));
		nvps.add(new BasicNameValuePair("rnd", rnd));
		nvps.add(new BasicNameValuePair("issms", issms));
		nvps.add(new BasicNameValuePair("mobileno", mobileno));
		// mustpay and recordid are passed through unchanged, alongside issms and mobileno.
		nvps.add(new BasicNameValuePair("mustpay", mustpay));
		nvps.add(new BasicNameValuePair("recordid", recordid));
		return postRequest(Parameters.serviceURL + "commitTransaction.json",
				nvps);
	}
	
	/**
	 * 理财保险
	 * @param srcsid
	 * @param billno
	 * @param amount
	 * @param otrack
	 * @param pinkey
	 * @param rnd
	 * @param startDate
	 * @param endDate
	 * @param userName
	 * @param email
	 * @param province
	 * @param city
	 * @param countryShort
	 * @param countryCode
	 * @param idnumber
	 * @param mobileno
	 * @return
	 * @throws ParseException
	 * @throws IOException
	 * @throws BaseException
	 */
	public ResultForService ctLiCaiBaoXian(String srcsid, String billno, String amount, String otrack, 
			String pinkey, String rnd, String startDate,String endDate,String userName,String email, 
			String province, String city, String countryShort, String countryCode, String idnumber,String mobileno)
			throws ParseException, IOException, BaseException {
		// Packs eight policy fields into one addpad string joined by "|". idnumber and mobileno
		// are sent as separate fields.
		UserTokenHavingIsValid();
		StringBuffer addpad = new StringBuffer();
		// The join puts a separator between each pair of fields, so values A through H become
		// "A|B|C|D|E|F|G|H". A null argument is appended as the text "null", and a value that
		// contains "|" shifts every later field.
		addpad.append(startDate);
		addpad.append("|");
		addpad.append(endDate);
		addpad.append("|");
		addpad.append(userName);
		addpad.append("|");
		
		addpad.append(email);
		addpad.append("|");
		addpad.append(province);
		addpad.append("|");
		addpad.append(city);
		addpad.append("|");
		addpad.append(countryShort);
		addpad.append("|");
		addpad.append(countryCode);
		
		// Seeded from createNameValuePair(true), with mobile taken from the logged-in user name.
		List<NameValuePair> nvps = this.createNameValuePair(true);
		nvps.add(new BasicNameValuePair("busid", "173"));
		nvps.add(new BasicNameValuePair("mobile", Parameters.user.userName));
		nvps.add(new BasicNameValuePair("srcsid", srcsid));
		nvps.add(new BasicNameValuePair("billno", billno));
		nvps.add(new BasicNameValuePair("amount", amount));
		nvps.add(new BasicNameValuePair("otrack", otrack));
		nvps.add(new BasicNameValuePair("pinkey", pinkey));
		nvps.add(new BasicNameValuePair("rnd", rnd));
		nvps.add(new BasicNameValuePair("idnumber", idnumber));
		nvps.add(new BasicNameValuePair("mobileno", mobileno));
		nvps.add(new BasicNameValuePair("addpad", addpad.toString()));
		return postRequest(Parameters.serviceURL + "commitTransaction.json",
				nvps);
	}
	
	/**
	 * 通知商户支付情况
	 * @param orderId
	 * @param amount
	 * @param accountDate
	 * randnum时间字符串
	 * searchmobilenum登录手机号---这里要求为登录账号
	 * @return ResultForService
     * @throws BaseException
     * @throws ParseException
     * @throws IOException
	 */
	public ResultForService notifyMerchent(String orderId, String amount, String accountDate,
			String searchmobilenum,String randnum,String payState)throws BaseException, ParseException, IOException{
		// The token check runs before the list is built. searchmobilenum and randnum are not taken
		// from the arguments of the same names.
		this.UserTokenHavingIsValid() ;
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();		
		nvps.add(new BasicNameValuePair("orderId", orderId));
		nvps.add(new BasicNameValuePair("amount", amount));
		nvps.add(new BasicNameValuePair("accountDate", accountDate));
		// Sends the logged-in user name as searchmobilenum, whatever searchmobilenum argument is
		// passed.
		nvps.add(new BasicNameValuePair("searchmobilenum", Parameters.user.userName));
		// The current time in milliseconds, turned into its decimal digits by string
		// concatenation, is sent as randnum.
		nvps.add(new BasicNameValuePair("randnum", System.currentTimeMillis()+""));
		//termId与payState固定上送0
		nvps.add(new BasicNameValuePair("termId", "0"));
		nvps.add(new BasicNameValuePair("payState", "0"));
		return postRequest(Parameters.serviceURL + "notifyMerchent.json", nvps);
	}
	
	/**
	 * 账单查询
	 * @param mobile
	 * @param billno
	 * @param amount
	 * @param mobileno
	 * @return
	 * @throws BaseException 
	 * @throws IOException 
	 * @throws ParseException 
	 */
	public ResultForService queryBillNoPayPlatform(Context context, String mobile, String billno,
			String amount, String mobileno) throws ParseException, IOException, BaseException {
		// Sends the same fields, busid and endpoint as qtZhangDanHaoFuKuanChaXun, seeded from
		// createNameValuePair(true).
		this.UserTokenHavingIsValid() ;
		List<NameValuePair> nvps = this.createNameValuePair(true);
		nvps.add(new BasicNameValuePair("mobile", mobile));
		nvps.add(new BasicNameValuePair("billno", billno));
		nvps.add(new BasicNameValuePair("amount", amount));
		nvps.add(new BasicNameValuePair("mobileno", mobileno));
		nvps.add(new BasicNameValuePair("busid", "M50005"));
		return postRequest(Parameters.serviceURL + "queryTrans.json", nvps);
	}
	
	/**
	 * 付款接口(支付平台)
	 * @param mobile
	 * @param srcsid
	 * @param billno
	 * @param amount
	 * @param otrack
	 * @param pinkey
	 * @param rnd
	 * @return
	 * @throws ParseException
	 * @throws IOException
	 * @throws BaseException
	 */
	public ResultForService payforPayPlatform(Context context, String mobile, String srcsid, String billno,
			String amount, String otrack, String pinkey, String rnd)
			throws ParseException, IOException, BaseException {
		// Uses the same busid as ctZhangDanHaoFuKuan but takes its PIN material from arguments. It
		// sends none of the chip fields or the literal channel fields that method adds.
		UserTokenHavingIsValid();
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("mobile", mobile));
		nvps.add(new BasicNameValuePair("srcsid", srcsid));
		nvps.add(new BasicNameValuePair("billno", billno));
		nvps.add(new BasicNameValuePair("amount", amount));
		nvps.add(new BasicNameValuePair("otrack", otrack));
		nvps.add(new BasicNameValuePair("pinkey", pinkey));
		nvps.add(new BasicNameValuePair("rnd", rnd));
		nvps.add(new BasicNameValuePair("userToken", Parameters.user.token));
		nvps.add(new BasicNameValuePair("termid", Parameters.swiperNo));
		nvps.add(new BasicNameValuePair("busid", "M20013"));
		return postRequest(Parameters.serviceURL
				+ "commitTransaction.json", nvps);
	}
	
	/**
	 * 圈存费用查询
	 * @param mobile
	 * @param amount
	 * @param billno
	 * @return
	 * @throws ParseException
	 * @throws IOException
	 * @throws BaseException
	 */
	public ResultForService quancunFeeQuery(String mobile, String amount,
			String billno) throws ParseException, IOException, BaseException {
		// The timestamp is taken before the token check, so it records when the call began. If the
		// check throws, the value is simply discarded.
		String curTime = sdf.format(System.currentTimeMillis());
		UserTokenHavingIsValid();
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("userToken", Parameters.user.token));
		// busid for this fee query, even though it posts to commitTransaction.json.
		nvps.add(new BasicNameValuePair("busid", "1FQ"));
		nvps.add(new BasicNameValuePair("termid", Parameters.swiperNo));
		nvps.add(new BasicNameValuePair("billno", billno));
		nvps.add(new BasicNameValuePair("amount", amount));
		nvps.add(new BasicNameValuePair("chncode", CHN_CODE));
		nvps.add(new BasicNameValuePair("mobile", mobile));
		nvps.add(new BasicNameValuePair("series", Util.createSeries()));
		nvps.add(new BasicNameValuePair("tdtm", curTime));
		// The URL is logged at debug level only after postRequest returns, so a failed request
		// leaves no log line.
		ResultForService resultForService = postRequest(Parameters.serviceURL
				+ "commitTransaction.json", nvps);
		Log.d("yjx", Parameters.serviceURL + "commitTransaction.json");
		return resultForService;
	}

	/**
	 * 圈存充值
	 * @param srcsid 签到返回的sid
	 * @param mobile 交易手机号
	 * @param amount 金额
	 * @param billno 按月充值、按量充值为编号
	 * @param ocicc55 账户明细子段7
	 * @param occardsn  账户明细子段8
	 * @param octrack2  账户明细子段9
	 * @param swiperInfo swiperInfo
	 * @return
	 * @throws ParseException
	 * @throws IOException
	 * @throws BaseException
	 */
	public ResultForService quancunRecharge(String srcsid, String mobile,
			String amount, String billno, String ocicc55, String occardsn,
			String octrack2, SwiperInfo swiperInfo) throws ParseException,
			IOException, BaseException {
		// Recharge commit mixing swiper data with the caller's ocicc55, occardsn and octrack2.
		// swiperInfo must be non-null.
		String curTime = sdf.format(System.currentTimeMillis());
		UserTokenHavingIsValid();
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("srcsid", srcsid));
		nvps.add(new BasicNameValuePair("userToken", Parameters.user.token));
		nvps.add(new BasicNameValuePair("busid", "1FR"));
		nvps.add(new BasicNameValuePair("termid", Parameters.swiperNo));
		nvps.add(new BasicNameValuePair("series", Util.createSeries()));
		nvps.add(new BasicNameValuePair("amount", amount));
		nvps.add(new BasicNameValuePair("mobile", mobile));
		// Adds pan, icc55, cardsn and track2 when getIcc55() is not "", including when it is null.
		// Unlike ctZhangDanHaoFuKuan, posemc is sent after this block whichever branch is taken.
		if (!"".equals(swiperInfo.getIcc55())) {
			nvps.add(new BasicNameValuePair("pan", swiperInfo.getMaskedPan()));
			nvps.add(new BasicNameValuePair("icc55", swiperInfo.getIcc55()));
			nvps.add(new BasicNameValuePair("cardsn", swiperInfo.getCardsn()));
			nvps.add(new BasicNameValuePair("track2", swiperInfo.getTrack2()));
		}
		nvps.add(new BasicNameValuePair("posemc", swiperInfo.getPosemc()));
		nvps.add(new BasicNameValuePair("tdtm", curTime));
		nvps.add(new BasicNameValuePair("otrack", swiperInfo.getEncTracks()));
		nvps.add(new BasicNameValuePair("pinkey", swiperInfo.getPin()));
		nvps.add(new BasicNameValuePair("rnd", swiperInfo.getRandomNumber()));
		// The caller's oc fields are sent next to the swiper's own icc55, cardsn and track2
		// without being checked against them.
		nvps.add(new BasicNameValuePair("octrack2", octrack2));
		nvps.add(new BasicNameValuePair("ocicc55", ocicc55));
		nvps.add(new BasicNameValuePair("occardsn", occardsn));
		nvps.add(new BasicNameValuePair("billno", billno));
		nvps.add(new BasicNameValuePair("chncode", CHN_CODE));
		ResultForService resultForService = postRequest(Parameters.serviceURL
				+ "commitTransaction.json", nvps);
		// Logged only after a successful postRequest.
		Log.d("yjx", Parameters.serviceURL + "commitTransaction.json");
		return resultForService;
	}

	/**
	 * 上传IC卡脚本结果
	 * @param mobile 签到返回的mobile
	 * @param tc_asyflag 为"1"时lastsid按sid上送，否则按srcsid上送
	 * @param tcvalue Ac卡片返回的AC码
	 * @param tcicc55 ic卡明细子段
	 * @param lastsid 上一笔交易返回的sid
	 * @param swiperInfo swiperInfo
	 * @return
	 * @throws ParseException
	 * @throws IOException
	 * @throws BaseException
	 */
	public ResultForService upLoadTCAndScript(String mobile, String tc_asyflag, 
			String tcvalue, String tcicc55, String lastsid, SwiperInfo swiperInfo)
			throws ParseException, IOException, BaseException {
		// Uploads the chip result with posemc fixed at "1". tc_asyflag is sent as given and also
		// decides the name under which lastsid goes out.
		String curTime = sdf.format(System.currentTimeMillis());
		UserTokenHavingIsValid();
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("userToken", Parameters.user.token));
		nvps.add(new BasicNameValuePair("busid", "TCCHK"));
		nvps.add(new BasicNameValuePair("chncode", CHN_CODE));
		nvps.add(new BasicNameValuePair("termid", Parameters.swiperNo));
		nvps.add(new BasicNameValuePair("series", Util.createSeries()));
		nvps.add(new BasicNameValuePair("mobile", mobile));
		nvps.add(new BasicNameValuePair("tc_asyflag", tc_asyflag));
		nvps.add(new BasicNameValuePair("tdtm", curTime));
		nvps.add(new BasicNameValuePair("posemc", "1"));
		nvps.add(new BasicNameValuePair("tcvalue", tcvalue));
		nvps.add(new BasicNameValuePair("tcicc55", tcicc55));
		// If tc_asyflag is exactly "1", lastsid is sent as sid; any other value, including null,
		// sends it as srcsid.
		if (!"1".equals(tc_asyflag)) {
			nvps.add(new BasicNameValuePair("srcsid", lastsid));
		} else {
			nvps.add(new BasicNameValuePair("sid", lastsid));
		}
		ResultForService resultForService = postRequest(Parameters.serviceURL
				+ "commitTransaction.json", nvps);
		return resultForService;
	}

	/**
	 * IC卡激活
	 * @param mobile 签到返回的mobile
	 * @param billno 进件号加流水
	 * @param pan 卡号
	 * @param icc55 子域信息
	 * @param cardsn 卡序列号
	 * @param track2 2磁道信息
	 * @param swiperInfo swiperInfo
	 * @return
	 * @throws ParseException
	 * @throws IOException
	 * @throws BaseException
	 */
	public ResultForService cardActivate(String mobile, String billno,
			String pan,String icc55,String cardsn,String track2,SwiperInfo swiperInfo)
			throws ParseException, IOException, BaseException {
		// Card activation. pan, icc55, cardsn and track2 come from arguments, not from swiperInfo,
		// and posemc is fixed at "1".
		String curTime = sdf.format(System.currentTimeMillis());
		// Held in a local and added once below.
		String busid = "1GM";
		UserTokenHavingIsValid();
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("userToken", Parameters.user.token));
		nvps.add(new BasicNameValuePair("busid", busid));
		nvps.add(new BasicNameValuePair("termid", Parameters.swiperNo));
		nvps.add(new BasicNameValuePair("chncode", CHN_CODE));
		nvps.add(new BasicNameValuePair("series", Util.createSeries()));
		nvps.add(new BasicNameValuePair("mobile", mobile));
		nvps.add(new BasicNameValuePair("tdtm", curTime));
		nvps.add(new BasicNameValuePair("posemc", "1"));
		nvps.add(new BasicNameValuePair("pan", pan));
		nvps.add(new BasicNameValuePair("icc55", icc55));
		nvps.add(new BasicNameValuePair("cardsn", cardsn));
		nvps.add(new BasicNameValuePair("track2", track2));
		nvps.add(new BasicNameValuePair("billno", billno));
		ResultForService resultForService = postRequest(Parameters.serviceURL
				+ "commitTransaction.json", nvps);
		// Logged only after postRequest returns without throwing.
		Log.d("yjx", Parameters.serviceURL + "commitTransaction.json");
		return resultForService;
	}
}
