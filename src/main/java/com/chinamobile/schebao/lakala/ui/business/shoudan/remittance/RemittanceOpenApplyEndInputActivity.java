/*
 * Final screen of the large-amount application. It shows the review notice from a string resource,
 * and its one button closes the screen.
 */
package com.chinamobile.schebao.lakala.ui.business.shoudan.remittance;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.ui.component.BtnWithTopLine;
import com.chinamobile.schebao.lakala.ui.custom.BaseActivity;

/***
 * 申请大额-提交完成: shown once RemittanceOpenApplyActivity's application was accepted; tells
 * the user the application is being reviewed. 完成 closes it.
 */
public class RemittanceOpenApplyEndInputActivity extends BaseActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoudan_apply_endinput);
		initUI();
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
	protected void initUI() {
		super.initUI();
		navigationBar.setTitle("申请大额");
		((TextView) findViewById(R.id.tips_text))
				.setText(R.string.remittance_open_apply_end_input_tips);
		BtnWithTopLine doneButton = (BtnWithTopLine) findViewById(R.id.id_common_guide_button);
		doneButton.setBtnText("完成");
		// The activity is its own listener, and onClick matches the id of the BtnWithTopLine
		// itself.
		doneButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.id_common_guide_button) {
			// finish() closes only this screen, so the screen below it in the task is shown again.
			finish();
		}
	}
}
