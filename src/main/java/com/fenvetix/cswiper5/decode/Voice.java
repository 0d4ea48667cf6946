/*
 * Holds the buffers and cursors for one decoding pass: a sample array supplied from outside
 * through setVoice_data, a bit-stream byte array and a decoded-result byte array, each paired with
 * a read position and a fill size. The constructors allocate only the bit and result arrays, so
 * voice_data stays null until it is set. All progress is driven through the getters and setters.
 * clear() rewinds the counters so the same arrays can be reused.
 */
package com.fenvetix.cswiper5.decode;

/**
 * 说明：采样数据存储缓冲类
 * 
 */
public class Voice {

	/** 采样数据缓冲区 */
	private short[] voice_data;

	/** 采样缓冲读取位置 */
	private int voice_point = 0;

	/** 采样缓冲中数据大小 */
	private int voice_size = 0;

	/** 采样信号转化的Bit流缓冲区 */
	private byte[] bit_data;

	/** Bit流中出来位置 */
	private int bit_point = 0;

	/** Bit流缓冲中数据大小 */
	private int bit_size = 0;

	/** 解码结果缓冲区 */
	private byte[] result_data;

	/** 解码结果缓冲读取位置 */
	private int result_point = 0;

	/** 解码后数据大小 */
	private int result_size = 0;

	/**
	 * Not reset by clear(), unlike the other positions.
	 */
	private int sample_point = 0;

	/**
	 * These are the default capacities: 102400 entries for the bit stream and 1024 for results.
	 * The no-argument constructor uses them, and so does the other constructor when given a
	 * non-positive size.
	 */
	private final int BUFSIZEOFBIT = 100 * 1024;
	private final int BUFSIZEOFBYTE = 1024;

	public Voice() {
		bit_data = new byte[BUFSIZEOFBIT];
		result_data = new byte[BUFSIZEOFBYTE];
	}

	/**
	 * The bit size comes first, then the result size. A non-positive value picks the default, so
	 * Voice(0, 512) gives a 102400-entry bit array and a 512-entry result array.
	 */
	public Voice(int iBitSize, int iByteSize) {
		if (iByteSize <= 0)
			iByteSize = BUFSIZEOFBYTE;
		if (iBitSize <= 0)
			iBitSize = BUFSIZEOFBIT;
		bit_data = new byte[iBitSize];
		result_data = new byte[iByteSize];
	}

	/**
	 * 函数功能：清除缓冲区中数据
	 * 
	 */
	public void clear() {
		// Only the counters are zeroed; array contents stay in place.
		voice_point = 0;
		voice_size = 0;
		bit_point = 0;
		bit_size = 0;
		result_point = 0;
		result_size = 0;
	}

	public short[] getVoice_data() {
		return voice_data;
	}

	public void setVoice_data(short[] voice_data) {
		this.voice_data = voice_data;
	}

	public int getVoice_point() {
		return voice_point;
	}

	public void setVoice_point(int voice_point) {
		this.voice_point = voice_point;
	}

	public int getVoice_size() {
		return voice_size;
	}

	public void setVoice_size(int voice_size) {
		this.voice_size = voice_size;
	}

	public byte[] getBit_data() {
		return bit_data;
	}

	public void setBit_data(byte[] bit_data) {
		this.bit_data = bit_data;
	}

	public int getBit_point() {
		return bit_point;
	}

	public void setBit_point(int bit_point) {
		this.bit_point = bit_point;
	}

	public int getBit_size() {
		return bit_size;
	}

	public void setBit_size(int bit_size) {
		this.bit_size = bit_size;
	}

	public byte[] getResult_data() {
		return result_data;
	}

	public void setResult_data(byte[] result_data) {
		this.result_data = result_data;
	}

	public int getResult_point() {
		return result_point;
	}

	public void setResult_point(int result_point) {
		this.result_point = result_point;
	}

	public int getResult_size() {
		return result_size;
	}

	public void setResult_size(int result_size) {
		this.result_size = result_size;
	}

	public int getSample_point() {
		return sample_point;
	}

	public void setSample_point(int sample_point) {
		this.sample_point = sample_point;
	}

}
