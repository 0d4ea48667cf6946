package com.chinamobile.schebao.lakala.bll.service.shoudan;

import com.chinamobile.schebao.lakala.bll.service.BaseServiceManager;
import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.datadefine.BaseException;
import com.chinamobile.schebao.lakala.datadefine.ExceptionCode;
import com.chinamobile.schebao.lakala.datadefine.ResultForService;
import com.chinamobile.schebao.lakala.datadefine.SerializableRecords;
import com.chinamobile.schebao.lakala.swiper.SwiperInfo;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收单服务: merchant status, common dictionaries, the service phone number, the CMB area list,
 * quancun records and the TC (IC card transaction certificate) uploads after an IC transaction.
 * <br>
 * Paths are Parameters.serviceURL + "&lt;method name&gt;.json"; the TC uploads go to
 * commitTransaction.json with busid TCCHK or MTC, like PaymentServiceManager.upLoadTCAndScript.
 */
public class ShoudanService extends BaseServiceManager {

	private static ShoudanService instance = null;

	private static final String CHN_CODE = "LKLNFCZF";

	/**
	 * 交易超时返回码
	 */
	private static final String RETCODE_TIMEOUT = "1030";

	private ShoudanService() {
	}

	public static synchronized ShoudanService getInstance() throws NoSuchAlgorithmException {
		if (instance == null) {
			instance = new ShoudanService();
			instance.generateVercode();
		}
		return instance;
	}

	/**
	 * 地区
	 */
	public static class Region {
		private String name;

		public Region(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	private String tdtm() {
		return new SimpleDateFormat("yyMMddHHmmss", Locale.getDefault()).format(new Date());
	}

	/**
	 * 商户各项业务状态
	 * @return retData [{code (MER_LVUP_APPLY, CMB_LARGE_APPLY, MER_LV, MER_CHN_SELF), status}]
	 */
	public ResultForService queryMerChantStatusList()
			throws ParseException, IOException, BaseException {
		List<NameValuePair> nvps = createNameValuePair(true);
		nvps.add(new BasicNameValuePair("mobile", Parameters.user.userName));
		return postRequest(url("queryMerChantStatusList"), nvps);
	}

	/**
	 * 商户信息
	 * @return retData {merchantState (0 未开通 ... 4 待二次审核), realName, mobileNo, email, businessName,
	 *         province, city, district, homeAddr, idCardNo, accountType, accountNo}; merchantState 0 alone
	 *         when the user has no merchant record
	 */
	public ResultForService queryMerchantInfo()
			throws ParseException, IOException, BaseException {
		return postRequest(url("queryMerchantInfo"), params(true, "mobile", Parameters.user.userName));
	}

	/**
	 * 公共字典
	 * @param dictKey 字典名, 如 "G_CFG"
	 * @return retData {dictKey: 字典内容}
	 */
	public ResultForService getCommonDict(String dictKey)
			throws ParseException, IOException, BaseException {
		return getRequest(url("getCommonDict"), params(false, "dictKey", dictKey));
	}

	/**
	 * 客服电话
	 * @return retData {serviceTel}
	 * @throws BaseException ServerResultDataError when the server refuses
	 */
	public String queryFenvetixService() throws ParseException, IOException, BaseException {
		ResultForService result = getRequest(url("queryFenvetixService"), null);
		if (!"0000".equals(result.retCode) || !(result.retData instanceof JSONObject)) {
			throw new BaseException(result.errMsg, ExceptionCode.ServerResultDataError, 200);
		}
		return ((JSONObject) result.retData).optString("serviceTel");
	}

	/**
	 * 招行大额地区列表, 读字典 dictKey
	 * @return retData {dictKey: [{code, name}]} 中的地区
	 * @throws BaseException ServerResultDataError when the server refuses
	 */
	public List<Region> queryAreaInfoCMB(String dictKey)
			throws ParseException, IOException, BaseException {
		ResultForService result = getCommonDict(dictKey);
		if (!"0000".equals(result.retCode) || !(result.retData instanceof JSONObject)) {
			throw new BaseException(result.errMsg, ExceptionCode.ServerResultDataError, 200);
		}
		List<Region> regions = new ArrayList<Region>();
		JSONArray array = ((JSONObject) result.retData).optJSONArray(dictKey);
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				if (item != null) {
					regions.add(new Region(item.optString("name")));
				}
			}
		}
		return regions;
	}

