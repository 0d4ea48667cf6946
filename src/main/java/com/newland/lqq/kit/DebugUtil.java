/*
 * Static wrappers that write debug and warning messages under one fixed log tag.
 */
package com.newland.lqq.kit;

import android.util.Log;

/**
 * 调试日志
 */
public class DebugUtil {
	private static final String TAG = "lqq";

	/** 调试信息 */
	public static void log_x(String msg) {
		Log.d(TAG, msg);
	}

	/** 警告信息 */
	public static void log_w(String msg) {
		Log.w(TAG, msg);
	}
}
