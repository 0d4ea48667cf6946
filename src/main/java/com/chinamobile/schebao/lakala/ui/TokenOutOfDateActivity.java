package com.chinamobile.schebao.lakala.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.common.ApplicationExtension;
import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.lakala.common.util.Util;

/**
 * 登录已过期: started by ExceptionHandler (FLAG_ACTIVITY_NEW_TASK) when the server no longer
 * accepts the user token. It tells the user (token_fail), ends the session, closes the open
 * screens of that session and opens LoginActivity in a fresh task. It has no layout of its own.
 */
public class TokenOutOfDateActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Util.toast(R.string.token_fail);

		Parameters.clear();
		ApplicationExtension app = ApplicationExtension.getInstance();
		app.user.setLogin(false);
		// Closing the home screen now must not exit the application.
		LoginActivity.isLoginBack = true;
		app.exit();

		Intent intent = new Intent(this, LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}
}
