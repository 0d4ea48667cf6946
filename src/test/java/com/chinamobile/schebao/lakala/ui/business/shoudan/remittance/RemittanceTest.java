package com.chinamobile.schebao.lakala.ui.business.shoudan.remittance;

import static com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps.convenienceTab;
import static com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps.login;
import static com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps.loginWithReader;
import static com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps.plug;
import static com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps.settle;
import static com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps.text;
import static com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps.texts;
import static com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.schebao.BaseGridViewFragmentActivity;
import com.chinamobile.schebao.R;
import com.chinamobile.schebao.TestServer;
import com.chinamobile.schebao.lakala.bll.service.Service_ZhuanZhang;
import com.chinamobile.schebao.lakala.bll.service.shoudan.ShoudanService;
import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.lakala.datadefine.MerchantInfo;
import com.chinamobile.schebao.lakala.ui.business.shoudan.TransactionManager;
import com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps;
import com.chinamobile.schebao.lakala.ui.business.shoudan.result.ConfirmResultActivity;
import com.chinamobile.schebao.lakala.ui.common.CommonBankListActivity;
import com.chinamobile.schebao.stub.CardsEndpoints;
import com.chinamobile.schebao.stub.PaymentServer;
import com.chinamobile.schebao.stub.TransferEndpoints;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RemittanceTest {

	/** The paying cards (in the reader stand-in's card table). */
	private static final String CARD = "6225880012345675";
	/** Payee cards: 招商银行 (all three modes), 农业银行 (normal and next-day only). */
	private static final String CMB_PAYEE = "6225880098765432";
	private static final String ABC_PAYEE = "6228480011223341";

	private PaymentServer server;
	private BaseGridViewFragmentActivity home;

	@Before
	public void setUp() throws Exception {
		server = ReaderSteps.setUp();
	}

	/** A logged-in user with a bound audio reader on the home screen's convenience tab; returns the phone. */
	private String loginAtHome() throws Exception {
		String phone = loginWithReader();
		home = convenienceTab();
		return phone;
	}

	/** The transfer tile: the order screen, its fee rules loaded. */
	private RemittanceOrderInputActivity openTransfer() throws Exception {
		home.findViewById(R.id.money_transfer).performClick();
		RemittanceOrderInputActivity input = TestServer.follow(RemittanceOrderInputActivity.class, 5000);
		settle(300);
		return input;
	}

	private static EditText edit(RemittanceOrderInputActivity input, int row) {
		return input.findViewById(row).findViewById(R.id.id_combination_text_edit_edit);
	}

	/** Taps the bank field and picks the bank named so from the bank list. */
	private static void pickBank(RemittanceOrderInputActivity input, String bankName) throws Exception {
		input.findViewById(R.id.account_pay_bank).findViewById(R.id.id_combination_text_edit_image_edit).performClick();
		CommonBankListActivity banks = TestServer.follow(CommonBankListActivity.class, 5000);
		ListView list = banks.findViewById(R.id.bank_list);
		until(() -> list.getAdapter() != null, 5000);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (texts(list.getAdapter().getView(i, null, list)).contains(bankName)) {
				list.performItemClick(null, i, i);
			}
		}
		assertTrue(banks.isFinishing());
		TestServer.deliverResult(input, banks);
	}

	/** Taps the mode named so in the order screen's mode list. */
	private static void pickMode(RemittanceOrderInputActivity input, String mode) {
		ListView modes = input.findViewById(R.id.remit_mode_list);
		for (int i = 0; i < modes.getAdapter().getCount(); i++) {
			if (texts(modes.getAdapter().getView(i, null, modes)).contains(mode)) {
				modes.performItemClick(null, i, i);
			}
		}
	}

	/** 下一步 and 确认转账: the payment screen. */
	private static RemittancePaymentActivity confirm(RemittanceOrderInputActivity input) throws Exception {
		input.findViewById(R.id.id_common_guide_button).performClick();
		RemittanceOrderConfirmActivity confirm = TestServer.follow(RemittanceOrderConfirmActivity.class, 5000);
		confirm.findViewById(R.id.id_common_guide_button).performClick();
		return TestServer.follow(RemittancePaymentActivity.class, 5000);
	}

	/** Plugs the reader, swipes the card and types its PIN on the payment screen. */
	private static void swipe(RemittancePaymentActivity payment, String pan, String pin) throws Exception {
		settle(400);
		plug(true);
		ReaderSteps.swipe(payment, pan, pin);
	}

	/**
	 * From the home screen's convenience tab (转账汇款): bank picked from the bank list, payee card typed twice, name,
	 * amount, normal mode (fee 2.00 by its rule); confirm; swipe and PIN on the audio reader; the result shows the
	 * transfer, the card pays amount and fee, the payee is credited; the payee is then found among the saved ones (常用).
	 */
	@Test
	public void transferToNewPayeeFromConvenienceTab() throws Exception {
		server.reader().addCard(CARD, "张三", 500000, "123456");
		server.reader().addCard(CMB_PAYEE, "李四", 0, "000000");
		loginAtHome();
		RemittanceOrderInputActivity input = openTransfer();
		pickBank(input, "招商银行");
		assertEquals("招商银行", ((EditText) input.findViewById(R.id.account_pay_bank)
				.findViewById(R.id.id_combination_text_edit_image_edit)).getText().toString());
		edit(input, R.id.account_pay_code).setText(CMB_PAYEE);
		edit(input, R.id.account_pay_repeat_code).setText(CMB_PAYEE);
		edit(input, R.id.account_pay_name).setText("李四");
		edit(input, R.id.account_pay_amount).setText("1000");
		pickMode(input, "普通到账");
		assertEquals("2.00", ((EditText) input.findViewById(R.id.account_pay_fee)
				.findViewById(R.id.id_combination_text_edit_edit)).getText().toString());

		RemittancePaymentActivity payment = confirm(input);
		swipe(payment, CARD, "123456");
		ConfirmResultActivity result = TestServer.follow(ConfirmResultActivity.class, 10000);
		assertEquals("转账汇款成功", text(result, R.id.result_title));
		String shown = texts(result.findViewById(R.id.vertical_result_list));
		assertTrue(shown, shown.contains("收款人:|李四|") && shown.contains("刷卡金额:|1002.00元|"));
		assertEquals(500000 - 100200, server.reader().balance(CARD));
		assertEquals(100000, server.reader().balance(CMB_PAYEE));
		plug(false);
		ListView payees = openPayees(openTransfer()).findViewById(R.id.cardList);
		assertEquals(1, payees.getAdapter().getCount());
		assertEquals("李四|622588******5432|", texts(payees.getAdapter().getView(0, null, payees)));
	}

	/** The order screen's 常用: the saved payees, once loaded. */
	private static RemittanceHistoryCardDataActivity openPayees(RemittanceOrderInputActivity input) throws Exception {
		input.findViewById(com.fenvetix.library.R.id.nav_right_btn).performClick();
		RemittanceHistoryCardDataActivity payees = TestServer.follow(RemittanceHistoryCardDataActivity.class, 5000);
		until(() -> payees.findViewById(R.id.list_layout).getVisibility() == View.VISIBLE
				|| payees.findViewById(R.id.tips_text).getVisibility() == View.VISIBLE, 5000);
		return payees;
	}

	/** Picks payee row i; back on the order screen with its card, name and bank filled in. */
	private static void pickPayee(RemittanceOrderInputActivity input, RemittanceHistoryCardDataActivity payees, int i)
			throws Exception {
		ListView list = payees.findViewById(R.id.cardList);
		list.performItemClick(null, i, i);
		until(payees::isFinishing, 5000);
		TestServer.deliverResult(input, payees);
	}

	/**
	 * From the order screen's 常用: the saved payees (name, card masked); one opened (bank, card, name) and deleted
	 * after the confirmation, the other picked into the order screen (card, name, bank and its modes; the repeat card
	 * row hidden). The server keeps the deletion.
	 */
	@Test
	public void savedPayeesPickEditDelete() throws Exception {
		String phone = loginAtHome();
		TransferEndpoints.of(server).addPayee(phone, CMB_PAYEE, "李四");
		TransferEndpoints.of(server).addPayee(phone, ABC_PAYEE, "王五");
		RemittanceOrderInputActivity input = openTransfer();
		RemittanceHistoryCardDataActivity payees = openPayees(input);
		ListView list = payees.findViewById(R.id.cardList);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("李四|622588******5432|", texts(list.getAdapter().getView(0, null, list)));

		list.getAdapter().getView(0, null, list).findViewById(R.id.id_combination_up_down_image_image).performClick();
		RemittanceEditHistoryCardActivity edit = TestServer.follow(RemittanceEditHistoryCardActivity.class, 5000);
		ViewGroup items = edit.findViewById(R.id.id_common_order_items);
		until(() -> items.getChildCount() == 3, 5000);
		String shown = texts(items);
		assertTrue(shown, shown.contains("招商银行") && shown.contains("6225 8800 9876 5432") && shown.contains("李四"));
		edit.findViewById(R.id.id_common_guide_button).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(edit::isFinishing, 5000);
		TestServer.deliverResult(payees, edit);
		assertEquals(1, list.getAdapter().getCount());
		assertFalse(CardsEndpoints.of(server).savedCardNumbers(phone).contains(CMB_PAYEE));

		pickPayee(input, payees, 0);
		assertEquals("6228 4800 1122 3341", edit(input, R.id.account_pay_code).getText().toString());
		assertEquals("王五", edit(input, R.id.account_pay_name).getText().toString());
		assertEquals("农业银行", ((EditText) input.findViewById(R.id.account_pay_bank)
				.findViewById(R.id.id_combination_text_edit_image_edit)).getText().toString());
		assertEquals(View.GONE, input.findViewById(R.id.account_pay_repeat_code).getVisibility());
		ListView modes = input.findViewById(R.id.remit_mode_list);
		assertEquals(2, modes.getAdapter().getCount());
	}

	/** Waits for an alert dialog with that message and returns it. */
	private static AlertDialog dialogSaying(String message) throws Exception {
		until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
				&& message.equals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString()), 10000);
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** From the order screen: the saved payee, an amount, next-day mode; the payment screen. */
	private static RemittancePaymentActivity orderToSavedPayee(RemittanceOrderInputActivity input, String amount)
			throws Exception {
		pickPayee(input, openPayees(input), 0);
		edit(input, R.id.account_pay_amount).setText(amount);
		pickMode(input, "次日到账");
		return confirm(input);
	}

	/**
	 * The large sum: a transfer of 60000 yuan (over the 50000 limit) to a saved payee is stopped after the
	 * swipe with the offer to open large-amount transfers; 立即开通 opens it for the paying card (bank from the bank
	 * list, card twice, holder), the list shows the card open; the same transfer then goes through (fee at its
	 * maximum, 35.00). In the list's edit mode the card is deleted (closed), and the list gives way to the introduction.
	 */
	@Test
	public void largeSumAfterOpeningLargeAmountTransfer() throws Exception {
		server.reader().addCard(CARD, "张三", 10000000, "123456");
		String phone = loginAtHome();
		TransferEndpoints.of(server).addPayee(phone, ABC_PAYEE, "王五");
		RemittancePaymentActivity payment = orderToSavedPayee(openTransfer(), "60000");
		swipe(payment, CARD, "123456");
		TestServer.press(dialogSaying("单笔转账金额超过限额，需要先开通大额转账"), "去开通");
		plug(false);
		until(payment::isFinishing, 5000);
		assertEquals(10000000, server.reader().balance(CARD));

		RemittanceOpenActivity open = TestServer.follow(RemittanceOpenActivity.class, 5000);
		open.findViewById(R.id.account_pay_bank).performClick();
		CommonBankListActivity banks = TestServer.follow(CommonBankListActivity.class, 5000);
		ListView bankList = banks.findViewById(R.id.bank_list);
		until(() -> bankList.getAdapter() != null, 5000);
		assertEquals(1, bankList.getAdapter().getCount());
		bankList.performItemClick(null, 0, 0);
		TestServer.deliverResult(open, banks);
		((EditText) open.findViewById(R.id.account_pay_code).findViewById(R.id.id_combination_text_edit_edit)).setText(CARD);
		((EditText) open.findViewById(R.id.account_pay_repeat_code).findViewById(R.id.id_combination_text_edit_edit))
				.setText(CARD);
		((EditText) open.findViewById(R.id.account_pay_name).findViewById(R.id.id_combination_text_edit_edit)).setText("张三");
		open.findViewById(R.id.id_common_guide_button).performClick();
		RemittanceCardListActivity cards = TestServer.follow(RemittanceCardListActivity.class, 5000);
		ListView list = cards.findViewById(R.id.id_card_list);
		until(() -> list.getVisibility() == View.VISIBLE, 5000);
		assertEquals("招商银行    张三|6225****5675|已开通　|", texts(list.getAdapter().getView(0, null, list)));

		payment = orderToSavedPayee(openTransfer(), "60000");
		swipe(payment, CARD, "123456");
		ConfirmResultActivity result = TestServer.follow(ConfirmResultActivity.class, 10000);
		plug(false);
		String shown = texts(result.findViewById(R.id.vertical_result_list));
		assertTrue(shown, shown.contains("手续费:|35.00元|") && shown.contains("刷卡金额:|60035.00元|"));
		assertEquals(10000000 - 6003500, server.reader().balance(CARD));

		cards.findViewById(com.fenvetix.library.R.id.nav_right_btn).performClick();
		list.getAdapter().getView(0, null, list).findViewById(R.id.right_text).performClick();
		TestServer.press(dialogSaying("删除后该卡将关闭大额转账，确定删除？"), "删除");
		until(() -> cards.findViewById(R.id.layout_webView).getVisibility() == View.VISIBLE, 5000);
		assertEquals(null, TransferEndpoints.of(server).bigAmountStatus(phone, CARD));
	}

	/** The status screen as the merchant status list (CMB_LARGE_APPLY) gives it; its three step texts. */
	private static String applyStatus() throws Exception {
		JSONArray list = (JSONArray) ShoudanService.getInstance().queryMerChantStatusList().retData;
		int status = 0;
		for (int i = 0; i < list.length(); i++) {
			if ("CMB_LARGE_APPLY".equals(list.getJSONObject(i).getString("code"))) {
				status = Integer.parseInt(list.getJSONObject(i).getString("status"));
			}
		}
		RemittanceOpenApplyStatusActivity a = Robolectric.buildActivity(RemittanceOpenApplyStatusActivity.class,
				new Intent().putExtra(RemittanceOpenApplyStatusActivity.APPLY_STATUS, status).putExtra(
						RemittanceOpenApplyStatusActivity.APPLY_TYPE,
						RemittanceOpenApplyStatusActivity.ApplyType.REMITTANCE_OPEN_APPLY)).setup().get();
		return text(a, R.id.tv_submit_status) + "|" + text(a, R.id.tv_auditing_status) + "|"
				+ text(a, R.id.tv_sendcard_status);
	}

	/**
	 * The large-amount application (the merchant screen's 商户升级 opens it): the merchant's details filled in, city
	 * and sex chosen from their dialogs; without the agreement ticked it is not sent; sent, the end screen tells of the
	 * review; a second application is refused while the first is under review. The status screen follows the review.
	 */
	@Test
	public void largeAmountApplicationAndItsStatus() throws Exception {
		String phone = login();
		MerchantInfo merchant = new MerchantInfo();
		merchant.realName = "张三";
		merchant.mobileNo = phone;
		merchant.email = "zhangsan@example.com";
		merchant.businessName = "三号便利店";
		merchant.province = "四川";
		merchant.city = "成都";
		merchant.district = "武侯区";
		merchant.homeAddr = "一环路1号";
		merchant.idCardNo = "510107199001011234";
		Parameters.merchantInfo = merchant;
		RemittanceOpenApplyActivity apply = Robolectric.buildActivity(RemittanceOpenApplyActivity.class).setup().get();
		apply.findViewById(R.id.tv_area_value).performClick();
		until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 5000);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(3);
		apply.findViewById(R.id.tv_sex_value).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_sex_man).performClick();
		((EditText) apply.findViewById(R.id.edit_send_address)).setText("成都市武侯区一环路1号");
		((EditText) apply.findViewById(R.id.edit_mall_name)).setText("三号便利店");
		assertEquals("四川-成都", text(apply, R.id.tv_area_value));
		assertEquals("四川成都武侯区一环路1号", text(apply, R.id.edit_company_address));
		apply.findViewById(R.id.btn_submit).performClick();
		assertEquals("请选择结算账户变更协议", ShadowToast.getTextOfLatestToast());
		((CheckBox) apply.findViewById(R.id.box_agreen)).setChecked(true);
		apply.findViewById(R.id.btn_submit).performClick();
		RemittanceOpenApplyEndInputActivity end = TestServer.follow(RemittanceOpenApplyEndInputActivity.class, 5000);
		assertTrue(apply.isFinishing());
		assertTrue(text(end, R.id.tips_text).startsWith("您的大额转账申请已提交"));
		end.findViewById(R.id.id_common_guide_button).performClick();
		assertTrue(end.isFinishing());
		assertEquals("已完成|进行中|未开始", applyStatus());

		apply = Robolectric.buildActivity(RemittanceOpenApplyActivity.class).setup().get();
		apply.findViewById(R.id.tv_sex_value).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_sex_man).performClick();
		((EditText) apply.findViewById(R.id.edit_send_address)).setText("成都市武侯区一环路1号");
		((EditText) apply.findViewById(R.id.edit_mall_name)).setText("三号便利店");
		((CheckBox) apply.findViewById(R.id.box_agreen)).setChecked(true);
		apply.findViewById(R.id.btn_submit).performClick();
		until(() -> "您已提交过大额申请".equals(ShadowToast.getTextOfLatestToast()), 5000);

		TransferEndpoints.of(server).reviewLargeApply(phone, true);
		assertEquals("已完成|已完成|进行中", applyStatus());
	}

	private static void next(RemittanceOrderInputActivity input, String toast) {
		input.findViewById(R.id.id_common_guide_button).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	private static String fee(RemittanceOrderInputActivity input, String amount) {
		edit(input, R.id.account_pay_amount).setText(amount);
		return ((EditText) input.findViewById(R.id.account_pay_fee).findViewById(R.id.id_combination_text_edit_edit))
				.getText().toString();
	}

	/**
	 * The order screen's checks, in their order, each with its message; the SMS switch shows the phone row. The fee of
	 * each mode from its rule (rate, minimum, maximum); a bank with one mode has it chosen at once. The agreement link
	 * opens the agreement; the fee-rule screen tells the rule of a mode.
	 */
	@Test
	public void orderChecksAndFees() throws Exception {
		loginAtHome();
		RemittanceOrderInputActivity input = openTransfer();
		next(input, "请选择收款银行");
		pickBank(input, "招商银行");
		next(input, "请输入收款卡号");
		edit(input, R.id.account_pay_code).setText(CMB_PAYEE);
		edit(input, R.id.account_pay_repeat_code).setText(ABC_PAYEE);
		next(input, "两次输入的卡号不一致");
		edit(input, R.id.account_pay_repeat_code).setText(CMB_PAYEE);
		next(input, "请输入收款人姓名");
		edit(input, R.id.account_pay_name).setText("李四");
		edit(input, R.id.account_pay_amount).setText("0.99");
		next(input, "转账金额不能少于1元");
		edit(input, R.id.account_pay_amount).setText("10000000");
		next(input, "金额输入超过限制");
		edit(input, R.id.account_pay_amount).setText("100");
		next(input, "请选择到账方式");
		pickMode(input, "普通到账");
		assertEquals(View.GONE, input.findViewById(R.id.id_include_phone_item).getVisibility());
		input.findViewById(R.id.include3).performClick();
		assertEquals(View.VISIBLE, input.findViewById(R.id.id_include_phone_item).getVisibility());
		((EditText) input.findViewById(R.id.id_common_phone_edit_image_edit)).setText("1391234");
		next(input, "请输入正确的11位手机号码");

		assertEquals("2.00", fee(input, "100"));
		assertEquals("12.35", fee(input, "12345.67"));
		assertEquals("25.00", fee(input, "50000"));
		pickMode(input, "实时到账");
		assertEquals("5.00", fee(input, "1000"));
		assertEquals("30.00", fee(input, "15000"));
		pickBank(input, "交通银行");
		assertEquals(1, ((ListView) input.findViewById(R.id.remit_mode_list)).getAdapter().getCount());
		assertEquals("15.00", fee(input, "15000"));

		input.findViewById(R.id.scan_agreement).performClick();
		BaoXian_BusinessDetil_Activity agreement = TestServer.follow(BaoXian_BusinessDetil_Activity.class, 5000);
		assertEquals("转账汇款服务协议", agreement.<TextView>findViewById(com.fenvetix.library.R.id.nav_center_text)
				.getText().toString());

		RemittanceQueryDataActivity rule = Robolectric.buildActivity(RemittanceQueryDataActivity.class,
				new Intent().putExtra("feeId", "3")).setup().get();
		until(() -> text(rule, R.id.handling_charge_detail).length() > 0, 5000);
		assertEquals("实时到账的手续费按转账金额的2.0‰收取,最低5.00元,最高50.00元。", text(rule, R.id.handling_charge_detail));
	}

	/** The payment screen for a transfer as the confirm screen hands it on. */
	private static RemittancePaymentActivity payment(String bank, String bankCode, String payee, String amount,
			String fee) {
		TransactionManager.getInstance().setTransType(TransactionManager.TransType.Remittance);
		RemittanceTransInfo info = new RemittanceTransInfo();
		info.setBankName(bank);
		info.setBankCode(bankCode);
		info.setCardNumber(payee);
		info.setName("李四");
		info.setAmount(amount);
		info.setTranType("1");
		info.setTranTypeText("普通到账");
		info.setHandlingCharge(fee);
		info.setPrice(new java.math.BigDecimal(amount).add(new java.math.BigDecimal(fee)).toString());
		return Robolectric.buildActivity(RemittancePaymentActivity.class, new Intent().putExtra("trans_info", info))
				.setup().get();
	}

	/** Pays with the card and waits for the result screen. */
	private static void paid(RemittancePaymentActivity payment, String pan) throws Exception {
		swipe(payment, pan, "123456");
		TestServer.follow(ConfirmResultActivity.class, 10000);
		plug(false);
	}

	/**
	 * The server's refusals after the swipe: a payee card number that is not one (check digit) or of another bank than
	 * the one chosen; a balance too low (swipe again); 00E, an amount over the limit paid with a card that is not an
	 * open large-amount account, while another card is (the offer to open); 00P4, a fourth card to pay from (the
	 * offer to apply for more).
	 */
	@Test
	public void paymentRefusals() throws Exception {
		String[] cards = { "6225880055556667", "6225880077778885", "6217000033334448", "6222600012121212" };
		for (String pan : cards) {
			server.reader().addCard(pan, "张三", 10000000, "123456");
		}
		server.reader().addCard(CARD, "张三", 100, "123456");
		loginAtHome();

		RemittancePaymentActivity pay = payment("招商银行", "0308", "6225880098765431", "100", "2.00");
		swipe(pay, CARD, "123456");
		dialogSaying("收款卡号无效").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		until(pay::isFinishing, 5000);
		plug(false);
		pay = payment("招商银行", "0308", ABC_PAYEE, "100", "2.00");
		swipe(pay, CARD, "123456");
		dialogSaying("收款卡号与收款银行不符");
		plug(false);

		RemittancePaymentActivity low = payment("农业银行", "0103", ABC_PAYEE, "100", "2.00");
		swipe(low, CARD, "123456");
		until(() -> "余额不足".equals(text(low, R.id.failed_reason)), 10000);
		assertEquals("交易失败", text(low, R.id.prompt));
		plug(false);

		assertEquals("0000", Service_ZhuanZhang.getInstance().openBigAmountRemitBusiness("M20021",
				Parameters.user.userName, "", Parameters.user.userId, "", "招商银行", "0308", "张三", cards[0], "156")
				.retCode);
		pay = payment("农业银行", "0103", ABC_PAYEE, "60000", "25.00");
		swipe(pay, cards[1], "123456");
		dialogSaying("单笔转账金额超过限额，需要先开通大额转账");
		plug(false);
		assertEquals(10000000, server.reader().balance(cards[1]));

		paid(payment("农业银行", "0103", ABC_PAYEE, "60000", "25.00"), cards[0]);
		paid(payment("农业银行", "0103", ABC_PAYEE, "100", "2.00"), cards[1]);
		paid(payment("农业银行", "0103", ABC_PAYEE, "100", "2.00"), cards[2]);
		pay = payment("农业银行", "0103", ABC_PAYEE, "100", "2.00");
		swipe(pay, cards[3], "123456");
		dialogSaying("你的转出卡张数超限，点击“立即申请”可增加您的可用银行卡数量");
		plug(false);
		assertEquals(10000000, server.reader().balance(cards[3]));
	}
}
