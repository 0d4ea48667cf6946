/*
 * Collects a credit card repayment order and passes it to the payment screen. initUI sets up the
 * navigation bar, the three fields with their input types and watchers, and the Next button. Next
 * runs nextStep, which builds the order only after isInputValid has filled the cardNumber, amount
 * and phone fields from the inputs. The navigation bar's action button opens
 * HistoryRecordCardActivity, and onActivityResult writes the card it returns into the card field.
 * Analytics are reported in onPause and onResume, and one statistics page event is sent in
 * onCreate.
 */
package com.chinamobile.schebao.lakala.ui.business.shoudan.creditcardpayment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.avos.avoscloud.AVAnalytics;
import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.bll.statistics.StatisticsManager;
import com.chinamobile.schebao.lakala.common.CardNumberHelper;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.ui.component.BtnWithTopLine;
import com.chinamobile.schebao.lakala.ui.custom.BaseTranActivity;
import com.chinamobile.schebao.lakala.ui.custom.MoneyInputWatcher;
import com.chinamobile.schebao.lakala.ui.custom.PhoneNumberInputWatcher;
import com.fenvetix.library.component.NavigationBar;

import java.math.BigDecimal;

/**
 * 信用卡还款-输入还款信息: the credit card number (typed, or picked from the saved cards of
 * HistoryRecordCardActivity), the amount and an optional phone number for the SMS notice. Next
 * opens CreditCardPaymentActivity with a CreditCardPaymentInfo in "trans_info".
 */
public class CreditCardPaymentMainActivity extends BaseTranActivity implements
		View.OnClickListener {

	/** Request code for HistoryRecordCardActivity, which returns "creditCardNumber". */
	private static final int REQUEST_HISTORY_CARD = 1;

	private EditText cardNumberEdit;
	private EditText amountEdit;
	private EditText phoneEdit;
	private BtnWithTopLine nextStepButton;

	/**
	 * Cleaned-up copies of the inputs, written by isInputValid; nextStep reads them only after it
	 * returns true, so they hold the last values that were checked.
	 */
	private String cardNumber;
	private String amount;
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initUI, because initUI looks up every view with
		// findViewById.
		setContentView(R.layout.activity_shoudan_creditcard_payment_order_input);
		StatisticsManager.getInstance(this).onEvent(
				StatisticsManager.PageTace, "",
				StatisticsManager.repayment_1,
				StatisticsManager.DESC_repayment_1,
				StatisticsManager.ORIGIN_REPAYMENT);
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
		navigationBar.setTitle(R.string.xin_yongka_huan_kuan);
		navigationBar.setActionBtnText(R.string.history_data);
		navigationBar.setOnNavBarClickListener(onNavBarClickListener);

		cardNumberEdit = (EditText) findViewById(R.id.edit_card_no);
		// A phone-class input type gives a digit keypad for the card number.
		cardNumberEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		cardNumberEdit.addTextChangedListener(new CardNumberHelper());

		amountEdit = (EditText) findViewById(R.id.amount);
		// Number plus decimal flag allows a single decimal point, so an amount such as 12.5 can be
		// typed.
		amountEdit.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		amountEdit.addTextChangedListener(new MoneyInputWatcher());

		phoneEdit = (EditText) findViewById(R.id.edit_phone);
		phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		phoneEdit.addTextChangedListener(new PhoneNumberInputWatcher());

		nextStepButton = (BtnWithTopLine) findViewById(R.id.id_common_guide_button);
		nextStepButton.setText(R.string.next);
		nextStepButton.setOnClickListener(this);
	}

	private NavigationBar.OnNavBarClickListener onNavBarClickListener = new NavigationBar.OnNavBarClickListener() {

		@Override
		public void onNavItemClick(NavigationBar.NavigationBarItem navBarItem) {
			// Back closes the screen; the action button picks a saved card, whose result comes
			// back in onActivityResult under REQUEST_HISTORY_CARD.
			if (navBarItem == NavigationBar.NavigationBarItem.back) {
				finish();
			} else if (navBarItem == NavigationBar.NavigationBarItem.action) {
				startActivityForResult(new Intent(
						CreditCardPaymentMainActivity.this,
						HistoryRecordCardActivity.class), REQUEST_HISTORY_CARD);
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Only the Next button registers this activity as its click listener.
		switch (v.getId()) {
		case R.id.id_common_guide_button:
			nextStep();
			break;
		default:
			break;
		}
	}

	@Override
	protected void nextStep() {
		if (isInputValid()) {
			CreditCardPaymentInfo info = new CreditCardPaymentInfo();
			info.setNumber(cardNumber);
			info.setAmount(amount);
			// An empty number means no SMS notice.
			info.setMobileNumber(phone);
			Intent intent = new Intent(this, CreditCardPaymentActivity.class);
			intent.putExtra("trans_info", info);
			startActivity(intent);
		}
	}

	/**
	 * Checks in order: card number present and valid, amount above zero with at most two
	 * decimals, and the phone number when one is typed. The first failure is toasted.
	 */
	@Override
	protected boolean isInputValid() {
		// All three fields are re-read on each check, so edits made after an earlier failed
		// attempt are picked up.
		cardNumber = Util.formatString(cardNumberEdit.getText().toString()).trim();
		amount = amountEdit.getText().toString().trim();
		phone = Util.formatString(phoneEdit.getText().toString()).trim();
		// The empty check runs before checkCreditCard, so an empty field shows the hint text
		// rather than the wrong-number message.
		if (cardNumber.length() == 0) {
			Util.toast(R.string.credit_card_NO_hint);
			return false;
		}
		if (!Util.checkCreditCard(cardNumber)) {
			Util.toast("请输入正确的信用卡卡号");
			return false;
		}
		BigDecimal value;
		try {
			value = new BigDecimal(amount);
		} catch (NumberFormatException e) {
			// Text that is not a number, such as "" or ".", makes the constructor throw; null then
			// sends it to the same rejection as a bad value.
			value = null;
		}
		// Examples: "0" has signum 0 and "12.345" has scale 3, so both are rejected; "12.5" has
		// scale 1 and passes.
		if (value == null || value.signum() <= 0 || value.scale() > 2) {
			Util.toast("请输入正确的还款金额");
			return false;
		}
		// Sent as typed, in yuan with two decimals.
		amount = value.setScale(2).toPlainString();
		// The phone number is optional, so an empty field skips the format check.
		if (phone.length() != 0 && !Util.checkPhoneNumber(phone)) {
			Util.toast(R.string.toast_phone_length_error);
			return false;
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Backing out of the history screen gives RESULT_CANCELED or no data, and the field is
		// then left unchanged.
		if (requestCode == REQUEST_HISTORY_CARD && resultCode == Activity.RESULT_OK
				&& data != null) {
			String number = data.getStringExtra("creditCardNumber");
			if (number != null) {
				cardNumberEdit.setText(number);
				// The cursor is moved to the end so that further typing goes after the filled-in
				// number.
				cardNumberEdit.setSelection(cardNumberEdit.getText().length());
			}
		}
	}
}
