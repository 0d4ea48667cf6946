/*
 * Displays the outcome of a transaction whose TransInfo arrives serialized in the intent under
 * "trans_info". initUI picks the title text, icon and error area from the result code: 1 is
 * treated as success, -1 as failure, and any other value as an abnormal state. initResultButtons
 * uses the same code, together with the TransactionManager transaction type, to give the two
 * buttons string tags. One shared listener dispatches on those tags. Leaving through the back key
 * or the "back_to_main" button clears the TransactionManager activity stack and reopens
 * QuancunActivity with the first filtered AID.
 */
package com.chinamobile.schebao.lakala.ui.business.shoudan.quancun;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.chinamobile.myview.CommonDialog;
import com.chinamobile.myview.CommonDialog.SelfClick;
import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.common.util.PhoneUtils;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.ui.business.shoudan.BaseTransActivity;
import com.chinamobile.schebao.lakala.ui.business.shoudan.TransactionManager;
import com.chinamobile.schebao.lakala.ui.business.shoudan.TransactionManager.TransType;
import com.chinamobile.schebao.lakala.ui.business.shoudan.payment.transinfo.TransInfo;
import com.chinamobile.schebao.lakala.ui.business.shoudan.signature.SignatureManager;
import com.chinamobile.schebao.lakala.ui.business.shoudan.view.VerticalListView;
import com.chinamobile.schebao.lakala.ui.component.BtnWithTopLine;

import java.util.List;

