/*
 * Hosts one fragment at a time in R.id.content of the base layout and reports pause and resume to
 * AVAnalytics. initView and simpleSwitchFragment replace the content without recording history.
 * switchFragment also adds the transaction to the back stack, so popping that stack restores the
 * previous fragment.
 */
package com.chinamobile.schebao;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.avos.avoscloud.AVAnalytics;

/**
 *         切换的fragments只有一个
 */
public class BaseCommonFragmentActivity extends BaseActivity {
	protected FragmentManager fm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before super.onCreate and setContentView, because window features must precede
		// content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		fm = getSupportFragmentManager();
		setContentView(R.layout.base);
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

	public void initView(Fragment fragment) {
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.content, fragment);
		// Plain commit throws IllegalStateException if it is called after the activity's state has
		// been saved.
		ft.commit();
	}

	public void switchFragment(Fragment nfragment) {
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.content, nfragment);
		ft.addToBackStack(null);
		ft.commit();
	}
	
	public void simpleSwitchFragment(Fragment nfragment) {
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.content, nfragment);
		ft.commit();
	}
	


}
