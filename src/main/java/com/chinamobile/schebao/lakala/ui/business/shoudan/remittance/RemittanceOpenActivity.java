/*
 * Collects a payee bank, a card number and an account name, then asks the transfer service on a
 * background thread to enable large-amount remittance. The bank comes back from a bank-list screen
 * under request code 8 and replaces openBankInfo. isInputValid then copies the typed fields into
 * that same object, which dredgeBigAmountBusiness sends. The worker thread reports back only
 * through defaultHandler messages, which handleMessage turns into progress, navigation or an error
 * toast. The shared field info carries the server's error text from the worker to that handler,
 * and the agreement checkbox switches the submit button on and off.
 */
package com.chinamobile.schebao.lakala.ui.business.shoudan.remittance;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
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
import com.chinamobile.schebao.lakala.bll.service.Service_ZhuanZhang;
import com.chinamobile.schebao.lakala.common.CardNumberHelper;
import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.lakala.common.graphic.ImageUtil;
import com.chinamobile.schebao.lakala.common.log.Debugger;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.datadefine.OpenBankInfo;
import com.chinamobile.schebao.lakala.datadefine.ResultForService;
import com.chinamobile.schebao.lakala.ui.ProtocalActivity;
import com.chinamobile.schebao.lakala.ui.common.CommonBankListActivity;
import com.chinamobile.schebao.lakala.ui.component.BtnWithTopLine;
import com.chinamobile.schebao.lakala.ui.custom.BasePwdAndNumberKeyboardActivity;
import com.fenvetix.library.component.NavigationBar;

/**大额转账业务开通界面
 * 
 */
public class RemittanceOpenActivity extends BasePwdAndNumberKeyboardActivity implements View.OnClickListener {
	/** 收款卡户名*/
	private EditText nameEdit;
	/** 收款行 Edit*/
	private TextView openBankEdit;
	/** 收款账号输入 */
	private EditText codeEdit;

	/**
	 * Second entry of the card number; it is compared with codeEdit only while repeatLayout is
	 * visible.
	 */
	private EditText repeatCodeEdit;
	/** 重复卡号布局条 */
	private LinearLayout repeatLayout;
	/** 确定按钮 */
	private BtnWithTopLine nextButton;
	/** 错误提示信息 */
	private String info = "";
	/**
	 * Holds the logo of the chosen bank, loaded from assets in onActivityResult.
	 */
	private ImageView openBankImg;
	/** 开户行相关信息*/
	private OpenBankInfo openBankInfo = new OpenBankInfo();
	/**
	 * 勾选协议 修改图标和文字大小
	 */
	private CheckBox protocalCheck;
	private TextView protocalText;
	/** 进度条显示常数 */
	private final int DIALOG_SHOW = 0;
	/** 进度条隐藏常数 */
	private final int DIALOG_CANCEL = 1;
	/** 开通成功后跳转 */
	private final int SHOW_NEXT = 2;
	/** 出错提示 */
	private final int ERROR_MSG = 3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initUI, because initUI looks up every view by id.
		setContentView(R.layout.activity_shoudan_remittance_open);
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
		// Runs first because navigationBar is used just below and is never assigned in this class.
		super.initUI();
		// 导航栏标题设置
		navigationBar.setTitle(R.string.apply_for_remit_big_amout);
		navigationBar.setOnNavBarClickListener(onNavBarClickListener);
		
		nextButton = (BtnWithTopLine) findViewById(R.id.id_common_guide_button);
		nextButton.setText(R.string.post_require);

		RelativeLayout openBankLayout = (RelativeLayout) findViewById(R.id.account_pay_bank);
		TextView openBankText = (TextView) openBankLayout
				.findViewById(R.id.id_combination_text_image_text_image_LeftText);
		openBankImg = (ImageView) openBankLayout
				.findViewById(R.id.id_combination_text_image_text_image_leftImage);
		openBankEdit = (TextView) openBankLayout
				.findViewById(R.id.id_combination_text_image_text_image_rightText);
		openBankText.setText(Util.addSpaceToStringFront(getString(R.string.bankName)));	

		// The right-hand part and the whole bank row both open the bank list; they share one case
		// in onClick.
		findViewById(R.id.id_combination_right_layout).setOnClickListener(this);
		openBankLayout.setOnClickListener(this);
		
		// 收款卡卡号
		TextView codeText = (TextView) findViewById(R.id.account_pay_code).findViewById(
				R.id.id_combinatiion_text_edit_text);
		codeEdit = (EditText) findViewById(R.id.account_pay_code).findViewById(
				R.id.id_combination_text_edit_edit);
		String codeStr = Util.addSpaceToStringFront(getString(R.string.remit_pay_card_number));
		codeText.setText(codeStr);
		codeEdit.setHint(R.string.common_card_no);
		codeEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		codeEdit.addTextChangedListener(new CardNumberHelper());
		// Long-press is off for this field and the confirm field, so the context menu cannot be
		// opened on them.
		codeEdit.setLongClickable(false);
		
