/*
 * Collects bits from pairs of half-cycles, judging their summed width against twice the calibrated
 * boundary. It first waits for a short width followed by a long one as a start mark. It then
 * restarts the bit buffer with four 1 entries and writes two equal entries for each pair.
 */
package com.fenvetix.cswiper5.decode;

public class SoftDecodeForAverage extends SoftDecode{

	protected int iPreBit = 0;            //前一个波特率为逻辑0或逻辑1
	
	
	protected boolean bBeginBit = false;   //是否已检测到起始bit
	/**
	 * Widths held in the current pair, from 0 to 2.
	 */
	protected int saveFlag = 0;	
	
	//首次检测到时才把两个波宽累加解码
	protected int iTwoCrestRangeSampleCount = 0;    //当前两个样本周期矩形区样本数相加
	protected int iTwoCycleSampleBoundCount = 0;    //两个周期判别标准的分界值相加

	/**
	 * Runs on each carrier hit, so a start mark or unfinished pair from a previous attempt is
	 * dropped.
	 */
	@Override
	protected void ACResetUpdateCtrl()
	{
		/* 复位载波周期控制参数，方便重新进入重新统计 */
		sCrestValue = 0;          //初始化所有命中样本最大绝对值
		iCrestRangeSampleCount = 0;    //初始化所有命中矩形区样本数
		iAmountSampleCount = 0;           //累加的样本数值
		iAmountCrestCount = 0;
		bFirstConvert = true;    //上电后的Bit流累加首收
		lAmountSampleValue = 0;
		lCrestSampleValue = 0;
		
		iPreBit = 0;
		bBeginBit = false;
		saveFlag = 0;
		iTwoCrestRangeSampleCount = 0;
		iTwoCycleSampleBoundCount = 0;
	}
	
	@Override
	public int ACDemCarrier(Voice voice)
	{

		boolean bValidSample;        //当前样本值有效性
		short wSample;         
		boolean bTurnFall;            //是否为上升沿或下降沿
		int iRet = 2;              //方法返回值

		int i = 0;
		byte[] lpucSaveBuf = voice.getBit_data();
		short[] audioBuf = voice.getVoice_data();
		
		i = voice.getVoice_point();
		
		int decodeLen = voice.getBit_point();
		
		
		bTurnFall = false;

		/* 以任何样点为初始点，检测载波 */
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
				if (bBeginBit == false)
				{
					// Before the start mark, a width at or below the boundary arms iPreBit, and
					// the first longer width after that starts collection.
					if (iCycleSampleBoundCount < iCrestRangeSampleCount)
					{
						if (iPreBit == 1)
						{
							bBeginBit  = true;
							// decodeLen restarts at 0, so entries gathered earlier are overwritten
							// and the long width opens the first pair.
							for (decodeLen = 0; decodeLen < 4; decodeLen++)
							{
								lpucSaveBuf[decodeLen] = 1;
							}
							iTwoCrestRangeSampleCount += iCrestRangeSampleCount;
							saveFlag ++;
							iTwoCycleSampleBoundCount = 2 * iCycleSampleBoundCount;	
						}
					}
					else
					{
						iPreBit = 1;
					}		
				}
				else
				{
					iTwoCrestRangeSampleCount += iCrestRangeSampleCount;
					saveFlag ++;
					if (saveFlag == 2)
					{
						// Example: a boundary of 15 gives a pair limit of 30. Widths 18 and 12 sum
						// to 30 and store 1,1, while widths 20 and 14 sum to 34 and store 0,0.
						if (iTwoCrestRangeSampleCount > iTwoCycleSampleBoundCount)
						{
							for (int bitIndex = 0; bitIndex < 2; bitIndex++)
							{
								lpucSaveBuf[decodeLen++] = 0;
							}
						}
						else
						{
							for (int bitIndex = 0; bitIndex < 2; bitIndex++)
							{
								lpucSaveBuf[decodeLen++] = 1;
							}
						}
						//两个累积清零
						iTwoCrestRangeSampleCount = 0;
						saveFlag = 0;
					}							
				}
					
				
				if (decodeLen >= voice.getBit_data().length)
				{
					/* 数据收存区溢出，视为错误状态 */
					iRet = 4;
					break;
				}
				lSampleCountAmount++;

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
