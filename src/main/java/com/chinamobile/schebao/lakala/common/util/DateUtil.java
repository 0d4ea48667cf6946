/*
 * Reformats server date strings. Each known pattern whose length equals the trimmed input is tried
 * with strict parsing, and the first success is written out in the requested pattern.
 */
package com.chinamobile.schebao.lakala.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期字符串转换
 */
public class DateUtil {

	/** 服务器返回的时间格式 */
	private static final String[] SOURCE_FORMATS = { "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss",
			"yyyyMMdd" };

	/**
	 * 把服务器时间(yyyyMMddHHmmss、yyyy-MM-dd HH:mm:ss 或 yyyyMMdd)转为 format 格式。
	 * 无法识别时原样返回，null 返回 ""。
	 */
	public static String formatDateStr(String dateStr, String format) {
		if (dateStr == null) {
			return "";
		}
		String s = dateStr.trim();
		for (String source : SOURCE_FORMATS) {
			// The length picks the pattern: 14 characters for yyyyMMddHHmmss, 19 for the dashed
			// form and 8 for yyyyMMdd.
			if (s.length() != source.length()) {
				continue;
			}
			SimpleDateFormat parser = new SimpleDateFormat(source, Locale.CHINA);
			// Strict parsing rejects out-of-range fields such as a month of 13 instead of rolling
			// them over, so such input comes back unchanged.
			parser.setLenient(false);
			try {
				Date date = parser.parse(s);
				return new SimpleDateFormat(format, Locale.CHINA).format(date);
			} catch (ParseException e) {
			}
		}
		// The untrimmed original is returned.
		return dateStr;
	}
}
