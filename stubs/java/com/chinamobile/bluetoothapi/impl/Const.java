/* Stand-in for the China Mobile Bluetooth SE SDK's Const (not available here): holds the
 * connection parameters (KEY_MOBILE_NO, KEY_BTADDR, KEY_SN, KEY_IMSI) that the next service
 * created by SEServiceFactory uses. */
package com.chinamobile.bluetoothapi.impl;

import java.util.HashMap;
import java.util.Map;

public final class Const {
	static final String KEY_MOBILE_NO = "KEY_MOBILE_NO";
	static final String KEY_BTADDR = "KEY_BTADDR";
	static final String KEY_SN = "KEY_SN";
	static final String KEY_IMSI = "KEY_IMSI";

	private static Map<String, String> params = new HashMap<String, String>();

	private Const() {
	}

	public static synchronized void setParams(Map<String, String> p) {
		params = p == null ? new HashMap<String, String>() : new HashMap<String, String>(p);
	}

	static synchronized Map<String, String> getParams() {
		return new HashMap<String, String>(params);
	}
}
