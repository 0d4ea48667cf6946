/*
 * Title-less host that picks its first fragment from the clickid extra: the card-manage id shows
 * CardManageFragment, the about id shows AboutView, and any other value, including the default,
 * shows nothing, so the first back press finishes.
 */
package com.chinamobile.hebao.subfragment;

import android.os.Bundle;
import android.view.Window;

import com.avos.avoscloud.AVAnalytics;
import com.chinamobile.schebao.AboutView;
import com.chinamobile.schebao.R;

public class SubFragmentActivity extends FinalBaseFragmentActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Has to come before setContentView, because window features can't be requested once
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base);

		int id = this.getIntent().getIntExtra("clickid", R.id.rl_default_card);
		switch (id)
		{
			case R.id.rl_card_manager:
				// Kept off the back stack, so a back press here goes to the empty-stack branch of
				// pop.
				switchContent(new CardManageFragment(), false, false);
				break;
			case R.id.rl_about:
				switchContent(new AboutView(), false, false);
				break;
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		AVAnalytics.onPause(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		AVAnalytics.onResume(this);
	}
}
