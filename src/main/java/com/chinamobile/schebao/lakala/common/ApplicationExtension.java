/*
 * The Application object starts the app and keeps its process-wide state. onCreate stores the
 * singleton first, then reads the server addresses into Parameters, and only then starts crash
 * handling and statistics. addActivity and removeActivity keep an ordered list whose last entry is
 * the current screen. exit clears Parameters, logs the user out and finishes every listed
 * activity. The first-run flag lives in the default SharedPreferences, and AppUser holds the
 * login, device and AID state for the session.
 */
package com.chinamobile.schebao.lakala.common;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.chinamobile.schebao.lakala.common.log.Debugger;
import com.chinamobile.schebao.lakala.common.statics.AvosSdkManager;
import com.chinamobile.schebao.lakala.ui.business.shoudan.devicetools.NLDevice;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

/**
 * 应用程序对象：保存打开的Activity列表、登录状态、已连接设备及其AID列表。
 */
public class ApplicationExtension extends Application {

	/** 服务器地址配置文件(assets) */
	private static final String SERVER_CONFIG = "server.properties";
	/**
	 * Preference key whose absence means setFirstRun has not yet been called.
	 */
	private static final String KEY_FIRST_RUN = "appFirstRun";

	/**
	 * Assigned only in onCreate, so getInstance returns null until the Application has been
	 * created.
	 */
	private static ApplicationExtension instance = null;

	/** 按打开顺序保存的Activity，最后一个为当前Activity */
	private final List<Activity> activityList = new LinkedList<Activity>();

	/** 当前用户的运行状态 */
	public final AppUser user = new AppUser();

	public static ApplicationExtension getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before the other startup steps so that any of them can already reach
		// getInstance.
		instance = this;
		loadServerConfig();
		CrashHandler.init();
		AvosSdkManager.initStatic(this);
	}

	/**
	 * 从 assets/server.properties 读取 serviceURL 和 statisticsURL
	 */
	private void loadServerConfig() {
		InputStream is = null;
		try {
			is = getAssets().open(SERVER_CONFIG);
			Properties properties = new Properties();
			properties.load(is);
			// A missing key keeps the current Parameters value. trim removes trailing whitespace,
			// which Properties.load keeps at the end of a value.
			Parameters.serviceURL = properties.getProperty("serviceURL", Parameters.serviceURL).trim();
			Parameters.statisticsURL = properties.getProperty("statisticsURL", Parameters.statisticsURL).trim();
		} catch (IOException e) {
			// A missing or unreadable file is only logged, and the addresses keep their previous
			// values ("" by default).
			new Debugger().log(e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public void addActivity(Activity activity) {
		synchronized (activityList) {
			// Adding an activity that is already listed is ignored, so it keeps its original
			// position and does not become current again.
			if (!activityList.contains(activity)) {
				activityList.add(activity);
			}
		}
	}

	public void removeActivity(Activity activity) {
		synchronized (activityList) {
			activityList.remove(activity);
		}
	}

	/**
	 * 最后打开且尚未销毁的Activity，没有时为null
	 */
	public Activity getCurActivity() {
		synchronized (activityList) {
			// For example, after adding A, B and C and then removing C, B is returned.
			return activityList.isEmpty() ? null : activityList.get(activityList.size() - 1);
		}
	}

	/**
	 * 关闭所有已登记的Activity(不结束进程)并结束登录状态，从桌面再次启动时重新登录
	 */
	public void exit() {
		// Session parameters are cleared first. Server addresses and screen values survive,
		// because Parameters.clear does not touch them.
		Parameters.clear();
		user.setLogin(false);
		List<Activity> activities;
		synchronized (activityList) {
			// The list is copied and cleared under the lock, and the activities are finished
			// outside it. Any removeActivity call that finishing leads to then finds the list
			// already empty and cannot disturb this loop.
			activities = new ArrayList<Activity>(activityList);
			activityList.clear();
		}
		for (Activity activity : activities) {
			// Activities that are already finishing are skipped, so finish is not called on them
			// again.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * 是否首次运行(setFirstRun 之前)
	 */
	public boolean isFirstRun() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		return sp.getBoolean(KEY_FIRST_RUN, true);
	}

	/**
	 * 记录已运行过
	 */
	public void setFirstRun() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		// commit writes synchronously, so the flag is stored before the method returns.
		sp.edit().putBoolean(KEY_FIRST_RUN, false).commit();
	}

	/**
	 * 用户运行状态：是否登录、已连接的设备和设备上的AID列表
	 */
	public static class AppUser {
		private boolean login = false;
		/**
		 * Null until setAidList is called, so callers must check for null before using it.
		 */
		private List<byte[]> aidList = null;
		private NLDevice connectedDevice = null;

		public boolean isLogin() {
			return login;
		}

		public void setLogin(boolean login) {
			this.login = login;
		}

		public List<byte[]> getAidList() {
			return aidList;
		}

		public void setAidList(List<byte[]> aidList) {
			this.aidList = aidList;
		}

		public NLDevice getConnectedDevice() {
			return connectedDevice;
		}

		public void setConnectedDevice(NLDevice connectedDevice) {
			this.connectedDevice = connectedDevice;
		}
	}
}
