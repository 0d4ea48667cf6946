package com.chinamobile.schebao.lakala.ui.business.shoudan.creditcardpayment;

import static com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps.login;
import static com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps.text;
import static com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps.texts;
import static com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import com.chinamobile.schebao.Hebao;
import com.chinamobile.schebao.R;
import com.chinamobile.schebao.TestServer;
import com.chinamobile.schebao.lakala.bll.service.Service_XykHuanKuan;
import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.lakala.datadefine.ResultForService;
import com.chinamobile.schebao.lakala.ui.LoginActivity;
import com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps;
import com.chinamobile.schebao.lakala.ui.common.CommonBankListActivity;
import com.chinamobile.schebao.stub.PaymentServer;
import com.fenvetix.library.component.LabelEditText;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The debit cards that repay credit cards: add (card check, bank list, verification), list, remove. */
@RunWith(RobolectricTestRunner.class)
public class RepaymentCardsTest {

	static final String DEBIT = "6222021234567890003";
	static final String ID = "110105199003071239";

	private PaymentServer server;

	@Before
	public void setUp() throws Exception {
		server = ReaderSteps.setUp();
		login();
	}

	static void type(Activity a, int labelEditId, String text) {
		((LabelEditText) a.findViewById(labelEditId)).getEditText().setText(text);
	}

	/** Picks the bank at that position of the bank list the screen opens. */
	static void pickBank(Activity screen, int position) throws Exception {
		screen.findViewById(R.id.id_combination_right_layout).performClick();
		CommonBankListActivity banks = TestServer.follow(CommonBankListActivity.class, 5000);
		ListView list = banks.findViewById(R.id.bank_list);
		until(() -> list.getAdapter() != null, 5000);
		list.performItemClick(null, position, position);
		TestServer.deliverResult(screen, banks);
	}

	/** The second step: bank, credit card number twice, agreement ticked, Next; the verification screen. */
	static DepositCardVerifyActivity creditCard(KeepAddCreditCardActivity keep, int bank, String card) throws Exception {
		pickBank(keep, bank);
		type(keep, R.id.id_creditcard_layout, card);
		type(keep, R.id.id_keep_creditcard_layout, card);
		((CheckBox) keep.findViewById(R.id.id_agree_checkBox)).setChecked(true);
		keep.findViewById(R.id.id_common_guide_button).performClick();
		DepositCardVerifyActivity verify = TestServer.follow(DepositCardVerifyActivity.class, 5000);
		until(() -> verifyImage(verify) != 0, 5000);
		return verify;
	}

	/** The verification result's picture (0 while verifying). */
	static int verifyImage(DepositCardVerifyActivity verify) {
		Drawable d = ((ImageView) verify.findViewById(R.id.id_verify_succeed_or_failure_img)).getDrawable();
		return d == null ? 0 : shadowOf(d).getCreatedFromResId();
	}

	static int count(Activity a, int listId) {
		ListView list = a.findViewById(listId);
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
	}

