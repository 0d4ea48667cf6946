/*
 * Turns signed audio samples into bytes through a state machine that can resume across calls.
 * DecodeDataStream moves iState from RDEM_IDLE, where ACDemCheckCarrier waits for a sample outside
 * the threshold band, to RDEM_CARRIER, where ACDemUpdateSampleParam averages half-cycle widths to
 * recentre the band and set the bit boundary. It then moves to RDEM_DATACOLLECT, where
 * ACDemCarrier writes one bit entry per half-cycle into the Voice bit buffer, and ACDecodeBytes
 * packs those entries into the Voice result buffer. Each step advances the Voice sample pointer,
 * and counters kept in fields let a half-cycle span two calls.
 */
package com.fenvetix.cswiper5.decode;

import com.fenvetix.cswiper5.setting.CSetting;

/**
 * Each AC method's return code is also the next RDEM_ state, and DecodeDataStream stores it
 * directly in iState.
 */
public class SoftDecode extends Decode
{
	/**
	 * vThrshMin and vThrshMax stay uThrshOffset below and above vThrshVal. A sample is valid only
	 * when it lies strictly outside that band.
	 */
	protected int vThrshVal;    //波形在坐标参考点的值以及阀值（中值，+阀值，-阀值）
	protected int vThrshMax;
	protected int vThrshMin;
	
	protected int iAxisFlag;    //当前采样数据处于坐标轴上方或下方所标识
	
	protected int iCycleM;  // 采样样本统计的分子
	protected int iCycleD;	//采用样本统计的分母
	/* 初始两个周期采样样本数非常接近1/2 */
	protected int iLargeCycleSampleCount;   //当前的同步区域周期样本数
	protected int iSmallCycleSampleCount;   //当前的数据区域周期样本数

	protected int iBit0CycleRatio;    // Bit 0的指定样本周期比例
	protected int iBit1CycleRatio;    // Bit 1的指定样本周期比例
	
	/* 判断载波样本存在与否 */
	/* 无效样本周期与当前空闲最小样本周期相比异常，且连续异常次数超过变量一定值，视为载波无
		 效，空闲 */
	/* 在有载波期间，若出现连续无效样本周期，且数量超过一定阀值，则视为数据采集结束
			时的载波空闲 */
	protected int iRefCycleMax;	//无效样本周期判别标准的最大值
	/**
	 * Set at the end of calibration. In ACDemCarrier, widths above it become BIT0 and all others
	 * BIT1.
	 */
	protected int iCycleSampleBoundCount;    //有效样本周期判别标准分界值

	protected int iMinValidCycleCount;  //Bit流的最短有效样本周期次数

	protected int uThrshOffset;  /* 以参考样本爬升沿越过的阀值为例 */
	                             /* 阀值上限即是该阀值与该值的差 */
	protected int uValidSampleCountMin;  //最小有效参考样本数
	protected int uValidSampleCountMax;  //最大有效参考样本数

	protected int iInvalidCount;		//无效样本周期次数的累计记录

	/* 初始化上升沿计算比例，提高稳定性 */
	protected final int COUNT_CREST_DISCARD = 50; /* 不采用前N个上升沿 */
	/**
	 * The first COUNT_CREST_DISCARD accepted widths are ignored and the next COUNT_CREST_CALCAVG
	 * are averaged, so calibration needs 100 widths in range.
	 */
	protected final int COUNT_CREST_CALCAVG = 50; /* 后N个上升沿求平均值 */
	
	protected final int COUNT_BIT_PER_BYTE = 8;          /* 字节bit数 */

	/* 采集state */
	protected final int RDEM_IDLE = 0;
	protected final int RDEM_CARRIER = 1;
	protected final int RDEM_DATACOLLECT = 2;
	protected final int RDEM_CARRY_OVER = 3;
	protected final int RDEM_CARRY_BUF_OVER = 4;
	protected final int RDEM_PARITY_ERR = 5;
	protected final int RDEM_READY = 6;
	
