/*
 * Collects a debit card for credit card repayment: bank, card number, holder name, ID number and
 * phone. It checks them locally, then checks the card number remotely and passes the data on. The
 * intent action read in onCreate decides the whole flow. "from.AddDepositCard" needs the agreement
 * checkbox ticked, then opens the verify screen for a result and relays that result to its own
 * caller. "from.AddDepositCard.addcreditCard" hides the agreement and opens the credit card form.
 * The next button runs isInputValid, then CardNumberChecker, whose callbacks end in startNextStep;
 * that builds a DepositCard from the fields isInputValid cached.
 */
package com.chinamobile.schebao.lakala.ui.business.shoudan.creditcardpayment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.bll.service.CardNumberChecker;
import com.chinamobile.schebao.lakala.common.CardNumberHelper;
import com.chinamobile.schebao.lakala.common.graphic.ImageUtil;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.datadefine.CreditCard;
import com.chinamobile.schebao.lakala.datadefine.DepositCard;
import com.chinamobile.schebao.lakala.datadefine.OpenBankInfo;
import com.chinamobile.schebao.lakala.ui.ProtocalActivity;
import com.chinamobile.schebao.lakala.ui.common.CommonBankListActivity;
import com.chinamobile.schebao.lakala.ui.custom.BasePwdAndNumberKeyboardActivity;
import com.fenvetix.library.component.LabelEditText;

import org.json.JSONObject;

/**
 * 还款卡管理--添加借记卡界面(输入卡信息)
 */
