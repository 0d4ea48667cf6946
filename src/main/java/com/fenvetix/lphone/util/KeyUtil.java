/*
 * Helpers for loading and checking key material. fileToData splits a key file into lines,
 * strToByteArray turns one hex line into bytes, and desDecrypt unwraps those bytes with the static
 * FILEKEY. desEncrypt and getMac run 3DES through DESKey, which rejects keys that are not 8, 16 or
 * 24 bytes long. getMac builds its check value by encrypting a random value fitted to one 8-byte
 * block.
 */
package com.fenvetix.lphone.util;

import com.newland.crypto.DESKey;
import com.newland.crypto.DESUtil;
import com.newland.mtype.util.ISOUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 密钥文件读取及3DES运算
 */
public class KeyUtil {

	/**
	 * 密钥文件中密钥的保护密钥（占位值，需替换为密钥文件实际使用的16字节密钥）
	 */
	public static byte[] FILEKEY = new byte[16];

	/**
	 * 按行读取密钥文件，忽略空行，每行去掉首尾空白
	 */
	public static String[] fileToData(InputStream is) {
		List<String> lines = new ArrayList<String>();
		BufferedReader reader = null;
		try {
			// Decodes as UTF-8 explicitly, so the lines do not depend on the device's default
			// charset.
			reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() > 0) {
					lines.add(line);
				}
			}
		} catch (IOException e) {
			// A read error ends the loop, but the lines read so far are still returned; an empty
			// array means nothing usable was read.
			e.printStackTrace();
		} finally {
			try {
				// Closing the reader also closes the stream under it; if the reader was never
				// built, the stream is closed directly.
				if (reader != null) {
					reader.close();
				} else {
					is.close();
				}
			} catch (IOException e) {
			}
		}
		return lines.toArray(new String[lines.size()]);
	}

	/**
	 * 16进制字符串转字节数组，奇数长度时前补0
	 */
	public static byte[] strToByteArray(String hex) {
		return ISOUtils.hex2byte(hex);
	}

	/**
	 * 用 FILEKEY 解密密钥文件中的一条密钥
	 */
	public static byte[] desDecrypt(byte[] data) {
		// Throws IllegalArgumentException from DESKey if FILEKEY has been set to a length other
		// than 8, 16 or 24.
		return DESUtil.tripleDESDecrypt(new DESKey(FILEKEY), data);
	}

	/**
	 * 3DES(ECB)加密，key 为8、16或24字节，data 长度为8的倍数
	 */
	public static byte[] desEncrypt(byte[] key, byte[] data) {
		return DESUtil.tripleDESEncrypt(new DESKey(key), data);
	}

	/**
	 * 密钥校验MAC：以 key 为密钥，对随机数(右补0x00到8字节)做3DES加密
	 */
	public static byte[] getMac(byte[] random, byte[] key) {
		byte[] block = new byte[8];
		// Only the first 8 bytes of random are used, and a shorter value leaves the rest of the
		// block at zero; for example, 4 random bytes fill the first half. A null random throws.
		System.arraycopy(random, 0, block, 0, Math.min(random.length, 8));
		return desEncrypt(key, block);
	}
}
