/* Stand-in for the Fudan (cn.com.fmsh) driver's FM_Bytes (not available here): byte-array helpers. */
package cn.com.fmsh.util;

public class FM_Bytes {

	/**
	 * 是否以状态字 90 00 结尾
	 */
	public static boolean isEnd9000(byte[] data) {
		return data != null && data.length >= 2 && data[data.length - 2] == (byte) 0x90 && data[data.length - 1] == 0x00;
	}

	public static String bytesToHexString(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for (byte b : data) {
			sb.append(String.format("%02X", b & 0xFF));
		}
		return sb.toString();
	}

	public static byte[] hexStringToBytes(String hex) {
		if (hex.length() % 2 != 0) {
			hex = "0" + hex;
		}
		byte[] d = new byte[hex.length() / 2];
		for (int i = 0; i < d.length; i++) {
			d[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return d;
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
