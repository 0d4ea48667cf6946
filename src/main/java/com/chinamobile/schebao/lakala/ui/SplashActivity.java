/*
 * Shows the launch screen: it sets the splash layout, clears the Lphone flags, passes the default
 * preferences and layout to AppInit, clears stored parameters when started without an intent
 * action, and then runs SplashTask.
 */
package com.chinamobile.schebao.lakala.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;

import com.avos.avoscloud.AVAnalytics;
import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.bll.receiver.AppInit;
import com.chinamobile.schebao.lakala.bll.task.SplashTask;
import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.lakala.ui.business.shoudan.TransactionManager;
import com.chinamobile.schebao.lakala.ui.custom.BaseActivity;

/**
 * 启动引导页
 */
public class SplashActivity extends BaseActivity {

	public static final String CURRENT_SPLASH_KEY = "currentSplashPngKey";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initSpalsh();
	}

	@Override
	protected void onPause() {
		super.onPause();
		AVAnalytics.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AVAnalytics.onResume(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes every key, Back included, so keys cannot leave the splash screen.
		return true;
	}

	private void initSpalsh() {
		setContentView(R.layout.activity_splash);
		// The Lphone flags are reset before init runs.
		validateLphone();
		init();
	}

	private void init() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		AppInit.initSplash(this, sp, R.layout.activity_splash);
		// The null check on getIntent comes first so getAction is never called on null; a launch
		// carrying an action keeps existing parameters.
		if (getIntent() == null || getIntent().getAction() == null) {
			AppInit.clearParameters();
		}

		// Started last, after the flags and parameters are in their reset state.
		new SplashTask().execute();
	}

	private void log(String msg) {
		Log.e("**", "**" + msg);
	}

	private void validateLphone() {
		TransactionManager.getInstance().setIsLphoneE168(false);
		Parameters.isLphone = false;
	}
}
