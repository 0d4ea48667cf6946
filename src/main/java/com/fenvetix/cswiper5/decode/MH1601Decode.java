/*
 * Turns an audio waveform held in a Voice into bits, and then into bytes. ACDemCheckCarrier waits
 * for a sample outside a dead band around zero. ACDemCarrier then turns the spacing between
 * polarity reversals into bits in the Voice bit buffer. ACDecodeBytes matches runs of those bits
 * against nibble patterns and packs nibble pairs into the Voice result buffer. DecodeDataStream
 * drives these steps through iState, which persists between calls so audio can arrive in chunks;
 * InitDecoder must run first to set the thresholds and reset iState.
 */
package com.fenvetix.cswiper5.decode;

import com.fenvetix.cswiper5.setting.CSetting;
import com.fenvetix.cswiper5.util.StringUtil;

public class MH1601Decode extends Decode {
	// ========================for Init Decoder=======================
	protected int iThrshCount;
	protected int vThrshVal;
	protected int vThrshMin;
	protected int vThrshMax;
	protected int uThrshOffset;

	/**
	 * Sets the centre to 0, so the band that ACInitDecoder computes is symmetric around zero.
	 */
	protected void ACResetThrshCtrl(short uThrshOffVal) {
		iThrshCount = 0;
		vThrshVal = 0;
		uThrshOffset = uThrshOffVal;
	}

	/**
	 * iCycleCount counts samples since the last polarity reversal, and iInvalidCount counts
	 * consecutive samples inside the dead band; both are cleared when a carrier starts and after
	 * each reversal.
	 */
	protected int iCycleCount;
	protected int iInvalidCount;

	protected void ACResetCycleCtrl() {
		iCycleCount = 0;
		iInvalidCount = 0;
	}

	/**
	 * ACInitDecoder replaces this with the configured device frequency; the recording rate divided
	 * by it gives the samples per device period.
	 */
	private float SAMPLE_RATE_DEVICE  = 4800.0f;         // MH1601的采样率
	protected int iMinValidCycleCount;
	protected int uInvalidCycleCountMax;
	/**
	 * Largest number of samples between reversals that still reads as a 1 bit.
	 */
	protected int iRefCycleMax;
	protected int iRefCycleMin;
	// ========================for Dem Bit==========================
	protected final int  RDEM_IDLE         = 0;
	protected final int  RDEM_CARRIER      = 1;
	protected final int  RDEM_CARRY_OVER   = 2;     // 载波缓冲区满
	protected final int  RDEM_CARRY_BUF_OVER = 3;   // 解调体缓冲区满
	protected final int  RDEM_PARITY_ERR   = 4;     // 校验错误
	protected final int  RDEM_READY        = 5;		// 准备开始解调体
	protected int iState = RDEM_IDLE;

