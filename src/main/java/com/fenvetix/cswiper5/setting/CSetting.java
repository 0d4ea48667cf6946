/*
 * Holds the fixed audio-link parameters and builds the objects that use them. getInstruct,
 * getPlayThread, getDecodeThread, getDecode and getEncode each create a new instance per call, and
 * the two threads receive this settings object. There are no setters, so every value keeps its
 * field default.
 */
package com.fenvetix.cswiper5.setting;

import com.fenvetix.cswiper5.CFenvetixInstruct;
import com.fenvetix.cswiper5.IInstruct;
import com.fenvetix.cswiper5.decode.Decode;
import com.fenvetix.cswiper5.decode.MH1601IODecode;
import com.fenvetix.cswiper5.encode.Encode;
import com.fenvetix.cswiper5.encode.MH1601Encode;
import com.fenvetix.cswiper5.thread.DecodeThread;
import com.fenvetix.cswiper5.thread.MH1601PlayThread;
import com.fenvetix.cswiper5.thread.PlayThread;

/**
 * 音频刷卡头的通信设置：指令集、编解码器、播放/解码线程以及解调参数。
 * <p>
 * 采用MH1601方案：
 * 下行(手机->刷卡头)由 MH1601Encode 编码，每个半字节按曼彻斯特表展开成一帧
 * (1起始位 + 8数据位 + 1停止位，每位约9个采样点，即44100Hz下约4800波特)，
 * 由 MH1601PlayThread 以立体声播放(左声道数据，右声道功放方波)；
 * 上行(刷卡头->手机)由 MH1601IODecode 解调：半周期不超过
 * sl*(1+M/D) 个采样点(sl = 录音采样率/设备频率，约9.19)记为短半波，否则为长半波；
 * 两个短半波为逻辑1，一个长半波为逻辑0，高位在前，前导为至少20个长半波。
 * 帧格式由 CFenvetixInstruct 解析。
 */
public class CSetting {

	private int playSampleRate = 44100; // 播放采样率
	private int playBufRate = 2; // 播放缓冲区大小倍数
	private int recordSampleRate = 44100; // 录音采样率
	private int recordBufRate = 4; // 录音缓冲区大小倍数

	private float deviceFrequency = 4800.0f; // 刷卡头的位速率

	private int uThrshOffVal = 1500; // 载波门限(中值两侧的无效带宽)
	private int uThrshOffValEx = 500; // 高频滤波解码器的回差门限
	private int uValidBitStreamMin = 40; // 一帧最少的有效半波个数(5字节的最短帧至少40个)
	private int uInvalidCycleCountMax = 50; // 连续无效样本数达到该值视为一帧结束(大于最长半波)
	/**
	 * With M = 1 and D = 2, the long/short boundary is sl * 1.5, about 13.8 samples: a 9-sample
	 * half wave counts as short and an 18-sample one as long.
	 */
	private int uRefCycleM = 1; // 长短半波分界 = sl * (1 + M / D)
	private int uRefCycleD = 2;
	/**
	 * A half wave of 3 samples or fewer is dropped as a glitch; the upper bound of 40 lies well
	 * above a long half wave of about 2 * 9.19, roughly 18 samples.
	 */
	private int uValidSampleCountMin = 3; // 不超过该样本数的半波视为毛刺
	private int uValidSampleCountMax = 40; // 半波样本数上限
	private int uBit0CycleRatio = 2; // 逻辑0、逻辑1的半波长度比为 2:1
	private int uBit1CycleRatio = 1;
	private int filterFrequency = 11025; // 高频噪音频率(噪波约4个采样点)

	/**
	 * Passed to each CFenvetixInstruct that getInstruct creates.
	 */
	private byte commType = 0x00; // 下行帧中的通信类型字节

	public IInstruct getInstruct() {
		return new CFenvetixInstruct(commType);
	}

	public PlayThread getPlayThread() {
		return new MH1601PlayThread(this);
	}

	public DecodeThread getDecodeThread() {
		return new DecodeThread(this);
	}

	/**
	 * Each call gives the caller its own decoder; getEncode does the same for the encoder.
	 */
	public Decode getDecode() {
		return new MH1601IODecode();
	}

	public Encode getEncode() {
		return new MH1601Encode();
	}

	public int getPlaySampleRate() {
		return playSampleRate;
	}

	public int getPlayBufRate() {
		return playBufRate;
	}

	public int getRecordSampleRate() {
		return recordSampleRate;
	}

	public int getRecordBufRate() {
		return recordBufRate;
	}

	public float getDeviceFrequency() {
		return deviceFrequency;
	}

	public int getUThrshOffVal() {
		return uThrshOffVal;
	}

	public int getUThrshOffValEx() {
		return uThrshOffValEx;
	}

	public int getUValidBitStreamMin() {
		return uValidBitStreamMin;
	}

	public int getUInvalidCycleCountMax() {
		return uInvalidCycleCountMax;
	}

	public int getURefCycleM() {
		return uRefCycleM;
	}

	public int getURefCycleD() {
		return uRefCycleD;
	}

	public int getUValidSampleCountMin() {
		return uValidSampleCountMin;
	}

	public int getUValidSampleCountMax() {
		return uValidSampleCountMax;
	}

	public int getUBit0CycleRatio() {
		return uBit0CycleRatio;
	}

	public int getUBit1CycleRatio() {
		return uBit1CycleRatio;
	}

	public int getFilterFrequency() {
		return filterFrequency;
	}
}
