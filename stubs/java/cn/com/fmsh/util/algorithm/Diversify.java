/* Stand-in for the Fudan (cn.com.fmsh) driver's Diversify (not available here): key diversification. */
package cn.com.fmsh.util.algorithm;

import javax.crypto.Cipher;

public class Diversify {

	/**
	 * 双倍长密钥分散：左半 = 3DES(key, data)，右半 = 3DES(key, ~data)；
	 * data 取前8字节(不足右补0)，levels 为分散次数(每次以上一次结果为密钥)
	 */
	public static byte[] doubleLength(byte[] key, byte[] data, int levels) {
		byte[] d = new byte[8];
		System.arraycopy(data, 0, d, 0, Math.min(8, data.length));
		byte[] nd = new byte[8];
		for (int i = 0; i < 8; i++) {
			nd[i] = (byte) ~d[i];
		}
		byte[] k = key;
		for (int n = 0; n < levels; n++) {
			byte[] left = DES.des3(Cipher.ENCRYPT_MODE, k, d);
			byte[] right = DES.des3(Cipher.ENCRYPT_MODE, k, nd);
			k = new byte[16];
			System.arraycopy(left, 0, k, 0, 8);
			System.arraycopy(right, 0, k, 8, 8);
		}
		return k;
	}
}
