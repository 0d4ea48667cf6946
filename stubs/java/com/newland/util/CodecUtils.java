/* Stand-in for the Newland SDK's CodecUtils (not available here): byte/hex conversion. */
package com.newland.util;

import com.newland.mtype.util.ISOUtils;

public class CodecUtils {

	/**
	 * 字节转大写16进制文本
	 */
	public static String hexString(byte[] b) {
		return ISOUtils.hexString(b);
	}
}
