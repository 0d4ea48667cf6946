package com.chinamobile.schebao.lakala.ui.business.shoudan.result;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.chinamobile.schebao.BaseGridViewFragmentActivity;
import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.common.util.PhoneUtils;
import com.chinamobile.schebao.lakala.ui.business.shoudan.BaseTransActivity;
import com.chinamobile.schebao.lakala.ui.business.shoudan.TransactionManager;
import com.chinamobile.schebao.lakala.ui.business.shoudan.payment.transinfo.TransInfo;
import com.chinamobile.schebao.lakala.ui.business.shoudan.view.VerticalListView;
import com.chinamobile.schebao.lakala.ui.component.BtnWithTopLine;

/**
 * 交易结果: shows the outcome of the card payment passed in the "trans_info" extra (a TransInfo:
 * recharge, repayment or transfer). A result code of 1 means success, -1 failure, and any other
 * value an unknown state, for which the service line can be called.
 */
public class ConfirmResultActivity extends BaseTransActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_result_activity);
		TransactionManager.getInstance().addActivity(this);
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
		TransInfo transInfo = (TransInfo) getIntent().getSerializableExtra("trans_info");
		VerticalListView resultList = (VerticalListView) findViewById(R.id.vertical_result_list);
		resultList.addList(this, transInfo.getResultInfo(), false, getResources()
				.getColor(R.color.white));
		TextView resultTitle = (TextView) findViewById(R.id.result_title);
		ImageView resultIcon = (ImageView) findViewById(R.id.result_icon);
		navigationBar.setBackBtnVisibility(View.GONE);
		navigationBar.setTitle(transInfo.getTransTypeName());
		initResultButtons(transInfo.getResultCode());
		// 无签名
		findViewById(R.id.signature_layout).setVisibility(View.GONE);
		if (transInfo.getResultCode() == 1) {
			resultIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_success));
			resultTitle.setText(transInfo.getTransTypeName() + "成功");
		} else if (transInfo.getResultCode() == -1) {
			resultIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_fail));
			resultTitle.setText("交易失败");
			findViewById(R.id.error_tips).setVisibility(View.VISIBLE);
			TextView error = (TextView) findViewById(R.id.error);
			error.setText(transInfo.getErrMsg());
		} else {
			resultIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_query));
			resultTitle.setText("交易异常");
			findViewById(R.id.error_tips).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The left button returns to the main screen. The right button offers a call to the service
	 * line only when the outcome is unknown.
	 */
	private void initResultButtons(int resultCode) {
		BtnWithTopLine leftButton = (BtnWithTopLine) findViewById(R.id.button_left);
		leftButton.setOnClickListener(resultButtonsClick);
		leftButton.setTag("back_to_main");
		leftButton.setBtnText("返回");
		BtnWithTopLine rightButton = (BtnWithTopLine) findViewById(R.id.button_right);
		rightButton.setOnClickListener(resultButtonsClick);
		if (resultCode == 1 || resultCode == -1) {
			rightButton.setVisibility(View.GONE);
		} else {
			rightButton.setBtnText("电话咨询");
			rightButton.setTag("call_fenvetix");
		}
	}

	private OnClickListener resultButtonsClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			String tag = (String) v.getTag();
			if ("back_to_main".equals(tag)) {
				backToMain();
			} else if ("call_fenvetix".equals(tag)) {
				PhoneUtils.callPhone(ConfirmResultActivity.this,
						getString(R.string.about_client_photo));
			}
		}
	};

	/**
	 * Back behaves the same as the "返回" button.
	 */
	@Override
	public void onBackPressed() {
		backToMain();
	}

	/**
	 * Closes the screens of this transaction, this one included, and shows the main screen.
	 */
	private void backToMain() {
		TransactionManager.getInstance().clearActivityStack();
		Intent intent = new Intent(this, BaseGridViewFragmentActivity.class);
		// CLEAR_TOP also closes the order input screens above the main screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}
}
