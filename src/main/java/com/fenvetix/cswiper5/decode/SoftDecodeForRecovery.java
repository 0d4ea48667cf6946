/*
 * Replaces byte packing with a version that first checks the stream length and the opening mark.
 * It can restore a lost leading 1 entry before packing bits the same way as
 * SoftDecode.ACDecodeBytes.
 */
package com.fenvetix.cswiper5.decode;

public class SoftDecodeForRecovery extends SoftDecode{
	@Override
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
		byte curBit = 0;
		byte preBit = 0;
		int iByteLoop = 0;


		/* 将bit结果表示的逻辑字节转换为非逻辑结果,逻辑以10开头,终止以11开头 */
		for(iLoop = 0; iLoop < voice.getBit_point(); iLoop++)
		{
			if(lpucBitFlow[iLoop] == 1)
			{
				break;
			}	
		}
		
		// Streams with fewer than 26 entries fail with 5 before anything ahead of iLoop is read.
		if (voice.getBit_point() < 4 + 11 + 11)
		{
			return 5;
		}
		//因为出现起位丢失
		/* 检查bit流第一个逻辑字节是否合法 */
		if ((lpucBitFlow[iLoop+4] == 0 && lpucBitFlow[iLoop+3] != 1))
		{
			// Reached when entry 4 after the first 1 is 0 and entry 3 is not 1. Example: for
			// 0,0,1,1,1,0,0, entries 5 and 6 are 0, so entry 1 is set to 1 in place and packing
			// starts there.
			if (iLoop <= 0)
			{
				/* 出错，无开始标识 */
				return 5;
			}

			/* 正常开始标识没有被识别，向前识别一个开始标识 */
			lpucBitFlow[--iLoop] = 1;
		}

		if (iLoop >= voice.getBit_point())
		{
			return 5;
		}


		while(iLoop < voice.getBit_point())
		{                             
			if ((preBit == 0))
			{
				if (lpucBitFlow[iLoop] == 1)
				{
					curBit = 1;
				}
				else
				{
					curBit = 0;
				}
			}
			else
			{
				if (lpucBitFlow[iLoop] == 1)
				{
					curBit = 1;
				}
				else
				{
					curBit = 0;
				}
			}
			preBit = curBit;
			
			if(curBit == 1)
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
}
