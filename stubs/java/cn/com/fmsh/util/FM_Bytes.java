/* Stand-in for the Fudan (cn.com.fmsh) driver's FM_Bytes (not available here): byte-array helpers. */
package cn.com.fmsh.util;

import com.newland.mtype.util.ISOUtils;

public class FM_Bytes {

	/**
	 * 是否以状态字 90 00 结尾
	 */
	public static boolean isEnd9000(byte[] data) {
		return data != null && data.length >= 2 && data[data.length - 2] == (byte) 0x90 && data[data.length - 1] == 0x00;
	}

	public static String bytesToHexString(byte[] data) {
		return ISOUtils.hexString(data);
	}

	public static byte[] hexStringToBytes(String hex) {
		return ISOUtils.hex2byte(hex);
	}

	public static byte[] join(byte[] a, byte[] b) {
		byte[] r = new byte[a.length + b.length];
		System.arraycopy(a, 0, r, 0, a.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}

	public static byte[] copyOf(byte[] data, int length) {
		byte[] r = new byte[length];
		System.arraycopy(data, 0, r, 0, Math.min(length, data.length));
		return r;
	}
}
