/*
 * Parses one page of transaction records from a server reply into a Serializable holder. Each
 * record item becomes a RecordDetail, and each per-type total becomes a TransTotal. The getters
 * then expose the counts and the two lists.
 */
package com.chinamobile.schebao.lakala.datadefine;

import com.chinamobile.schebao.lakala.bll.service.shoudan.RecordDetail;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一页交易记录: the records of the page, the per-type totals, the total record count and the
 * page count.
 */
public class SerializableRecords implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Both stay 0 when the reply lacks these keys or holds values that cannot be turned into
	 * numbers.
	 */
	private int totalCount = 0;
	private int totalPage = 0;
	/**
	 * Both lists start empty and are only appended to by construct, so a reply without records
	 * still gives non-null, empty lists.
	 */
	private List<RecordDetail> recordDetailList = new ArrayList<RecordDetail>();
	private List<TransTotal> transTotalList = new ArrayList<TransTotal>();

	/**
	 * 按交易类型的汇总
	 */
	public static class TransTotal implements Serializable {

		private static final long serialVersionUID = 1L;

		private String dealTypeName = "";
		/**
		 * Counts and amounts are kept as the server's strings, with "0" when absent, and are not
		 * parsed here.
		 */
		private String successCount = "0";
		private String successAmount = "0";

		public String getDealTypeName() {
			return dealTypeName;
		}

		public String getSuccessCount() {
			return successCount;
		}

		public String getSuccessAmount() {
			return successAmount;
		}
	}

	/**
	 * Reads {totalCount, totalPage, records:[RecordDetail keys], totals:[{dealTypeName,
	 * successCount, successAmount}]}; missing keys leave zero counts and empty lists.
	 */
	public static SerializableRecords construct(JSONObject jo) {
		SerializableRecords records = new SerializableRecords();
		records.totalCount = jo.optInt("totalCount", 0);
		records.totalPage = jo.optInt("totalPage", 0);
		JSONArray list = jo.optJSONArray("records");
		if (list != null) {
			for (int i = 0; i < list.length(); i++) {
				// Items that are not JSON objects are skipped, so the list can be shorter than the
				// array.
				JSONObject item = list.optJSONObject(i);
				if (item != null) {
					records.recordDetailList.add(RecordDetail.construct(item));
				}
			}
		}
		JSONArray totals = jo.optJSONArray("totals");
		if (totals != null) {
			for (int i = 0; i < totals.length(); i++) {
				JSONObject item = totals.optJSONObject(i);
				if (item != null) {
					TransTotal total = new TransTotal();
					total.dealTypeName = item.optString("dealTypeName");
					total.successCount = item.optString("successCount", "0");
					total.successAmount = item.optString("successAmount", "0");
					records.transTotalList.add(total);
				}
			}
		}
		return records;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public int getTotalPage() {
		return totalPage;
	}

	/**
	 * Returns the internal list itself, so a caller that changes it changes this object.
	 */
	public List<RecordDetail> getRecordDetailList() {
		return recordDetailList;
	}

	public List<TransTotal> getTransTotalList() {
		return transTotalList;
	}
}