	protected final byte BIT0  = 0;
	protected final byte BIT1  = 1;
	/**
	 * Polarity of the last half-wave: 1 above the band and -1 below it. It is set when the carrier
	 * is found and flipped on each reversal.
	 */
	protected int iAxisFlag=0;
	protected final int VAL_MUTE  = 0;
	/**
	 * Must run before DecodeDataStream. The band is plus or minus uThrshOffset around zero; for
	 * example, an offset of 500 treats samples from -500 to 500 as silence.
	 */
	public void ACInitDecoder(CSetting cfgData) {
		iAxisFlag=0;
		ACResetThrshCtrl((short)cfgData.getUThrshOffVal());
		vThrshMin    = vThrshVal - uThrshOffset;
		vThrshMax    = vThrshVal + uThrshOffset;
		SAMPLE_RATE_DEVICE =cfgData.getDeviceFrequency();
		iMinValidCycleCount = cfgData.getUValidBitStreamMin();
		uInvalidCycleCountMax = cfgData.getUInvalidCycleCountMax();
		iState = RDEM_IDLE;
		// Worked example: a recording rate of 44100 over a device rate of 4800 gives sl 9.1875;
		// with M=1 and D=2, iRefCycleMax = (int)(4.59+9.19) = 13 and iRefCycleMin =
		// (int)(9.19-4.59) = 4.
		float sl = cfgData.getRecordSampleRate() / SAMPLE_RATE_DEVICE;
		int iCycleM=cfgData.getURefCycleM();
		int iCycleD=cfgData.getURefCycleD();
		iRefCycleMax = (int)(sl*iCycleM / iCycleD + sl);
		iRefCycleMin = (int)(sl - sl*iCycleM / iCycleD);
	}
	/**
	 * Scans from the voice point for the first sample outside the band. On a hit it records that
	 * sample's polarity, clears the counters and the bit buffer, and returns RDEM_CARRIER (1),
	 * leaving the voice point on that sample so ACDemCarrier starts there. Otherwise it returns
	 * RDEM_IDLE (0) with the whole chunk consumed.
	 */
	public int ACDemCheckCarrier(Voice voice ) {
		int iRet=0;
		short[] audioBuf=voice.getVoice_data();
		int i = voice.getVoice_point();
		while((i < voice.getVoice_size()) && (iRet == 0)){
			short vSample = audioBuf[i];
			if( (vSample < vThrshMin) || (vSample > vThrshMax) ) {
				if(vSample>vThrshMax){
					iAxisFlag=1;
				}else{
					iAxisFlag=-1;
				}
				// 方波开始
				ACResetCycleCtrl();     // 为解调做准备
				voice.setBit_point(0);
				voice.setBit_size(0);
				iRet=1;
				break;
			}
			i++;
		}
		voice.setVoice_point(i);
		return iRet;
	}
	/**
	 * Every sample adds to iCycleCount. A reversal across the band emits one bit: an interval of
	 * up to iRefCycleMax samples gives BIT1 and a longer one gives BIT0, so with a limit of 13, a
	 * reversal after 9 samples yields 1 and one after 18 yields 0. The bit and voice positions are
	 * written back, so the next chunk resumes here.
	 */
	public int ACDemCarrier(Voice voice) {
			byte[] lpucSaveBuf=voice.getBit_data();
			short[] audioBuf=voice.getVoice_data();
			int i = voice.getVoice_point();     // 语音数据起始指针
			int iRet = 1;
			int decodeLen=voice.getBit_point();
			boolean isConvert=false;

			while( (i < voice.getVoice_size()) && (1 == iRet) ) {
				short vSample = audioBuf[i];
				boolean InvalidSample = (vSample >= vThrshMin) && (vSample <= vThrshMax);
				iCycleCount++;
				if(InvalidSample) {                     // 跨过零点
					iInvalidCount++;
					// A band run this long ends the carrier. With too few bits it is treated as
					// noise: the bits are dropped and the loop exits on iRet 0 after this sample.
					if(iInvalidCount >= uInvalidCycleCountMax) {   // 超过最大个数,方波结束
						if(decodeLen >= iMinValidCycleCount){
							iRet = RDEM_CARRY_OVER;
							break;
						}else{
							iRet=RDEM_IDLE;
							decodeLen=0;
						}
					}
				}else{
					iInvalidCount = 0;      // 无效计数归零
					if(iAxisFlag>0){
						if(vSample < vThrshMin) {
							isConvert=true;
							iAxisFlag=-1;
						}
					}else{
						if(vSample > vThrshMax) {
							isConvert=true;
							iAxisFlag=1;
						}
					}
				}

				if(isConvert) {
					// A full bit buffer stops with RDEM_CARRY_BUF_OVER, which DecodeDataStream
					// still passes to ACDecodeBytes.
					if(decodeLen >= voice.getBit_data().length){
						iRet = RDEM_CARRY_BUF_OVER;
						break;
					}
					if(iCycleCount <= iRefCycleMax) {
						// 前半个周期,表示1bit
						lpucSaveBuf[decodeLen++] = BIT1;
					}else{
						// 后半个周期,表示0bit
						lpucSaveBuf[decodeLen++] = BIT0;
					}
					ACResetCycleCtrl();
				}
				isConvert=false;
				i++;
			}
			voice.setBit_point(decodeLen);
			voice.setBit_size(decodeLen);
			voice.setVoice_point(i);
			return iRet;
	}
	