public class QuancunConfirmResultActivity extends BaseTransActivity {
	/**
	 * Looked up again at the end of initUI and hidden there, so the signature area ends up hidden
	 * for every result code, success included.
	 */
	private View signatureLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_result_activity);
		// Registers this screen with the shared TransactionManager, whose clearActivityStack is
		// called on every exit path below.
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
		// The caller must supply a TransInfo under "trans_info"; each following step dereferences
		// it without a null check.
		TransInfo transInfo = (TransInfo) getIntent().getSerializableExtra("trans_info");
		VerticalListView resultList = (VerticalListView) findViewById(R.id.vertical_result_list);
		resultList.addList(this, transInfo.getResultInfo(), false, getResources()
				.getColor(R.color.white));
		TextView resultTitle = (TextView) findViewById(R.id.result_title); 
		navigationBar.setBackBtnVisibility(View.GONE);
		navigationBar.setTitle(transInfo.getTransTypeName());
		// Buttons are configured from the same result code that selects the icon and title below.
		initResultButtons(transInfo.getResultCode());
		ImageView resultIcon = (ImageView) findViewById(R.id.result_icon);
		// On success the captured signature bitmap from SignatureManager is wrapped as the
		// background of the signature view.
		if(transInfo.getResultCode() == 1){
				resultIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_success));
				ImageView signature = (ImageView) findViewById(R.id.signature);
				signature.setBackgroundDrawable(new BitmapDrawable(SignatureManager.getInstance().showPic));
				// For PaymentForCall and WebMall the title is a fixed recharge-success text; every
				// other type gets its type name plus the success suffix.
				if (TransactionManager.getInstance().getTransType() == TransType.PaymentForCall || TransactionManager.getInstance().getTransType() == TransType.WebMall) {
					resultTitle.setText("充值成功");
				} else {
					resultTitle.setText(transInfo.getTransTypeName()+"成功");
				}
		} else if(transInfo.getResultCode() == -1){
			resultTitle.setText("交易失败");
			resultIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_fail));
			// On failure the signature area is hidden and the error tips show the TransInfo error
			// message.
			findViewById(R.id.signature_layout).setVisibility(View.GONE);
			findViewById(R.id.error_tips).setVisibility(View.VISIBLE);
			TextView error = (TextView) findViewById(R.id.error); 
			error.setText(transInfo.getErrMsg());
		} else{
			// Any code other than 1 or -1, for example 0, shows the query icon and the error tips
			// but sets no message text.
			resultIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_query));
			findViewById(R.id.signature_layout).setVisibility(View.GONE);
			findViewById(R.id.error_tips).setVisibility(View.VISIBLE);
			resultTitle.setText("交易异常");
		}
		signatureLayout = findViewById(R.id.signature_layout);
		signatureLayout.setVisibility(View.GONE);
	}
	
	/**
	 * The left button always carries "back_to_main". The right button reads "continue" only for a
	 * successful Collection or ContributePayment. It offers a phone consultation for abnormal
	 * codes and is hidden in the remaining cases.
	 */
	private void initResultButtons(int resultCode){
		BtnWithTopLine leftButton = (BtnWithTopLine) findViewById(R.id.button_left);
		leftButton.setOnClickListener(resultButtonsClick);
		BtnWithTopLine rightButton = (BtnWithTopLine) findViewById(R.id.button_right);
		rightButton.setOnClickListener(resultButtonsClick);
		TransType transType = TransactionManager.getInstance().getTransType();
		if (resultCode == 1){
			leftButton.setTag("back_to_main");
			leftButton.setBtnText("返回");
			if (transType == TransType.Collection){
				rightButton.setBtnText("继续收款");
				rightButton.setTag("collection");
			}else if(transType ==TransType.ContributePayment){
				rightButton.setBtnText("继续缴款");
				rightButton.setTag("contribute");
			}
			else{
				rightButton.setVisibility(View.GONE);
			}
		}else if(resultCode == -1){
			leftButton.setTag("back_to_main"); 
			leftButton.setBtnText("返回");
			rightButton.setVisibility(View.GONE);
		}else{
			leftButton.setBtnText("返回");
			leftButton.setTag("back_to_main");
			rightButton.setBtnText("电话咨询");
			rightButton.setTag("call_fenvetix"); 
		}
	}
	
	/**
	 * Each tag set by initResultButtons has a branch here; a tag that matches none of them throws
	 * a RuntimeException.
	 */
	private OnClickListener resultButtonsClick = new OnClickListener(){
		@Override
		public void onClick(View v){
			String tag = (String) v.getTag();
			if (tag.equals("back_to_main")){
				// The stack is cleared before QuancunActivity is started, and only then does this
				// screen finish.
				TransactionManager.getInstance().clearActivityStack();
				toQuancun();
				finish();
			}else if(tag.equals("query_transfer")){
				finish(); //直接finish
			}else if(tag.equals("collection")){
				finish();
			}else if(tag.equals("call_fenvetix")){
				// Dials the number held in the about_client_photo string resource; the screen
				// stays open.
				PhoneUtils.callPhone(QuancunConfirmResultActivity.this, getString(R.string.about_client_photo));
			}else if(tag.equals("contribute")){ 
				// Finishes first and then clears the stack, without reopening QuancunActivity.
				finish();
				TransactionManager.getInstance().clearActivityStack();
			} else{
				throw new RuntimeException("Unknown Button Tag");
			}
		}
	};
	
	@Override
	public void onBackPressed() {
		// Follows the same path as the "back_to_main" button, since the navigation bar's back
		// button is hidden.
		TransactionManager.getInstance().clearActivityStack();
		toQuancun(); //直接返回
		finish();
	}
	
	private void quncunSuccess() {
		// Builds a bottom-aligned dialog whose single button reopens QuancunActivity without
		// finishing this screen.
		final CommonDialog quncunSuccessDialog = new CommonDialog(this);
		quncunSuccessDialog.setMyTitle("圈存成功");
		quncunSuccessDialog.setLineColor(getResources().getColor(R.color.titlebar_blue_1));
		quncunSuccessDialog.setMyMessage("外置和包电子现金圈存成功，确定退出。");
		quncunSuccessDialog.setBtn1("确定", new SelfClick() {
			
			@Override
			public void onclick(View v) {
				//确定
				toQuancun();
			}
		});
		quncunSuccessDialog.getWindow().setGravity(Gravity.BOTTOM);
		quncunSuccessDialog.show();	
	}
	
	private void toQuancun() {
		// At least one AID must survive Util.filterAidList, because get(0) throws on an empty
		// list.
		List<byte[]> aids = Util.filterAidList(app.user.getAidList());
		Intent quanCun = new Intent(this, QuancunActivity.class);
		quanCun.putExtra("aid", aids.get(0));
		// With SINGLE_TOP, a QuancunActivity already at the top of the task receives this intent
		// instead of a new instance being created.
		quanCun.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(quanCun);
	}
}
