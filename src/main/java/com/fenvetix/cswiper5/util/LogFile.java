/*
 * Both writeLog overloads go through the one synchronized append. It opens the target file in
 * append mode, writes one block and closes it again on each call, so no stream stays open between
 * calls. Because append is static and synchronized, two threads can never interleave their bytes
 * inside one write. Text entries get a millisecond timestamp and the tag before being encoded as
 * UTF-8. Any IOException is dropped, so a failed write leaves the caller's flow unchanged.
 */
package com.fenvetix.cswiper5.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 刷卡日志：文本日志追加到 LogOfSwiper.txt，二进制数据(如录音PCM)追加到以 tag 命名的文件。
 * 文件放在临时目录(java.io.tmpdir，Android 上为应用缓存目录)下的 cswiper 目录。
 */
public class LogFile {

	private static final String LOG_NAME = "LogOfSwiper.txt";

	private static File getDir() {
		File dir = new File(System.getProperty("java.io.tmpdir"), "cswiper");
		if (!dir.exists()) {
			// The result of mkdirs is not checked; if the folder cannot be made, the
			// FileOutputStream below throws and the entry is silently lost.
			dir.mkdirs();
		}
		return dir;
	}

	private static synchronized void append(String fileName, byte[] data) {
		if (data == null) {
			return;
		}
		FileOutputStream out = null;
		try {
			// The true argument appends to existing content instead of truncating, so repeated
			// calls build up one file.
			out = new FileOutputStream(new File(getDir(), fileName), true);
			out.write(data);
		} catch (IOException e) {
			// 日志写失败不影响刷卡流程
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static void writeLog(String tag, String msg) {
		// A new SimpleDateFormat is built on each call because that class is not thread-safe and
		// this method is not synchronized.
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
		String line = time + " [" + tag + "] " + msg + "\n";
		try {
			append(LOG_NAME, line.getBytes("UTF-8"));
		} catch (java.io.UnsupportedEncodingException e) {
		}
	}

	public static void writeLog(String fileName, byte[] data) {
		append(fileName, data);
	}
}
