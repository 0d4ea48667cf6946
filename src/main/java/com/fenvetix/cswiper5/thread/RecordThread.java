/*
 * Captures 16-bit mono microphone audio in fixed-size blocks and queues each full block for a
 * consumer. The thread starts suspended and without an AudioRecord. ResumeRecord creates the
 * recorder and starts it, retrying for up to blockTimeout, then wakes run(); SuspendRecord stops
 * recording, after which run() clears the queue and waits again. run() holds this object's monitor
 * except while waiting, so the synchronized ResumeRecord proceeds only while run() waits or is not
 * running. Stop() releases the recorder and interrupts the wait, and release() in run()'s finally
 * clause frees the recorder and empties the queue.
 */
package com.fenvetix.cswiper5.thread;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Process;
import android.util.Log;

import com.fenvetix.cswiper5.setting.CSetting;
import com.fenvetix.cswiper5.util.SyncQueue;

import java.util.Date;

/**
 * 录音独立线程类<br/>
 * 将录音数据放入录音队列
 */
public class RecordThread extends Thread {

	private int m_sampleRate = 44100;//录音缓冲区的采样频率
	private int m_recordBufRate = 4;//录音缓冲区大小的倍数

	private int recordBufSize = 0;// 录音缓冲区大小
	private AudioRecord audioRecord = null;// AudioRecord
	/**
	 * Samples per block. It is set to the value getMinBufferSize returned, so each block holds
	 * that many 16-bit samples.
	 */
	private int readSize = 0;// 一次读取数据大小
	private SyncQueue<short[]> recordQueue = new SyncQueue<short[]>();// 录音队列
	private volatile boolean bExit = false;// 退出标志
	/**
	 * Starts true and is set true again in start(), so no audio is read until ResumeRecord is
	 * called.
	 */
	private volatile boolean bSuspend = true;// 挂起标志

	private long blockTimeout = 3000;// 录音打开超时

	/**
	 * 构造函数
	 * 
	 * @param setting 设置操作类对象
	 */
	public RecordThread(CSetting setting) {
		// 读取采样率和录音缓冲区大小倍率
		m_sampleRate = setting.getRecordSampleRate();
		m_recordBufRate = setting.getRecordBufRate();
	}

	/**
	 * 停止录音线程(挂起)
	 */
	public void SuspendRecord() {
		// 设置挂起标志
		bSuspend = true;
		stopAudioRecord();
	}

