/*
 * Base audio output thread: it encodes byte messages into 16-bit mono PCM and plays them through a
 * streaming AudioTrack. Play and PlayMuteStream encode on the caller's thread and push the result
 * into the shared playQueue. run() takes one block at a time, starts the track, applies the stored
 * volume, writes the block and stops the track again. The volume setters store their values and
 * also apply them to a live track, so they work before or after init(). Stop() ends the loop
 * through bExit, and release() in run()'s finally clause frees the track and clears the queue.
 */
package com.fenvetix.cswiper5.thread;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Process;
import android.util.Log;

import com.fenvetix.cswiper5.encode.Encode;
import com.fenvetix.cswiper5.setting.CSetting;
import com.fenvetix.cswiper5.util.SyncQueue;

/**
 * 播放线程基准类<br/>
 * 将发送数据编码后加入播放队列，以单声道播放
 */
public class PlayThread extends Thread 
{
    protected int m_sampleRate = 44100;//播放缓冲区的采样频率
    protected int m_playBufRate = 2;//播放缓冲区大小的倍数

    protected AudioTrack audioTrack = null;// AudioTrack
    protected int playBufSize = 0;// 播放缓冲区大小
    protected volatile boolean bExit = false;// 播放退出
    /**
     * Shared between caller threads, which add blocks, and run(), which removes them.
     */
    protected SyncQueue<short[]> playQueue = new SyncQueue<short[]>();// 播放队列
    
    protected float m_leftVolumn = AudioTrack.getMaxVolume();//设置左边音量   
    protected float m_rightVolumn = AudioTrack.getMaxVolume();//设置右边音量    
    protected float m_minVolumn = AudioTrack.getMinVolume();// 静音 
    protected float m_maxVolumn =AudioTrack.getMaxVolume();

    protected Encode encode = null;//编码对象

    /**
     * 构造函数
     * 
     * @param setting 设置操作类对象
     */
    public PlayThread(CSetting setting){
    	// 读取采样率和播放缓冲区大小倍率
    	m_sampleRate = setting.getPlaySampleRate();
    	m_playBufRate = setting.getPlayBufRate();
    	
    	encode = setting.getEncode();
    }

