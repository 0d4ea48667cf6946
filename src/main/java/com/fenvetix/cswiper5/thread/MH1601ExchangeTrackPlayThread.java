/*
 * MH1601 player with its channels swapped: the encoded and idle data go to the right channel, and
 * the power waveform goes to the left.
 */
package com.fenvetix.cswiper5.thread;

import com.fenvetix.cswiper5.setting.CSetting;

/**
 * 左右声道互换的MH1601播放线程<br/>
 * 左声道为功放数据，右声道为编码数据<br/>
 */
public class MH1601ExchangeTrackPlayThread extends MH1601PlayThread {

	/**
	 * 构造函数
	 * 
	 * @param setting 设置操作类对象
	 */
	public MH1601ExchangeTrackPlayThread(CSetting setting){
		super(setting);
	}
	
	/**
	 * 通过两路编码音轨数据生成立体音PCM数据<br/>
	 * 将左右声道数据互换
	 * @param audioTrackLData 编码数据
	 * @return 服务立体音要求PCM数据
	 */
	@Override
	protected short[] CreateStereoData(short[] audioTrackLData){
                
		//创建立体音PCM
        short[] stereoPcmData = new short[audioTrackLData.length*2];
        short[] rpower = EncodePower(audioTrackLData.length);
        
        // 将左右声道的数据互换
        for (int i = 0; i < audioTrackLData.length; i++) {

            // Interleaves power first and data second, so data [a,b] becomes [p0,a,p1,b]. The
            // parent's init() also calls this override when it builds the idle buffer.
            stereoPcmData[2 * i] = rpower[i];
            stereoPcmData[2 * i + 1] = audioTrackLData[i];
        }
        
        return stereoPcmData;
	}
}
