package com.chinamobile.hebao.mainfrangment;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.chinamobile.schebao.BaseGridViewFragmentActivity;
import com.chinamobile.schebao.lakala.common.ApplicationExtension;

/**
 * 主界面各标签页（卡片、便民、更多、卡列表）的基类。
 * myActivity and app are set in onAttach, so they can be used from onCreateView on. The
 * fragments are only hosted by BaseGridViewFragmentActivity.
 */
public abstract class BaseFragment extends Fragment {
	protected BaseGridViewFragmentActivity myActivity;
	protected ApplicationExtension app;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		myActivity = (BaseGridViewFragmentActivity) activity;
		app = (ApplicationExtension) activity.getApplication();
	}
}
