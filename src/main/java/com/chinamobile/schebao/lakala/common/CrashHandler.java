/*
 * Catches any exception that no thread handles, appends device details and stack traces to
 * crash.txt under the files directory's log folder, then passes the crash on. init creates the one
 * instance. Its constructor saves the current default handler before installing itself, so
 * uncaughtException can hand the same thread and throwable to that earlier handler last. Before
 * forwarding, it writes the report, calls the application's exit and clears any saved auto-start
 * business type id from default SharedPreferences.
 */
package com.chinamobile.schebao.lakala.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.chinamobile.schebao.lakala.common.log.Debugger;
import com.chinamobile.schebao.lakala.common.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.util.Properties;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private final static String VERSION_CODE = "versionCode";
	private final static String VERSION_NAME = "versionName";
	public static final String BUSINESS_TYPE_ID = "AutoStartBusinessTypeId";
	private String crashFile = "crash.txt";
	private Properties deviceCrashInfo;
	private Thread.UncaughtExceptionHandler defaultHandler;
	private static CrashHandler instance = null;

	private String logFilePath;

	private CrashHandler() {
		logFilePath = ApplicationExtension.getInstance().getFilesDir().getPath()
				+ "/log/";
		deviceCrashInfo = new Properties();
		defaultHandler = null;

		//设置该CrashHandler为程序的默认处理器
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		// The previous handler is read before this one is set; in the reverse order,
		// defaultHandler would point back at this object.
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	public static void init() {
		if (instance == null) {
			instance = new CrashHandler();
		}
	}

	
	// 当UncaughtException发生时会转入该重载函数
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		handleException(ex);
		
		// 删除已保存的自动启动业务ID
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(ApplicationExtension
						.getInstance().getApplicationContext());
		String businessType = sp.getString(BUSINESS_TYPE_ID, null);
		// A null or empty value leaves preferences untouched. commit writes synchronously, before
		// the earlier handler gets the crash.
		if(businessType != null && businessType.length() > 0){
			// 取得编辑对象
			SharedPreferences.Editor editor = sp.edit();
			editor.remove(BUSINESS_TYPE_ID);
			editor.commit();
		}
		
		if ((defaultHandler != null)) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * 自定义错误处理,收集错误信息
	 * 发送错误报告等操作均在此完成.
	 * 
	 * @param e
	 * @return true:如果处理了该异常信息;否则返回false.
	 */
	private boolean handleException(Throwable e) {
		// ret turns false only if Log.e or exit throws, since writeCrashInfo catches its own
		// exceptions.
		boolean ret = true;
		try {
			// 收集设备参数信息
			writeCrashInfo(e);

			Log.e("Crash", "Get A Crash ", e);

			ApplicationExtension.getInstance().exit();

		} catch (Exception ex) {
			// 写日志文件出现异常
			new Debugger().log(ex);

			ret = false;
		}
		return ret;
	}

	public void writeCrashInfo(Throwable throwable) {
		// deviceCrashInfo is kept across calls, so each crash overwrites the same keys with
		// current values.
		collectCrashDeviceInfo(ApplicationExtension.getInstance());
		FileOutputStream fos = null;
		
		try {

			File logdir = new File(logFilePath);
			/** 目录不存时，先创建logs目录 */
			if (!logdir.exists()) {
				logdir.mkdirs();
			}
			/** 文件不存时，创建文件 */
			File logfile = new File(logFilePath + crashFile);
			if (!logfile.exists()) {
				logfile.createNewFile();
			}

			// The file is opened in append mode, so each crash adds to it instead of replacing it.
			fos = new FileOutputStream(logFilePath + crashFile, true);

			String CrashTime = Util.date();
			String versionName = Util.getAppVersionName();
			String logHead = "\n".concat(CrashTime).concat("\n userName:")
					.concat(Parameters.user.userName).concat("\n versionName:")
					.concat(versionName);
			// Properties.store writes logHead as # comment lines, then a timestamp comment, then
			// one key=value line for each collected property.
			deviceCrashInfo.store(fos, logHead);

			PrintWriter printWriter = new PrintWriter(fos);
			throwable.printStackTrace(printWriter);
			Throwable cause = throwable.getCause();
			// Besides the chain that printStackTrace already shows, each cause is also written as
			// its own full trace.
			while (cause != null) {
				cause.printStackTrace(printWriter);
				cause = cause.getCause();
			}
			printWriter.flush();
			printWriter.close();

		} catch (Exception e) {
			// 任何异常都不处理
			new Debugger().log(e);
		} finally {
			if (fos != null) {
				try {
					fos.flush();
					fos.close();
				} catch (Exception e) {
					new Debugger().log(e);
				}
			}
		}
	}

	private void collectCrashDeviceInfo(Context ctx) {
		try {
			PackageManager pm = ctx.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				deviceCrashInfo.put(VERSION_NAME,
						pi.versionName == null ? "not set" : pi.versionName);
				deviceCrashInfo.put(VERSION_CODE, "" + pi.versionCode);
			}
		} catch (PackageManager.NameNotFoundException e) {
			new Debugger().log(e);
		}
		// Each field declared on Build is read with get(null), so static values are recorded. A
		// field that throws, for example one holding null, is logged and skipped.
		Field[] fields = Build.class.getDeclaredFields();
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				deviceCrashInfo.put(field.getName(), field.get(null).toString());
			} catch (Exception e) {
				new Debugger().log(e);
			}
		}
	}
}
