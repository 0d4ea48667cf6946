/*
 * A lazily created singleton that reads and writes strings in the app's default SharedPreferences.
 */
package com.chinamobile.schebao.lakala.common;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 应用默认SharedPreferences的简单读写
 */
public class LklSharedPreferences {

	private static LklSharedPreferences instance = null;

	private LklSharedPreferences() {
	}

	public static synchronized LklSharedPreferences getInstance() {
		if (instance == null) {
			instance = new LklSharedPreferences();
		}
		return instance;
	}

	private SharedPreferences getPreferences() {
		// The preferences are looked up on every call through ApplicationExtension.getInstance, so
		// this works only after the Application's onCreate has run.
		return PreferenceManager.getDefaultSharedPreferences(ApplicationExtension.getInstance());
	}

	/**
	 * 不存在时返回""
	 */
	public String getString(String key) {
		return getPreferences().getString(key, "");
	}

	public void putString(String key, String value) {
		// commit writes synchronously, so the value is stored before the method returns.
		getPreferences().edit().putString(key, value).commit();
	}
}