		//重复卡号
		repeatLayout = (LinearLayout) findViewById(R.id.id_repeat_layout);
		TextView repeatCodeText = (TextView) findViewById(R.id.account_pay_repeat_code).findViewById(
				R.id.id_combinatiion_text_edit_text);
		repeatCodeEdit = (EditText) findViewById(R.id.account_pay_repeat_code).findViewById(
				R.id.id_combination_text_edit_edit);
		String repeatCodeStr = Util.addSpaceToStringFront(getString(R.string.remit_pay_card_number));
		repeatCodeText.setText(repeatCodeStr);
		repeatCodeEdit.setHint(R.string.common_card_no_confirm);
		repeatCodeEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		repeatCodeEdit.addTextChangedListener(new CardNumberHelper());
		repeatCodeEdit.setLongClickable(false);
		
		// 收款卡户名输入
		TextView nameText = (TextView) findViewById(R.id.account_pay_name).findViewById(
				R.id.id_combinatiion_text_edit_text);
		nameEdit = (EditText) findViewById(R.id.account_pay_name).findViewById(
				R.id.id_combination_text_edit_edit);
		String nameTex = Util.addSpaceToStringFront(getString(R.string.card_user_name));
		nameText.setText(nameTex);
		nameEdit.setHint(R.string.jtwz_cznamecontent);
		nameEdit.setFocusableInTouchMode(true);
		// Caps the account name at 20 characters as it is typed.
		InputFilter.LengthFilter[] filter = { new InputFilter.LengthFilter(20) };
		nameEdit.setFilters(filter);
		nameEdit.setInputType(InputType.TYPE_CLASS_TEXT);

		protocalCheck = (CheckBox) findViewById(R.id.check_agree);
		protocalText = (TextView) findViewById(R.id.scan_agreement);
		// Densities other than these three keep the text size from the layout.
		switch (Parameters.screenDensity) {
		case XHDPI:
			protocalCheck.setTextSize(15f);
			protocalText.setTextSize(15f);
			break;
		case HDPI:
			protocalCheck.setTextSize(12f);
			protocalText.setTextSize(12f);
			break;
		case MDPI:
			protocalCheck.setTextSize(10f);
			protocalText.setTextSize(10f);
			break;

		default:
			break;
		}
		
