package com.chinamobile.schebao.lakala.common.log;

import android.util.Log;

/**
 * 异常日志输出
 */
public class Debugger {

	private static final String TAG = "Debugger";

	public void log(Throwable e) {
		log(e, false);
	}

	/**
	 * @param printStackTrace 为true时同时把堆栈打印到标准错误
	 */
	public void log(Throwable e, boolean printStackTrace) {
		Log.e(TAG, String.valueOf(e), e);
		if (printStackTrace && e != null) {
			e.printStackTrace();
		}
	}

	public void log(Throwable e, String message) {
		Log.e(TAG, message, e);
	}
}