	/**
	 * From its manifest entry: a debit card is added with a credit card (bank lists, card checks, holder
	 * verification), listed (a second debit card under another holder is refused), opened; a second credit card is
	 * added from there and handed back to its list; removing both credit cards removes the debit card from the list.
	 */
	@Test
	public void addListRemove() throws Exception {
		server.reader().addCard(DEBIT, "张三", 100, "123456");
		ActivityController<ManageActivity> controller = Robolectric.buildActivity(ManageActivity.class).setup();
		ManageActivity manage = controller.get();
		until(() -> count(manage, R.id.id_hk_manager_list) == 0, 5000);
		assertEquals(View.VISIBLE, manage.findViewById(R.id.id_hkmanager_no_depositcard).getVisibility());
		assertEquals("最多可添加3张还款储蓄卡", text(manage, R.id.id_hk_manager_cardnum));

		manage.findViewById(R.id.id_common_guide_button).performClick();
		AddDepositCardActivity add = TestServer.follow(AddDepositCardActivity.class, 5000);
		pickBank(add, 0);
		assertEquals("工商银行", text(add, R.id.id_combination_text_image_text_image_rightText));
		type(add, R.id.id_deposit_cardNo_layout, "6222 0212 3456 7890 003");
		type(add, R.id.id_name_layout, "张三");
		type(add, R.id.id_IDCard_layout, ID);
		type(add, R.id.id_mobileNo_layout, "13800138000");
		add.findViewById(R.id.id_common_guide_button).performClick();
		KeepAddCreditCardActivity keep = TestServer.follow(KeepAddCreditCardActivity.class, 5000);
		DepositCardVerifyActivity verify = creditCard(keep, 0, RepaymentTest.CREDIT);
		assertEquals(R.drawable.ok, verifyImage(verify));
		assertEquals("安全验证完成", text(verify, R.id.id_verify_succeed_or_failure_prompt_text));
		verify.findViewById(R.id.id_common_guide_button).performClick();
		Intent back = TestServer.started(5000);
		assertEquals(ManageActivity.class.getName(), back.getComponent().getClassName());
		controller.newIntent(back);
		assertEquals(1, count(manage, R.id.id_hk_manager_list));
		assertEquals("工商银行|6222****0003|张三|管理|", texts(
				((ListView) manage.findViewById(R.id.id_hk_manager_list)).getAdapter().getView(0, null, null)));

		// The list shows one holder for all of a user's debit cards: a card under another holder is refused.
		manage.findViewById(R.id.id_common_guide_button).performClick();
		add = TestServer.follow(AddDepositCardActivity.class, 5000);
		pickBank(add, 0);
		type(add, R.id.id_deposit_cardNo_layout, "6222021234567890011");
		type(add, R.id.id_name_layout, "李四");
		type(add, R.id.id_IDCard_layout, ID);
		type(add, R.id.id_mobileNo_layout, "13800138000");
		add.findViewById(R.id.id_common_guide_button).performClick();
		verify = creditCard(TestServer.follow(KeepAddCreditCardActivity.class, 5000), 0, RepaymentTest.CREDIT);
		assertEquals(R.drawable.w_transaction_failure, verifyImage(verify));
		assertEquals("还款储蓄卡须为同一持卡人", text(verify, R.id.id_verify_succeed_or_failure_prompt_text));

		((ListView) manage.findViewById(R.id.id_hk_manager_list)).performItemClick(null, 0, 0);
		XykManageActivity xyk = TestServer.follow(XykManageActivity.class, 5000);
		until(() -> count(xyk, R.id.id_xyk_manager_list) == 1, 5000);
		xyk.findViewById(R.id.id_common_guide_button).performClick();
		keep = TestServer.follow(KeepAddCreditCardActivity.class, 5000);
		verify = creditCard(keep, 5, "4392251234567003");
		verify.findViewById(R.id.id_common_guide_button).performClick();
		TestServer.deliverResult(keep, verify);
		TestServer.deliverResult(xyk, keep);
		assertEquals(2, count(xyk, R.id.id_xyk_manager_list));

		xyk.findViewById(com.fenvetix.library.R.id.nav_right_btn).performClick();
		for (int left = 1; left >= 0; left--) {
			((ListView) xyk.findViewById(R.id.id_xyk_manager_list)).performItemClick(null, 0, 0);
			TestServer.press((AlertDialog) ShadowDialog.getLatestDialog(), "确定");
			int expected = left;
			until(() -> count(xyk, R.id.id_xyk_manager_list) == expected, 5000);
			ReaderSteps.settle(200); // the removing thread ends (a second one is refused while it runs)
		}
		xyk.findViewById(com.fenvetix.library.R.id.nav_back).performClick();
		TestServer.deliverResult(manage, xyk);
		until(() -> manage.findViewById(R.id.id_hkmanager_no_depositcard).getVisibility() == View.VISIBLE, 5000);
		assertEquals(0, count(manage, R.id.id_hk_manager_list));
	}

