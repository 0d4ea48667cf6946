/*
 * MH1601 variant that sends the same signal on both channels and puts no mute run before a
 * message.
 */
package com.fenvetix.cswiper5.thread;

import com.fenvetix.cswiper5.setting.CSetting;

/**
 * MH1601同道发送测试<br/>
 */
public class MH1601SameChannelPlayThread extends MH1601PlayThread{
   
    // 发送数据之前的静音长度
    protected final int MUTE_DATA_LEN = 0;// 0/44100 无延时
    
    /**
     * 构造函数
     * 
     * @param setting 设置操作类对象
     */
    public MH1601SameChannelPlayThread(CSetting setting){
    	super(setting);
    }
    
    /**
     * 播放初始化
     */
    @Override
    protected void init() 
    {
    	super.init();
        
        // Replaces the mute idle buffer made by super.init() with the power waveform, copied to
        // both channels.
        powerEncodeData = EncodePower(MUTE_POWER_LEN);// 空闲时播放的功放数据
        //创建立体音PCM
        powerEncodeData = CreateStereoData(powerEncodeData);
        
    }    
    /**
     * 编码数据<br/>
     *
     * @param sendData 发送数据
     * @return 编码后的音频数据
     */
    @Override
    protected short[] EncodeData(byte[] sendData)
    {
         int detL = encode.LengthOfEncodeData(sendData);
         short[] resultData = new short[detL + MUTE_DATA_LEN];
         int iPos = 0;

         // 编码一段静音流
         iPos = encode.EncodeMuteStream(resultData, iPos, MUTE_DATA_LEN);

         // 编码发送数据
         encode.EncodeData(resultData, iPos, sendData, sendData.length);

        return resultData;
    }    
    
    /**
     * 通过两路编码音轨数据生成立体音PCM数据<br/>
     * 将编码数据同时发送至左右声道
     * @param audioTrackLData 编码数据
     * @return 服务立体音要求PCM数据
     */
    @Override
    protected short[] CreateStereoData(short[] audioTrackLData){
                
        //创建立体音PCM
        short[] stereoPcmData = new short[audioTrackLData.length*2];
        
        // 将音频数据赋值到左右声道即可
        for (int i = 0; i < audioTrackLData.length; i++) {
            
            // Each sample is duplicated, so [a,b] becomes [a,a,b,b].
            stereoPcmData[2*i]=audioTrackLData[i];
            stereoPcmData[2*i+1] = audioTrackLData[i];
        }
        
        return stereoPcmData;
    }
}
