/*
 * Masks card and phone numbers. Util.formatString strips all whitespace and turns null into "",
 * then the first head and last tail characters are kept around four asterisks.
 */
package com.chinamobile.schebao.lakala.common.util;

/**
 * 字符串格式化(卡号、手机号掩码)
 */
public class StringUtil {

	/**
	 * 保留前4位和后4位，中间为"****"，如 6222****1234。不足8位时原样返回。
	 */
	public static String formatCardNumberN4S4N4(String cardNo) {
		return mask(cardNo, 4, 4);
	}

	/**
	 * 保留前6位和后4位，中间为"****"，如 622202****1234。不足10位时原样返回。
	 */
	public static String formatCardNumberN6S4N4(String cardNo) {
		return mask(cardNo, 6, 4);
	}

	/**
	 * 手机号保留前3位和后4位，如 138****5678。不足7位时原样返回。
	 */
	public static String formatPhoneN3S4N4(String phone) {
		return mask(phone, 3, 4);
	}

	/**
	 * 去掉所有空白字符，null 返回 ""
	 */
	public static String removeTrim(String str) {
		return Util.formatString(str);
	}

	private static String mask(String str, int head, int tail) {
		String s = removeTrim(str);
		// A string of exactly head + tail characters is still masked: "12345678" with 4 and 4
		// becomes "1234****5678".
		if (s.length() < head + tail) {
			return s;
		}
		return s.substring(0, head) + "****" + s.substring(s.length() - tail);
	}
}