		protocalText.setOnClickListener(this);
		// Checked is set before the listener is attached, so the listener does not run for this
		// first state.
		protocalCheck.setChecked(true);
		protocalCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Unchecking the agreement disables submit and greys it out; checking it again
				// restores both.
				if (isChecked) {
					nextButton.setEnabled(true);
					nextButton.setBackgroundResource(R.drawable.common_button_selector);
				} else {
					nextButton.setEnabled(false);
					nextButton.setBackgroundResource(R.drawable.disable_btn_bg);
				}
			}
		});

		// 侦听控件
		openBankEdit.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		
		initNumberKeyboard();
		
		// Both card fields are registered through the base class after initNumberKeyboard, with
		// the same limits 0 and 30.
		initNumberEdit(codeEdit, 0, 30);
		initNumberEdit(repeatCodeEdit, 0, 30);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen only when neither the number keyboard nor the password keyboard
		// is open; the super call runs in every case.
		if (keyCode == KeyEvent.KEYCODE_BACK && !isShowNumberKeyboard() && !isShowPwdKeyboard()) {
			finish();
		}

		return super.onKeyDown(keyCode, event);

	}

	/** 导航栏输入侦听 */
	private NavigationBar.OnNavBarClickListener onNavBarClickListener = new NavigationBar.OnNavBarClickListener() {

		@Override
		public void onNavItemClick(NavigationBar.NavigationBarItem navBarItem) {
			if (navBarItem == NavigationBar.NavigationBarItem.back) {
				finish();
			}
		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.scan_agreement:
			Intent intent = new Intent(this,ProtocalActivity.class);
			intent.putExtra("protocalKey", ProtocalActivity.EProtocalType.BIG_AMOUNT_REMITP_ROTOCAL);
			startActivity(intent);
			break;
		// Falls through, so both ids open the same bank list.
		case  R.id.id_combination_right_layout:	
		case R.id.account_pay_bank:
			// 添加开户行按钮
			hideNumberKeyboard();
			// The current bank name and the code "M20021" are passed on; this is the same code the
			// open request sends. The request code 8 must match the check in onActivityResult.
			intent = CommonBankListActivity.getIntent(this, openBankEdit.getText().toString().trim(), "M20021");
			startActivityForResult(intent, 8);
			break;
		case R.id.id_common_guide_button:
			hideNumberKeyboard();
			if (isInputValid()) {
				dredgeBigAmountBusiness();
			}
			break;
		default:
			break;
		}
		// Runs after the switch for every click, so the base class sees each click too.
		super.onClick(view);
	}
	
	@Override
	protected void onNumberKeyboardVisibilityChanged(EditText edit,
			boolean shown, int keyboardHeight) {
		// Resizes the input scroll area whenever the number keyboard is shown or hidden, whichever
		// field it is for.
		resizeScrollView((ScrollView) findViewById(R.id.id_input_scroll));
	}	

	@Override
	public boolean handleMessage(Message msg) {
		super.handleMessage(msg);
		boolean result = true;
		switch (msg.what) {
		case DIALOG_SHOW:
			showProgressBar();
			break;

		case DIALOG_CANCEL:
			hideProgressBar();
			break;

		// On success this opens the card list, reports RESULT_OK to the caller and closes this
		// screen.
		case SHOW_NEXT:
			hideProgressBar();
			Intent intent = new Intent(RemittanceOpenActivity.this, RemittanceCardListActivity.class);
			startActivity(intent);
			this.setResult(RESULT_OK);
			finish();
			break;

		case ERROR_MSG:
			hideProgressBar();
			Util.toast(this.info);
			break;

		default:
			break;
		}
		return result;
	}
	
	/**
	 * 检查输入是否正确
	 */
	@Override
	protected boolean isInputValid() {
		boolean result = false;
		// Checks run in order: bank, card, confirm card, name. The first one that fails shows a
		// toast and returns false. Example: bank chosen, card "6222", confirm "6223" gives the
		// mismatch toast and false, and the name is never checked.
		openBankInfo.bankname = openBankEdit.getText().toString().trim();
		openBankInfo.cardNo = codeEdit.getText().toString();
		openBankInfo.name = nameEdit.getText().toString().trim();

		if (openBankInfo.bankname.length() == 0) {
			Util.toast(R.string.select_receiver_bank);
		} else if (openBankInfo.cardNo.equals("")) {
			Util.toast(R.string.input_account_prompt);
		} 
		else {
			String cardRepeatNo = repeatCodeEdit.getText().toString().trim();
			// The confirm field counts only while its row is visible; when it is hidden a single
			// card entry is enough.
			if(repeatLayout.getVisibility() ==View.VISIBLE){
				if (cardRepeatNo.equals("")) {
					Util.toast(R.string.credit_card_NO_repeat_hint);
					return result;
				} else if (!openBankInfo.cardNo.equals(cardRepeatNo)) {
					Util.toast("两次输入的卡号不一致");
					return result;
				}
			}
			
			if (openBankInfo.name.equals("")) {
				Util.toast(R.string.input_name_prompt);
			} else {
				result = true;
			}
		}
		return result;
	}
	

	/**
	 * 开通转账业务，在后台线程中进行
	 */
	private void dredgeBigAmountBusiness() {
		// The service call runs on a new thread, and the UI is touched only through defaultHandler
		// messages.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					defaultHandler.sendEmptyMessage(DIALOG_SHOW);
					Service_ZhuanZhang manager = Service_ZhuanZhang
							.getInstance();

					// The request code, bank name, bank code, account name and card number all
					// come from openBankInfo as filled by isInputValid and the bank list.
					ResultForService resultForService = manager.openBigAmountRemitBusiness(
							"M20021",
							Parameters.user.userName, "FENVETIX",
							Parameters.user.userId, "",
							openBankInfo.bankname, openBankInfo.bankCode,
							openBankInfo.name, openBankInfo.cardNo, "156");

					String retCode = resultForService.retCode;
					// info is set before either message is sent, so the error toast shows this
					// reply's text.
					info = resultForService.errMsg;

					// Only "0000" counts as success. Any other code shows errMsg, and a null
					// retCode throws here and ends in the catch block.
					if (retCode.equals("0000")) {
						// 成功
						defaultHandler.sendEmptyMessage(SHOW_NEXT);
					} else {
						defaultHandler.sendEmptyMessage(ERROR_MSG);
					}

				} catch (Exception e) {
					// Any failure, including a null result, hides the progress and passes the
					// exception to exceptionFilter.
					defaultHandler.sendEmptyMessage(DIALOG_CANCEL);
					exceptionFilter(e);
					new Debugger().log(e);
				}
			}
		}).start();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// With no data, for example when the bank list closes without a choice, the earlier bank
		// stays in place.
		if (data != null) {
			if (requestCode == 8) {
				// 返回开户行后，设定收款行和图片
				openBankInfo = (OpenBankInfo) data.getSerializableExtra("openBankInfo");
				// 设置开户行
				openBankEdit.setText(openBankInfo.bankname);
				// The logo file name is the bank's bankaliasb plus ".png". If no drawable is
				// returned, the previous image stays.
				Drawable drawable = ImageUtil.getDrawbleFromAssets(openBankInfo.bankaliasb + ".png");

				if (drawable != null) {
					openBankImg.setBackgroundDrawable(drawable);
				}
			}
		}
	
	}
	

}