	/** Types the number and presses Next; the message the screen shows (no next screen opens). */
	static String refused(Activity screen, int labelEditId, String number) throws Exception {
		ShadowToast.reset();
		type(screen, labelEditId, number);
		if (labelEditId == R.id.id_creditcard_layout) {
			type(screen, R.id.id_keep_creditcard_layout, number);
		}
		screen.findViewById(R.id.id_common_guide_button).performClick();
		until(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Mistyped card numbers are refused, by the screens' own checks (length, the repeat) or by the server's card
	 * check (check digit, a card of another bank than the one chosen, a credit card for the debit card and back).
	 */
	@Test
	public void mistypedCardNumbersAreRefused() throws Exception {
		AddDepositCardActivity add = Robolectric.buildActivity(AddDepositCardActivity.class,
				new Intent("from.AddDepositCard.addcreditCard")).setup().get();
		pickBank(add, 0);
		type(add, R.id.id_name_layout, "张三");
		type(add, R.id.id_IDCard_layout, ID);
		type(add, R.id.id_mobileNo_layout, "13800138000");
		assertEquals("请输入正确的卡号", refused(add, R.id.id_deposit_cardNo_layout, "622202123456789"));
		for (String wrong : new String[] { "6222021234567890004", "6228481234567890003", RepaymentTest.CREDIT }) {
			assertEquals(wrong, "请输入正确的借记卡号", refused(add, R.id.id_deposit_cardNo_layout, wrong));
		}
		type(add, R.id.id_deposit_cardNo_layout, DEBIT);
		add.findViewById(R.id.id_common_guide_button).performClick();
		KeepAddCreditCardActivity keep = TestServer.follow(KeepAddCreditCardActivity.class, 5000);
		pickBank(keep, 0);
		((CheckBox) keep.findViewById(R.id.id_agree_checkBox)).setChecked(true);
		type(keep, R.id.id_creditcard_layout, RepaymentTest.CREDIT);
		type(keep, R.id.id_keep_creditcard_layout, "6253301234567017");
		keep.findViewById(R.id.id_common_guide_button).performClick();
		assertEquals("两次输入的卡号不一致", ShadowToast.getTextOfLatestToast());
		for (String wrong : new String[] { DEBIT, "6253301234567008", "4392251234567003" }) {
			assertEquals(wrong, "请输入正确的信用卡卡号", refused(keep, R.id.id_creditcard_layout, wrong));
		}
	}

	/**
	 * Opened without a session (its launcher entry) the list asks for a login first (backing out closes it), then
	 * shows each of the user's repayment debit cards with its agreement state as the server has it: a bank that
	 * verifies later, once verified ("1", 管理); a holder the card's bank does not know ("9", 验证失败).
	 */
	@Test
	public void listShowsAgreementStates() throws Exception {
		Service_XykHuanKuan s = Service_XykHuanKuan.getInstance();
		String abc = "6228481234567890003";
		s.bindVerifyAgreement("张三", ID, "13800138000", RepaymentTest.CREDIT, "0102", "", abc, "0103", "");
		until(() -> "1".equals(regstat(query(abc))), 5000);
		server.reader().addCard(DEBIT, "李四", 100, "123456");
		assertEquals("9", regstat(s.bindVerifyAgreement("张三", ID, "13800138000", RepaymentTest.CREDIT, "0102", "", DEBIT,
				"0102", "")));
		s.bindVerifyAgreement("张三", ID, "13800138000", "4392251234567003", "0308", "", "6225881234567890005", "0308", "");

		String phone = Parameters.user.userName;
		Parameters.clear();
		ManageActivity cold = Robolectric.buildActivity(ManageActivity.class).setup().get();
		LoginActivity login = TestServer.follow(LoginActivity.class, 5000);
		login.onBackPressed();
		TestServer.deliverResult(cold, login);
		assertTrue(cold.isFinishing());

		ManageActivity manage = Robolectric.buildActivity(ManageActivity.class).setup().get();
		LoginActivity again = TestServer.follow(LoginActivity.class, 5000);
		Hebao.login(again, phone, "abc123");
		until(again::isFinishing, 5000);
		TestServer.deliverResult(manage, again);
		until(() -> count(manage, R.id.id_hk_manager_list) == 3, 5000);
		ListView list = manage.findViewById(R.id.id_hk_manager_list);
		String rows = texts(list.getAdapter().getView(0, null, null)) + texts(list.getAdapter().getView(1, null, null));
		assertEquals("农业银行|6228****0003|张三|管理|工商银行|6222****0003|张三|验证失败|", rows);
	}

	private static JSONObject query(String debit) {
		try {
			return (JSONObject) Service_XykHuanKuan.getInstance().queryTrans("0", "5", debit, "").retData;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static String regstat(Object reply) {
		Object data = reply instanceof ResultForService ? ((ResultForService) reply).retData : reply;
		return ((JSONObject) data).optString("regstat");
	}
}
