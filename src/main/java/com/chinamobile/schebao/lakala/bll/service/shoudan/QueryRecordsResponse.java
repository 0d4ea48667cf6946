/*
 * Holds the parsed reply of a records query: one page of records plus the success and revocation
 * totals, with pass, timeout and errMsg inherited from the base response. Every field starts with
 * a non-null default, so a query that does not pass still yields an empty record set and totals of
 * "0".
 */
package com.chinamobile.schebao.lakala.bll.service.shoudan;

import com.chinamobile.schebao.lakala.datadefine.SerializableRecords;

/**
 * 交易记录查询应答: the page of records with the success and revocation totals.
 */
public class QueryRecordsResponse extends BaseServiceShoudanResponse {

	private SerializableRecords cancelableRecords = new SerializableRecords();
	/**
	 * The totals stay strings as the server sends them, and ShoudanService.queryQuancunRecords
	 * overwrites these "0" defaults only when the query passes.
	 */
	private String successAmount = "0";
	private String successCount = "0";
	private String cancelAmount = "0";
	private String cancelCount = "0";

	public SerializableRecords getCancelableRecords() {
		return cancelableRecords;
	}

	public void setCancelableRecords(SerializableRecords cancelableRecords) {
		this.cancelableRecords = cancelableRecords;
	}

	public String getSuccessAmount() {
		return successAmount;
	}

	public void setSuccessAmount(String successAmount) {
		this.successAmount = successAmount;
	}

	public String getSuccessCount() {
		return successCount;
	}

	public void setSuccessCount(String successCount) {
		this.successCount = successCount;
	}

	public String getCancelAmount() {
		return cancelAmount;
	}

	public void setCancelAmount(String cancelAmount) {
		this.cancelAmount = cancelAmount;
	}

	public String getCancelCount() {
		return cancelCount;
	}

	public void setCancelCount(String cancelCount) {
		this.cancelCount = cancelCount;
	}
}
