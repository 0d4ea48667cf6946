/*
 * MH1601 player that keeps the left channel at zero and puts all audio on the right. Idle time
 * carries the power waveform, and every message is preceded by MUTE_DATA_LEN samples of that
 * waveform instead of silence.
 */
package com.fenvetix.cswiper5.thread;

import com.fenvetix.cswiper5.setting.CSetting;

/**
 * MH1601播放线程<br/>
 * 左声道为0，右声道为数据；发送数据之前加入一段功放数据，空闲时播放功放数据
 */
public class MH1601PlayThreadUp extends MH1601PlayThread {

    protected short[] powerDataForEncodeData = null;
        
    /**
     * 构造函数
     * 
     * @param setting 设置操作类对象
     */
    public MH1601PlayThreadUp(CSetting setting){
    	super(setting);
    	
    }
    
    /**
     * 播放初始化
     */
    @Override
    protected void init() 
    {
    	// super.init() has already built an idle buffer from mute data through this class's
    	// CreateStereoData; the next lines replace it with the power waveform.
    	super.init();
        
        powerEncodeData = EncodePower(MUTE_POWER_LEN);// 空闲时播放的功放数据
        //创建立体音PCM
        powerEncodeData = CreateStereoData(powerEncodeData);
        
        // 编码数据之前的功放数据
        powerDataForEncodeData=EncodePower(MUTE_DATA_LEN);
        
    }    
    
    /**
     * 通过两路编码音轨数据生成立体音PCM数据<br/>
     * 左声道为0，右声道为数据
     * @param lPcmData 编码数据
     * @return 服务立体音要求PCM数据
     */
    @Override
    protected short[] CreateStereoData(short[] lPcmData){
                
        //创建立体音PCM
        short[] stereoPcmData = new short[lPcmData.length*2];
        
        for (int i = 0; i < lPcmData.length; i++) {
            
            // The left slot is always 0, so [a,b] becomes [0,a,0,b].
            stereoPcmData[2*i]=0;
            stereoPcmData[2*i+1]=lPcmData[i];
        }
        return stereoPcmData;
    }        
   
    /**
     * 编码发送数据，数据之前加入一段功放数据<br/>
     * 音频通道直接播放
     *
     * @param sendData 发送数据
     * @return 编码后的音频数据
     */
    @Override
    protected short[] EncodeData(byte[] sendData)
    {
         int detL=encode.LengthOfEncodeData(sendData);
         short[] resultData = new short[detL + MUTE_DATA_LEN];
         int iPos = 0;
         
         // 在发送数据之前加入一段功放数据
         System.arraycopy(powerDataForEncodeData, 0, resultData, 0, MUTE_DATA_LEN);
        iPos += MUTE_DATA_LEN;
         
         // 编码发送数据
         encode.EncodeData(resultData, iPos, sendData, sendData.length);

        return resultData;
    }
    
}
