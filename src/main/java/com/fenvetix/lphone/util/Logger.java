/*
 * A lazily created singleton that passes messages to Log.d while it is enabled. It starts enabled;
 * setMode(false) stops the output and setMode(true) turns it back on.
 */
package com.fenvetix.lphone.util;

import android.util.Log;

/**
 * 刷卡器日志，setMode(false) 后不再输出
 */
public class Logger {

	private static Logger instance;

	private boolean enabled = true;

	private Logger() {
	}

	/**
	 * synchronized, so concurrent first calls still share one instance and so one enabled flag.
	 */
	public static synchronized Logger getInstace() {
		if (instance == null) {
			instance = new Logger();
		}
		return instance;
	}

	public void setMode(boolean enable) {
		this.enabled = enable;
	}

	public void print(String tag, String msg) {
		if (enabled) {
			Log.d(tag, msg);
		}
	}
}
