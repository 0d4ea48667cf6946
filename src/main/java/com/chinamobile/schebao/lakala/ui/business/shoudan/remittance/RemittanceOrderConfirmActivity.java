/*
 * Shows a read-only summary of a remittance passed in as the serializable "trans_info" extra and,
 * once confirmed, forwards the same intent to the payment screen. initUI sets the title and button
 * and fills the fields through initViewData. The charged total shown is the amount plus the
 * handling charge summed by Util.addAmount, so an amount of 100 with a fee of 2 shows 102.
 */
package com.chinamobile.schebao.lakala.ui.business.shoudan.remittance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.ui.component.BtnWithTopLine;
import com.chinamobile.schebao.lakala.ui.custom.BaseTranActivity;

/**
 * 转账汇款：核对收款信息
 */
public class RemittanceOrderConfirmActivity extends BaseTranActivity implements
		View.OnClickListener {
	

	@Override
	protected void onCreate(
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoudan_remittance_order_confirm);

		getIntent();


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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	protected void initUI() {
		super.initUI();
		navigationBar.setTitle(R.string.confirm_remit_info);
		BtnWithTopLine nextButton = (BtnWithTopLine) findViewById(R.id.id_common_guide_button);
		nextButton.setText(R.string.confirm_remit);
		nextButton.setOnClickListener(this);
		// initViewData dereferences this object without a check, so the launching screen must put
		// it under the "trans_info" key.
		RemittanceTransInfo trasnIofo = (RemittanceTransInfo) getIntent().getSerializableExtra("trans_info");
		initViewData(trasnIofo);
	}

	/**
	 * 初始化页面数据
	 */
	private void initViewData(RemittanceTransInfo trasnIofo) {
		((TextView) findViewById(R.id.tv_bankname)).setText(trasnIofo.getBankName());
		((TextView) findViewById(R.id.tv_bankcardnu)).setText(trasnIofo.getCardNumber());
		((TextView) findViewById(R.id.tv_collectionname)).setText(trasnIofo.getName());
		((TextView) findViewById(R.id.tv_collection_date)).setText(trasnIofo.getTranTypeText());
		((TextView) findViewById(R.id.tv_trans_money)).setText(Util.formatDisplayAmount(trasnIofo.getAmount()));
		((TextView) findViewById(R.id.tv_trans_fee)).setText(Util.formatDisplayAmount(trasnIofo.getHandlingCharge()));
		((TextView) findViewById(R.id.tv_swiper_money))
				.setText(Util.formatDisplayAmount(Util.addAmount(trasnIofo.getAmount(), trasnIofo.getHandlingCharge())));
		// The phone row is only made visible when a non-empty phone number is present; otherwise
		// the layout keeps its own visibility for it.
		if (!trasnIofo.getPhoneNum().equals("")) {
			findViewById(R.id.layout_phone).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.tv_collectin_phone)).setText(trasnIofo.getPhoneNum());
		}
	}

	
	
	

    /**
     * Only the guide button is handled, and it goes through simulateClickNextStep so a real tap
     * and a simulated one reach nextStep the same way.
     */
    public void onClick(View v)
    {
		switch (v.getId()) {
		case R.id.id_common_guide_button:
			simulateClickNextStep();
			break;

		default:
			break;
		}
	}

	@Override
	protected void nextStep()
    {
		// The incoming intent is only retargeted, so "trans_info" and every other extra reach
		// RemittancePaymentActivity unchanged.
		Intent intent = getIntent();
		intent.setClass(this, RemittancePaymentActivity.class);
		startActivity(intent);
	}


	
	@Override
	public void onDeviceUnplugged() {
		// Pulling out the card reader on this screen shows the base class's unplug dialog.
		showUnplugDialogCancel();
	}
	
	@Override
	protected void simulateClickNextStep() {
		nextStep();
	}
	
}
