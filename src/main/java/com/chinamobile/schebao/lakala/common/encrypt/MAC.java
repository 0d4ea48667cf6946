/*
 * Makes random request values as 16 hex characters from 8 SecureRandom bytes, formatted by
 * RSAEncrypt.byteArrayToString. It also parses numbers leniently, mapping null or unparsable text
 * to zero.
 */
package com.chinamobile.schebao.lakala.common.encrypt;

import java.security.SecureRandom;

/**
 * 请求随机数及数值转换
 */
public class MAC {

	private static final SecureRandom random = new SecureRandom();

	/**
	 * 随机数：16位十六进制字符(8字节)
	 */
	public static String getRnd() {
		byte[] bytes = new byte[8];
		random.nextBytes(bytes);
		return RSAEncrypt.byteArrayToString(bytes);
	}

	/**
	 * 字符串转Double，忽略空格和千位分隔符","；无法转换时返回0
	 */
	public static Double StringToDouble(String value) {
		if (value == null) {
			return 0d;
		}
		try {
			// Whitespace and commas are removed first, so "1,234.50" parses as 1234.5. Text that
			// is empty after stripping still throws and yields 0.
			return Double.valueOf(value.replaceAll("[\\s,]", ""));
		} catch (NumberFormatException e) {
			return 0d;
		}
	}
}
