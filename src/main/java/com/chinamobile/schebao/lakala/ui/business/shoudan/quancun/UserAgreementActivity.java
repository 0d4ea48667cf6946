/*
 * Shows the user agreement without a window title bar. The navigation bar title comes from a
 * string resource, and the text view is filled with the asset "user_agreement" read through
 * Util.getAssetsFile. Analytics pause and resume are reported along with the lifecycle.
 */
package com.chinamobile.schebao.lakala.ui.business.shoudan.quancun;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.chinamobile.schebao.BaseActivity;
import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.common.util.Util;

//用户协议
public class UserAgreementActivity extends BaseActivity implements OnClickListener {

	private TextView userAgreement = null;
	private TextView userAgreementContent = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is why this call comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_agreement);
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
		super.initUI();
		navigationBar.setTitle(R.string.user_agreement);
		userAgreementContent = (TextView) findViewById(R.id.tv_user_agreement_content);
		// The whole asset is read into one string and shown as plain text.
		String content = Util.getAssetsFile(this, "user_agreement");
		userAgreementContent.setText(content);
	}

	@Override
	public void onClick(View v) {
		// No view id is matched, so every click falls through to default and does nothing.
		switch (v.getId()) {
		default:
			break;
		}
	}
	
	
}