public class AddDepositCardActivity extends BasePwdAndNumberKeyboardActivity
		implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		CardNumberChecker.ICardNumberCheck {
	// 开户行列表requestCode
	private static final int REQUEST_OPENBANK_LIST = 99;
	// 校验借记卡requestCode
	private static final int REQUEST_VERIFY_CARD = 100;
	// 开户行名称
	private TextView mOpenBankEdit;
	// 开户行LOGO
	private ImageView mOpenBankImg;
	// 还款卡号
	private EditText mDepositCardNoEdit;
	// 姓名
	private EditText mNameEdit;
	// 手机号码
	private EditText mPhoneEdit;
	// 开户行信息
	private OpenBankInfo mOpenBankInfo;
	// 下一步按钮
	private Button mCommitBt;
	// 使用协议
	private LinearLayout mCheckLayout;
	// 页面action
	private String mAction;
	// 还款银行卡号
	private String mDepositCardNo;
	// 用户姓名
	private String mName;
	// 用户手机号
	private String mPhone;
	private EditText idCardEdit;
	private String mIDCard;
	private ScrollView mScrollView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xyk_add_depositcard);
		// The action picks both the setup branch in initUI and the destination in startNextStep;
		// with no action initUI is skipped and every view field stays null.
		mAction = getIntent().getAction();
		if (mAction != null) {
			initUI();
		}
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
		// The bank list reports a pick with result code 2457 rather than RESULT_OK; any other
		// result keeps the earlier bank choice.
		if (requestCode == REQUEST_OPENBANK_LIST && 2457 == resultCode) {
			mOpenBankInfo = (OpenBankInfo) data
					.getSerializableExtra("openBankInfo");
			// 更新开户行信息
			updateBankInfo();
		} else if (requestCode == REQUEST_VERIFY_CARD
				&& resultCode == Activity.RESULT_OK) {
			// The verify screen's result is passed unchanged to this activity's caller, and this
			// screen closes on both OK and cancel, so the caller sees one outcome for the whole
			// add-card flow.
			setResult(Activity.RESULT_OK, data);
			finish();
		} else if (requestCode == REQUEST_VERIFY_CARD
				&& resultCode == Activity.RESULT_CANCELED) {
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		// The base class sees the click first; the switch then acts only on this screen's three
		// views and ignores the rest.
		super.onClick(v);
		switch (v.getId()) {
		// 开户行选择
		case R.id.id_combination_right_layout:
			// 跳转到添加开户行列表界面
			Intent IntentList = CommonBankListActivity.getIntent(this,
					mOpenBankEdit.getText().toString().trim(),
					"M50001");
			// The chosen bank comes back in onActivityResult under REQUEST_OPENBANK_LIST.
			startActivityForResult(IntentList, REQUEST_OPENBANK_LIST);
			break;
		// 跳转协议说明界面
		case R.id.id_service_agreement:
			Intent intent = new Intent(this, ProtocalActivity.class);
			intent.putExtra("protocalKey",
					ProtocalActivity.EProtocalType.NOCARD_REPAYMENT_PROTOCAL);
			startActivity(intent);
			break;
		// 下一步
		case R.id.id_common_guide_button:
			nextStep();
			break;
		default:
			break;
		}
	}


	// 更新开户行信息
	private void updateBankInfo() {
		// Runs only after the list returned a bank, so mOpenBankInfo is set; the logo is loaded
		// from the bank code and image value.
		mOpenBankEdit.setText(mOpenBankInfo.bankname);
		ImageUtil.loadBankLogo(this, mOpenBankImg,
				mOpenBankInfo.bankCode, mOpenBankInfo.bankimg);
	}

	@Override
	protected void initUI() {
		super.initUI();
		navigationBar.setTitle(R.string.AddRepaymentDepositCard);

		RelativeLayout openBankLayout = (RelativeLayout) findViewById(R.id.id_deposit_openbank_layout);
		TextView openbankTextView = (TextView) openBankLayout
				.findViewById(R.id.id_combination_text_image_text_image_LeftText);
		mOpenBankImg = (ImageView) openBankLayout
				.findViewById(R.id.id_combination_text_image_text_image_leftImage);
		mOpenBankEdit = (TextView) openBankLayout
				.findViewById(R.id.id_combination_text_image_text_image_rightText);
		openbankTextView.setText(Util
				.suffixSpaceToString(getString(R.string.bankName)));
		RelativeLayout rightLayout = (RelativeLayout) findViewById(R.id.id_combination_right_layout);
		// 设置点击事件
		rightLayout.setOnClickListener(this);
		// 卡号
		LabelEditText depositCardNoLayout = (LabelEditText) findViewById(R.id.id_deposit_cardNo_layout);
		depositCardNoLayout.setLabelText(Util
				.suffixSpaceToString(getString(R.string.depositCardNo)));
		depositCardNoLayout.setHint(R.string.depositCardNo_input);
		mDepositCardNoEdit = depositCardNoLayout.getEditText();
		mDepositCardNoEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		// CardNumberHelper watches edits here; isInputValid later passes the text through
		// Util.formatString before any check.
		mDepositCardNoEdit.addTextChangedListener(new CardNumberHelper());

		// 姓名
		LabelEditText nameLayout = (LabelEditText) findViewById(R.id.id_name_layout);
		nameLayout.setLabelText(Util.suffixSpaceToString(getString(R.string.cardholder_name)));
		nameLayout.setHint(R.string.jtwz_cznamecontent);
		mNameEdit = nameLayout.getEditText();
		mNameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		// Holder name is capped at 30 characters; the ID number field below is capped at 18.
		mNameEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(30) });

		//身份证
		LabelEditText IDCardLayout = (LabelEditText) findViewById(R.id.id_IDCard_layout);
		IDCardLayout.setLabelText(Util.suffixSpaceToString(getString(R.string.ID_card)));
		IDCardLayout.setHint(R.string.wallet_hint_idcard);
		idCardEdit=IDCardLayout.getEditText();
		idCardEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		idCardEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(18) });


		// 手机号
		LabelEditText phoneLayout = (LabelEditText) findViewById(R.id.id_mobileNo_layout);
		phoneLayout.setLabelText(Util.suffixSpaceToString(getString(R.string.phone_number)));
		phoneLayout.setHint(R.string.openBank_PhoneNum);
		mPhoneEdit = phoneLayout.getEditText();
		mPhoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

		// 服务协议
		mCheckLayout = (LinearLayout) findViewById(R.id.id_agreeCheck_layout);
		CheckBox checkBox = (CheckBox) findViewById(R.id.id_agree_checkBox);
		checkBox.setOnCheckedChangeListener(this);
		TextView serviceText = (TextView) findViewById(R.id.id_service_agreement);
		serviceText.setOnClickListener(this);
		// 下一步按钮
		mCommitBt = (Button) findViewById(R.id.id_common_guide_button);
		mCommitBt.setOnClickListener(this);
		mCommitBt.setText(R.string.next);
		// 判断是否是添加还款卡
		if (mAction.equals("from.AddDepositCard")) {
			// Only the plain add-card action starts with next disabled and the agreement
			// unchecked, so onCheckedChanged must enable it once the user ticks the box.
			mCommitBt.setBackgroundResource(R.drawable.disable_btn_bg);
			mCommitBt.setEnabled(false);
			checkBox.setChecked(false);
		} else if (mAction.equals("from.AddDepositCard.addcreditCard")) {
			// The add-credit-card action hides the agreement row and pre-checks the box, so the
			// button is not held disabled on that path.
			mCheckLayout.setVisibility(View.GONE);
			checkBox.setChecked(true);
		}

		/*
		 * 初始化数字键盘
		 */
		initNumberKeyboard();

		// Card number and phone use the custom number keyboard, with maximum lengths of 30 and 11.
		initNumberEdit(mDepositCardNoEdit, 0, 30);
		initNumberEdit(mPhoneEdit, 1, 11);

		mScrollView = (ScrollView) findViewById(R.id.layout_center);
	}

	@Override
	protected void onNumberKeyboardVisibilityChanged(EditText edit,
			boolean isVisible, int keyboardHeight) {
		// The scroll view is resized on both show and hide, whichever field triggered the
		// keyboard.
		resizeScrollView(mScrollView);
	}

	@Override
	protected boolean isInputValid() {
		// Empty checks for all five fields run first, then format checks, and only the first
		// failure is toasted. For example, an empty name with a bad card number shows only the
		// empty-name message. The trimmed values are cached in fields for startNextStep.
		boolean isValidFlag = false;
		String openBank = mOpenBankEdit.getText().toString().trim();
		mDepositCardNo = Util.formatString(mDepositCardNoEdit.getText()
				.toString().trim());
		mName = mNameEdit.getText().toString().trim();
		mIDCard= idCardEdit.getText().toString().trim();
		mPhone = mPhoneEdit.getText().toString().trim();
		if (Util.isEmpty(openBank)) {
			Util.toast(R.string.bank_null);
		} else if (Util.isEmpty(mDepositCardNo)) {
			Util.toast(R.string.toast_card_number_null);
		} else if (Util.isEmpty(mName)) {
			Util.toast(R.string.name_null);
		} else if (Util.isEmpty(mIDCard)) {
			Util.toast(R.string.user_IDcard_error1);
		}else if (Util.isEmpty(mPhone)) {
			Util.toast(R.string.openBank_PhoneNum);
		}else if (!(Util.checkDebitCard(mDepositCardNo))) {
			Util.toast(R.string.toast_card_number_error);
		} else if (!Util.checkUserName(mName)) {
			Util.toast(R.string.user_name_error2);
		}else if (!Util.checkIdCard(mIDCard)) {
			Util.toast(R.string.user_IDcard_error);
		}else if (!(Util.checkPhoneNumber(mPhone))) {
			Util.toast(R.string.phone_error);
		} else {
			isValidFlag = true;
		}
		return isValidFlag;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Ticking the agreement enables next with the normal style; unticking restores the
		// disabled look and state.
		if (isChecked) {
			mCommitBt.setBackgroundResource(R.drawable.common_button_selector);
			mCommitBt.setEnabled(true);
		} else {
			mCommitBt.setBackgroundResource(R.drawable.disable_btn_bg);
			mCommitBt.setEnabled(false);
		}
	}

	// 下一步
	private void nextStep() {
		// The remote check starts only after local validation passes, using the cached card number
		// and the chosen bank's code.
		if (isInputValid()) {
			CardNumberChecker checker = new CardNumberChecker(mDepositCardNo, mOpenBankInfo.bankCode, this);
			checker.execute();
		}
	}
	
	@Override
	public void onPreCardCheck() {
		// The progress bar shown here is hidden in both the exception and the completion callback.
		showProgressBar();
	}

	@Override
	public void onCardCheckException(Exception e) {
		hideProgressBar();
		exceptionFilter(e);
	}

	@Override
	public void onCardCheckComplete(int cardType, String bankName, JSONObject merIncent) {
		hideProgressBar();
		// Only card type 1 counts as a debit card; any other type shows a toast and the user stays
		// here. The bank name and merIncent are not used.
		if (cardType == 1) {
			startNextStep();
		} else {
			Util.toast("请输入正确的借记卡号");
		}
	}
	
	private void startNextStep() {
		Intent intent = new Intent();
		// The same action is forwarded so the next screen follows the same flow.
		intent.setAction(mAction);
		// 设置借记卡信息
		DepositCard card = new DepositCard();
		card.depositCardNo = mDepositCardNo;
		card.bankName = mOpenBankInfo.bankname;
		card.bankNo = mOpenBankInfo.bankCode;
		card.bankimg = mOpenBankInfo.bankimg;
		card.cardHolder = mName;
		card.IDCard=mIDCard;
		card.phone = mPhone;
		intent.putExtra("keyDepositCardInfo", card);
		// 跳转下一界面--校验借记卡界面
		if (mAction.equals("from.AddDepositCard")) {
			intent.setClass(this, DepositCardVerifyActivity.class);
			CreditCard creditCard = (CreditCard) getIntent()
					.getParcelableExtra("keyCreditCardInfo");
			// 添加信用卡Bundle
			if (creditCard != null) {
				creditCard.cardHolder = mName;
				creditCard.depositCardStatus = ManageActivity.DepositCardStatus.VERIFI_CLOSED;
				intent.putExtra("keyCreditCardInfo", creditCard);
			}
			// 跳转到校验界面
			startActivityForResult(intent, REQUEST_VERIFY_CARD);
		} else if (mAction
				.equals("from.AddDepositCard.addcreditCard")) { // 跳转下一界面--填写信用卡信息界面
			intent.setClass(this, KeepAddCreditCardActivity.class);
			// Started without a result, so this screen stays open beneath the credit card form.
			startActivity(intent);
		}
	}
}
