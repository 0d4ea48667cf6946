/*
 * Carries one wallet transaction as text fields, each with a plain getter and setter, and can be
 * serialized. Every field starts as an empty string, so an unfilled record returns "" rather than
 * null from its getters unless a setter was given null. Amounts, counts, dates and times are all
 * stored as strings, and nothing here parses or checks them. Callers own the format, such as
 * YYYYMMDD for dates and HHMMSS for times.
 */
package com.chinamobile.schebao.fenvetix.datadefine;

import java.io.Serializable;

/**
 * 钱包交易记录封装类
 *
 */
public class WalletTransactionRecord  implements Serializable{

	/**
	 * Declared explicitly so the serialization identifier stays the same across recompiles;
	 * changing it makes records serialized under the old value fail to load.
	 */
	private static final long serialVersionUID = 776141625881330346L;
	private String userId = "";
	private String transCode = "";        //交易码
	private String transName = "";        //交易名称
	private String transCard = "";        //交易卡号
	/**
	 * Held as text in yuan with no numeric conversion, so a value such as "12.50" comes back
	 * exactly as it was stored.
	 */
	private String transAmt = "";        //交易金额 单位元
	private String transFee = "";        //手续费
	private String transAcbl = "";        //账户余额
	private String transCamt = "";
	private String transReturn = "";        //返回码
	private String transRetdesc = "";    //返回码描述
	private String transFlag = "";  //付款方式
	private String transType = "";  //交易方式
	private String issueBank = "";  //发卡行
	private String issueName = "";  //发卡银行名称


	private String hostAuth = "";    //授权码
	private String hostTrace = "";    //交易流水号
	/**
	 * Host time is kept as a separate date and time pair, and nothing in this class enforces the
	 * YYYYMMDD or HHMMSS shape.
	 */
	private String hostDate = "";    //交易日期 格式YYYYMMDD
	private String hostTime = "";    //交易时间 格式HHMMSS
	private String shopNo = "";		//商户号
	private String shopName = "";    //商户名称

	private String termNo = "";      //终端号
	private String termBatch = "";   //终端批次号
	private String termTrace = "";    //终端流水号
	/**
	 * The terminal's own date and time are kept apart from the host pair, so the two can differ
	 * for one record.
	 */
	private String termDate = "";    //终端交易日期 格式YYYYMMDD
	private String termTime = "";    //终端交易时间 格式HHMMSS

	private String traceRes = "";   //跟踪返回信息域
	/**
	 * A count stored as a string, so callers see "0" and "" as different values.
	 */
	private String redPacketCount = "";     //红包数量
	private String customNo = "";     //消费者标识
	/**
	 * These six trace slots are stored and returned untouched, like every other field.
	 */
	private String traceDCFG = "";
	private String traceSC01 = "";
	private String traceSC02 = "";
	private String traceSC03 = "";
	private String traceSC04 = "";
	private String traceSC05 = "";

	/**
	 * Defaults to empty text like the rest of the fields.
	 */
	private String category = "";

	/**
	 * Each accessor passes the reference straight in or out with no validation, trimming or null
	 * check, so a setter given null makes its getter return null.
	 */
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getTransCode() {
		return transCode;
	}

	public void setTransCode(String transCode) {
		this.transCode = transCode;
	}

	public String getTransName() {
		return transName;
	}

	public void setTransName(String transName) {
		this.transName = transName;
	}

	public String getTransCard() {
		return transCard;
	}

	/**
	 * The category accessors sit between the transCard pair; declaration order has no effect on
	 * behaviour.
	 */
	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setTransCard(String transCard) {
		this.transCard = transCard;
	}

	public String getTransAmt() {
		return transAmt;
	}

	public void setTransAmt(String transAmt) {
		this.transAmt = transAmt;
	}

	public String getTransFee() {
		return transFee;
	}

	public void setTransFee(String transFee) {
		this.transFee = transFee;
	}

	public String getTransAcbl() {
		return transAcbl;
	}

