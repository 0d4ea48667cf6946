/*
 * Replaces bit collection with fixed width limits in place of the calibrated boundary. Widths
 * between the limits take the opposite of the previous bit. Calibration and stop conditions are
 * the same as in SoftDecode.
 */
package com.fenvetix.cswiper5.decode;

public class SoftDecodeForA520 extends SoftDecode{

	
	/**
	 * Starts at 0 and carries over between calls. ACResetUpdateCtrl does not clear it.
	 */
	protected int iPreBit;
	protected int iCycleSampleBoundCountMaxForBit1;
	protected int iCycleSampleBoundCountMinForBit0;

	@Override
	public int ACDemCarrier(Voice voice)
	{

		boolean bValidSample;        //当前样本值有效性
		short wSample;         
		boolean bTurnFall;            //是否为上升沿或下降沿
		int iRet = 2;              //方法返回值
		byte curBit = 0;
		int i = 0;
		byte[] lpucSaveBuf = voice.getBit_data();
		short[] audioBuf = voice.getVoice_data();
		
		i = voice.getVoice_point();
		
		int decodeLen = voice.getBit_point();
		
		
		bTurnFall = false;

		/* 固定的bit周期样本数分界值 */
		iCycleSampleBoundCountMaxForBit1 = 16;
		iCycleSampleBoundCountMinForBit0 = 30;
		while ( (i < voice.getVoice_size()) && (2 == iRet) )
		{

			/* 样本值与阀值比对，在阀值内判断为无效样本 */
			wSample = audioBuf[i];
			bValidSample = ((wSample < vThrshMin) || (wSample > vThrshMax));
			sSampleCount++;

			/* 无效样本周期累计超过最大周期阀值，提前停止载波状态等待 */
			if (!bValidSample)
			{
				if ((++iInvalidCount) >= iRefCycleMax)
				{
					if (decodeLen > iMinValidCycleCount)
					{
						/* 有效数据区样本数后的无效样本，视为数据采集结束 */
						 //数据采集转换成功状态，待外部程序处理
						iRet = 3;
						break;
					}
					else
					{
						/* 复位初始状态 */
						iRet = 0;
						decodeLen = 0;
					}

				}
			}
			else
			{
				/* 复位无效样本周期计数器  */
				iInvalidCount = 0;

				/* 获取矩形区的峰值 */
				if (iAxisFlag > 0)
				{
					/* 在坐标参考点上方时的真实跳变 */
					if (wSample < vThrshMin)
					{
						bTurnFall = true;    
						iAxisFlag = -1;      
					}
					else if (sCrestValue < wSample)
					{
						iCrestRangeSampleCount = sSampleCount;
						sCrestValue = wSample;
					}
				}
				else
				{
					/* 在坐标参考点下方时的真实跳变 */
					if (wSample > vThrshMax)
					{
						bTurnFall = true;
						iAxisFlag = 1;
					}
					else if (sCrestValue > wSample)
					{
						iCrestRangeSampleCount = sSampleCount;
						sCrestValue = wSample;
					}
				}
			}
			
			if (bTurnFall)
			{
				/* 根据波形判断，逻辑1为低压区半周期小于阀值，需取反 */
				if (iCycleSampleBoundCountMinForBit0 < iCrestRangeSampleCount)
				{
					curBit = 0;
				}
				else
				{
					if (iCycleSampleBoundCountMaxForBit1 > iCrestRangeSampleCount)
					{
						curBit = 1;
					}
					else
					{
						// Widths of 16 to 30 flip the previous bit: for example, widths 35, 20, 20
						// give 0, 1, 0.
						if (iPreBit == 0)
						{
							curBit = 1;
						}
						else
						{
							curBit = 0;
						}
					}
				}
				lpucSaveBuf[decodeLen++] = curBit;
				iPreBit = curBit;
				if (decodeLen >= voice.getBit_data().length)
				{
					/* 数据收存区溢出，视为错误状态 */
					iRet = 4;
					break;
				}

				/* 复位相关变量，准备统计下一波波特率 */
				ACResetCycleCtrl();
				 
				bTurnFall = false;
				/* 以刚过阀值样本为起始的新的周期开始统计 */
				sSampleCount-=iCrestRangeSampleCount;
				iCrestRangeSampleCount = sSampleCount; 
			}

			i++;
		}	
		

		voice.setBit_point(decodeLen);
		voice.setBit_size(decodeLen);
		voice.setVoice_point(i);
			
		return iRet;
			
	}
}