	/**
	 * 开启录音线程(唤醒)
	 */
	public synchronized void ResumeRecord(){
		bSuspend = false;
		// notify() is called only if recording started within the timeout; otherwise run() keeps
		// waiting even though bSuspend is now false. The 100 ms sleep happens while the monitor is
		// still held, so run() leaves wait() only after the sleep.
		if (blockForStartAudioRecord(blockTimeout)){
			notify();
            try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				;
			}
				}		
	}
	
	/**
	 * 停止录音线程(退出)
	 */
	public void Stop() {
		// 设置挂起标志
		bSuspend = true;
		// 设置退出标志
		bExit = true;
		releaseAudioRecord();
		// interrupt() ends a wait() in run(), and the catch block there sees bExit and leaves the
		// loop.
		interrupt();
	}

	/**
	 * 从录音队列中获取录音数据
	 * 
	 * @return null不包含录音数据，否则包含录音数据
	 */
	public short[] GetDataFromRecordQueue() {
		return recordQueue.decrease();
	}

	/**
	 * 重置录音队列
	 */
	public void reset() {
		if (recordQueue != null) {
			recordQueue.clear();// 清空录音队列
		}
	}

	@Override
	public synchronized void start() {
		super.start();
		// 清除退出标志
		bExit = false;
		// 挂起录音线程
		bSuspend = true;
	}

	@Override
	public void run() {
		synchronized (this) {
			super.run();

			try {
				// 内部初始化：录音线程
				init();

				while (true) {
					// 挂起判定
					if (bSuspend) {
						// 重置录音队列
						reset();
						try {
							wait();
						} catch (InterruptedException e) {
							// 退出标志
							if (bExit) {
								// 退出录音
								break;
							}
						}

					}// end if (bSuspend)

					// 退出标志
					if (bExit) {
						break;// 置位退出
					}

					int len = readSize;
					int offset = 0;
					short[] data = new short[len];
					int read;

					do {
						// Reads repeat until the block is full, each one asking only for the part
						// still missing at the current offset. For example, a 3584-sample block
						// could be filled by reads of 2048 and then 1536.
						read = audioRecord.read(data, offset, len);

						if (read == AudioRecord.ERROR_INVALID_OPERATION || 
								read == AudioRecord.ERROR_BAD_VALUE ||
								read==0) {
							break;
						}
						len -= read;
						offset += read;
					} while (len > 0);// 读满一次数据为止

					// read holds the result of the last read, so a positive value means the loop
					// ended with the block full. A block cut short by an error or a zero read is
					// dropped.
					if (read > 0) {// 包含录音数据
						recordQueue.increase(data);// 录音队列
					} else{
						// If the thread should still be recording, a failed read triggers one
						// release and restart attempt. When suspending or exiting this is skipped,
						// and the next pass waits or exits.
						if (!bSuspend && !bExit) {
							// 释放录音资源
							releaseAudioRecord();
							// 重新开始录音
							tryForStartAudioRecord();
						}
					}
				}// end true
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// 内部资源释放
				release();
			}

		}
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}
	
	// 初始化
	private void initForAudioRecord() {
		try {
			recordBufSize = AudioRecord.getMinBufferSize(m_sampleRate,
					AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT);
			readSize = recordBufSize;
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
					m_sampleRate, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, m_recordBufRate
							* recordBufSize);
		} catch (Exception e) {
			Log.e("RecordThread","RecordThread : initForAudioRecord exception...");
			e.printStackTrace();
		}
	}

	// 开始录音
	private boolean startForAudioRecord() {
		try {

			if (audioRecord != null) {

				// A recorder that is already recording counts as success, so repeated calls just
				// return true.
				if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
					return true;
				}

				try {
					audioRecord.startRecording();
					// The state is checked again after startRecording, because the call can return
					// without the recorder entering the recording state.
					if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
						return true;
					}
				} catch (IllegalStateException e) {
					;
				}
			}// end if (audioRecord != null)

		} catch (Exception e) {
			Log.e("RecordThread","RecordThread : startForAudioRecord exception...");
			e.printStackTrace();
		}
		return false;
	}

	// 尝试开始录音
	private boolean tryForStartAudioRecord() {
		boolean ret = false;
		// 开始录音
		ret = startForAudioRecord();
		// A second failure is returned as false, with no further retries.
		if (!ret) {// 开启失败，重新初始化录音资源
			// 释放资源
			releaseAudioRecord();
			// 初始化资源
			initForAudioRecord();
			// 开始录音
			ret = startForAudioRecord();
		}
		return ret;
	}

	// 阻塞等待开始录音
	private boolean blockForStartAudioRecord(long timeout) {
		boolean ret = true;
		// 开始录音
		ret = startForAudioRecord();
		if (!ret) {// 开启失败，在超时时间内反复初始化录音资源
			// 释放资源
			releaseAudioRecord();
			Date date = new Date();
			// Each pass re-creates the recorder and tries to start it. The loop ends on success,
			// once timeout milliseconds have passed (3000 when called from ResumeRecord), or when
			// bExit is set, and the passes run back to back with no pause.
			do {
				// 释放资源
				releaseAudioRecord();
				// 初始化资源
				initForAudioRecord();
				// 开始录音
				ret = startForAudioRecord();
				if (ret) {// 启动成功，退出
					return ret;
				}
				Date dtNow = new Date();
				if (dtNow.getTime() - date.getTime() >= timeout) {// 超时
					break;
				}
				if (bExit) {
					ret = false;
					break;
				}
			} while (true);
		}
		return ret;
	}

	// 停止录音
	private void stopAudioRecord() {
		try {
			if (audioRecord != null
					&& audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED) {
				try {
					audioRecord.stop();
				} catch (IllegalStateException e) {
					;
				}
			}// end if (audioRecord != null)
		} catch (Exception e) {
			Log.e("RecordThread", "RecordThread : stopAudioRecord exception...");
			e.printStackTrace();
		}

	}

	// 停止并释放录音资源
	private void releaseAudioRecord() {
		try {

			if (audioRecord != null) {
				stopAudioRecord();
				audioRecord.release();
				// With the field null, later start attempts fail until initForAudioRecord builds a
				// new recorder.
				audioRecord = null;
			}// end if (audioRecord != null)

		} catch (Exception e) {
			Log.e("RecordThread","RecordThread : releaseAudioRecord exception...");
			e.printStackTrace();
		}
	}

	/**
	 * 内部初始化：录音线程
	 */
	private void init() {
		android.os.Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);// -19
	}

	/**
	 * 内部资源释放：录音线程
	 */
	private void release() {
		// 释放AudioRecord
		releaseAudioRecord();
		// 清空录音队列
		if (recordQueue != null) {
			recordQueue.clear();
		}
	}
}
