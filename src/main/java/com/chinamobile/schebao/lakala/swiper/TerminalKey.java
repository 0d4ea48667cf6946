/*
 * Caches per-terminal keys in three static maps shared by the whole process. The maps are filled
 * from server JSON arrays and read by terminal number. Every access takes the class lock, and
 * every lookup key passes through id first, so a terminal number matches regardless of case or
 * surrounding spaces. hasKey reports whether both the master and PIN keys are present, and clear
 * empties all three maps.
 */
package com.chinamobile.schebao.lakala.swiper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 终端密钥：终端登录得到的主密钥(TPK)，签到得到的PIN密钥(PIK)和MAC密钥。
 * 服务端每组密钥为一个 JSON 数组，元素形如 {"termid":"终端号(KSN)","key":"密钥(16进制)"}。
 * 终端号不区分大小写。
 */
public class TerminalKey {

	private static final Map<String, String> tpkMap = new HashMap<String, String>();
	private static final Map<String, String> pikMap = new HashMap<String, String>();
	private static final Map<String, String> macMap = new HashMap<String, String>();

	/**
	 * Normalizes a terminal number: " ab12 " becomes "AB12", and null becomes "", which matches
	 * only an entry stored under a blank termid.
	 */
	private static String id(String termid) {
		return termid == null ? "" : termid.trim().toUpperCase(Locale.US);
	}

	/**
	 * Adds to the map rather than replacing it: a terminal already present gets its key
	 * overwritten and the others are kept. A missing termid or key throws JSONException, and the
	 * items before it stay stored.
	 */
	private static synchronized void fill(Map<String, String> map, JSONArray array) throws JSONException {
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			map.put(id(item.getString("termid")), item.getString("key"));
		}
	}

	public static void setTpkMap(JSONArray tpkArray) throws JSONException {
		fill(tpkMap, tpkArray);
	}

	public static void setPikMap(JSONArray pikArray) throws JSONException {
		fill(pikMap, pikArray);
	}

	public static void setMacMap(JSONArray macArray) throws JSONException {
		fill(macMap, macArray);
	}

	/**
	 * 主密钥和PIN密钥都已下载时为 true
	 */
	public static synchronized boolean hasKey(String termid) {
		String key = id(termid);
		// The MAC key is not required for this check.
		return tpkMap.get(key) != null && pikMap.get(key) != null;
	}

	/**
	 * 主密钥，没有时为 null
	 */
	public static synchronized String getMasterKey(String termid) {
		return tpkMap.get(id(termid));
	}

	/**
	 * PIN工作密钥，没有时为 null
	 */
	public static synchronized String getWorkKey(String termid) {
		return pikMap.get(id(termid));
	}

	public static synchronized void clear() {
		tpkMap.clear();
		pikMap.clear();
		macMap.clear();
	}
}
