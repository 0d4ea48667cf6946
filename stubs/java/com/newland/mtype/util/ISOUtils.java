/* Stand-in for the Newland ME SDK's ISOUtils (not available here): hex and BCD conversions, TLV package factory. */
package com.newland.mtype.util;

import com.newland.mtype.tlv.SimpleTLVPackage;
import com.newland.mtype.tlv.TLVPackage;

public class ISOUtils {

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	/**
	 * 16进制文本转字节，奇数长度时前补0
	 */
	public static byte[] hex2byte(String s) {
		if (s == null) {
			return null;
		}
		if (s.length() % 2 != 0) {
			s = "0" + s;
		}
		byte[] d = new byte[s.length() / 2];
		for (int i = 0; i < d.length; i++) {
			d[i] = (byte) ((Character.digit(s.charAt(2 * i), 16) << 4) | Character.digit(s.charAt(2 * i + 1), 16));
		}
		return d;
	}

	/**
	 * 字节转大写16进制文本
	 */
	public static String hexString(byte[] b) {
		if (b == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (byte x : b) {
			sb.append(HEX[(x >> 4) & 0x0F]).append(HEX[x & 0x0F]);
		}
		return sb.toString();
	}

	public static TLVPackage newTlvPackage() {
		return new SimpleTLVPackage();
	}

	/**
	 * 整数转 length 位十进制的BCD码(左补0)；length 为奇数时 padLeft 决定半字节补在左边还是右边
	 */
	public static byte[] intToBCD(int value, int length, boolean padLeft) {
		StringBuilder digits = new StringBuilder(String.valueOf(value));
		while (digits.length() < length) {
			digits.insert(0, '0');
		}
		String s = digits.substring(digits.length() - length);
		if (s.length() % 2 != 0) {
			s = padLeft ? "0" + s : s + "0";
		}
		return hex2byte(s);
	}
}
