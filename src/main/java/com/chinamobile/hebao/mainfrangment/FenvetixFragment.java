/*
 * Shows a grid of transaction entries and sends each tap to its screen. onCreateView inflates the
 * layout, sets two-size labels with spans and registers this fragment as the one click listener.
 * onClick sets the shared TransactionManager type where needed and starts the matching activity.
 * The stored-value entry and the account-settings icon first check app.user's login state; if it
 * is false, they start LoginActivity for a result, and onActivityResult uses the request code to
 * resume the route the login interrupted. ecashAid picks the AID passed to the stored-value
 * screen, and onResume/onPause bracket the page for analytics.
 */
package com.chinamobile.hebao.mainfrangment;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.chinamobile.schebao.AccountSettingActivity;
import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.bll.statistics.StatisticsManager;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.ui.LoginActivity;
import com.chinamobile.schebao.lakala.ui.business.shoudan.TransactionManager;
import com.chinamobile.schebao.lakala.ui.business.shoudan.balance.QueryBalanceActivity;
import com.chinamobile.schebao.lakala.ui.business.shoudan.creditcardpayment.CreditCardPaymentMainActivity;
import com.chinamobile.schebao.lakala.ui.business.shoudan.mobilerecharge.RechargeOrderInputActivity;
import com.chinamobile.schebao.lakala.ui.business.shoudan.quancun.QuancunActivity;
import com.chinamobile.schebao.lakala.ui.business.shoudan.records.RecordsQuerySelectionActivity;
import com.chinamobile.schebao.lakala.ui.business.shoudan.remittance.RemittanceOrderInputActivity;
import com.newland.util.CodecUtils;

/**
 * One instance listens for all seven views, and onClick tells them apart by view id.
 */
