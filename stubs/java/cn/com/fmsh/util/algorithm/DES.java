/* Stand-in for the Fudan (cn.com.fmsh) driver's DES (not available here): 3DES with a double-length key. */
package cn.com.fmsh.util.algorithm;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DES {

	/**
	 * 3DES(ECB，K1K2K1)解密，data 长度为8的倍数
	 */
	public static byte[] Ddes3(byte[] key, byte[] data) {
		return des3(Cipher.DECRYPT_MODE, key, data);
	}

	static byte[] des3(int mode, byte[] key, byte[] data) {
		byte[] k = new byte[24];
		for (int i = 0; i < 24; i++) {
			k[i] = key[i % key.length];
		}
		try {
			Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
			c.init(mode, new SecretKeySpec(k, "DESede"));
			return c.doFinal(data);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}
}
