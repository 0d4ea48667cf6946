/*
 * Turns microphone audio into decoded byte messages on its own thread. start() launches this
 * thread together with a RecordThread. run() takes each recorded sample block, passes it to the
 * shared Decode object through the Voice buffer, and pushes every completed result into
 * decodeQueue, which callers drain with GetDataFromDecodeQueue. Suspend and resume are handed to
 * the recorder, so this thread simply blocks on the record queue in the meantime. Reset and the
 * decode step both lock voice, so decoder state is never reinitialised in the middle of a decode
 * pass.
 */
package com.fenvetix.cswiper5.thread;

import android.util.Log;

import com.fenvetix.cswiper5.decode.Decode;
import com.fenvetix.cswiper5.decode.Voice;
import com.fenvetix.cswiper5.setting.CSetting;
import com.fenvetix.cswiper5.util.LogFile;
import com.fenvetix.cswiper5.util.StringUtil;
import com.fenvetix.cswiper5.util.SyncQueue;

/**
 * 从录音缓冲队列中取出录音数据，并解码出数据，加入解码队列<br/>
 */
public class DecodeThread extends Thread {
	private Decode decode = null;// 解码对象
	private CSetting setting = null;// 设置对象
	private RecordThread recordThread = null;// 录音线程
	private boolean bExit = false;// 退出标志
	private Decode.DecodeState decodeState;// 解码状态
	private SyncQueue<byte[]> decodeQueue = new SyncQueue<byte[]>();// 外部解码队列
	private Voice voice = new Voice();// 内部解码队列

	/**
	 * 构造函数
	 * 
	 * @param setting 设置操作类对象
	 */
	public DecodeThread(CSetting setting) {
		this.setting = setting;// 设置内部对象
		decode = setting.getDecode();// 取出解码对象
	}

	/**
	 * 获取解码队列数据
	 * 
	 * @return null表示不包含数据的解码队列，否则包含数据
	 */
	public byte[] GetDataFromDecodeQueue() {
		return decodeQueue.decrease();
	}

    /**
     * 获取解码队列数据
     *
     * @param waitForMilliSecond 等待时间
     * @return null表示不包含数据的解码队列，否则包含数据
     */
    public byte[] GetDataFromDecodeQueue(Long waitForMilliSecond) {
        return decodeQueue.decrease(waitForMilliSecond);
    }

	/**
	 * 重置解码队列及线程
	 */
	public void Reset() {
		// Holding the voice lock stops this from clearing buffers or reinitialising the decoder
		// while run() is inside DecodeDataStream.
		synchronized (voice) {
		if (decodeQueue != null) {
			decodeQueue.clear();// 清空解码队列
		}
		if (voice != null) {
			voice.clear();// 清空内部队列
		}
		if(recordThread != null){
			recordThread.reset();// 录音队列
		}
		if(decode != null){
			decode.InitDecoder(setting);// 重新初始化解码器
		}
		}
	}

	// 挂起解码线程
	public void SuspendDecode() {
		if (recordThread != null) {
			recordThread.SuspendRecord();
		}
	}

	// 唤醒解码线程
	public void ResumeDecode() {
		if (recordThread != null) {
			recordThread.ResumeRecord();
		}
	}

	// 停止解码线程
	public void Stop() {
		// The recorder is stopped before the flag is set, and interrupt() is also sent in case
		// run() is blocked waiting for a record block.
		if (recordThread != null) {
			recordThread.Stop();
		}		
		// 设置退出标志
		bExit = true;
		interrupt();
	}

	/**
	 * 内部初始化：解码线程
	 */
	private void init() {
		if (decode != null) {
			decode.InitDecoder(setting);
		}
	}

	/**
	 * 内部资源释放：解码线程
	 */
	private void release() {
		if (recordThread != null) {
			recordThread.Stop();
		}		
		if (decodeQueue != null) {
			decodeQueue.clear();
		}
		if (voice != null) {
			voice.clear();
		}
	}

	@Override
    public synchronized void start() {
        super.start();
		// 清除退出标志
        bExit = false;
        // The recorder is created here, so run() depends on start() having been called; calling
        // run() directly would leave recordThread null.
        if(recordThread == null){
            recordThread = new RecordThread(setting);// 构建录音线程
        }
		// 开启录音线程
        recordThread.start();
    }

    @Override
    public void run() {
    	synchronized(this){
	        super.run();
	        try {
	        	// 内部初始化：解码线程
				init();
				
				while (true) {
	                if (bExit) {
	                    break;
	                }
					// 从录音缓冲队列中取出录音数据
	                short[] st = recordThread.GetDataFromRecordQueue();
	                // A null block ends the loop, and the finally clause then stops the recorder
	                // and empties both queues.
	                if (st == null) {
	                    break;
	                }
					
	                // 写录音数据到文件
	                LogFile.writeLog("recordQueue.pcm", StringUtil.shortArrayToByteArray(st));
	                
					// 解码
					synchronized (voice) {
					voice.setVoice_data(st);
					voice.setVoice_size(st.length);
					voice.setVoice_point(0);
					// DecodeDataStream reads voice from point 0. Any state other than complete or
					// error leaves the decoder and voice untouched, so the next block continues
					// the same message.
					decodeState = decode.DecodeDataStream(voice);
					switch (decodeState) {
						case DECODE_COMPLETE: {
							byte[] bytes = voice.getResult_data();
							int length = voice.getResult_size();
							// Only result_size bytes are copied, so the queued array is sized
							// exactly to the message. For example, a larger result area with size
							// 10 yields a 10-byte entry, and the entry does not depend on the
							// voice.clear() that follows.
							byte[] result = new byte[length];
							System.arraycopy(bytes, 0, result, 0, result.length);
							// 加入到解码队列中
							decodeQueue.increase(result);
							// 重新初始化voice解码对象
							decode.InitDecoder(setting);
							voice.clear();
							
		                    Log.d("Decode","\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0263\ufffd\ufffd\ufffd\ufffd\ubce4\ufffd\ufffd :"+length);
							break;
						}
						case DECODE_ERROR: {
							decode.InitDecoder(setting);
							voice.clear();
							break;
						}
						default: break;
					}
					}

	            }
	        } catch (Exception e) {
	            Log.e("DecodeThread", "decode thread stopped", e);
			} finally{
	        	// 内部资源释放：解码线程
	        	release();
	        }

    	}
    }


    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
    
}
