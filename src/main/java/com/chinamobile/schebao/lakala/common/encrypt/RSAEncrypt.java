/*
 * Encrypts data with a server RSA public key chosen by keyId and returns hex text. getInstance
 * reads the key asset through Util.getAssetsFile, Base64-decodes it, parses it as X.509 and caches
 * one instance per keyId. encryptData builds a fresh PKCS#1 cipher per call and passes the result
 * to byteArrayToString.
 */
package com.chinamobile.schebao.lakala.common.encrypt;

import android.util.Base64;

import com.chinamobile.schebao.lakala.common.ApplicationExtension;
import com.chinamobile.schebao.lakala.common.log.Debugger;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.newland.util.CodecUtils;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * RSA公钥加密。每个keyId(1:统计数据密钥, 2:PIN密钥)对应服务器的一个公钥，
 * 存于 assets/rsa&lt;keyId&gt;.pub (X.509 SubjectPublicKeyInfo 的 Base64)，加密结果为十六进制字符串。
 */
public class RSAEncrypt {

	private static final String ALGORITHM = "RSA";
	private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

	/**
	 * Only touched inside the synchronized getInstance. An entry is added only after the key
	 * parses, so a failed load is tried again on the next call.
	 */
	private static final Map<Integer, RSAEncrypt> instances = new HashMap<Integer, RSAEncrypt>();

	private final PublicKey publicKey;

	private RSAEncrypt(PublicKey publicKey) {
		this.publicKey = publicKey;
	}

	public static synchronized RSAEncrypt getInstance(int keyId) {
		RSAEncrypt instance = instances.get(keyId);
		if (instance == null) {
			try {
				// An asset that cannot be read arrives as "". Any key that then fails to parse
				// surfaces as IllegalStateException, not as a checked exception.
				byte[] key = Base64.decode(Util.getAssetsFile(ApplicationExtension.getInstance(),
						"rsa" + keyId + ".pub"), Base64.DEFAULT);
				instance = new RSAEncrypt(KeyFactory.getInstance(ALGORITHM).generatePublic(
						new X509EncodedKeySpec(key)));
				instances.put(keyId, instance);
			} catch (GeneralSecurityException e) {
				throw new IllegalStateException(e);
			}
		}
		return instance;
	}

	/**
	 * 加密，失败时返回""
	 */
	public String encryptData(byte[] data) {
		try {
			// A new Cipher per call keeps the cached, shared instance free of cipher state between
			// threads.
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			// PKCS#1 v1.5 padding limits the input to the modulus size minus 11 bytes, e.g. 117
			// bytes for a 1024-bit key. Longer data throws inside the try and yields "".
			return byteArrayToString(cipher.doFinal(data));
		} catch (Exception e) {
			new Debugger().log(e);
			return "";
		}
	}

	/**
	 * 加密字符串的UTF-8字节，失败时返回""
	 */
	public String encryptData(String data) {
		try {
			// A null string also ends in the catch and returns "".
			return encryptData(data.getBytes("UTF-8"));
		} catch (Exception e) {
			new Debugger().log(e);
			return "";
		}
	}

	/**
	 * 字节数组转大写十六进制字符串
	 */
	public static String byteArrayToString(byte[] data) {
		return CodecUtils.hexString(data);
	}
}
