package com.chinamobile.schebao.lakala.ui.business.shoudan.creditcardpayment;

import static com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps.convenienceTab;
import static com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps.loginWithReader;
import static com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps.plug;
import static com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps.settle;
import static com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps.swipe;
import static com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps.text;
import static com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps.texts;
import static com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.chinamobile.schebao.BaseGridViewFragmentActivity;
import com.chinamobile.schebao.R;
import com.chinamobile.schebao.TestServer;
import com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps;
import com.chinamobile.schebao.lakala.ui.business.shoudan.result.ConfirmResultActivity;
import com.chinamobile.schebao.stub.CardsEndpoints;
import com.chinamobile.schebao.stub.PaymentServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Repaying a credit card with a card swiped on the audio reader; the fee shown, a refusal. */
@RunWith(RobolectricTestRunner.class)
public class RepaymentTest {

	static final String DEBIT = "6222021234567890003";
	static final String CREDIT = "6253301234567009";
	static final String POOR = "6222029876543210";

	private PaymentServer server;
	private String phone;

	@Before
	public void setUp() throws Exception {
		server = ReaderSteps.setUp();
		phone = loginWithReader();
	}

	/** Card number, amount and SMS phone typed on the input screen, Next: the swipe screen. */
	private CreditCardPaymentActivity input(CreditCardPaymentMainActivity main, String card, String amount, String pay)
			throws Exception {
		((EditText) main.findViewById(R.id.edit_card_no)).setText(card);
		((EditText) main.findViewById(R.id.amount)).setText(amount);
		main.findViewById(R.id.id_common_guide_button).performClick();
		CreditCardPaymentActivity screen = TestServer.follow(CreditCardPaymentActivity.class, 5000);
		settle(400);
		plug(true);
		swipe(screen, pay, "123456");
		return screen;
	}

	/**
	 * From the convenience tab: 5000.00 to a credit card, paid by a debit card on the reader; the fee (1 per
	 * mille, 5.00) is shown for confirmation, the result shows amount, fee and swiped amount; the debit card pays
	 * 5005.00, the credit card gets 5000.00 and joins the saved cards.
	 */
	@Test
	public void repayFromConvenienceTab() throws Exception {
		server.reader().addCard(DEBIT, "张三", 600000, "123456");
		server.reader().addCard(CREDIT, "张三", 0, "888888");
		BaseGridViewFragmentActivity home = convenienceTab();
		home.findViewById(R.id.card_payment).performClick();
		CreditCardPaymentMainActivity main = TestServer.follow(CreditCardPaymentMainActivity.class, 5000);
		input(main, "6253 3012 3456 7009", "5000", DEBIT);

		until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(),
				10000);
		AlertDialog fee = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(shadowOf(fee).getMessage().toString().endsWith(" 5.00元"));
		fee.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ConfirmResultActivity result = TestServer.follow(ConfirmResultActivity.class, 10000);
		assertEquals("信用卡还款成功", text(result, R.id.result_title));
		String rows = texts(result.findViewById(R.id.vertical_result_list));
		assertTrue(rows, rows.contains("还款金额:|5000.00元|手续费:|5.00元|刷卡金额:|5005.00元|"));
		assertEquals(600000 - 500500, server.reader().balance(DEBIT));
		assertEquals(500000, server.reader().balance(CREDIT));
		assertEquals(CREDIT, CardsEndpoints.of(server).savedCardNumbers(phone).get(0));
	}

	/**
	 * A repayment of up to 1000.00: no fee, so no question; the swiped card's balance is too low (the server's
	 * message shows), 重新还款 with another card repays it.
	 */
	@Test
	public void freeRepaymentAndLowBalance() throws Exception {
		server.reader().addCard(POOR, "李四", 5000, "123456");
		server.reader().addCard(DEBIT, "张三", 100000, "123456");
		CreditCardPaymentMainActivity main = Robolectric.buildActivity(CreditCardPaymentMainActivity.class).setup().get();
		CreditCardPaymentActivity screen = input(main, CREDIT, "1000", POOR);
		until(() -> "交易失败".equals(text(screen, R.id.prompt)), 10000);
		assertEquals("余额不足", text(screen, R.id.failed_reason));
		screen.findViewById(R.id.re_swip).performClick();
		swipe(screen, DEBIT, "123456");
		ConfirmResultActivity result = TestServer.follow(ConfirmResultActivity.class, 10000);
		assertTrue(texts(result.findViewById(R.id.vertical_result_list)).contains("还款金额:|1000.00元|手续费:|0.00元|"));
		assertEquals(0, server.reader().balance(DEBIT));
		assertEquals(5000, server.reader().balance(POOR));
	}
}