    /**
     * 垃圾回收
     *
     * @throws Throwable
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * 播放初始化
     */
    protected void init() {
        // The priority applies to the calling thread, which is why init() is called from run() and
        // not from the constructor.
        android.os.Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);// -19
        playBufSize = AudioTrack.getMinBufferSize(m_sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // The track buffer is m_playBufRate times the minimum reported for this rate and format.
        // For example, a factor of 2 with a 3528-byte minimum gives 7056 bytes.
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, m_sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, m_playBufRate * playBufSize,
                AudioTrack.MODE_STREAM);
        try {
            audioTrack.play();
        } catch (IllegalStateException e) {
            ;
        }
        // The track starts at full volume; run() applies m_leftVolumn and m_rightVolumn again
        // before each block.
        audioTrack.setStereoVolume(AudioTrack.getMaxVolume(), AudioTrack.getMaxVolume());
    }

    /**
     * 释放资源
     */
    protected void release() {
        // 释放
        if (audioTrack != null) {
            // stop() is skipped when the track is already stopped. The track is then released and
            // the field set to null, so later volume calls leave it alone.
            if(audioTrack.getPlayState()!=AudioTrack.PLAYSTATE_STOPPED)
                {
            audioTrack.stop();
            }
            audioTrack.release();
            Log.e("PlayThread","audioTrack.release成功...");
            audioTrack = null;
        }
        if (playQueue != null) {
            playQueue.clear();
        }
    }

    /**
     * 挂起操作<br/>
     * 暂无实现
     */
    public void SuspendPlay() {
    }

    /**
     * 唤醒操作<br/>
     * 暂无实现
     */
    public void ResumePlay(){
    }

    /**
     * 软件音量设置
     * @param leftVolumn 左道音量 取值范围:[ m_minVolumn , m_maxVolumn]
     * @param rightVolumn 右道音量 取值范围:[ m_minVolumn , m_maxVolumn]
     */
    public void SetSoftVolumn(float leftVolumn,float rightVolumn)
    {    	
    	m_leftVolumn = leftVolumn;
        m_rightVolumn = rightVolumn;
       
        // Without a track the values are only stored, and run() applies them before the next
        // write.
        if (audioTrack != null)
        {
            audioTrack.setStereoVolume(leftVolumn,rightVolumn );
        }    	
    }

    /**
     * 软件静音设置
     */
    public void SetSoftMute() {
        SetSoftVolumn(m_minVolumn,m_minVolumn);
    }
    
    /**
     * 软件最大音量设置
     */
    public void SetSoftPower() {
        SetSoftVolumn(m_maxVolumn, m_maxVolumn);
    }

    /**
     * 编码音频数据<br/>
     * 发送数据之后加入一段静音
     * @param sendData 发送数据
     * @return 编码后的音频数据
     */
    protected short[] EncodeData(byte[] sendData){    	
        int detL = encode.LengthOfEncodeData(sendData);
        // The buffer holds the message followed by 10240 mute samples, about 0.23 s at 44100 Hz.
        // EncodeData returns where the message ends, so the mute run starts there.
        short[] resultData = new short[detL + 10240]; // 发送结束，增加一段静音
        
        int iPos = 0;
        // 编码发送数据
        iPos = encode.EncodeData(resultData, iPos, sendData, sendData.length);
        // 编码一段静音
        encode.EncodeMuteStream(resultData, iPos, 10240);
       
        return resultData;
    }

    /**
     * 播放音频数据<br/>
     * 编码后加入播放队列
     *
     * @param sendData 发送数据
     */
    public void Play(byte[] sendData){    	
    	short[] encodeAudioRateSampleData = EncodeData(sendData);
        
        // 播放队列
        playQueue.increase(encodeAudioRateSampleData);
        
    }
    
    /**
     * 编码静音数据
     */
    protected short[] EncodeMuteData(int duration){
    	short[] resultData = new short[duration];
    	int  iPos = 0;
    	// 编码静音流
        encode.EncodeMuteStream(resultData, iPos, duration);
        
        return resultData;
    }
    
    /**
     * 播放静音数据(加入播放队列)<br/>
     *
     * @param duration 播放时长
     */
    public void PlayMuteStream(int duration)
    {
        short[] encodeAudioRateSampleData = EncodeMuteData(duration);
       
        // 播放队列
        playQueue.increase(encodeAudioRateSampleData);
    }

    /**
     * 停止播放线程
     */
    public void Stop() {
        // 设置退出标志
        bExit = true;
        interrupt();
    }

    /**
     * 重置播放队列及线程
     */
    public void Reset() {
        if (playQueue != null) {
            playQueue.clear();// 清空播放队列
        }
    }

    @Override
    public synchronized void start() {
        super.start();
        // 清除退出标志
        bExit = false;
    }

    @Override
    public void run() {   
    	synchronized(this){
	        super.run();
	        short[] data;
			try {
				// 内部初始化：播放线程
				init();
				
				while (true) {
					// The result may be null. The bExit check comes next, so a Stop() is noticed
					// as soon as this call returns.
					data = playQueue.decrease();
					// 退出标志
					if (bExit) {
						break;// 置位退出
					}
	
					// 播放
					if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
						try {
							audioTrack.play();
						} catch (IllegalStateException e) {
							;
						}
					}
					// 设置播放音量
					audioTrack.setStereoVolume(m_leftVolumn, m_rightVolumn);
	
					if (data != null && data.length > 0) {
						// 播放数据
						audioTrack.write(data, 0, data.length);
					}// end if (data != null && data.length > 0)
					// In streaming mode stop() lets the data already written finish playing, so
					// output ends between blocks.
					audioTrack.stop();				
	
				}// end while(true)
			} catch (Exception e) {
				Log.e("PlayThread","PlayThread-Exception...");
			} finally {
				Log.e("PlayThread","finally执行...");
				// 内部资源释放
	        	release();
			}
    	}
    }	
}
