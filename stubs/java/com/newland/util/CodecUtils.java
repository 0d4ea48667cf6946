/* Stand-in for the Newland SDK's CodecUtils (not available here): byte/hex conversion. */
package com.newland.util;

public class CodecUtils {

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	/**
	 * 字节转大写16进制文本
	 */
	public static String hexString(byte[] b) {
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (byte x : b) {
			sb.append(HEX[(x >> 4) & 0x0F]).append(HEX[x & 0x0F]);
		}
		return sb.toString();
	}
}