	protected int iState;
	

	protected final byte BIT0 = 0;              //BIT0/BIT1数据位
	protected final byte BIT1 = 1;

	protected final int VAL_MUTE = 0;       //采样波形达到无输出的状态
	protected short sSampleCount = 0;         //当前累积命中样本周期存在的样本数
	protected short sCrestValue = 0;          //当前样本矩形区波峰/波谷值
	/**
	 * Samples from the start of the window up to the most extreme sample so far; this is the width
	 * judged at each crossing.
	 */
	protected int iCrestRangeSampleCount = 0;    //当前样本周期矩形区样本数
	protected int iAmountSampleCount = 0;           //周期累加的样本数值
	protected int iAmountCrestCount = 0;
	protected boolean bFirstConvert = true;  //上电后的Bit流累加首收
	
	
	protected long lAmountSampleValue = 0;	//累加的样本值
	protected long lCrestSampleValue = 0;  /* 峰样本阀 */
	protected long lSampleValue = 0;
	protected long lSampleCountAmount = 0; /* 累加的样本值数量*/
	
	
    protected void ACResetThrshCtrl(short uThrshOffVal)
	{
		/* 复位载波门限控制参数 */
		vThrshVal = 0;
		uThrshOffset = uThrshOffVal;
	}

	protected void ACResetCycleCtrl()
	{
		/* 复位载波周期控制参数 */
		iInvalidCount = 0;
	}

	/**
	 * ACDemCheckCarrier calls this on every carrier hit, so each calibration starts with empty
	 * sums and skips a first crossing again.
	 */
	protected void ACResetUpdateCtrl()
	{
		/* 复位载波周期控制参数，方便重新进入重新统计 */
		sCrestValue = 0;
		iCrestRangeSampleCount = 0;
		iAmountSampleCount = 0;
		iAmountCrestCount = 0;
		bFirstConvert = true;
		lAmountSampleValue = 0;
		lCrestSampleValue = 0;

	}
	
	/**
	 * The centre starts at 0, so the first band is plus or minus uThrshOffset.
	 * iCycleSampleBoundCount keeps its old value until calibration finishes.
	 */
	public void ACInitDecoder(CSetting ppDemColl)
	{

		/* 初始化载波门限控制参数 */
		ACResetThrshCtrl((short)ppDemColl.getUThrshOffVal());
		vThrshMin = vThrshVal - uThrshOffset;
		vThrshMax = vThrshVal + uThrshOffset;

		iMinValidCycleCount = ppDemColl.getUValidBitStreamMin();

		iCycleM = ppDemColl.getURefCycleM();
		iCycleD = ppDemColl.getURefCycleD();

		iBit0CycleRatio = ppDemColl.getUBit0CycleRatio();
		iBit1CycleRatio = ppDemColl.getUBit1CycleRatio();

		iRefCycleMax = ppDemColl.getUInvalidCycleCountMax();
		
		uValidSampleCountMin = ppDemColl.getUValidSampleCountMin();
		uValidSampleCountMax = ppDemColl.getUValidSampleCountMax();
		
		iState = RDEM_IDLE;//初始化状态
		
	}
	
