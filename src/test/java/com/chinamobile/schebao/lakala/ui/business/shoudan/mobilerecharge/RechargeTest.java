package com.chinamobile.schebao.lakala.ui.business.shoudan.mobilerecharge;

import static com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps.convenienceTab;
import static com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps.login;
import static com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps.loginWithReader;
import static com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps.plug;
import static com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps.settle;
import static com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps.swipe;
import static com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps.text;
import static com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps.texts;
import static com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.chinamobile.schebao.BaseGridViewFragmentActivity;
import com.chinamobile.schebao.R;
import com.chinamobile.schebao.TestServer;
import com.chinamobile.schebao.lakala.bll.receiver.AppInit;
import com.chinamobile.schebao.lakala.bll.service.CommonServiceManager;
import com.chinamobile.schebao.lakala.datadefine.MobileRechargeInfo;
import com.chinamobile.schebao.lakala.ui.business.shoudan.TransactionManager;
import com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps;
import com.chinamobile.schebao.lakala.ui.business.shoudan.result.ConfirmResultActivity;
import com.chinamobile.schebao.stub.PaymentServer;
import com.chinamobile.schebao.stub.TopUpEndpoints;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

	private static final String PAN = "6222021234567890123";
	private PaymentServer server;

	@Before
	public void setUp() throws Exception {
		server = ReaderSteps.setUp();
		AppInit.initDisply();
	}

	/** Clears the field, taps it and types the digits on the app's number keypad. */
	private static void type(EditText field, String digits) throws Exception {
		field.setText("");
		settle(40);
		TestServer.tap(field);
		View keypad = field.getRootView().findViewById(R.id.id_keypad_root_layout);
		assertEquals(View.VISIBLE, keypad.getVisibility());
		for (char c : digits.toCharArray()) {
			keypad.findViewWithTag(String.valueOf(c)).performClick();
		}
	}

	/** Picks amount button k on the amount screen (buttons and dividers alternate in a row of five). */
	private static void pickAmount(RechargeSelectAmountActivity a, int k) {
		LinearLayout row = a.findViewById(k < 5 ? R.id.id_sjcz1_amount_radio_group : R.id.id_sjcz1_amount_radio_group1);
		row.getChildAt(k % 5 * 2).performClick();
	}

	/** From the order screen with a valid number: amount k, reader, swipe, PIN; returns the result screen. */
	private ConfirmResultActivity pay(RechargeOrderInputActivity input, int k) throws Exception {
		input.findViewById(R.id.id_common_guide_button).performClick();
		RechargeSelectAmountActivity amount = TestServer.follow(RechargeSelectAmountActivity.class, 5000);
		until(() -> ((ViewGroup) amount.findViewById(R.id.id_sjcz1_amount_radio_group)).getChildCount() > 0, 5000);
		pickAmount(amount, k);
		amount.findViewById(R.id.id_common_guide_button).performClick();
		RechargePaymentActivity payment = TestServer.follow(RechargePaymentActivity.class, 5000);
		settle(400);
		plug(true);
		swipe(payment, PAN, "123456");
		ConfirmResultActivity result = TestServer.follow(ConfirmResultActivity.class, 10000);
		plug(false);
		settle(100);
		return result;
	}

	/**
	 * From the home screen's convenience tab (手机充值): the own number (filled in) for 30 yuan, then a number typed
	 * (and typed again to confirm) for 50 yuan, each paid by swipe and PIN on the audio reader; the card is charged both,
	 * and the history shows both numbers.
	 */
	@Test
	public void topUpTwiceFromConvenienceTab() throws Exception {
		server.reader().addCard(PAN, "张三", 100000, "123456");
		String phone = loginWithReader();
		BaseGridViewFragmentActivity home = convenienceTab();

		home.findViewById(R.id.phone_recharge).performClick();
		RechargeOrderInputActivity input = TestServer.follow(RechargeOrderInputActivity.class, 5000);
		assertEquals(phone, text(input, R.id.edit_phone).replace(" ", ""));
		ConfirmResultActivity result = pay(input, 2);
		assertEquals("手机充值成功", text(result, R.id.result_title));
		String shown = texts(result.findViewById(R.id.vertical_result_list));
		assertTrue(shown, shown.contains("充值号码:|" + phone + "|") && shown.contains("充值金额:|30.00元|"));
		assertEquals(100000 - 3000, server.reader().balance(PAN));

		home.findViewById(R.id.phone_recharge).performClick();
		input = TestServer.follow(RechargeOrderInputActivity.class, 5000);
		EditText number = input.findViewById(R.id.edit_phone);
		EditText again = input.findViewById(R.id.edit_phoneagain);
		type(number, "13812345678");
		input.findViewById(R.id.id_common_guide_button).performClick();
		type(again, "13812345678");
		assertEquals("138 1234 5678", number.getText().toString());
		result = pay(input, 3);
		shown = texts(result.findViewById(R.id.vertical_result_list));
		assertTrue(shown, shown.contains("充值号码:|13812345678|") && shown.contains("充值金额:|50.00元|"));
		assertEquals(100000 - 3000 - 5000, server.reader().balance(PAN));
		assertEquals(Arrays.asList("|13812345678|", "|" + phone + "|"), rows(openHistory(input)));
	}

	/** The history as the order screen's 历史记录 opens it, once its list is loaded (or found empty). */
	private static RechargeHistoryActivity openHistory(RechargeOrderInputActivity input) throws Exception {
		input.findViewById(com.fenvetix.library.R.id.nav_right_btn).performClick();
		RechargeHistoryActivity history = TestServer.follow(RechargeHistoryActivity.class, 5000);
		until(() -> history.findViewById(R.id.dialog_layout).getVisibility() == View.GONE
				&& history.findViewById(R.id.tips_text).getVisibility() + history.findViewById(R.id.list_layout)
						.getVisibility() == View.GONE, 5000);
		return history;
	}

	/** The rows of the history as shown: "alias|number|" each. */
	private static List<String> rows(RechargeHistoryActivity history) {
		ListView list = history.findViewById(R.id.data_list);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			rows.add(texts(list.getAdapter().getView(i, null, list)));
		}
		return rows;
	}

	/** Taps the edit icon of row i and returns the edit screen. */
	private static RechargeEditHistoryDataActivity edit(RechargeHistoryActivity history, int i) throws Exception {
		ListView list = history.findViewById(R.id.data_list);
		list.getAdapter().getView(i, null, list).findViewById(R.id.id_combination_right_image).performClick();
		return TestServer.follow(RechargeEditHistoryDataActivity.class, 5000);
	}

	/** Waits for the screen to close and hands its result back to its parent. */
	private static void closeInto(Activity parent, Activity child) throws Exception {
		until(child::isFinishing, 5000);
		TestServer.deliverResult(parent, child);
	}

	/**
	 * From the order screen's 历史记录: the user's numbers (newest first), one renamed (a long alias shows cut to six
	 * characters), one deleted after the confirmation dialog, the other picked back into the order screen; the server
	 * keeps the edits.
	 */
	@Test
	public void historyRenameDeleteAndPick() throws Exception {
		String phone = login();
		TopUpEndpoints.of(server).addNumber(phone, "13812345678", "");
		TopUpEndpoints.of(server).addNumber(phone, "15012345678", "妈妈");
		RechargeOrderInputActivity input = Robolectric.buildActivity(RechargeOrderInputActivity.class).setup().get();
		RechargeHistoryActivity history = openHistory(input);
		assertEquals(Arrays.asList("妈妈|15012345678|", "|13812345678|"), rows(history));

		RechargeEditHistoryDataActivity edit = edit(history, 1);
		assertEquals("13812345678", text(edit, R.id.id_combination_label_value_value));
		((EditText) edit.findViewById(R.id.id_combination_text_edit_edit)).setText("同事小王的工作号码");
		edit.findViewById(R.id.id_common_guide_button).performClick();
		closeInto(history, edit);
		assertEquals("同事小王的工...|13812345678|", rows(history).get(1));

		edit = edit(history, 0);
		edit.findViewById(com.fenvetix.library.R.id.nav_right_btn).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		closeInto(history, edit);
		assertEquals(Arrays.asList("同事小王的工...|13812345678|"), rows(history));

		ListView list = history.findViewById(R.id.data_list);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		closeInto(input, history);
		assertEquals("138 1234 5678", text(input, R.id.edit_phone));
		assertEquals(Arrays.asList("同事小王的工...|13812345678|"), rows(openHistory(input)));
	}

	/** A picked contact's number, as the system's contact picker hands it back. */
	public static class Contacts extends ContentProvider {
		static String number;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER });
			c.addRow(new Object[] { number });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Presses 下一步 on the order screen; returns the number handed to the amount screen, or null when refused. */
	private static String next(RechargeOrderInputActivity input) {
		ShadowToast.reset();
		input.findViewById(R.id.id_common_guide_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(input).getNextStartedActivity();
		return started == null ? null : started.getStringExtra("phoneNumber");
	}

	/**
	 * The number checks of the order screen: empty, short, another operator's prefix (1349, 130) are refused with their
	 * messages; a filled-in number the user edits must be typed again, and the two must match; a number from the
	 * contacts (+86, dashes dropped) goes on as it is, and asks for the second entry once edited.
	 */
	@Test
	public void numberChecks() throws Exception {
		String phone = login();
		RechargeOrderInputActivity input = Robolectric.buildActivity(RechargeOrderInputActivity.class).setup().get();
		EditText number = input.findViewById(R.id.edit_phone);
		EditText again = input.findViewById(R.id.edit_phoneagain);
		assertEquals(View.GONE, input.findViewById(R.id.layout_again).getVisibility());
		assertEquals(phone, next(input));

		number.setText("13912345678");
		assertNull(next(input));
		assertTrue(ShadowToast.showedToast("号码已修改，请再次输入确认"));
		assertEquals(View.VISIBLE, input.findViewById(R.id.layout_again).getVisibility());
		assertNull(next(input));
		assertTrue(ShadowToast.showedToast("请再次输入手机号码"));
		again.setText("13912345679");
		assertNull(next(input));
		assertTrue(ShadowToast.showedToast("两次输入的号码不一致"));
		again.setText("13912345678");
		assertEquals("139 1234 5678", again.getText().toString());
		assertEquals("13912345678", next(input));

		number.setText("");
		assertNull(next(input));
		assertTrue(ShadowToast.showedToast("请输入手机号码"));
		number.setText("1391234567");
		assertNull(next(input));
		assertTrue(ShadowToast.showedToast("请输入正确的11位手机号码"));
		for (String other : new String[] { "13492345678", "13012345678" }) {
			number.setText(other);
			again.setText(other);
			assertNull(next(input));
			assertEquals("目前只支持中国移动号码充值", ShadowToast.getTextOfLatestToast());
		}

		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		Contacts.number = "+86 138-0013-8000";
		input.findViewById(R.id.img_btn_u).performClick();
		Intent pick = shadowOf(input).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(input).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "7")));
		assertEquals("138 0013 8000", number.getText().toString());
		assertEquals(View.GONE, input.findViewById(R.id.layout_again).getVisibility());
		assertEquals("13800138000", next(input));
		number.setText("13800138001");
		assertNull(next(input));
		assertEquals(View.VISIBLE, input.findViewById(R.id.layout_again).getVisibility());
	}

	/** The amount screen for a number, once the server has answered. */
	private static RechargeSelectAmountActivity amounts(String number) throws Exception {
		RechargeSelectAmountActivity a = Robolectric.buildActivity(RechargeSelectAmountActivity.class,
				new Intent().putExtra("phoneNumber", number)).setup().get();
		ReaderSteps.settle(300);
		return a;
	}

	/** Presses 下一步 on the amount screen; returns what it hands to the payment screen, or null. */
	private static MobileRechargeInfo chosen(RechargeSelectAmountActivity a) {
		a.findViewById(R.id.id_common_guide_button).performClick();
		Intent started = shadowOf(a).getNextStartedActivity();
		return started == null ? null : (MobileRechargeInfo) started.getSerializableExtra("trans_info");
	}

	/**
	 * The amounts are the server's denominations (cardName yuan, cardCode), five to a row; the second is chosen until
	 * the user picks another; the choice carries the number, its code and its amount shown as yuan. For a number the
	 * server does not top up there are no amounts and nothing goes on.
	 */
	@Test
	public void amountParsing() throws Exception {
		login();
		RechargeSelectAmountActivity a = amounts("13912345678");
		assertEquals("13912345678", text(a, R.id.id_combination_label_value_value));
		assertEquals("10元|20元|30元|50元|100元|", texts(a.findViewById(R.id.id_sjcz1_amount_radio_group)));
		assertEquals("200元|300元|500元|", texts(a.findViewById(R.id.id_sjcz1_amount_radio_group1)));
		MobileRechargeInfo info = chosen(a);
		assertEquals("20|YD020|13912345678", info.amount + "|" + info.code + "|" + info.mobile);
		pickAmount(a, 5);
		info = chosen(a);
		assertEquals("200|YD200", info.amount + "|" + info.code);

		a = amounts("13012345678");
		assertEquals(0, ((ViewGroup) a.findViewById(R.id.id_sjcz1_amount_radio_group)).getChildCount());
		assertNull(chosen(a));
		assertEquals("没有获得充值金额", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * A card whose balance is below the price: the server refuses, the payment screen shows why, nothing is taken and
	 * the number does not join the history.
	 */
	@Test
	public void lowBalanceIsRefused() throws Exception {
		server.reader().addCard("6222020000000009", "李四", 4999, "111111");
		String phone = loginWithReader();
		TransactionManager.getInstance().setTransType(TransactionManager.TransType.MobileRecharge);
		MobileRechargeInfo info = new MobileRechargeInfo();
		info.amount = "50";
		info.code = "YD050";
		info.mobile = "13812345678";
		RechargePaymentActivity payment = Robolectric.buildActivity(RechargePaymentActivity.class,
				new Intent().putExtra("trans_info", info)).setup().get();
		settle(400);
		plug(true);
		swipe(payment, "6222020000000009", "111111");
		until(() -> payment.findViewById(R.id.failed_layout).getVisibility() == View.VISIBLE, 10000);
		assertEquals("余额不足", text(payment, R.id.failed_reason));
		assertEquals(4999, server.reader().balance("6222020000000009"));
		assertEquals(0, ((JSONArray) CommonServiceManager.getInstance().getRechargeMobile(phone).retData).length());
		plug(false);
		settle(100);
	}

	/**
	 * History edits: an alias changed only by spaces closes without asking the server; an edit of a number removed
	 * meanwhile shows the server's refusal and stays; deleting the last number leaves the empty tips.
	 */
	@Test
	public void historyEdits() throws Exception {
		String phone = login();
		TopUpEndpoints.of(server).addNumber(phone, "13812345678", "小王");
		RechargeOrderInputActivity input = Robolectric.buildActivity(RechargeOrderInputActivity.class).setup().get();
		RechargeHistoryActivity history = openHistory(input);

		RechargeEditHistoryDataActivity edit = edit(history, 0);
		((EditText) edit.findViewById(R.id.id_combination_text_edit_edit)).setText("小王 ");
		edit.findViewById(R.id.id_common_guide_button).performClick();
		assertTrue(edit.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(edit).getResultCode());
		TestServer.deliverResult(history, edit);

		edit = edit(history, 0);
		CommonServiceManager.getInstance().deleteRechargeMobileHis(phone, "13812345678");
		((EditText) edit.findViewById(R.id.id_combination_text_edit_edit)).setText("老王");
		edit.findViewById(R.id.id_common_guide_button).performClick();
		until(() -> "没有这个充值号码".equals(ShadowToast.getTextOfLatestToast()), 5000);
		assertTrue(!edit.isFinishing());
		edit.finish();
		TestServer.deliverResult(history, edit);

		TopUpEndpoints.of(server).addNumber(phone, "13812345678", "小王");
		edit = edit(history, 0);
		edit.findViewById(com.fenvetix.library.R.id.nav_right_btn).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		closeInto(history, edit);
		assertEquals(View.VISIBLE, history.findViewById(R.id.tips_text).getVisibility());
		assertEquals(View.GONE, history.findViewById(R.id.list_layout).getVisibility());
		assertEquals(View.VISIBLE, openHistory(input).findViewById(R.id.tips_text).getVisibility());
	}
}
