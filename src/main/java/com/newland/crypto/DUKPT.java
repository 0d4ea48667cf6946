/*
 * Derives DUKPT keys. calculateIPEK turns a base key and a KSN into a 16-byte initial key.
 * calculateDerivedKeyByIPEK walks the set bits of the KSN's transaction counter to turn that
 * initial key into the key for that counter value, and calculateDerivedKeyByBDK runs the two in
 * order. All DES work goes through DESUtil.
 */
package com.newland.crypto;

public class DUKPT {
	
	/**
	 * XORed over a 16-byte key to make the variant key used for one half of each derivation. It is
	 * shared and never written.
	 */
	private static byte[] keyMask = ByteUtil.hex2Bin("C0C0C0C000000000C0C0C0C000000000");
	
	public static byte[] calculateDerivedKeyByIPEK(byte[] ksn, byte[] ipek){
		byte[] initKsn = new byte[8];
		byte[] encryIndex = new byte[3];
		byte[] encryMask = new byte[3];
		byte[] derivedKeyData = new byte[8];
		byte[] derivedKeyLeft = new byte[8];
		
		// Works on a copy, so the caller's ipek array is left unchanged.
		byte[] ik = ipek.clone();
		
		// Takes the last 8 bytes of the KSN, so a 10-byte KSN drops its first 2. ksn needs at
		// least 8 bytes.
		System.arraycopy(ksn, ksn.length-8, initKsn, 0, 8);

		// Clears the low 21 bits, the transaction counter, which the loop puts back one bit at a
		// time.
		initKsn[7] &= 0x00;
		initKsn[6] &= 0x00;
		initKsn[5] &= 0xE0;
		
		encryIndex[2] = ksn[ksn.length-1];
		encryIndex[1] = ksn[ksn.length-2];
		encryIndex[0] = (byte) (ksn[ksn.length-3] & 0x1F);
		
		// The mask starts at the top counter bit and shifts right each pass until it is zero. For
		// a counter of 5, only bits 4 and 1 match, so there are two key updates, and the
		// register's low byte becomes 04 and then 05.
		encryMask[0] = 0x10;
		encryMask[1] = 0x00;
		encryMask[2] = 0x00;
		
		while(encryMask[0] != 0x00 || encryMask[1] != 0x00 || encryMask[2] != 0x00){
			byte[] tmpIndex = new byte[3];
			tmpIndex[0] = (byte) (encryIndex[0] & encryMask[0]);
			tmpIndex[1] = (byte) (encryIndex[1] & encryMask[1]);
			tmpIndex[2] = (byte) (encryIndex[2] & encryMask[2]);
			if(!(tmpIndex[0] == 0x00 && tmpIndex[1] == 0x00 && tmpIndex[2] == 0x00)){
				initKsn[5] |= encryMask[0];
				initKsn[6] |= encryMask[1];
				initKsn[7] |= encryMask[2];
				
				int i = 0;
				
				for(i = 0; i< 8; i++){
					// New right half: the register XOR the current right half, DES-encrypted under
					// the current left half, then XORed with the right half again.
					derivedKeyData[i] = (byte) (initKsn[i] ^ ik[i+8]);
				}
				derivedKeyData = DESUtil.DESEncrypt(ik, 0, derivedKeyData);
				for(i = 0; i< 8; i++){
					derivedKeyData[i] ^= ik[i+8];
				}
				for(i = 0; i< 16; i++){
					ik[i] ^= keyMask[i];
				}
				for(i = 0; i< 8; i++){
					derivedKeyLeft[i] = (byte)(initKsn[i] ^ ik[i+8]);
				}

				derivedKeyLeft = DESUtil.DESEncrypt(ik, 0, derivedKeyLeft);

				for(i = 0; i< 8; i++){
					derivedKeyLeft[i] ^= ik[i+8];
				}
				// masked-key result forms the left half, first result the right half
				System.arraycopy(derivedKeyLeft, 0, ik, 0, 8);

				System.arraycopy(derivedKeyData, 0, ik, 8, 8);
			}
			
			ByteUtil.shiftRight(encryMask, 1);

		}
		
		return ik;
	}
	
	public static byte[] calculateIPEK(byte[] ksn, byte[] bdk){
		// Null input or fewer than 7 bytes is rejected with an exception rather than a null
		// return.
		if(ksn == null || ksn.length < 7){
			throw new IllegalArgumentException("KSN error");
		}
		byte[] iKsn = new byte[8];
		// A 7-byte KSN gets 0xE0 as its eighth byte. A longer one keeps its first 8 bytes, with
		// only the top 3 bits of the eighth byte kept.
		if(ksn.length == 7){
			System.arraycopy(ksn, 0, iKsn, 0, 7);
			iKsn[7] = (byte) 0xe0;
		}else{
			System.arraycopy(ksn, 0, iKsn, 0, 8);
			iKsn[7] &= (byte) 0xe0;
		}

		DESKey bdkKey = new DESKey(bdk);
		byte[] ipekLeft = DESUtil.tripleDESEncrypt(bdkKey, iKsn);
		byte[] xorbdk = new byte[16];
		// Reads 16 bytes, so bdk must have at least that many. The right half comes from
		// encrypting the same register under bdk XOR keyMask.
		for (int i = 0; i < 16; i++) {
			xorbdk[i] = (byte) (bdk[i] ^ keyMask[i]);
		}
		DESKey bdkKey1 = new DESKey(xorbdk); 
		byte[] ipekRight = DESUtil.tripleDESEncrypt(bdkKey1, iKsn);
		
		DESKey ipek = new DESKey(ipekLeft, ipekRight);
		
		return ipek.getKey();
	}
	
	public static byte[] calculateDerivedKeyByBDK(byte[] ksn, byte[] bdk){
		byte[] ipek = calculateIPEK(ksn, bdk);
		return calculateDerivedKeyByIPEK(ksn, ipek);
	}

}
