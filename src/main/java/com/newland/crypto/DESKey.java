/*
 * Validates a 3DES key and splits it into the three 8-byte DES keys that are used in turn,
 * repeating parts when the key is shorter. The key is copied on the way in, and every getter
 * returns a fresh copy, so no caller can change the stored bytes.
 */
package com.newland.crypto;

/**
 * 3DES密钥：8字节(单倍长，K1K1K1)、16字节(双倍长，K1K2K1)或24字节(三倍长，K1K2K3)
 */
public class DESKey {

	private byte[] partA = new byte[8];
	private byte[] partB = new byte[8];
	private byte[] partC = new byte[8];
	private byte[] key;

	public DESKey(byte[] key) {
		// Null or any other length throws before anything is copied.
		if (key == null || (key.length != 8 && key.length != 16 && key.length != 24)) {
			throw new IllegalArgumentException("DES key length error");
		}
		this.key = key.clone();
		System.arraycopy(key, 0, partA, 0, 8);
		// A 16- or 24-byte key takes bytes 8 to 15 as part B; an 8-byte key reuses bytes 0 to 7.
		System.arraycopy(key, key.length >= 16 ? 8 : 0, partB, 0, 8);
		// Only a 24-byte key has its own part C; a 16-byte key gives C equal to A, and an 8-byte
		// key gives A, B and C all equal.
		System.arraycopy(key, key.length == 24 ? 16 : 0, partC, 0, 8);
	}

	/**
	 * 由左右两个8字节部分组成双倍长密钥
	 */
	public DESKey(byte[] left, byte[] right) {
		// join checks both halves first, so a wrong-length half throws the same error as a
		// wrong-length key.
		this(join(left, right));
	}

	private static byte[] join(byte[] left, byte[] right) {
		if (left == null || right == null || left.length != 8 || right.length != 8) {
			throw new IllegalArgumentException("DES key length error");
		}
		byte[] key = new byte[16];
		System.arraycopy(left, 0, key, 0, 8);
		System.arraycopy(right, 0, key, 8, 8);
		return key;
	}

	public byte[] getPartA() {
		return partA.clone();
	}

	public byte[] getPartB() {
		return partB.clone();
	}

	public byte[] getPartC() {
		return partC.clone();
	}

	public byte[] getKey() {
		return key.clone();
	}
}
