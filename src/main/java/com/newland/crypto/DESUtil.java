/*
 * Provides single DES, three-key triple DES (encrypt-decrypt-encrypt) and a hand-built CBC mode on
 * top of the JCE "DES/ECB/NoPadding" cipher. Every method catches any exception, prints its stack
 * trace and returns null instead of throwing, so callers must check for null. The ECB routines add
 * no padding, so their input length must be a multiple of 8 bytes. The CBC encrypter zero-pads to
 * a block boundary itself, and both CBC routines start from an all-zero IV.
 */
package com.newland.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class DESUtil {
	/**
	 * 3DES加密
	 * 
	 * @param key 密钥
	 * @param plainText 数据区
	 * @return 加密后数据区
	 */
	public static byte[] tripleDESEncrypt(DESKey key, byte[] plainText) {
		// Stays null if any step fails, for example a wrongly sized key part or plaintext whose
		// length is not a multiple of 8, which NoPadding rejects.
		byte[] enc = null;
		try {
			SecretKeySpec k1 = new SecretKeySpec(key.getPartA(), "DES");
			SecretKeySpec k2 = new SecretKeySpec(key.getPartB(), "DES");
			SecretKeySpec k3 = new SecretKeySpec(key.getPartC(), "DES");
			// One Cipher is re-initialised for each stage: encrypt with part A, decrypt with part
			// B, encrypt with part C. If all three parts are equal, the result is plain single DES
			// under that key.
			Cipher c1 = Cipher.getInstance("DES/ECB/NoPadding");
			c1.init(Cipher.ENCRYPT_MODE, k1);
			enc = c1.doFinal(plainText);
			c1.init(Cipher.DECRYPT_MODE, k2);
			enc = c1.doFinal(enc);
			c1.init(Cipher.ENCRYPT_MODE, k3);
			enc = c1.doFinal(enc);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return enc;
	}
	
	public static byte[] DESEncrypt(byte[] key, int offset, byte[] plainText) {
		byte[] enc = null;
		
		try {
			byte[] singleKey = new byte[8];
			// Only the 8 bytes from offset on form the key, so key.length must be at least offset
			// + 8. DUKPT passes a 16-byte key with offset 0, which uses its left half.
			System.arraycopy(key, offset, singleKey, 0, 8);
			SecretKeySpec k3 = new SecretKeySpec(singleKey, "DES");
			Cipher c1 = Cipher.getInstance("DES/ECB/NoPadding");
			c1.init(Cipher.ENCRYPT_MODE, k3);
			enc = c1.doFinal(plainText);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return enc;
	}
	
	public static byte[] DESDecrypt(byte[] key, int offset, byte[] plainText) {
		byte[] dec = null;
		
		try {
			byte[] singleKey = new byte[8];
			System.arraycopy(key, offset, singleKey, 0, 8);
			SecretKeySpec k3 = new SecretKeySpec(singleKey, "DES");
			Cipher c1 = Cipher.getInstance("DES/ECB/NoPadding");
			c1.init(Cipher.DECRYPT_MODE, k3);
			dec = c1.doFinal(plainText);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return dec;
	}

	/**
	 * 3DES解密
	 * 
	 * @param key
	 * @param cipherText
	 * @return
	 */
	public static byte[] tripleDESDecrypt(DESKey key, byte[] cipherText) {
		byte[] dec = null;
		try {
			SecretKeySpec k1 = new SecretKeySpec(key.getPartA(), "DES");
			SecretKeySpec k2 = new SecretKeySpec(key.getPartB(), "DES");
			SecretKeySpec k3 = new SecretKeySpec(key.getPartC(), "DES");
			Cipher c1 = Cipher.getInstance("DES/ECB/NoPadding");
			// Undoes tripleDESEncrypt by running the stages in reverse order with the opposite
			// operation: decrypt with C, encrypt with B, decrypt with A.
			c1.init(Cipher.DECRYPT_MODE, k3);
			dec = c1.doFinal(cipherText);
			c1.init(Cipher.ENCRYPT_MODE, k2);
			dec = c1.doFinal(dec);
			c1.init(Cipher.DECRYPT_MODE, k1);
			dec = c1.doFinal(dec);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dec;
	}
	
	/**
	 * 3DES CBC加密
	 * 
	 * @param key 密钥
	 * @param plainText 数据区
	 * @return 加密后数据区
	 */
	public static byte[] tripleDESEncryptCBC(DESKey key, byte[] plainText) {
		// Starts as all zeros and then holds the previous ciphertext block, which is XORed into
		// the next plaintext block before it is encrypted.
		byte[] iv = new byte[8];
		byte[] buffer = new byte[8];
		byte[] enc;
		int offset = 0;
		// Rounds up to whole blocks. A 10-byte input gives (10+7)/8 = 2 blocks and a 16-byte
		// result, with the last 6 bytes encrypted as zeros. An empty input gives an empty result.
		int blockLength = (plainText.length + 7) / 8;
		byte[] result = new byte[blockLength * 8];
		int b = 0;
		int r = 0;
		
		while(b < blockLength){
			for(r = 0; r < 8; r++){
				if(offset < plainText.length){
					buffer[r] = plainText[offset++];
				}else{
					buffer[r] = 0;
				}
				buffer[r] = (byte) (buffer[r] ^ iv[r]);
			}
			
			enc = tripleDESEncrypt(key, buffer);
			
			for(r = 0; r < 8; r++){
				result[b * 8 + r] = enc[r];
				iv[r] = enc[r];
			}
			
			b++;
		}
		
		
		return result;
	}
	
	/**
	 * 3DES CBC解密
	 * 
	 * @param key
	 * @param cipherText
	 * @return
	 */
	public static byte[] tripleDESDecryptCBC(DESKey key, byte[] cipherText) {
		byte[] iv = new byte[8];
		byte[] buffer = new byte[8];
		byte[] dec;
		int offset = 0;
		// Rounds down. A 20-byte input decrypts 2 blocks, but result keeps all 20 bytes, so its
		// last 4 bytes stay zero.
		int blockLength = cipherText.length / 8;
		byte[] result = new byte[cipherText.length];
		
		int b = 0;
		int r = 0;
		
		while(b < blockLength){
			for(r = 0; r < 8; r++){
				if(offset < cipherText.length){
					buffer[r] = cipherText[offset++];
				}else{
					buffer[r] = 0;
				}
			}
			
			dec = tripleDESDecrypt(key, buffer);
			
			for(r = 0; r < 8; r++){
				result[b * 8 + r] = (byte) (dec[r] ^ iv[r]);
				// Chains on the ciphertext block just read, not on the decrypted output. buffer is
				// not overwritten until the next block is read.
				iv[r] = buffer[r];

			}
			
			b++;
		}
		
		
		return result;
	}
}
