/*
 * Shows a three-step progress (submit, audit, send card) for an application, driven by two intent
 * extras. APPLY_TYPE chooses the title and, for a merchant upgrade, relabels the last step, and
 * APPLY_STATUS chooses which icons and texts are set. initUI must run before showStatus, because
 * showStatus writes to the views that initUI looks up. A one-time pre-draw listener stretches the
 * progress line between the first and last step icons.
 */
package com.chinamobile.schebao.lakala.ui.business.shoudan.remittance;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.ui.custom.BaseActivity;

import java.io.Serializable;

/***
 * 申请大额状态页面
 * 
 */
public class RemittanceOpenApplyStatusActivity extends BaseActivity {
	/**
	 * Intent extra keys; callers put an int under APPLY_STATUS and an ApplyType under APPLY_TYPE.
	 */
	public static final String APPLY_STATUS = "status";
	public static final String APPLY_TYPE = "apply_type";
	private ImageView imgSubmitStatus, imgAuditingStatus, imgSendCardStatus;
	private TextView tvSubmitStatus, tvAuditingStatus, tvSendCardStatus;
	private View viewProgress;

	/**
	 * Serializable so that it can travel as an intent extra and be read back with
	 * getSerializableExtra.
	 */
	public enum ApplyType implements Serializable {
		MERCHANT_UP_LEVEL, REMITTANCE_OPEN_APPLY
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoudan_remittance_open_apply_status);
		initUI();
		showStatus();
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
		showTitle();

		imgSubmitStatus = (ImageView) findViewById(R.id.img_submit);
		imgAuditingStatus = (ImageView) findViewById(R.id.img_auditing);
		imgSendCardStatus = (ImageView) findViewById(R.id.img_sendcard);

		tvSubmitStatus = (TextView) findViewById(R.id.tv_submit_status);
		tvAuditingStatus = (TextView) findViewById(R.id.tv_auditing_status);
		tvSendCardStatus = (TextView) findViewById(R.id.tv_sendcard_status);

		// 进度条
		viewProgress = findViewById(R.id.view_progress);

		// 调整进度条的位置
		viewProgress.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						// Copies the current params so the top and bottom margins are kept.
						ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
								(ViewGroup.LayoutParams) viewProgress
										.getLayoutParams());

						// The line spans from the first icon's left edge to the last icon's right
						// edge; for example, left 30, parent width 720 and right 690 give margins
						// of 30 and 30.
						params.setMargins(imgSubmitStatus.getLeft(),
								params.topMargin,
								((View) imgSendCardStatus.getParent()).getWidth()
										- imgSendCardStatus.getRight(),
								params.bottomMargin);

						FrameLayout.LayoutParams framParams = new FrameLayout.LayoutParams(
								params);
						framParams.gravity = Gravity.CENTER_VERTICAL;
						viewProgress.setLayoutParams(framParams);
						// Removing itself makes this run once; returning false cancels this draw,
						// so the next frame uses the new params.
						viewProgress.getViewTreeObserver()
								.removeOnPreDrawListener(this);
						return false;
					}
				});

	}

	/**
	 * 显示标题
	 */
	private void showTitle() {
		ApplyType applyType = (ApplyType) getIntent().getSerializableExtra(
				APPLY_TYPE);
		switch (applyType) {
		case MERCHANT_UP_LEVEL:
			navigationBar.setTitle("商户升级");
			((TextView) findViewById(R.id.tv_sendcard_or_auditting))
					.setText("审核通过");
			break;
		case REMITTANCE_OPEN_APPLY:
			navigationBar.setTitle("申请大额");
			break;
		}

	}

	/**
	 * 显示申请状态
	 */
	private void showStatus() {
		// A missing extra defaults to 0, the not-yet-submitted state; values outside 0 to 3 leave
		// the layout's defaults.
		int status = getIntent().getIntExtra(APPLY_STATUS, 0);

		// 0.待提交 1.申请处理中 2.审核成功 3.审核失败
		switch (status) {
		case 0:
			tvSubmitStatus.setText("未开始");
			tvAuditingStatus.setText("未开始");
			tvSendCardStatus.setText("未开始");

			break;
		case 1:
			imgSubmitStatus.setImageResource(R.drawable.pic_processok);
			imgAuditingStatus.setImageResource(R.drawable.pic_processok);
			tvSubmitStatus.setText("已完成");
			tvAuditingStatus.setText("进行中");
			tvSendCardStatus.setText("未开始");

			break;
		// All three icons are marked, but the send-card text still reads as in progress.
		case 2:
			imgSubmitStatus.setImageResource(R.drawable.pic_processok);
			imgAuditingStatus.setImageResource(R.drawable.pic_processok);
			imgSendCardStatus.setImageResource(R.drawable.pic_processok);
			tvSubmitStatus.setText("已完成");
			tvAuditingStatus.setText("已完成");
			tvSendCardStatus.setText("进行中");

			break;
		// Same icons as status 1; only the audit text differs and shows a refusal.
		case 3:
			imgSubmitStatus.setImageResource(R.drawable.pic_processok);
			imgAuditingStatus.setImageResource(R.drawable.pic_processok);
			tvSubmitStatus.setText("已完成");
			tvAuditingStatus.setText("拒绝");
			tvSendCardStatus.setText("未开始");
			break;
		}

	}
}
