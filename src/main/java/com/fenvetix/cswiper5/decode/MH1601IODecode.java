/*
 * A variant of the MH1601 decoder for a different bit coding. Demodulation matches the parent,
 * except that a reversal interval of at most uValidSampleCountMin samples counts as noise and
 * restarts the carrier search. Bytes are built bit by bit instead of from nibble patterns. The
 * inherited DecodeDataStream calls both overrides.
 */
package com.fenvetix.cswiper5.decode;

import android.util.Log;

import com.fenvetix.cswiper5.setting.CSetting;

public class MH1601IODecode extends MH1601Decode {
	protected final int COUNT_BIT_PER_BYTE=8;
	/**
	 * Sample-count limits loaded by ACInitDecoder after the parent's setup.
	 */
	protected int uValidSampleCountMin=0;
	protected int uValidSampleCountMax=0;
	@Override
	public  void ACInitDecoder(CSetting cfgData) {
		super.ACInitDecoder(cfgData);
		uValidSampleCountMin=cfgData.getUValidSampleCountMin();
		uValidSampleCountMax=cfgData.getUValidSampleCountMax();
	}
	@Override
	public int ACDemCarrier(Voice voice) {
		byte[] lpucSaveBuf=voice.getBit_data();
		short[] audioBuf=voice.getVoice_data();
		int i = voice.getVoice_point();     // 语音数据起始指针
		int iRet = RDEM_CARRIER;
		int decodeLen=voice.getBit_point();
		boolean isConvert=false;

		while( (i < voice.getVoice_size()) && (RDEM_CARRIER == iRet) ) {
			short vSample = audioBuf[i];
			boolean InvalidSample = (vSample >= vThrshMin) && (vSample <= vThrshMax);
			iCycleCount++;
			if(InvalidSample) {                     // 跨过零点
				iInvalidCount++;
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
				if(decodeLen >= voice.getBit_data().length){
					iRet = RDEM_CARRY_BUF_OVER;
					Log.e("Decode","");
					break;
				}
				// A short interval drops all collected bits and returns RDEM_IDLE. For example,
				// with a minimum of 3, a reversal 2 samples after the last one sends
				// DecodeDataStream back to the carrier search.
				if(iCycleCount <= uValidSampleCountMin) {
					iRet=RDEM_IDLE;
					decodeLen=0;
				}else{
					if(iCycleCount <= iRefCycleMax) {
						// 前半个周期,表示1bit
						lpucSaveBuf[decodeLen++] = BIT1;
					}else{
						// 后半个周期,表示0bit
						lpucSaveBuf[decodeLen++] = BIT0;
					}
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

	/**
	 * Skips the first 20 bits, then starts at the first BIT1. Bits fill each byte from the most
	 * significant end: a BIT1 sets the current bit and uses two entries, while a BIT0 leaves it
	 * clear and uses one, so the entries 1,1,0 give the bits 1 and then 0. Every eight bits store
	 * one byte. Leftover bits at the end are dropped, a full result buffer stops the loop, and
	 * producing no byte returns RDEM_PARITY_ERR.
	 */
	@Override
	public int ACDecodeBytes(Voice voice) {
		byte bByte=0x00;
		int iBitLoop=8;
		int iByteLoop = 0;
		int iRet = RDEM_READY;
		int iLoop = 0;
		byte[] lpucBitFlow=voice.getBit_data();
		byte[] lpucBytes=voice.getResult_data();

		for(iLoop += 20; iLoop < voice.getBit_point(); iLoop++) {
			if(lpucBitFlow[iLoop]==BIT1) {
				break;
			}
		}

		while(iLoop < voice.getBit_point()) {
			if(lpucBitFlow[iLoop]== BIT1) {
				iBitLoop--;
				bByte |= 1<<iBitLoop;
				iLoop+=2;
			}else{
				iBitLoop--;
				iLoop++;
			}

			if(iBitLoop <= 0) {
				lpucBytes[iByteLoop++] = bByte;
				iBitLoop = 8;
				bByte = 0;
				if(iByteLoop >= lpucBytes.length) {
					Log.e("Decode","");
					break;
				}
			}
			if(iLoop >= voice.getBit_point()){
				break;
			}
		}

		voice.setResult_size(iByteLoop);

		if(iByteLoop <= 0) {
			iRet = RDEM_PARITY_ERR;
		}
		return iRet;
	}
}