	/**
	 * 圈存交易记录
	 * @param page 页号(从1开始)
	 * @param pageSize 每页条数
	 * @param startDate 起始时间 yyyy-MM-dd HH:mm:ss
	 * @param endDate 截止时间 yyyy-MM-dd HH:mm:ss
	 * @param dealType 交易类型, "" 为全部
	 * @param status 交易状态, "" 为全部
	 * @param cardNo 卡号, "" 为全部
	 * @param mobile 用户手机号
	 * @return retData {totalCount, totalPage, successAmount, successCount, cancelAmount, cancelCount,
	 *         records:[RecordDetail], totals:[{dealTypeName, successCount, successAmount}]}
	 */
	public QueryRecordsResponse queryQuancunRecords(String page, String pageSize,
			String startDate, String endDate, String dealType, String status, String cardNo,
			String mobile) throws ParseException, IOException, BaseException {
		ResultForService result = postRequest(url("queryQuancunRecords"), params(true,
				"mobile", mobile, "page", page, "pageSize", pageSize, "startDate", startDate,
				"endDate", endDate, "dealType", dealType, "status", status, "cardNo", cardNo));

		QueryRecordsResponse rsp = new QueryRecordsResponse();
		rsp.setErrMsg(result.errMsg);
		if ("0000".equals(result.retCode) && result.retData instanceof JSONObject) {
			JSONObject data = (JSONObject) result.retData;
			rsp.setCancelableRecords(SerializableRecords.construct(data));
			rsp.setSuccessAmount(data.optString("successAmount", "0"));
			rsp.setSuccessCount(data.optString("successCount", "0"));
			rsp.setCancelAmount(data.optString("cancelAmount", "0"));
			rsp.setCancelCount(data.optString("cancelCount", "0"));
			rsp.setPass(true);
		} else {
			rsp.setPass(false);
			rsp.setTimeout(RETCODE_TIMEOUT.equals(result.retCode));
		}
		return rsp;
	}

	/**
	 * 异步上送TC: the transaction is already answered; the TC goes with the original sid (as
	 * srcsid), its time and reference number.
	 * @param busId TCCHK 或 MTC
	 * @param termid 终端号(刷卡器)
	 */
	public BaseServiceShoudanResponse asynchronousUploadTC(String busId, String termid,
			SwiperInfo swiperInfo, String sid, String syTm, String sysRef, String acinstcode)
			throws ParseException, IOException, BaseException {
		return asynchronousUploadTC(busId, termid, swiperInfo.getIcc55(),
				swiperInfo.createScpic55(), swiperInfo.getTCValue(), sid, syTm, sysRef, acinstcode);
	}

	/**
	 * 异步上送TC from saved values (TC补发).
	 * @param icc55 IC卡55域
	 * @param scpic55 脚本结果55域
	 * @param tcValue TC值
	 */
	public BaseServiceShoudanResponse asynchronousUploadTC(String busId, String termid,
			String icc55, String scpic55, String tcValue, String sid, String syTm, String sysRef,
			String acinstcode) throws ParseException, IOException, BaseException {
		List<NameValuePair> nvps = tcPairs(busId, termid, "0", icc55, scpic55, tcValue, acinstcode);
		nvps.add(new BasicNameValuePair("srcsid", sid));
		nvps.add(new BasicNameValuePair("sytm", syTm));
		nvps.add(new BasicNameValuePair("sysref", sysRef));
		return toResponse(postRequest(url("commitTransaction"), nvps));
	}

	/**
	 * 同步上送TC: the transaction is confirmed only by this upload (tc_asyflag 1, sent as sid).
	 * @param busId TCCHK 或 MTC
	 */
	public BaseServiceShoudanResponse synchronousUploadTC(String busId, SwiperInfo swiperInfo,
			String sid, String acinstcode) throws ParseException, IOException, BaseException {
		List<NameValuePair> nvps = tcPairs(busId, Parameters.swiperNo, "1", swiperInfo.getIcc55(),
				swiperInfo.createScpic55(), swiperInfo.getTCValue(), acinstcode);
		nvps.add(new BasicNameValuePair("sid", sid));
		return toResponse(postRequest(url("commitTransaction"), nvps));
	}

	private List<NameValuePair> tcPairs(String busId, String termid, String tcAsyFlag,
			String icc55, String scpic55, String tcValue, String acinstcode) throws BaseException {
		List<NameValuePair> nvps = createNameValuePair(true);
		nvps.add(new BasicNameValuePair("busid", busId));
		nvps.add(new BasicNameValuePair("mobile", Parameters.user.userName));
		nvps.add(new BasicNameValuePair("termid", termid));
		nvps.add(new BasicNameValuePair("chncode", CHN_CODE));
		nvps.add(new BasicNameValuePair("series", Util.createSeries()));
		nvps.add(new BasicNameValuePair("tdtm", tdtm()));
		nvps.add(new BasicNameValuePair("tc_asyflag", tcAsyFlag));
		nvps.add(new BasicNameValuePair("posemc", "1"));
		nvps.add(new BasicNameValuePair("tcvalue", tcValue));
		nvps.add(new BasicNameValuePair("tcicc55", icc55));
		nvps.add(new BasicNameValuePair("scpic55", scpic55));
		nvps.add(new BasicNameValuePair("acinstcode", acinstcode));
		return nvps;
	}

	/**
	 * 0000 passes (sid, sysref from retData), 1030 is a timeout, anything else fails with errMsg.
	 */
	private BaseServiceShoudanResponse toResponse(ResultForService result) {
		BaseServiceShoudanResponse rsp = new BaseServiceShoudanResponse();
		rsp.setErrMsg(result.errMsg);
		if ("0000".equals(result.retCode)) {
			rsp.setPass(true);
			if (result.retData instanceof JSONObject) {
				JSONObject data = (JSONObject) result.retData;
				rsp.setSid(data.optString("sid"));
				rsp.setSysRef(data.optString("sysref"));
			}
		} else {
			rsp.setPass(false);
			rsp.setTimeout(RETCODE_TIMEOUT.equals(result.retCode));
		}
		return rsp;
	}
}
