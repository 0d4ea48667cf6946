/*
 * Conversions used around the audio swiper: hex rendering for logging, a bounds-checked comparison
 * of a slice of one array against the start of another, and packing 16-bit PCM samples into bytes.
 */
package com.fenvetix.cswiper5.util;

import com.newland.mtype.util.ISOUtils;

/**
 * 字节、字符串转换工具
 */
public class StringUtil {

	/**
	 * 字节数组转大写16进制字符串，null 返回 ""
	 */
	public static String byte2HexStr(byte[] data) {
		return data == null ? "" : ISOUtils.hexString(data);
	}

	/**
	 * 比较 src 从 pos 开始的 len 个字节与 dst 的前 len 个字节是否相同，越界返回 false
	 */
	public static boolean isEqualsByte(byte[] src, int pos, byte[] dst, int len) {
		// All bounds are checked before the loop, so every index it touches is in range; for
		// example, a src of 10 bytes with pos 8 and len 3 returns false instead of throwing.
		if (src == null || dst == null || pos < 0 || len < 0 || src.length < pos + len || dst.length < len) {
			return false;
		}
		for (int i = 0; i < len; i++) {
			if (src[pos + i] != dst[i]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 16位PCM采样转字节数组(小端)
	 */
	public static byte[] shortArrayToByteArray(short[] data) {
		if (data == null) {
			return new byte[0];
		}
		// Each sample becomes two bytes, low byte first: 0x1234 gives 0x34 then 0x12, and -1 gives
		// 0xFF, 0xFF.
		byte[] result = new byte[data.length * 2];
		for (int i = 0; i < data.length; i++) {
			result[2 * i] = (byte) (data[i] & 0xFF);
			result[2 * i + 1] = (byte) ((data[i] >> 8) & 0xFF);
		}
		return result;
	}
}
