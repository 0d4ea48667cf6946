/*
 * A fragment whose view is only the about layout, with no state of its own.
 */
package com.chinamobile.schebao;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 关于页面（布局about）。
 */
public class AboutView extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The fragment manager adds the view to the container, so it is not attached here.
		return inflater.inflate(R.layout.about, container, false);
	}
}
