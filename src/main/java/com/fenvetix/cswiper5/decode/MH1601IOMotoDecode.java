/*
 * Decodes short pulses. Once at least uInvalidCycleCountMin samples follow the last edge, a sample
 * at or above vThrshMax arms a pulse. A later sample more than 15000 below the last such high
 * sample is a falling edge, and the sample count between falling edges picks the bit. The first
 * edge after ACInitDecoder only starts timing, and the pulse state lasts across calls until
 * ACInitDecoder resets it.
 */
package com.fenvetix.cswiper5.decode;

import com.fenvetix.cswiper5.setting.CSetting;

/**
 * 短脉冲解码器
 * 
 */
public class MH1601IOMotoDecode extends MH1601IODecode {

	protected boolean bPulse = false;
	protected boolean bFirstFailingEdge = true;
	protected int vLastSample = 0;

	protected int uInvalidCycleCountMin = 0;

	@Override
	public void ACInitDecoder(CSetting setting) {
		super.ACInitDecoder(setting);

		uInvalidCycleCountMin = setting.getUValidSampleCountMin();
		bPulse = false;
		bFirstFailingEdge = true;
		vLastSample = 0;
	}

	@Override
	public int ACDemCarrier(Voice voice) {
		int iRet = 1;
		// bit 数据
		byte[] lpucSaveBuf = voice.getBit_data();
		// 音频数据
		short[] lpusBuf = voice.getVoice_data();

		int i = voice.getVoice_point();
		// 当前bit数据点
		int n = voice.getBit_point();

		while ((i < voice.getVoice_size()) && (1 == iRet)) {
			short vSample = lpusBuf[i];

			// 脉冲之后出现陡降的下降沿
			if (bPulse && (vLastSample - vSample > 15000)) {
				if (!bFirstFailingEdge) {
					// 防止 bit 数组越界
					if (n >= voice.getBit_data().length) {
						iRet = 3;
						break;
					}

					// 按照周期点处理
					if ((iCycleCount > uValidSampleCountMin)
							&& (iCycleCount < uValidSampleCountMax)) {
						if (iCycleCount <= iRefCycleMax) {
							// 1
							lpucSaveBuf[n++] = 1;
						} else {
							// 0
							lpucSaveBuf[n++] = 0;
						}
					}
					// 如果有效周期点数不在有效范围内
					else {
						// bit 数量达到最小有效个数
						if (n >= iMinValidCycleCount) {
							iRet = 2;
							break;
						} else {
							iRet = 0;
							n = 0;
						}
					}
				} else {
					bFirstFailingEdge = false;
				}

				bPulse = false;
				// 有效周期点计数器置 0
				ACResetCycleCtrl();
			}

			// This check runs after the edge test, so one sample cannot both arm a pulse and end
			// it.
			if (iCycleCount >= uInvalidCycleCountMin
					&& vSample >= vThrshMax) {
				bPulse = true;
				vLastSample = vSample;
			}

			// 载波有效周期点 + 1
			iCycleCount++;
			if (iCycleCount > uInvalidCycleCountMax) {
				if (n >= iMinValidCycleCount) {
					iRet = 2;
					break;
				} else {
					iRet = 0;
					n = 0;
				}
			}

			i++;
		}
		voice.setBit_point(n);
		voice.setBit_size(n);
		voice.setVoice_point(i);

		return iRet;
	}
}
