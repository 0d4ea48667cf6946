package com.fenvetix.cswiper5.encode;

/**
 * Encoders write samples into a buffer the caller allocates, sized with LengthOfEncodeData. To
 * chain calls, pass each returned position as the next iPos.
 */
public abstract class Encode {
	
	public abstract int LengthOfEncodeData(byte[] data);
	
	/**
     * 函数功能：编码
     * 
     * @param lpAudioBuf
     *            ： IN OUT 存储重放数据，资源由外部维护
     * @param iPos
     *            ： IN 编码起始位置
     * @param data
     *            ： IN 写入的数据
     * @param iLen
     *            ： IN 写入的数据长度
     * @return 返回最后一个编码数据的位置
     */
	public abstract int EncodeData(short[] lpAudioBuf, int iPos, byte[] data, int iLen);
	
	/**
	 * 函数功能：编码静音部分
	 * 
	 * @param lpAudioBuf
	 *            ： IN OUT 存储重放数据，资源由外部维护
	 * @param iPos
	 *            ： IN 编码起始位置
	 * @param iLen
	 *            ： IN 编码长度
	 * @return 返回最后一个编码数据的位置
	 */
	
	abstract public int EncodeMuteStream(short[] lpAudioBuf, int iPos, int iLen);
}