	/**
	 * Returns 1 with the pointer left on the first sample outside the band, or 0 with the pointer
	 * at the end. It takes the axis side from that sample and empties the bit buffer.
	 */
	public int ACDemCheckCarrier(Voice voice)
	{

		int i = 0;
		int iRet = 0;
		
		short[] audioBuf = voice.getVoice_data();
		i = voice.getVoice_point();
		
		/* 以任何样点为初始点，检测载波 */
		while ( (i < voice.getVoice_size()) && (iRet == 0) )
		{
			/* 样本值与阀值比对，在阀值内判断为无效样本 */
			if(audioBuf[i] < vThrshMin || audioBuf[i] > vThrshMax)
			{

				/* 初始化当前样点坐标轴位置 */
				iAxisFlag = (audioBuf[i]>vThrshMax?1:-1);
				/* 初始化各项载波控制参数 */
				ACResetCycleCtrl();
				ACResetUpdateCtrl();


				lSampleValue = 0;
				sSampleCount = 0;
				voice.setBit_point(0);
				voice.setBit_size(0);
				
				iRet = 1;
				break;
			}
			i++;
		}	
		
		
		voice.setVoice_point(i);
				
		return iRet;
	}
	
	
	/**
	 * Returns 1 when samples run out and 0 when a silence run reaches iRefCycleMax or a width
	 * falls outside [uValidSampleCountMin, uValidSampleCountMax]. It returns 2 once 100 widths
	 * have been accepted.
	 */
	public int ACDemUpdateSampleParam(Voice voice)
	{

		boolean bValidSample;       
		boolean bTurnFall = false; //上升沿或者下降沿
		short wSample;     
		int i = 0;
		int iRet = 1;
		short[] audioBuf = voice.getVoice_data();
		i = voice.getVoice_point();
		
		while ((i < voice.getVoice_size()) && (1 == iRet))
		{

			wSample = audioBuf[i];
			/* 样本值与阀值比对，在阀值内判断为无效样本 */
			bValidSample = (wSample < vThrshMin) || (wSample > vThrshMax);

		
			sSampleCount++;
			lSampleValue += wSample;
				
			/* 无效样本周期累计超过最大周期阀值，提前停止载波状态等待 */
			if (!bValidSample)
			{
				if ((++iInvalidCount) >= iRefCycleMax)
				{

					iRet = 0;
				}
			}
			else
			{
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
						lCrestSampleValue = lSampleValue;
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
						lCrestSampleValue = lSampleValue;
						sCrestValue = wSample;
					}
				}
			}

			if (bTurnFall)
			{
				if (bFirstConvert)
				{
					/* 初始上电第一个样本周期都放弃，
						本身存在个别样本进入门限区 */
					bFirstConvert = false;
				}
				else
				{
					/* 丢弃初始状态N个样本周期 */
					if ((iCrestRangeSampleCount >= uValidSampleCountMin)
						&& (iCrestRangeSampleCount <= uValidSampleCountMax))
					{
						iAmountCrestCount++;

						// Example: widths 51 to 100 are summed; a sum of 1000 gives
						// iLargeCycleSampleCount = 1000/50 = 20.
						if (iAmountCrestCount > COUNT_CREST_DISCARD)
						{

							iAmountSampleCount += iCrestRangeSampleCount;
							lAmountSampleValue += lCrestSampleValue;
							
							if (iAmountCrestCount >=
								COUNT_CREST_DISCARD + COUNT_CREST_CALCAVG)
							{
								/* 计算上升沿到达阀值的平均值 */
								iLargeCycleSampleCount = iAmountSampleCount/(iAmountCrestCount - COUNT_CREST_DISCARD);
								iSmallCycleSampleCount =
									(iLargeCycleSampleCount * iBit1CycleRatio)/iBit0CycleRatio;
								// The new centre is the mean of every sample inside the
								// accumulated windows. iBit0CycleRatio and iCycleD must be nonzero
								// for the divisions above and below.
								vThrshVal = (int)(lAmountSampleValue/iAmountSampleCount);

								/* 阀值改变 */
								vThrshMin = vThrshVal - uThrshOffset;
								vThrshMax = vThrshVal + uThrshOffset;

								/* 无效样本周期 */
								iRefCycleMax = iLargeCycleSampleCount * 2;

							
								/* 小样本周期 */
								iCycleSampleBoundCount =
									(int)(iLargeCycleSampleCount * ((float)iBit1CycleRatio/iBit0CycleRatio)*(1.0f+(float)iCycleM/iCycleD));
								/* 进入统计标识 */			
								ACResetCycleCtrl();

								// With width 20, bit ratios 1 and 2 and iCycleM/iCycleD = 1/2, the
								// boundary is (int)(20*0.5*1.5) = 15 and iRefCycleMax is 40.
								iRet = 2;
				
							}
						}
					}
					else
					{
						iRet = 0;
					}

				}

				// The window is cut at the crest, and the samples from the crest through this
				// crossing carry over into the next width.
				bTurnFall = false;

				/* 以刚过阀值样本为起始的新的周期开始统计 */
				sSampleCount -= iCrestRangeSampleCount;
				lSampleValue -= lCrestSampleValue;
				lSampleCountAmount++;

				iCrestRangeSampleCount = sSampleCount;
			}