public class FenvetixFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * These are found in onCreateView. yintongQuancun gets a click listener but, unlike the other
	 * five text views, keeps the text from the layout.
	 */
	private TextView card_payment, money_transfer, enquiry_balance,
			phone_recharge, trade_query, yintongQuancun;

	private ImageView iv_account_setting;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// This event is logged on every onCreateView call, so a fragment whose view is rebuilt,
		// for example on return from the back stack, records the page again.
		StatisticsManager.getInstance(myActivity).onEvent(
				StatisticsManager.PageTace, "",
				StatisticsManager.facilitatep_1,
				StatisticsManager.DESC_facilitatep_1,
				StatisticsManager.ORIGIN_FACILITATEP);

		// With a null parent, the root's layout_* attributes in R.layout.fenvetix are not applied.
		View view = inflater.inflate(R.layout.fenvetix, null);
		card_payment = (TextView) view.findViewById(R.id.card_payment);
		money_transfer = (TextView) view.findViewById(R.id.money_transfer);
		enquiry_balance = (TextView) view.findViewById(R.id.enquiry_balance);
		phone_recharge = (TextView) view.findViewById(R.id.phone_recharge);
		trade_query = (TextView) view.findViewById(R.id.trade_query);
		yintongQuancun = (TextView) view.findViewById(R.id.tv_yintong_quancun);
		iv_account_setting = (ImageView) view
				.findViewById(R.id.iv_account_setting);

		// Each label is a tab, the title, a newline, a tab and the explanation. A 20 dp span
		// covers the head and a 13 dp span the rest; with dip set to true, AbsoluteSizeSpan scales
		// by screen density.
		Resources res = getResources();
		SpannableString wordtoSpan;
		wordtoSpan = new SpannableString("\t" + res.getString(R.string.card_payment) + "\n\t" + res.getString(R.string.card_payment_explain));
		// The offsets are fixed character counts, so they must match the string resources. With a
		// five-character title, 0–6 covers the tab plus the title and 6–21 starts at the newline.
		// setSpan throws IndexOutOfBoundsException if an end passes the text length, so a shorter
		// resource can crash this screen.
		wordtoSpan.setSpan(new AbsoluteSizeSpan(20, true), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		wordtoSpan.setSpan(new AbsoluteSizeSpan(13, true), 6, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		card_payment.setText(wordtoSpan);

		wordtoSpan = new SpannableString("\t" + res.getString(R.string.money_transfer) + "\n\t" + res.getString(R.string.money_transfer_explain));
		// Here 0–5 fits a four-character title. The small span starts at the newline and stops at
		// 20, so any longer explanation leaves its tail at the view's default size.
		wordtoSpan.setSpan(new AbsoluteSizeSpan(20, true), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		wordtoSpan.setSpan(new AbsoluteSizeSpan(13, true), 5, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		money_transfer.setText(wordtoSpan);

		wordtoSpan = new SpannableString("\t" + res.getString(R.string.enquiry_balance) + "\n\t" + res.getString(R.string.enquiry_balance_explain));
		wordtoSpan.setSpan(new AbsoluteSizeSpan(20, true), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		wordtoSpan.setSpan(new AbsoluteSizeSpan(13, true), 5, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		enquiry_balance.setText(wordtoSpan);

		wordtoSpan = new SpannableString(
				"\t" + res.getString(R.string.phone_recharge) + "\n\t"
						+ res.getString(R.string.phone_recharge_explain));
		wordtoSpan.setSpan(new AbsoluteSizeSpan(20, true), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The small span ends at 28 here and at 16 for the records label, each tied to its own
		// explanation length.
		wordtoSpan.setSpan(new AbsoluteSizeSpan(13, true), 5, 28, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		phone_recharge.setText(wordtoSpan);

		wordtoSpan = new SpannableString("\t" + res.getString(R.string.trade_query) + "\n\t" + res.getString(R.string.trade_query_explain));
		wordtoSpan.setSpan(new AbsoluteSizeSpan(20, true), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		wordtoSpan.setSpan(new AbsoluteSizeSpan(13, true), 5, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		trade_query.setText(wordtoSpan);

		// setOnClickListener also makes each view clickable.
		card_payment.setOnClickListener(this);
		money_transfer.setOnClickListener(this);
		enquiry_balance.setOnClickListener(this);
		phone_recharge.setOnClickListener(this);
		trade_query.setOnClickListener(this);
		yintongQuancun.setOnClickListener(this);
		iv_account_setting.setOnClickListener(this);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		// This intent is built on every click but used only by the two login-gated entries; the
		// other four entries open without a login check.
		final Intent intentTologin = new Intent(getActivity(),
				LoginActivity.class);
		switch (v.getId()) {
		case R.id.card_payment:
			// The type is stored on the TransactionManager singleton before the screen starts, so
			// it is already chosen when that screen opens. The records entry sets no type.
			TransactionManager.getInstance().setTransType(
					TransactionManager.TransType.CreditCardPayment);

			Intent intentCardPayment = new Intent(getActivity(),
					CreditCardPaymentMainActivity.class);
			// SINGLE_TOP reuses the target when it is already on top of the task, delivering the
			// intent to onNewIntent instead of stacking a second copy. setFlags replaces any flags
			// already on the intent.
			intentCardPayment.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intentCardPayment);
			break;

		case R.id.money_transfer:
			TransactionManager.getInstance().setTransType(
					TransactionManager.TransType.Remittance);

			Intent intentReMoney = new Intent(getActivity(),
					RemittanceOrderInputActivity.class);
			intentReMoney.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intentReMoney);
			break;

		case R.id.phone_recharge:
			TransactionManager.getInstance().setTransType(
					TransactionManager.TransType.MobileRecharge);

			Intent intentPhoneMoney = new Intent(getActivity(),
					RechargeOrderInputActivity.class);
			intentPhoneMoney.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intentPhoneMoney);
			break;

		case R.id.enquiry_balance:
			TransactionManager.getInstance().setTransType(
					TransactionManager.TransType.Query);

			Intent intentQueryMoney = new Intent(getActivity(),
					QueryBalanceActivity.class);
			intentQueryMoney.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intentQueryMoney);
			break;

		case R.id.trade_query:
			Intent recordsQuerySelectionActivity = new Intent(getActivity(),
					RecordsQuerySelectionActivity.class);
			recordsQuerySelectionActivity.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(recordsQuerySelectionActivity);
			break;

		case R.id.tv_yintong_quancun:
			// A logged-out user goes to LoginActivity with request code 4, which onActivityResult
			// maps back to the stored-value screen after a successful login.
			if (!app.user.isLogin()) {
				startActivityForResult(intentTologin, 4);
			} else {
				Intent intentQuancun = new Intent(getActivity(),
						QuancunActivity.class);
				// ecashAid may return null; the extra is then present but holds null.
				intentQuancun.putExtra("aid", ecashAid());
				intentQuancun.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intentQuancun);
			}
			break;

		case R.id.iv_account_setting:
			if (!app.user.isLogin()) {
				// Request code 6 resumes to AccountSettingActivity once login succeeds.
				startActivityForResult(intentTologin, 6);
			} else {
				Intent intentSetting = new Intent(getActivity(),AccountSettingActivity.class);
				intentSetting.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intentSetting);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Result code 1 counts as login success and marks the user logged in before resuming.
		// Every other result code goes to dowrong, whatever the request code.
		if (resultCode == 1) {
			app.user.setLogin(true);
			Intent intent;
			// The request code says which entry the login interrupted. Codes 0–3 and 5 rebuild the
			// same intents as the credit-card, remittance, balance, recharge and records clicks,
			// and 4 and 6 those of the two login-gated entries. Any other code only sets the login
			// flag.
			switch (requestCode) {
			case 0:
				TransactionManager.getInstance().setTransType(
						TransactionManager.TransType.CreditCardPayment);

				intent = new Intent(getActivity(),
						CreditCardPaymentMainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				break;
			case 1:
				TransactionManager.getInstance().setTransType(
						TransactionManager.TransType.Remittance);

				intent = new Intent(getActivity(),
						RemittanceOrderInputActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				break;
			case 2:
				TransactionManager.getInstance().setTransType(
						TransactionManager.TransType.Query);

				intent = new Intent(getActivity(), QueryBalanceActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				break;
			case 3:
				TransactionManager.getInstance().setTransType(
						TransactionManager.TransType.MobileRecharge);

				intent = new Intent(getActivity(),
						RechargeOrderInputActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				break;

			case 4:
				intent = new Intent(getActivity(), QuancunActivity.class);
				// The AID is looked up again here, after login, not carried over from the click.
				intent.putExtra("aid", ecashAid());
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				break;
			case 5:
				intent = new Intent(getActivity(),
						RecordsQuerySelectionActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				break;
			case 6:
				intent = new Intent(getActivity(), AccountSettingActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				break;
			default:
				break;
			}
		} else {
			dowrong(resultCode);
		}

	}

	/**
	 * The e-cash card's AID in the device's card list, as CardView passes it; null while no
	 * device has listed its cards.
	 */
	private byte[] ecashAid() {
		// The list is scanned in order, and the first entry whose hex form equals either fixed
		// string is returned; no match also gives null. equals is case-sensitive, so a match needs
		// hexString's letter case to agree with the constants.
		if (app.user.getAidList() != null) {
			for (byte[] aid : app.user.getAidList()) {
				String aidStr = CodecUtils.hexString(aid);
				if ("A0000003330101060048080000010000".equals(aidStr)
						|| "A0000003330101060048080000030000".equals(aidStr)) {
					return aid;
				}
			}
		}
		return null;
	}

	private void dowrong(int resultCode) {
		// Only result codes 0, -1 and -2 get a toast; any other code other than 1 returns with no
		// message.
		if (resultCode == 0) {
			Util.toast("未注册");
		} else if (resultCode == -1) {
			Util.toast("密码错误");
		} else if (resultCode == -2) {
			Util.toast("其他错误");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// onPause and onResume pass the same page name, so each end call pairs with the start call
		// of the same visible period.
		AVAnalytics.onFragmentEnd("fenvetix-fragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		AVAnalytics.onFragmentStart("fenvetix-fragment");
	}
}
