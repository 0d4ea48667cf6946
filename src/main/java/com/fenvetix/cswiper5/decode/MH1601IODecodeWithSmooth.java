/*
 * Smooths each sample by averaging it with the previous smoothed value, then detects side changes
 * past vThrshMin or vThrshMax. The sample count between changes picks the bit. preSample is reset
 * only by ACDemCheckCarrier and otherwise carries across calls.
 */
package com.fenvetix.cswiper5.decode;

/**
 * 采用平均值处理
 * 
 */
public class MH1601IODecodeWithSmooth extends MH1601IODecode {
	protected short preSample = 0;

	@Override
	public int ACDemCheckCarrier(Voice voice) {
		// 重置平均值为0
		preSample = 0;
		return super.ACDemCheckCarrier(voice);
	}

	@Override
	public int ACDemCarrier(Voice voice) {
		// Returns 1 when the data runs out, and 2 when it ends with enough bits. It returns 0 when
		// too few bits are discarded, and 3 when the bit array is full.
		int iRet = 1;
		// bit 数据
		byte[] lpucSaveBuf = voice.getBit_data();
		// 音频数据
		short[] lpusBuf = voice.getVoice_data();

		int i = voice.getVoice_point();
		// 当前bit数据点
		int n = voice.getBit_point();

		boolean isConvert = false;
		while ((i < voice.getVoice_size()) && (1 == iRet)) {
			short vSample = lpusBuf[i];
			// 平均数处理
			vSample = (short) ((vSample + preSample) / 2);
			preSample = vSample;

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
					// break skips i++, so the sample that found the array full is read again on
					// the next call.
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