	public void setTransAcbl(String transAcbl) {
		this.transAcbl = transAcbl;
	}

	public String getTransCamt() {
		return transCamt;
	}

	public void setTransCamt(String transCamt) {
		this.transCamt = transCamt;
	}

	public String getTransReturn() {
		return transReturn;
	}

	public void setTransReturn(String transReturn) {
		this.transReturn = transReturn;
	}

	public String getTransRetdesc() {
		return transRetdesc;
	}

	public void setTransRetdesc(String transRetdesc) {
		this.transRetdesc = transRetdesc;
	}

	public String getTransFlag() {
		return transFlag;
	}

	public void setTransFlag(String transFlag) {
		this.transFlag = transFlag;
	}

	public String getTransType() {
		return transType;
	}

	public void setTransType(String transType) {
		this.transType = transType;
	}

	public String getIssueBank() {
		return issueBank;
	}

	public void setIssueBank(String issueBank) {
		this.issueBank = issueBank;
	}

	public String getIssueName() {
		return issueName;
	}

	public void setIssueName(String issueName) {
		this.issueName = issueName;
	}

	public String getHostAuth() {
		return hostAuth;
	}

	public void setHostAuth(String hostAuth) {
		this.hostAuth = hostAuth;
	}

	public String getHostTrace() {
		return hostTrace;
	}

	public void setHostTrace(String hostTrace) {
		this.hostTrace = hostTrace;
	}

	public String getHostDate() {
		return hostDate;
	}

	public void setHostDate(String hostDate) {
		this.hostDate = hostDate;
	}

	public String getHostTime() {
		return hostTime;
	}

	public void setHostTime(String hostTime) {
		this.hostTime = hostTime;
	}

	public String getShopNo() {
		return shopNo;
	}

	public void setShopNo(String shopNo) {
		this.shopNo = shopNo;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getTermNo() {
		return termNo;
	}

	public void setTermNo(String termNo) {
		this.termNo = termNo;
	}

	public String getTermBatch() {
		return termBatch;
	}

	public void setTermBatch(String termBatch) {
		this.termBatch = termBatch;
	}

	public String getTermTrace() {
		return termTrace;
	}

	public void setTermTrace(String termTrace) {
		this.termTrace = termTrace;
	}

	public String getTermDate() {
		return termDate;
	}

	public void setTermDate(String termDate) {
		this.termDate = termDate;
	}

	public String getTermTime() {
		return termTime;
	}

	public void setTermTime(String termTime) {
		this.termTime = termTime;
	}

	public String getTraceRes() {
		return traceRes;
	}

	public void setTraceRes(String traceRes) {
		this.traceRes = traceRes;
	}

	public String getRedPacketCount() {
		return redPacketCount;
	}

	public void setRedPacketCount(String redPacketCount) {
		this.redPacketCount = redPacketCount;
	}

	public String getTraceDCFG() {
		return traceDCFG;
	}

	public void setTraceDCFG(String traceDCFG) {
		this.traceDCFG = traceDCFG;
	}

	public String getTraceSC01() {
		return traceSC01;
	}

	public void setTraceSC01(String traceSC01) {
		this.traceSC01 = traceSC01;
	}

	public String getTraceSC02() {
		return traceSC02;
	}

	public void setTraceSC02(String traceSC02) {
		this.traceSC02 = traceSC02;
	}

	public String getTraceSC03() {
		return traceSC03;
	}

	public void setTraceSC03(String traceSC03) {
		this.traceSC03 = traceSC03;
	}

	public String getTraceSC04() {
		return traceSC04;
	}

	public void setTraceSC04(String traceSC04) {
		this.traceSC04 = traceSC04;
	}

	public String getTraceSC05() {
		return traceSC05;
	}

	public void setTraceSC05(String traceSC05) {
		this.traceSC05 = traceSC05;
	}

	public String getCustomNo() {
		return customNo;
	}

	public void setCustomNo(String customNo) {
		this.customNo = customNo;
	}

	/**
	 * Static accessor that returns the same serialization constant for every instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
