/*
 * Starts the runnable on a new thread named key, but only if MutexLock grants the key. The finally
 * block releases the key even when the runnable throws, so a later call with that key can start
 * again.
 */
package com.chinamobile.schebao.lakala.common.thread;

/**
 * 同名互斥线程：同一个key的线程未结束前，再次以该key启动的任务被忽略。
 */
public class MutexThreadManager {

	/**
	 * 在新线程中执行runnable
	 * 
	 * @return 已有同名线程在运行时返回false，不执行
	 */
	public static boolean runThread(final String key, final Runnable runnable) {
		if (!MutexLock.lock(key)) {
			return false;
		}
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					runnable.run();
				} finally {
					MutexLock.release(key);
				}
			}
		}, key);
		thread.start();
		return true;
	}
}
