/*
 * Plays encoded messages as stereo PCM while keeping a power waveform on the other channel, and
 * fills idle time with that same waveform. init() opens a streaming stereo AudioTrack and
 * prebuilds the idle buffer. Play() encodes a message, puts a mute run in front of it, interleaves
 * it through CreateStereoData and queues it. run() holds this object's monitor the whole time and
 * releases it only while waiting in the suspended state, which is how SuspendPlay and ResumePlay
 * synchronise with it. Subclasses change the channel layout or the preamble by overriding
 * CreateStereoData, EncodeData and init.
 */
package com.fenvetix.cswiper5.thread;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Process;
import android.util.Log;

import com.fenvetix.cswiper5.setting.CSetting;

/**
 * MH1601播放线程类<br/>
 * 立体声播放，左声道为编码数据，右声道为功放数据；无数据时持续播放功放数据
 */
public class MH1601PlayThread extends PlayThread 
{
    /**
     * Interleaved stereo buffer that is written whenever the play queue is empty. It is built in
     * init() through the overridable CreateStereoData.
     */
    protected short[] powerEncodeData = null;

    protected final int BIT_LEN = 10;
    protected final int MUTE_DATA_LEN = 15000;// 15000/44100秒的延时
    
    protected final int MUTE_POWER_LEN = 10240;// 空闲时播放数据的采样点个数

    /**
     * One 18-sample period of the power waveform: a positive half with rounded edges, followed by
     * the mirrored negative half.
     */
    private short[] powerArray = new short[]{(short)20000, (short)32767, (short)32767, (short)32767, (short)32767,  (short)32767, 
			(short)32767, (short)32767, (short)20000,(short)(-20000), (short)(-32767), (short)(-32767), (short)(-32767), (short)(-32767),
			(short)(-32767), (short)(-32767), (short)(-32767), (short)(-20000)};

    protected Object lockObject = new Object();// 挂起/唤醒同步对象
    /**
     * Starts true, so run() stops output and waits until ResumePlay is called. It is volatile
     * because other threads write it while the loop reads it.
     */
    protected volatile boolean bSuspend = true;// 挂起标志
    
    /**
     * 构造函数
     * 
     * @param setting 设置操作类对象
     */
    public MH1601PlayThread(CSetting setting){
    	super(setting);
    	
    }
    
    /**
     * 播放初始化
     */
    @Override
    protected void init() {
        android.os.Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);// -19
        playBufSize = AudioTrack.getMinBufferSize(m_sampleRate, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, m_sampleRate, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT, m_playBufRate * playBufSize,
                AudioTrack.MODE_STREAM);
        try {
            audioTrack.play();
        } catch (IllegalStateException e) {
            ;
        }
        // 初始为静音
        audioTrack.setStereoVolume(m_minVolumn, m_minVolumn);
    	
