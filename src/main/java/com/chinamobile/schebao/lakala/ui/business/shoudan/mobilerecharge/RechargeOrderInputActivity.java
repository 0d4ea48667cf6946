/*
 * Collects and checks the mobile number to recharge, then opens RechargeSelectAmountActivity with
 * that number plus the channelNo and callbackUrl received in the launching intent. The field
 * starts filled with Parameters.user.userName, and the user can replace it from the history screen
 * (request 1988) or the contact book. isFromHistory, isFromPhoneBook and phone record where the
 * current text came from. When such a number is then hand-edited, isInputValid reveals a confirm
 * field, and the two entries must match before the number is accepted. Every accepted number must
 * also start with one of the prefixes listed in isChinaMobileNo.
 */
package com.chinamobile.schebao.lakala.ui.business.shoudan.mobilerecharge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.avos.avoscloud.AVAnalytics;
import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.bll.statistics.StatisticsManager;
import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.ui.component.BtnWithTopLine;
import com.chinamobile.schebao.lakala.ui.custom.BaseTranActivity;
import com.chinamobile.schebao.lakala.ui.custom.CommonNumberInputHandler;
import com.chinamobile.schebao.lakala.ui.custom.ContactBookHandler;
import com.chinamobile.schebao.lakala.ui.custom.PhoneNumberInputWatcher;
import com.fenvetix.library.component.NavigationBar;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RechargeOrderInputActivity extends BaseTranActivity implements
		View.OnClickListener {
	
	//编辑框
	private EditText phoneEdit;
	
	//通讯录图标
	private ImageButton phoneImg;
	
	private BtnWithTopLine nextStepButton;
	
	/**
	 * Handler for the main number field; it alone takes the back key and hides the keyboard, so
	 * the confirm field's handler is not kept.
	 */
	private CommonNumberInputHandler commonNumberInputHandler;
	/**
	 * Container of the confirm field; its visibility decides whether isInputValid requires the
	 * second entry to match.
	 */
	private View layoutAgain;
	private EditText editPhoneAgain;
	/**
	 * At most one of these two flags is set at a time; each is set by initOwnersPhone or
	 * onActivityResult and cleared once an edit is detected.
	 */
	private boolean isFromPhoneBook=false;
	private boolean isFromHistory=false;
	/**
	 * Number last put in the field from the user record or from history, used to detect a later
	 * hand edit.
	 */
	private String phone="";
	private ContactBookHandler contactBookHandler;
	/**
	 * Both stay empty strings when the intent lacks the extra, so later putExtra and
	 * interceptBackEvent calls never get null.
	 */
	private String channelNo = "";
	private String callbackUrl = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoudan_mobile_recharge_order_input);
		Intent intent = getIntent();
		if (intent.getStringExtra("channelNo") != null)
			channelNo = intent.getStringExtra("channelNo");
		if (intent.getStringExtra("callbackUrl") != null)
			callbackUrl = intent.getStringExtra("callbackUrl");
		StatisticsManager.getInstance(this).onEvent(
				StatisticsManager.PageTace, "",
				StatisticsManager.PhoneRecharge_1,
				StatisticsManager.DESC_PhoneRecharge_1,
				StatisticsManager.ORIGIN_PHONERECHARGE);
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
		
		nextStepButton = (BtnWithTopLine) findViewById(R.id.id_common_guide_button);
		// The action button opens the history list, handled in onNavBarClickListener.
		navigationBar.setActionBtnText(R.string.history_data);
		navigationBar.setOnNavBarClickListener(onNavBarClickListener);
		phoneEdit = (EditText) findViewById(R.id.edit_phone);
		phoneEdit.addTextChangedListener(new PhoneNumberInputWatcher());
		phoneImg = (ImageButton) findViewById(R.id.img_btn_u);
		layoutAgain=findViewById(R.id.layout_again);
		
		editPhoneAgain=(EditText) findViewById(R.id.edit_phoneagain);
		editPhoneAgain.addTextChangedListener(new PhoneNumberInputWatcher());
		// The confirm field is capped at 13 characters; its text is passed through
		// Util.formatString and trimmed before being compared.
		InputFilter[] filters ={new InputFilter.LengthFilter(13)};
		editPhoneAgain.setFilters(filters);
		
		navigationBar.setTitle(R.string.shou_ji_chong_zhi);
		phoneImg.setOnClickListener(this);
		nextStepButton.setText(R.string.next);
		nextStepButton.setOnClickListener(this);
		commonNumberInputHandler = new CommonNumberInputHandler(this,
				R.id.id_input_scroll, phoneEdit, true);
		// Gives the confirm field the same input handling, but the instance is not stored, so
		// back-key and hide-keyboard calls reach only the main field's handler.
		new CommonNumberInputHandler(this,
				R.id.id_input_scroll, editPhoneAgain, true);
		
		// Runs last because it needs phoneEdit and layoutAgain to be bound already.
		initOwnersPhone();

	}

	/**
	 * 监听Back键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isActionDown = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The main field's handler gets the back key first; if it consumes it, the screen
			// stays open and interceptBackEvent is skipped.
			if (commonNumberInputHandler.onKeyDown(keyCode, event))
				isActionDown = true;
			else {
				interceptBackEvent(channelNo, callbackUrl);
				isActionDown=super.onKeyDown(keyCode, event);
			}
		} else {
			isActionDown = super.onKeyDown(keyCode, event);
		}
		return isActionDown;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_common_guide_button:
			commonNumberInputHandler.hideKeyBoard();
			nextStep();
			break;
		case R.id.img_btn_u:
			commonNumberInputHandler.hideKeyBoard();
			ContactBookHandler.onContactBookClick(this);
			break;
		}
	}
	/**
	 * 
	 * 功能描述:监听导航栏事件
	 */
	private NavigationBar.OnNavBarClickListener onNavBarClickListener = new NavigationBar.OnNavBarClickListener() {

		@Override
		public void onNavItemClick(NavigationBar.NavigationBarItem navBarItem) {
			// Back goes through interceptBackEvent with the channel data; the action button starts
			// history with request code 1988, whose result onActivityResult matches.
			if (navBarItem == NavigationBar.NavigationBarItem.back)
				interceptBackEvent(channelNo, callbackUrl);
			else if (navBarItem == NavigationBar.NavigationBarItem.action)
				startActivityForResult(new Intent(RechargeOrderInputActivity.this,RechargeHistoryActivity.class), 1988);
				
		}

	};
	@Override
	protected void nextStep() {
		// Invalid input only shows a toast from isInputValid, and the screen stays.
		if (isInputValid()) {

			Intent intent = new Intent(this,
					RechargeSelectAmountActivity.class);
			// The number is sent through Util.formatString, the same form used in validation.
			intent.putExtra("phoneNumber",
					Util.formatString(phoneEdit.getText().toString()));
			intent.putExtra("channelNo", channelNo);
			intent.putExtra("callbackUrl", callbackUrl);
			startActivity(intent);
		}
	}
	/**
	 * 功能描述:判断输入是否有效
	 */
	@Override
	protected boolean isInputValid() {
		boolean isInputable = false;
		boolean isPhoneFromBookEdit = false;
		String phoneString = phoneEdit.getText().toString();
		phoneString = Util.formatString(phoneString);
		phoneString = phoneString.trim();
		String repeatPhoneString=editPhoneAgain.getText().toString();
		repeatPhoneString= Util.formatString(repeatPhoneString);
		repeatPhoneString=repeatPhoneString.trim();
		// A contact-book number counts as edited when the trimmed text differs from what
		// ContactBookHandler stored. Then the confirm field is shown and cleared, and this attempt
		// fails.
		if (isFromPhoneBook) {
			if (!Util.isEmpty(phoneString)) {
				if (!contactBookHandler.numberFromPhoneBook.equals(phoneString)) {
					visibleView();
					editPhoneAgain.setText("");
					Util.toast(getString(R.string.toast_phone_changed));
					isPhoneFromBookEdit=true;
					isFromPhoneBook=false;
				}
			}
		}
		// Same check for a number from history or the user record, compared against phone; both
		// source flags are cleared, so later attempts use the normal confirm path.
		if (isFromHistory) {
			if (!Util.isEmpty(phoneString)) {
				if (!phone.equals(phoneString)) {
					visibleView();
					editPhoneAgain.setText("");
					Util.toast(getString(R.string.toast_phone_changed));
					isPhoneFromBookEdit=true;
					isFromPhoneBook=false;
					isFromHistory=false;
				}
			}
		}
		// Skipped on the attempt that first detects an edit, so isInputable stays false and the
		// user must fill the new confirm field.
		if (isPhoneFromBookEdit==false) {
			if (Util.isEmpty(phoneString)) {
				Util.toast(getString(R.string.toast_phone_empty));
			} else if (!Util.checkPhoneNumber(Util
					.formatString(phoneString))) {
				Util.toast(getString(R.string.toast_phone_length_error));
			} else {// 号码格式有效，需确认时校验两次输入是否一致
				// The confirm field is visible only after an edit was detected; otherwise a
				// well-formed number passes here.
				if (layoutAgain.getVisibility()==View.VISIBLE) {
					if (Util.isEmpty(repeatPhoneString)) {
						Util.toast(getString(R.string.toast_phone_confirm));
					}else if (!repeatPhoneString
							.equals(phoneString)) {
						Util.toast(getString(R.string.toast_phone_not_equal));
					} else {
						isInputable = true;
					}
				}else {
					isInputable = true;
				}
			}
		}
		// Runs whatever the earlier checks decided, so an empty field shows both the empty-number
		// toast and this one.
		if (!isChinaMobileNo(phoneString)) {

			isInputable = false;
			Util.toast(getString(R.string.toast_phone_not_10086));
		}
		return isInputable;
	}  
	/**
	 * 功能描述:判断是否是移动用户
	 */
	private boolean isChinaMobileNo(String phoneNo) {
		// Each pattern ends in ".*", so matches() acts as a prefix test: "1352…" passes through
		// ^13[5-9], while "1349…" fails both 134[0-8] and 13[5-9].
		Pattern pattern134 = Pattern.compile("^134[0-8].*");
		Matcher matcher134 = pattern134.matcher(phoneNo);
		Pattern pattern135 = Pattern.compile("^13[5-9].*");
		Matcher matcher135 = pattern135.matcher(phoneNo);
		Pattern pattern150 = Pattern.compile("^15[0-2].*");
		Matcher matcher150 = pattern150.matcher(phoneNo);
		Pattern pattern157 = Pattern.compile("^15[7-9].*");
		Matcher matcher157 = pattern157.matcher(phoneNo);
		Pattern pattern182 = Pattern.compile("^18[2-3].*");
		Matcher matcher182 = pattern182.matcher(phoneNo);
		return matcher134.matches() || matcher135.matches()
				|| matcher150.matches() || matcher157.matches()
				|| matcher182.matches() || phoneNo.startsWith("147")
				|| phoneNo.startsWith("187") || phoneNo.startsWith("188");
	}
	
	/**
	 * 
	 * 功能描述:默认填入当前用户的手机号
	 */
	private void initOwnersPhone() {
		// Treats the user's own number like a history pick, so editing it later triggers the
		// confirm field.
		isFromHistory=true;
		isFromPhoneBook=false;
		goneView();
		phone= Parameters.user.userName;
		phoneEdit.setText(phone);
		// Places the cursor after the inserted text.
		phoneEdit.setSelection(phoneEdit.getText().toString().length());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// Only RESULT_OK replies are handled. 1988 is the history screen, which returns the
			// number under the "phone" extra.
			if (requestCode==1988) {
				isFromHistory=true;
				isFromPhoneBook=false;
				goneView();
				phone=data.getStringExtra("phone");
				phoneEdit.setText(phone);
				phoneEdit.setSelection(phoneEdit.getText().toString().length());
			}else {
				goneView();
				isFromHistory=false;
				isFromPhoneBook=true;
				contactBookHandler = new ContactBookHandler(this, phoneEdit, data);
				contactBookHandler.setPhoneNumberToEditText();
				phoneEdit.setSelection(phoneEdit.getText().toString().length());
			}
			
		}
		
	}
	private void visibleView() {
		layoutAgain.setVisibility(View.VISIBLE);
	}
	private void goneView() {
		layoutAgain.setVisibility(View.GONE);
	}
	

}