	// ========================for Decode bytes====================
	protected final byte[][] SemiByteStr=new byte[][]{
		{49,48,48,48,48},///0
		{48,48,48,48,49},///1
		{48,48,48,49,48},///2
		{49,48,48,49,49,49,49},///3
		{48,48,49,48,48},///4
		{49,48,49,49,48,49,49},///5
		{49,48,49,49,49,49,48},///6
		{48,48,49,49,49,49,49},///7
		{48,49,48,48,48},///8
		{49,49,49,48,48,49,49},///9
		{49,49,49,48,49,49,48},///A
		{48,49,48,49,49,49,49},///B
		{49,49,49,49,49,48,48},///C
		{48,49,49,49,48,49,49},///D
		{48,49,49,49,49,49,48},///E
		{49,49,49,49,49,49,49,49,49}///F
		};
	/**
	 * Starts past ten lengths of the first SemiByteStr pattern, searches for that pattern and
	 * steps over its repeats. It then gathers up to ten bits and takes the first of the sixteen
	 * patterns that matches and fits; the pattern's index becomes a nibble, and the position
	 * advances by the pattern length plus one. The first nibble of each pair is the low half, so
	 * matches at 3 then 10 store 0xA3. A failed match, or producing no byte, returns
	 * RDEM_PARITY_ERR.
	 */
	public int ACDecodeBytes(Voice voice) {
		int iByteLoop = 0;          // 有效字节位置指针
		int iNewByteLoop = 0;
		int iRet = RDEM_READY;       // 表示解码状态
		int iLoop = 0;              // 位流起始指针
		byte bNewByte = 0;
		byte[] lpucBitFlow=voice.getBit_data();
		byte[] lpucBytes=voice.getResult_data();
		byte[] uczBitPerByte = new byte[10];
		int iBitLoop;

		// 搜索起始位
		byte[] pGuidBitStream=SemiByteStr[0];
		int iGuidBitLen = pGuidBitStream.length;
		int iGuidDataLen=iGuidBitLen+1;
		iLoop+=iGuidBitLen*10;//跳过起始位
		while((iLoop+iGuidBitLen) <= voice.getBit_point())
		{
			//比较起始模式的位流
			if(StringUtil.isEqualsByte(lpucBitFlow,iLoop,pGuidBitStream,iGuidBitLen)) {
				break;
			}
			iLoop += 1;
		}

		// 跳过连续的起始模式
		while((iLoop+iGuidBitLen) <= voice.getBit_point()
				&& StringUtil.isEqualsByte(lpucBitFlow,iLoop,pGuidBitStream,iGuidBitLen)) {
			// Repeats use the same stride, pattern length plus one, as data patterns.
			iLoop+=iGuidDataLen;
		}

		// 解码
		iBitLoop=0;
		while( iLoop < voice.getBit_point()) {
			//取出一字节位流
			uczBitPerByte[iBitLoop] = lpucBitFlow[iLoop+iBitLoop];
			iBitLoop++;
			// Keeps filling until ten bits are held or the stream ends; a shorter tail can still
			// match a short pattern.
			if(iBitLoop < uczBitPerByte.length && (iLoop+iBitLoop) < voice.getBit_point()) {
				continue;
			}

			//查找与接收数据匹配的半字节模式
			byte iByte1=(byte)0xFF;
			for(int cLoop=0;cLoop<=0x0F;cLoop++)
			{
				pGuidBitStream=SemiByteStr[cLoop];
				iGuidBitLen=pGuidBitStream.length;
				iGuidDataLen=iGuidBitLen+1;
				if(iBitLoop<iGuidBitLen){
					continue;
				}
				if(StringUtil.isEqualsByte(uczBitPerByte, 0, pGuidBitStream, iGuidBitLen)){
					iByte1=(byte)cLoop;
					break;
				}
			}

			if(iByte1 == (byte)0xFF){
				iRet = RDEM_PARITY_ERR;
				break;
			}
			
			iBitLoop = 0;
			iLoop+=iGuidDataLen;
			iByteLoop++;

			// An odd iByteLoop means a low nibble was just read; an even one means the pair is
			// complete.
			if((iByteLoop&0x01) != 1) {      // 解码一个字节完成
				// A full result buffer ends decoding but keeps RDEM_READY.
				if(iNewByteLoop >= lpucBytes.length) {
					break;
				}
				bNewByte   |= (byte)(iByte1 << 4);
				lpucBytes[iNewByteLoop++] = bNewByte;
			}else{
				bNewByte   = (byte)iByte1;
			}
		}
		voice.setResult_size(iNewByteLoop);
		if(iNewByteLoop <= 0) {         // 出错
			iRet = RDEM_PARITY_ERR;
		}
		return iRet;
	}
	@Override
	public void InitDecoder(CSetting cfgData) {
		// Resets the reported state and, through ACInitDecoder, iState.
		m_decodeState=DecodeState.DECODE_IDLE;
		ACInitDecoder(cfgData);
	}
			
	/**
	 * Alternates between carrier search and demodulation until the chunk runs out or iState
	 * reaches RDEM_CARRY_OVER. If the chunk ends mid-carrier, the returned IDLE or DECODING tells
	 * the caller to feed more audio. The result of ACDecodeBytes stays in iState, so later calls
	 * skip demodulation until InitDecoder runs.
	 */
	@Override
	public DecodeState DecodeDataStream(Voice voice) {
		while((voice.getVoice_point() < voice.getVoice_size()) && (RDEM_CARRY_OVER > iState)){
			switch(iState){
			case RDEM_IDLE:
				m_decodeState=DecodeState.DECODE_IDLE;
				iState = ACDemCheckCarrier(voice);
				break;
			case RDEM_CARRIER:
				m_decodeState=DecodeState.DECODE_DECODING;
				iState = ACDemCarrier(voice);
				break;
			}
		}

		if(iState >= RDEM_CARRY_OVER) {
			iState = ACDecodeBytes(voice);
			if(iState == RDEM_READY) {
				m_decodeState=DecodeState.DECODE_COMPLETE;
			}else{
				m_decodeState=DecodeState.DECODE_ERROR;
			}
		}
		return m_decodeState;
	}
	/**
	 * Returns null; the decoded bytes stay in the Voice result buffer along with its result size.
	 */
	@Override
	public byte[] GetDecodeResult() {return null;
	}

}
