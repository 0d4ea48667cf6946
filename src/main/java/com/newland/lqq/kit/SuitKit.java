/*
 * Static input checks: whether a string is blank, and whether it has the mobile number format.
 */
package com.newland.lqq.kit;

import java.util.regex.Pattern;

/**
 * 常用校验工具
 */
public class SuitKit {
	/** 11位手机号码：1开头 */
	private static final Pattern PHONE_NUMBER = Pattern.compile("^1\\d{10}$");

	/**
	 * 字符串为空：null、空串或只有空白
	 */
	public static boolean isEmpty(String str) {
		// Because of trim, a string of only spaces counts as empty.
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 校验手机号码格式（11位数字，1开头）
	 */
	public static boolean checkPhoneNumber(String phoneNumber) {
		// matches needs the whole string to fit, so a 1 followed by ten digits passes, while 12
		// digits or a number with spaces around it fails.
		return phoneNumber != null && PHONE_NUMBER.matcher(phoneNumber).matches();
	}
}
