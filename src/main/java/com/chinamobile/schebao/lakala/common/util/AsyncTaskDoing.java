/*
 * Runs preExecute on the main thread, then doInBackground on a new thread, then postExecute posted
 * back to the main looper. Nothing in execute calls progressUpdate.
 */
package com.chinamobile.schebao.lakala.common.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 异步任务：preExecute 和 postExecute 在主线程执行，doInBackground 在工作线程执行。
 */
public abstract class AsyncTaskDoing {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public abstract void preExecute();

	public abstract void doInBackground();

	public abstract void progressUpdate(int progress);

	public abstract void postExecute();

	public void execute() {
		// On the main thread, runOnMainThread runs preExecute inline, so it finishes before
		// execute returns.
		Util.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				preExecute();
				new Thread(new Runnable() {
					@Override
					public void run() {
						// If doInBackground throws, the worker thread ends and postExecute is not
						// posted.
						doInBackground();
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								postExecute();
							}
						});
					}
				}).start();
			}
		});
	}
}
