/*
 * Shows a two-row menu for credit card repayment and instalment payment, each row filled in from
 * one shared item layout. Tapping the repayment row opens CreditCardPaymentMainActivity.
 * handleMessage turns four message codes into progress dialog actions, moving on to the next step,
 * or a toast of the info text.
 */
package com.chinamobile.schebao.lakala.ui.business.shoudan.creditcardpayment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.ui.custom.BaseTranActivity;

public class CategoryActivity extends BaseTranActivity implements
						View.OnClickListener {
	// 错误提示信息
	private String info = "";

	/**
	 * Message codes handled in handleMessage.
	 */
	private final int DIALOG_SHOW = 0;
	private final int DIALOG_CANCEL = 1;
	private final int SHOW_NEXT = 2;
	private final int ERROR_MSG = 3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_xykhk_category);
		
		this.initUI();
	}
	
	@Override
	protected void initUI() {
		super.initUI();
		
		RelativeLayout layoutHK = (RelativeLayout) findViewById(R.id.id_hk_category);
		RelativeLayout layoutFQ = (RelativeLayout) findViewById(R.id.id_fq_category);
		
		// Both rows reuse the same child IDs, so each lookup goes through its own row layout; a
		// lookup on the activity would return only the first match.
		ImageView iconHK = (ImageView) layoutHK.findViewById(R.id.id_category_img);
		iconHK.setBackgroundResource(R.drawable.hk_img);
		TextView titleHK = (TextView) layoutHK.findViewById(R.id.id_cate_title);
		titleHK.setText(R.string.category_xinyongka);
		
		TextView detailHK = (TextView) layoutHK.findViewById(R.id.id_cate_detail);
		detailHK.setText(R.string.category_xinyongka_text);
		
		ImageView iconFQ = (ImageView) layoutFQ.findViewById(R.id.id_category_img);
		iconFQ.setBackgroundResource(R.drawable.fq_img);
		TextView titleFQ = (TextView) layoutFQ.findViewById(R.id.id_cate_title);
		titleFQ.setText(R.string.category_fenqifukuan);
		TextView detailFQ = (TextView) layoutFQ.findViewById(R.id.id_cate_detail);
		detailFQ.setText(R.string.category_fenqifukuan_text);
		
		navigationBar.setTitle(R.string.xin_yongka_huan_kuan);
		layoutHK.setOnClickListener(this);
		layoutFQ.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the repayment row leads anywhere; clicks on the instalment row fall to default and
		// do nothing.
		switch (v.getId()) {
		case R.id.id_hk_category :
			Intent intent = new Intent(CategoryActivity.this, CreditCardPaymentMainActivity.class);
			startActivity(intent);
			break;
		default :
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Every code other than DIALOG_SHOW cancels the dialog first. The method returns true for
		// every message, including unknown codes.
		super.handleMessage(msg);
		switch (msg.what) {
		case DIALOG_SHOW:
			progressWithNoMsgDialog.show();
			break;
		case DIALOG_CANCEL:
			progressWithNoMsgDialog.cancel();
			break;
		case SHOW_NEXT:
			progressWithNoMsgDialog.cancel();
			startNextStepActivity();
			break;
		case ERROR_MSG:
			progressWithNoMsgDialog.cancel();
			Util.toast(info);
			break;
		default:
			break;
		}
		return true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		AVAnalytics.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Swipe setup runs again on each resume, with this activity as its argument.
		super.configSwipe(CategoryActivity.this);
		AVAnalytics.onResume(this);
	}
}
