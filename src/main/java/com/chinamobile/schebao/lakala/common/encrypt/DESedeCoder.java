/*
 * Encrypts bytes with Triple DES in ECB mode with PKCS#5 padding. The key becomes a SecretKey
 * through the DESede key factory, and the output length is always a multiple of 8 bytes.
 */
package com.chinamobile.schebao.lakala.common.encrypt;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 3DES(DESede/ECB/PKCS5Padding)加密
 */
public class DESedeCoder {

	private static final String KEY_ALGORITHM = "DESede";
	private static final String CIPHER_ALGORITHM = "DESede/ECB/PKCS5Padding";

	/**
	 * @param key 24字节密钥
	 */
	public static byte[] encrypt(byte[] data, byte[] key) throws Exception {
		// DESedeKeySpec needs at least 24 key bytes and uses only the first 24; a shorter key
		// throws InvalidKeyException.
		SecretKey secretKey = SecretKeyFactory.getInstance(KEY_ALGORITHM)
				.generateSecret(new DESedeKeySpec(key));
		Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
		cipher.init(Cipher.ENCRYPT_MODE, secretKey);
		return cipher.doFinal(data);
	}
}
