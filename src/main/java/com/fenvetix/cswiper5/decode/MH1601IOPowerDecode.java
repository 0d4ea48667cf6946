/*
 * Demodulates side changes past vThrshMin or vThrshMax, and classes the sample count between
 * changes as 1 or 0. Nothing is recorded until the first 0 bit, so leading 1 bits are dropped and
 * that 0 is the first bit stored. bCheckValidData is cleared at init and whenever collected bits
 * are discarded, but not on a return of 2 or 3. After such a return, a later call keeps recording
 * without waiting for another 0.
 */
package com.fenvetix.cswiper5.decode;

import com.fenvetix.cswiper5.setting.CSetting;

/**
 * 从第一个 0 位开始记录数据的解码器
 * 
 */
public class MH1601IOPowerDecode extends MH1601IODecode {
	protected boolean bCheckValidData = false;

	@Override
	public void ACInitDecoder(CSetting setting) {
		super.ACInitDecoder(setting);
		bCheckValidData = false;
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

		boolean isConvert = false;
		// Returns 1 when the data runs out, and 2 with at least iMinValidCycleCount bits. It
		// returns 0 when fewer bits are discarded, and 3 when the bit array is full.
		while ((i < voice.getVoice_size()) && (1 == iRet)) {
			short vSample = lpusBuf[i];
			boolean isInvalidSample;

			// 载波内的无效区域点
			if ((vSample >= vThrshMin) && (vSample <= vThrshMax)) {
				isInvalidSample = true;
			} else {
				isInvalidSample = false;
			}
			// 载波有效周期点 + 1
			iCycleCount++;

			if (isInvalidSample) // 如果当前点为载波内无效区域点
			{
				// 无效的周期点 + 1
				iInvalidCount++;
				// 如果无效周期点数达到上限
				if (iInvalidCount >= uInvalidCycleCountMax) {
					// 如果 bit 数量达到最小有效个数
					if (n >= iMinValidCycleCount) {
						iRet = 2;
						break;
					} else // 如果 bit 数量不足
					{
						// 标记清空
						iRet = 0;
						n = 0;
						bCheckValidData = false;
					}
				}
			} else {
				// 有效点, 无效周期点计数清零
				iInvalidCount = 0;
				// 如果当前点在x轴纵坐标(y大于0)上边
				if (iAxisFlag > 0) {
					// 并且当前点小于载波区域的最小值
					if (vSample < vThrshMin) {
						isConvert = true;
						// 则标记为下一点在x轴的下方
						iAxisFlag = -1;
					}
				} else {
					if (vSample > vThrshMax) {
						isConvert = true;
						iAxisFlag = 1;
					}
				}
			}

			if (isConvert) {
				// 防止 bit 数组越界
				if (n >= voice.getBit_data().length) {
					iRet = 3;
					break;
				}

				// 按照周期点处理
				if ((iCycleCount > uValidSampleCountMin)
						&& (iCycleCount < uValidSampleCountMax)) {
					byte bit = 0;

					if (iCycleCount <= iRefCycleMax) {
						// 1
						bit = 1;
					} else {
						// 0
						bit = 0;
						bCheckValidData = true;
					}

					// 出现第一个 0 之后才开始记录
					if (bCheckValidData) {
						lpucSaveBuf[n++] = bit;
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
						bCheckValidData = false;
					}
				}
				// 有效周期点计数器置 0
				ACResetCycleCtrl();
			}

			isConvert = false;

			i++;
		}
		voice.setBit_point(n);
		voice.setBit_size(n);
		voice.setVoice_point(i);

		return iRet;
	}
}
