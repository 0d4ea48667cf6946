/*
 * Encodes bytes as a square wave built from 18-sample segments. ACEncodeData writes 50 guide
 * segments of 0 bits, then each data byte's bits least significant first, then 10 more guide
 * segments, and returns the next free index. Each segment's variant is chosen by the sign of the
 * sample just before it, so the level flips at every boundary, and a 1 bit flips again
 * mid-segment. The caller owns lpAudioBuf, sizes it with LengthOfEncodeData and passes the
 * returned index on, since polarity depends on the sample before iPos.
 */
package com.fenvetix.cswiper5.encode;

/**
 * 说明：方波编码
 * 
 */
public class SquareEncode extends Encode {
	/**
	 * The bit1 patterns switch sign halfway through, while the bit0 patterns hold one sign
	 * throughout. The _1 patterns start positive and the _2 patterns start negative; all are 18
	 * samples long.
	 */
	private short bit1_1[] = { 20000, 32767, 32767, 32767, 32767, 32767, 32767,
			32767, 20000, -20000, -32767, -32767, -32767, -32767, -32767,
			-32767, -32767, -20000 };

	private short bit1_2[] = { -20000, -32767, -32767, -32767, -32767, -32767,
			-32767, -32767, -20000, 20000, 32767, 32767, 32767, 32767, 32767,
			32767, 32767, 20000 };

	private short bit0_1[] = { 20000, 32767, 32767, 32767, 32767, 32767, 32767,
			32767, 32767, 32767, 32767, 32767, 32767, 32767, 32767, 32767,
			32767, 20000 };

	private short bit0_2[] = { -20000, -32767, -32767, -32767, -32767, -32767,
			-32767, -32767, -32767, -32767, -32767, -32767, -32767, -32767,
			-32767, -32767, -32767, -20000 };

	private final int COUNT_PREGUIDE = 50;
	private final int COUNT_POSTGUIDE = 10;

	// 填充导引码
	private int FillGuideData(short[] lpAudioBuf, int iPos, int iLen) {
		int iLoop = 0;

		// An iFlag of 1 means the previous sample is positive, so iLoop 0 gets the negative bit0_2
		// and later segments alternate. At iPos 0 the run starts with the positive bit0_1.
		int iFlag = 0;
		if (iPos > 0 && lpAudioBuf[iPos - 1] > 0)
			iFlag = 1;
		for (iLoop = 0; iLoop < iLen; iLoop++) {
			if ((iLoop & 0x01) == iFlag)
				System.arraycopy(bit0_1, 0, lpAudioBuf, iPos, bit0_1.length);
			else
				System.arraycopy(bit0_2, 0, lpAudioBuf, iPos, bit0_1.length);
			iPos += bit0_1.length;
		}
		return iPos;
	}

	// 编码一比特
	private int ACEncodeBit(short[] lpAudioBuf, int iPos, int bitVal) {
		// Any non-zero bitVal counts as 1. After a positive sample the negative-start variant is
		// used; otherwise the positive-start variant is used.
		if (bitVal != 0) {
			short[] bit = bit1_1;
			if (iPos > 0 && lpAudioBuf[iPos - 1] > 0)
				bit = bit1_2;
			System.arraycopy(bit, 0, lpAudioBuf, iPos, bit.length);
			iPos += bit.length;
		} else {
			short[] bit = bit0_1;
			if (iPos > 0 && lpAudioBuf[iPos - 1] > 0)
				bit = bit0_2;
			System.arraycopy(bit, 0, lpAudioBuf, iPos, bit.length);
			iPos += bit.length;
		}
		return iPos;
	}

	// 编码一字节
	private int ACEncodeByte(short[] lpAudioBuf, int iPos, byte byteData) {
		int iScan = iPos;
		if (lpAudioBuf != null) {
			int iLoop = 0;
			byte bBit = 0;

			for (iLoop = 0; iLoop < 8; iLoop++) {
				bBit = (byte) (byteData >> iLoop & 1);
				iScan = ACEncodeBit(lpAudioBuf, iScan, bBit);
			}
		}
		return iScan;
	}

	/*
	 * 函数功能，自动填入标准码流
	 */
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
	 * 调用此函数填入导引码、数据和后导引码，返回编码结束的位置
	 */
	private int ACEncodeData(short[] lpAudioBuf, int iPos, byte[] data, int iLen) {
		int iScan = iPos;
		// A null buffer writes nothing and returns iPos unchanged.
		if (lpAudioBuf != null) {
			// 填入导引码
			iScan = FillGuideData(lpAudioBuf, iScan, COUNT_PREGUIDE);
			// 填入数据
			iScan = ACEncodeByteStream(lpAudioBuf, iScan, data, iLen);
			// 填入后导引码
			iScan = FillGuideData(lpAudioBuf, iScan, COUNT_POSTGUIDE);
		}
		return iScan;
	}

	/*
	 * 调用此函数填入静音，返回填充结束的位置
	 */
	private int ACEncodeMuteStream(short[] lpAudioBuf, int iPos, int iLen) {
		int iScan = iPos;
		int iCount = iLen;

		// A non-positive iLen writes nothing and returns iPos.
		while (iCount > 0) {
			lpAudioBuf[iScan++] = 0;
			iCount--;
		}
		return iScan;
	}

	@Override
	public int EncodeData(short[] lpAudioBuf, int iPos, byte[] data, int iLen) {
		return ACEncodeData(lpAudioBuf, iPos, data, iLen);
	}

	@Override
	public int EncodeMuteStream(short[] lpAudioBuf, int iPos, int iLen) {
		return ACEncodeMuteStream(lpAudioBuf, iPos, iLen);
	}

	@Override
	public int LengthOfEncodeData(byte[] data) {
		// Every segment is 18 samples, so one byte needs 18*50 + 18*8 + 18*10 = 1224 samples. The
		// count uses data.length, not iLen.
		return bit0_1.length * COUNT_PREGUIDE + bit0_1.length * 8 * data.length + bit0_1.length * COUNT_POSTGUIDE;
	}
}