			i++;
	
			
		}
		
		voice.setVoice_point(i);
		
		return iRet;
		
	}
	
	/**
	 * Returns 2 when samples run out, and 3 when silence reaches iRefCycleMax after more than
	 * iMinValidCycleCount entries. It returns 0, dropping the entries, when silence comes sooner,
	 * and 4 when the bit buffer fills.
	 */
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
			bValidSample = (wSample < vThrshMin) || (wSample > vThrshMax);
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
			
			// Example: with a boundary of 15, a width of 18 stores BIT0 and a width of 15 stores
			// BIT1.
			if (bTurnFall)
			{

				/* 根据波形判断，逻辑1为低压区半周期小于阀值，需取反 */
				if (iCycleSampleBoundCount < iCrestRangeSampleCount)
				{
					lpucSaveBuf[decodeLen++] = BIT0;
				}
				else
				{
					lpucSaveBuf[decodeLen++] = BIT1;
				}

				// This check runs after the write, so the last slot is filled before 4 is
				// returned.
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
		

		// A resumed call appends after the count written so far.
		voice.setBit_point(decodeLen);
		voice.setBit_size(decodeLen);
		voice.setVoice_point(i);
			
		return iRet;
			
	}
	
	
	/**
	 * Packs entries into bytes, most significant bit first, starting at the first entry equal to
	 * 1. An entry of 1 sets a bit and skips 4 entries, and any other value skips 2; for example,
	 * 1,1,1,1,0,0 gives bits 1 then 0. Leftover bits that do not fill a byte are dropped, and the
	 * method returns 6, or 5 when no byte is produced.
	 */
	public int ACDecodeBytes(Voice voice)
	{

	    /* 设置返回参数，初始置完成标识 */
		int iRet = 6;             

		/* 从之前的一个空闲状态开始，判断是否有会话FLAG或错误FLAG */
		int iLoop = 0;
		byte bByte = 0;        
		int iBitLoop = COUNT_BIT_PER_BYTE;    
		byte[] lpucBitFlow = voice.getBit_data();
		byte[] lpucBytes = voice.getResult_data();
		int iByteLoop = 0;


		/* 将bit结果表示的逻辑字节转换为非逻辑结果,逻辑以10开头,终止以11开头 */
		for(iLoop = 0; iLoop < voice.getBit_point(); iLoop++)
		{
			if(lpucBitFlow[iLoop] == 1)
			{
				break;
			}	
		}


		while(iLoop < voice.getBit_point())
		{                             
			if(lpucBitFlow[iLoop] == 1)
			{
				/* 4个周期中间的超过2个结果为1时，判定逻辑1 */
				iBitLoop--;
				bByte |= (byte)(1<<iBitLoop);
				iLoop+=4;
			}
			else
			{
				iBitLoop--;
				iLoop+=2;
			}

			/* 8个bit得到1个实际byte */
			if (iBitLoop <= 0)
			{
				lpucBytes[iByteLoop++] = bByte;
				/* 在收到字节流超过最大存储区时，停止转换 */
				
				bByte = 0;
				/* 复位获取下一个字节的相关变量 */
				iBitLoop = COUNT_BIT_PER_BYTE;
				if (iByteLoop >= lpucBytes.length)
				{
					break;
				}
			}

			if (iLoop >= voice.getBit_point())
			{  
				/* bit流处理完毕，转换结束 */
				break;

			}
		}


	

		/* 当收到数据为空时返回错误标识 */
		voice.setResult_size(iByteLoop);
		
		if (iByteLoop <= 0)
		{
			iRet = 5;
		}
		
		return iRet;
	}
	
	/**
	 * Pairs of entries are read least significant bit first, and a pair whose two values differ
	 * sets that bit.
	 */
	public byte decodeByte(byte[] bitPerByte)
	{
		int i;
		
		byte res = 0;
		for (i = 0; i < 8; i++)
		{
			if (bitPerByte[2*i] != bitPerByte[2*i+1])
			{
				res |= (byte)(1<<i);
			}
		}

		return res;
	}
	
	/**
	 * Entry 0 is skipped and entries 1 to 8 map to bits 0 to 7. Each bit is added only once, so
	 * the byte sum equals an OR, even for bit 7.
	 */
	public byte decodeEndByte(byte[] buf)
	{
		byte resbyte = 0;
		/* 结束标志：0作为有效bit，在结束标志后要至少要有2个 1 */
		/* 如果是结束标志，则有效的bit只有1个*/
		int i;

		 /* 第一bit为0,因为两个1之间两对，所以共9bit */
		 for (i = 1; i < 9; i++)
		 {
			 if (buf[i] == 1)
			 {
				 resbyte += ((byte) (1 << (i -1)));
			 }
		 }
		 
		 return resbyte;
		
	}

	/* 		根据样点数据开始判断是否有效，若有效则进行解码。	
	 *  参数：voice保存了样点数据、
	 * 实际存储样点的个数，解码后保存的结果。 */
	public int decodeData(Voice voice)
	{
		int iRet;
		
		// Runs only the collection step on the current thresholds, and converts the bits when it
		// ends with 3 or 4.
		if(voice.getVoice_data() == null)
		{
			iRet = RDEM_CARRY_OVER;
		}
		else
		{
			iRet = ACDemCarrier(voice);
			if (iRet >= RDEM_CARRY_OVER)
			{
				iRet = ACDecodeBytes(voice);
			}
		}

		return iRet;
	}
	
	/**
	 * Returns 0 to 2 let a later call resume from iState. After 3 or 4 the bits are converted, and
	 * iState stays at 5 or 6 until ACInitDecoder resets it to RDEM_IDLE.
	 */
	@Override
	public DecodeState DecodeDataStream(Voice voice) {		
		
		while ( voice.getVoice_point() < voice.getVoice_size() && RDEM_CARRY_OVER > iState )
		{

			switch (iState)
			{
			case RDEM_IDLE:
				lSampleCountAmount = 0;
				m_decodeState = DecodeState.DECODE_IDLE;
				iState = ACDemCheckCarrier(voice);
				break;

			case RDEM_CARRIER:
				m_decodeState = DecodeState.DECODE_DETECT;
				iState = ACDemUpdateSampleParam(voice);
				break;
			
			case RDEM_DATACOLLECT:
				m_decodeState = DecodeState.DECODE_DECODING;
				iState = ACDemCarrier(voice);
			break;	
			}	
		}
		
		if (iState >= RDEM_CARRY_OVER)
		{
			iState = ACDecodeBytes(voice);
			if (iState == RDEM_READY)
			{
				m_decodeState = DecodeState.DECODE_COMPLETE;
			}
			else
			{
				m_decodeState = DecodeState.DECODE_ERROR;
			}
		}
		
		return m_decodeState;
			
	}

	@Override
	public byte[] GetDecodeResult() {
		return null;
	}

	@Override
	public void InitDecoder(CSetting config) {
		m_decodeState = DecodeState.DECODE_IDLE;
		ACInitDecoder(config);
	}
	
}
