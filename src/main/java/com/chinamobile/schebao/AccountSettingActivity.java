/*
 * Shows the account settings screen, whose title is the user name stored in default
 * SharedPreferences. One entry opens UpdatePasswordActivity and the other asks for confirmation
 * before logging out. onCreate records a page-trace statistics event and then calls init, which
 * must come after setContentView so findViewById can find both text views. Logging out clears
 * Parameters, marks app.user as logged out and removes the saved user name and password before the
 * activity finishes.
 */
package com.chinamobile.schebao;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.chinamobile.myview.CommonDialog;
import com.chinamobile.schebao.lakala.bll.statistics.StatisticsManager;
import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.lakala.common.util.Util;

public class AccountSettingActivity extends BaseActivity implements View.OnClickListener {

	private TextView update_password;
	private TextView exit_login;
	private SharedPreferences sp;
	private String userName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, otherwise it
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_account_setting);
		
		StatisticsManager.getInstance(this).onEvent(StatisticsManager.PageTace, "", StatisticsManager.account_1, StatisticsManager.DESC_account_1,StatisticsManager.ORIGIN_ACCOUNT);
		
		init();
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
	
	private void init() {
		// initUI binds navigationBar through initTopNavigationBar, so it must run before setTitle
		// below, while that field is still null.
		super.initUI();
		
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		// Falls back to an empty name when nothing is stored; the logout confirmation then takes
		// the failure branch.
		userName = sp.getString("userName", "");
		navigationBar.setTitle(userName);
		
		update_password = (TextView) findViewById(R.id.update_password);
		exit_login = (TextView) findViewById(R.id.exit_login);
		
		update_password.setOnClickListener(this);
		exit_login.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update_password:
			Intent intent = new Intent(this, UpdatePasswordActivity.class);
			startActivity(intent);
			break;
			
		case R.id.exit_login:
			cancelLogin();
			break;
			
		default:
			break;
		}
		
	}
	
	private void cancelLogin() {
		CommonDialog cancelLoginDialog = new CommonDialog(this);
		cancelLoginDialog.setMyTitle("提示");
		cancelLoginDialog.setLineColor(getResources().getColor(R.color.titlebar_blue_1));
		cancelLoginDialog.setMyMessage("确定退出登录？");
		
		// The first button's callback does nothing extra.
		cancelLoginDialog.setBtn1("取消", new CommonDialog.SelfClick() {
			@Override
			public void onclick(View v) {
			}
		});
		cancelLoginDialog.setBtn2("确定", new CommonDialog.SelfClick() {
			@Override
			public void onclick(View v) {
				// An empty stored name means there is no session to end; the activity finishes in
				// both branches.
				if (!TextUtils.isEmpty(userName)) {
					Parameters.clear();
					app.user.setLogin(false);
					
					SharedPreferences.Editor editor =  sp.edit();
					editor.remove("userName");
					editor.remove("password");
					// commit writes synchronously, so the credentials are removed before the toast
					// and finish.
					editor.commit();
					
					Util.toast(R.string.login_cancel_success);
				} else {
					Util.toast(R.string.login_cancel_fail);
				}
				finish();
			}
		});
		cancelLoginDialog.show();
	}
}
