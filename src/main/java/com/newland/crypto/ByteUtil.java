/*
 * Byte-array helpers for the crypto code: hex decoding, and an in-place right shift across a whole
 * array.
 */
package com.newland.crypto;

import com.newland.mtype.util.ISOUtils;

/**
 * 字节工具
 */
public final class ByteUtil {

	/**
	 * 16进制字符串转字节数组，奇数长度时前补0
	 */
	public static byte[] hex2Bin(String hex) {
		return ISOUtils.hex2byte(hex);
	}

	/**
	 * 把整个数组看作一个大端数，原地逻辑右移 bits 位
	 */
	public static void shiftRight(byte[] data, int bits) {
		for (int n = 0; n < bits; n++) {
			int carry = 0;
			for (int i = 0; i < data.length; i++) {
				int b = data[i] & 0xFF;
				// Each byte's low bit moves into the top bit of the next byte. For example, {0x01,
				// 0x00} shifted by 1 becomes {0x00, 0x80}. The bit pushed out of the last byte is
				// dropped, and each extra bit repeats the full pass.
				data[i] = (byte) ((b >> 1) | (carry << 7));
				carry = b & 0x01;
			}
		}
	}
}
