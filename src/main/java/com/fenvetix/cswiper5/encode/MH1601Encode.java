/*
 * Turns bytes into audio samples: each byte is split into its low nibble and then its high nibble,
 * each nibble is mapped through ManchestTbl to an 8-bit code, and each code is written as a run of
 * constant-level segments. EncodeData goes through ACEncodeData, ACEncodeByteStream, ACEncodeByte
 * and ACEncodeSubByte, and each of these returns the next free index so calls can be chained. The
 * caller owns lpAudioBuf and must size it from iPos plus LengthOfEncodeData, because
 * System.arraycopy throws when a segment overruns it.
 */
package com.fenvetix.cswiper5.encode;

public class MH1601Encode extends Encode {

	private final int BIT_LEN = 9;
	private final byte ManchestTbl[] = { 0x55, 0x56, 0x59, 0x5a,
			0x65, 0x66, 0x69, 0x6a,
			(byte)0x95, (byte)0x96, (byte)0x99, (byte)0x9a,
			(byte)0xa5, (byte)0xa6, (byte)0xa9, (byte)0xaa
	};

	/**
	 * Builds one segment of len samples at full level, with the first and last samples set to
	 * 20000, and negates the whole segment when b is false.
	 */
	private short[] GetBitStream(boolean b, int len) {
		short bit[] = new short[len];
		short value = Short.MAX_VALUE;
		int index = 0;
		for (index = 0; index < bit.length; index++) {
			bit[index] = value;
		}
		bit[0] = bit[bit.length - 1] = (short) 20000;
		if (!b) {
			for (index = 0; index < bit.length; index++)
				bit[index] = (short) -bit[index];
		}
		return bit;
	}

	private int ACEncodeByte(short[] lpAudioBuf, int iPos, byte byteData) {
		int iScan = iPos;
		if (lpAudioBuf != null) {
			iScan = iPos;
			byte ucLoByte, ucHiByte;
			// Masking after the shift keeps both table indexes in 0..15 even for negative bytes;
			// 0xA3 gives low nibble 3 and high nibble 10.
			ucLoByte = (byte) (byteData & 0xf);
			ucHiByte = (byte) (byteData >> 4 & 0xf);
			ucLoByte = ManchestTbl[ucLoByte];
			ucHiByte = ManchestTbl[ucHiByte];
			iScan = ACEncodeSubByte(lpAudioBuf, iScan, ucLoByte);
			iScan = ACEncodeSubByte(lpAudioBuf, iScan, ucHiByte);
		}
		return iScan;
	}

	/**
	 * Writes a 9-sample high start segment, then the 8 code bits least significant first, then a
	 * 10-sample low stop segment. A 0 bit is high and a 1 bit is low; bits 1 and 6 take 10 samples
	 * and the rest take 9. The total is 9 + 72 + 2 + 10 = 93 samples.
	 */
	private int ACEncodeSubByte(short[] lpAudioBuf, int iPos, byte byteData) {
		int iScan = iPos;
		byte ucCurBit = 0;
		short bit[];
		boolean bLevel = true;
		bit = GetBitStream(bLevel, BIT_LEN);
		System.arraycopy(bit, 0, lpAudioBuf, iScan, bit.length);
		// When the previous segment ends at the level this one starts with, both 20000 edge
		// samples take the next sample's value, so the run has no dip at the join.
		if (iScan > 0 && lpAudioBuf[iScan - 1] == lpAudioBuf[iScan]) {
			lpAudioBuf[iScan - 1] = lpAudioBuf[iScan] = lpAudioBuf[iScan + 1];
		}
		iScan += bit.length;
		for (int i = 0; i < 8; i++) {
			ucCurBit = (byte) (byteData >> i & 1);
			if (ucCurBit == 0)
				bLevel = true;
			else
				bLevel = false;
			int iBitLen = 9;
			if (i == 1 || i == 6)
				iBitLen = BIT_LEN + 1;
			bit = GetBitStream(bLevel, iBitLen);
			System.arraycopy(bit, 0, lpAudioBuf, iScan, bit.length);
			if (iScan > 0 && lpAudioBuf[iScan - 1] == lpAudioBuf[iScan]) {
				lpAudioBuf[iScan - 1] = lpAudioBuf[iScan] = lpAudioBuf[iScan + 1];
			}
			iScan += bit.length;
		}
		// 终止位
		bit = GetBitStream(false, BIT_LEN + 1);
		System.arraycopy(bit, 0, lpAudioBuf, iScan, bit.length);
		if (iScan > 0 && lpAudioBuf[iScan - 1] == lpAudioBuf[iScan]) {
			lpAudioBuf[iScan - 1] = lpAudioBuf[iScan] = lpAudioBuf[iScan + 1];
		}
		iScan += bit.length;

		return iScan;
	}

	private int ACEncodeByteStream(short[] lpAudioBuf, int iPos, byte[] bytedata, int iLen) {
		int iScan = iPos;
		int iLoop = 0;

		if (lpAudioBuf != null) {
			iScan = iPos;
			for (iLoop = 0; iLoop < iLen; iLoop++) {
				iScan = ACEncodeByte(lpAudioBuf, iScan, bytedata[iLoop]);
			}
		}
		return iScan;
	}

	/*
	 * 编码数据，返回编码结束的位置；可根据返回值进行静音补足等操作
	 */
	private int ACEncodeData(short[] lpAudioBuf, int iPos, byte[] data, int iLen) {
		int iScan = iPos;
		if (lpAudioBuf != null) {
			iScan = ACEncodeByteStream(lpAudioBuf, iPos, data, iLen);
		}
		return iScan;
	}

	/*
	 * 调用此函数填入静音，返回填充结束的位置
	 */
	private int ACEncodeMuteStream(short[] lpAudioBuf, int iPos, int iLen) {
		int iScan = iPos;
		int iCount = iLen;

		while (iCount > 0) {
			lpAudioBuf[iScan++] = 0;
			iCount--;
		}
		return iScan;
	}

	@Override
	public int LengthOfEncodeData(byte[] data) {
		// Each byte gives two sub-bytes of 93 samples, so 186 samples per byte. The count uses
		// data.length, not the iLen passed to EncodeData.
		return data.length * 2 * 93;
	}

	@Override
	public int EncodeData(short[] lpAudioBuf, int iPos, byte[] data, int iLen) {
		return ACEncodeData(lpAudioBuf, iPos, data, iLen);
	}

	@Override
	public int EncodeMuteStream(short[] lpAudioBuf, int iPos, int iLen) {
		return ACEncodeMuteStream(lpAudioBuf, iPos, iLen);
	}

}
