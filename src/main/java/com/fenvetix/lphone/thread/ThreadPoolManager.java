/*
 * A process-wide lazily created singleton around a single-thread executor. Tasks added from any
 * thread run one at a time, in the order they were submitted.
 */
package com.fenvetix.lphone.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 刷卡器任务线程池。所有任务共用一个串口，所以只用一个工作线程按提交顺序执行。
 */
public class ThreadPoolManager {

	private static ThreadPoolManager instance;

	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	private ThreadPoolManager() {
	}

	/**
	 * synchronized, so concurrent first calls still create only one instance and so only one
	 * worker thread.
	 */
	public static synchronized ThreadPoolManager getInstance() {
		if (instance == null) {
			instance = new ThreadPoolManager();
		}
		return instance;
	}

	/**
	 * 加入任务，排在已提交的任务之后执行
	 */
	public void addTask(Runnable task) {
		// A null task is skipped, since passing null to execute throws a NullPointerException.
		if (task != null) {
			executor.execute(task);
		}
	}
}
