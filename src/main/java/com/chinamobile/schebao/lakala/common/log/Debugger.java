package com.chinamobile.schebao.lakala.common.log;

import android.util.Log;

import com.chinamobile.schebao.lakala.common.ApplicationExtension;
import com.chinamobile.schebao.lakala.common.util.Util;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * 异常日志输出: Logcat, and each entry (time, message, stack trace) appended to log/log.txt in the app's files dir,
 * which ShouDanMainActivity.postErrorLog uploads as type "log".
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
		log(e, String.valueOf(e));
		if (printStackTrace && e != null) {
			e.printStackTrace();
		}
	}

	public void log(Throwable e, String message) {
		Log.e(TAG, message, e);
		synchronized (Debugger.class) {
			try {
				File dir = new File(ApplicationExtension.getInstance().getFilesDir(), "log");
				dir.mkdirs();
				PrintWriter out = new PrintWriter(new FileWriter(new File(dir, "log.txt"), true));
				out.println(Util.date() + " " + message);
				if (e != null) {
					e.printStackTrace(out);
				}
				out.close();
			} catch (Exception ex) {
				Log.e(TAG, "log.txt", ex);
			}
		}
	}
}