        // init() leaves the track at minimum volume. Here the idle buffer is mute samples on the
        // data channel; subclasses replace it after calling super.init().
        powerEncodeData = EncodeMuteData(MUTE_POWER_LEN);// 空闲时播放的数据
        //创建立体音PCM
        powerEncodeData = CreateStereoData(powerEncodeData);
    }    
    
    /**
     * 通过两路编码音轨数据生成立体音PCM数据<br/>
     * 左声道为编码数据，右声道为功放数据
     * @param audioTrackLData 左道编码数据
     * @return 服务立体音要求PCM数据
     */
    protected short[] CreateStereoData(short[] audioTrackLData){
                
        //创建立体音PCM
        short[] stereoPcmData = new short[audioTrackLData.length*2];
        short[] lpower=null;
        lpower = EncodePower(audioTrackLData.length);
        
        // Left slots take the data and right slots take a power pattern of the same length, so
        // data [a,b] becomes [a,p0,b,p1] and the output is twice as long as the input.
        for (int i = 0; i < audioTrackLData.length; i++) {

            stereoPcmData[2 * i] = audioTrackLData[i];
            stereoPcmData[2 * i + 1] = lpower[i];
        }
        
        return stereoPcmData;
    }    

    /**
     * 释放资源
     */
    @Override
    protected void release() {
    	
    	super.release();
    }    
    
    /**
     * 挂起播放
     */
    @Override
    public void SuspendPlay() 
    {
        synchronized (lockObject) 
        {
            if (!bSuspend)
            {
                bSuspend = true;
                // This empty block returns only once run() has released the monitor: while it is
                // blocked in wait() after stopping the track, before it has started, or after it
                // has ended. SuspendPlay therefore returns only after output has halted.
                synchronized (this)
                {
					// 仅等待获取线程锁
                }                
            }

        }
    }
    /**
     * 唤醒播放音频
     */
    @Override
    public void ResumePlay() 
    {
        synchronized (lockObject)
        {
            if (bSuspend) 
            {
                synchronized (this)
                {
                	// notify() needs this monitor, so it is reached only while run() is waiting or
                	// not running; the flag is cleared here too, so a run() still in init() waits
                	// first instead of playing on with this monitor held.
                	bSuspend = false;
                	notify(); 
                }
            }

        }
    }    

    /**
     * 根据采样点个数,编码功放数据<br/>
     *  音频通道直接播放
     *
     * @return 由duration长度决定的功放数据
     */
    protected short[] EncodePower(int duration)
    {
        int i,time_s, time_y,byteoff;        //完整周期个数及不足一个周期的剩余点数
        int byteNum = powerArray.length;

        // With the 18-sample period, duration 40 gives two full periods (36 samples) plus the
        // first 4 samples of the next. MUTE_POWER_LEN 10240 gives 568 periods plus 16 samples.
        time_y = duration % byteNum;    //不足一个周期的剩余点数
        time_s = duration / byteNum;    //完整周期个数
        
        byteoff = 0;
        short[] powerData = new short[duration];
        for (i = 0; i < time_s; ++i)
        {
            System.arraycopy(powerArray, 0, powerData, byteoff, byteNum);
            byteoff += byteNum;                           
        }
        //剩余的点以周期开头部分填充
        if(time_y > 0){
            System.arraycopy(powerArray, 0, powerData, byteoff, time_y);
        }
      
        return powerData;
    }    
    /**
     * 编码发送数据，数据之前加入一段静音<br/>
     * 音频通道直接播放
     *
     * @param sendData 发送数据
     * @return 编码后的音频数据
     */
    protected short[] EncodeData(byte[] sendData)
    {
         // The mute run is written first, and EncodeMuteStream returns the position just after it.
         // The message therefore starts at sample MUTE_DATA_LEN of an array whose length is
         // LengthOfEncodeData plus that run.
         int detL=encode.LengthOfEncodeData(sendData);
         short[] resultData = new short[detL + MUTE_DATA_LEN];
         int iPos = 0;
         
         // 编码一段静音流
         iPos = encode.EncodeMuteStream(resultData, iPos, MUTE_DATA_LEN);
         
         // 编码发送数据
         encode.EncodeData(resultData, iPos, sendData, sendData.length);

        return resultData;
    }
    /**
     * 播放音频数据(加入播放队列)
     *
     * @param sendData 发送数据
     */
    public void Play(byte[] sendData)
    {
        short[] encodeAudioRateSampleData = EncodeData(sendData);
        short[] stereoPcmData=null;
        
        //创建立体音PCM
        stereoPcmData = CreateStereoData(encodeAudioRateSampleData);

        // Only the finished interleaved buffer is queued, so run() can write it as it is.
        playQueue.increase(stereoPcmData);
        Log.w("MH1601PlayThread","Play add queue");
    }
    
    /**
     * 播放静音数据<br/>
     * 暂无实现
     */
    public void PlayMuteStream(int duration){
    	// This override does nothing, so this player never queues separate mute blocks.
    	return ;
    }
    
    /**
     * 编码静音数据
     */
    protected short[] EncodeMuteData(int duration){    	
    	return super.EncodeMuteData(duration);
    }

    /**
     * 软件音量设置
     * @param leftVolumn 左道音量 取值范围:[ m_minVolumn , m_maxVolumn]
     * @param rightVolumn 右道音量 取值范围:[ m_minVolumn , m_maxVolumn]
     */
    public void SetSoftVolumn(float leftVolumn,float rightVolumn)
    {    	
        super.SetSoftVolumn(leftVolumn,rightVolumn);
    }
    
    /**
     * 软件最大音量设置
     */
    public void SetSoftPower() {
        SetSoftVolumn(m_maxVolumn, m_maxVolumn);
    }

    /**
     * 线程体
     */
    @Override
    public void run()
    {
        synchronized ( this )
        {
            short[] playData=null;
            try
            {
                init();

                // If ResumePlay ran before init() finished, the volume is raised here, because the
                // suspend branch below will be skipped.
                if (!bSuspend)
                {
                    // 已唤醒，设置播放音量
                    audioTrack.setStereoVolume(m_leftVolumn, m_rightVolumn);
                }

                while (true)
                {
                    if (bSuspend)
                    {
                        if (audioTrack != null)
                        {
                            // The track is stopped before waiting, so nothing plays while
                            // suspended. wait() releases this monitor, which lets SuspendPlay and
                            // ResumePlay proceed.
                            audioTrack.stop();
                        }

                        try
                        {
                            wait();
                        }
                        catch (InterruptedException e)
                        {
                            // An interrupt from Stop() lands here. The track is then restarted,
                            // and the bExit check below ends the loop.
                            ;
                        }
                        
                        if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING)
                        {
                        	try
                        	{
                            	audioTrack.play();                               		
                        	} 
                        	catch (IllegalStateException e)
                        	{
                                ;
                        	}
                        }
                        
                        // 设置播放音量
                        audioTrack.setStereoVolume(m_leftVolumn, m_rightVolumn);                  

                    }// end if (bSuspend)

                    if (bExit)
                    {
                        break;
                    }

                    // 取播放数据
                    playData = null;
                    // Checking the count first avoids waiting on an empty queue, so the idle
                    // buffer is written instead and output never gaps between messages.
                    if (playQueue.getCurrentCount() > 0)
                    {
                        playData = playQueue.decrease(1L);
                    }

                    if (playData == null)
                    {
                    	//无数据，则播放空闲数据
                        playData=powerEncodeData;
                    }
                    else
                    {
                        // flush is called only before a queued message, never before idle data.
                        audioTrack.flush();
                    }

                    if (playData != null && playData.length > 0)
                    {
                        // In streaming mode write blocks until the data fits into the track
                        // buffer, which paces this loop to the playback rate.
                        audioTrack.write(playData, 0, playData.length);
                    }// end if (playData != null && playData.length > 0)
                    
                }// end while (true)
            }
            catch (Exception e)
            {
              
            }
            finally
            {
                // 内部资源释放
                release();
            }

        }// end synchronized (this)

    }// end run()

    
}
