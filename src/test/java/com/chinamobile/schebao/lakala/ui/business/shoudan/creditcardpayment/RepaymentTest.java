package com.chinamobile.schebao.lakala.ui.business.shoudan.creditcardpayment;

import static com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps.IMSI;
import static com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps.bind;
import static com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps.login;
import static com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps.newKsn;
import static com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps.plug;
import static com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps.settle;
import static com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps.text;
import static com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps.typePin;
import static com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.chinamobile.schebao.BaseGridViewFragmentActivity;
import com.chinamobile.schebao.R;
import com.chinamobile.schebao.TestServer;
import com.chinamobile.schebao.lakala.bll.service.PaymentServiceManager;
import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.lakala.common.encrypt.RSAEncrypt;
import com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps;
import com.chinamobile.schebao.lakala.ui.business.shoudan.result.ConfirmResultActivity;
import com.chinamobile.schebao.stub.CardsEndpoints;
import com.chinamobile.schebao.stub.PaymentServer;
import com.fenvetix.cswiper6.CSwiperController;
import com.fenvetix.cswiper6.SimulatedCard;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** C5: repaying a credit card with a card swiped on the audio reader; the fee rules and refusals. */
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
		phone = login();
		String ksn = newKsn();
		bind(ksn, IMSI);
		CSwiperController.setKsn(ksn);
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
		swipe(screen, pay);
		return screen;
	}

	private static void swipe(CreditCardPaymentActivity screen, String pan) throws Exception {
		until(() -> "请用刷卡器刷卡……".equals(text(screen, R.id.prompt)), 10000);
		CSwiperController.presentCard(new SimulatedCard(pan, "2912", "101"));
		typePin("123456");
	}

	/**
	 * C5 from the convenience tab: 5000.00 to a credit card, paid by a debit card on the reader; the fee (1 per
	 * mille, 5.00) is shown for confirmation, the result shows amount, fee and swiped amount; the debit card pays
	 * 5005.00, the credit card gets 5000.00 and joins the saved cards.
	 */
	@Test
	public void repayFromConvenienceTab() throws Exception {
		server.reader().addCard(DEBIT, "张三", 600000, "123456");
		server.reader().addCard(CREDIT, "张三", 0, "888888");
		BaseGridViewFragmentActivity home = Robolectric.buildActivity(BaseGridViewFragmentActivity.class).setup().get();
		((GridView) home.findViewById(R.id.gridview)).performItemClick(null, 1, 1);
		settle(100);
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
		assertTrue(rows, rows.contains("还款金额:5000.00元手续费:5.00元刷卡金额:5005.00元"));
		assertEquals(600000 - 500500, server.reader().balance(DEBIT));
		assertEquals(500000, server.reader().balance(CREDIT));
		assertEquals(CREDIT, CardsEndpoints.of(server).savedCardNumbers(phone).get(0));
	}

	/**
	 * C5, a repayment of up to 1000.00: no fee, so no question; the swiped card's balance is too low (the server's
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
		swipe(screen, DEBIT);
		ConfirmResultActivity result = TestServer.follow(ConfirmResultActivity.class, 10000);
		assertTrue(texts(result.findViewById(R.id.vertical_result_list)).contains("还款金额:1000.00元手续费:0.00元"));
		assertEquals(0, server.reader().balance(DEBIT));
		assertEquals(5000, server.reader().balance(POOR));
	}

	/** The card data a reader sends for the card and PIN: {otrack, rnd, pinkey} (track 2 XOR rnd, RSA PIN block). */
	static String[] swiped(String pan, String pin) {
		String rnd = "0123456789ABCDEF";
		String track2 = pan + "=2912101";
		StringBuilder otrack = new StringBuilder();
		for (int i = 0; i < track2.length(); i++) {
			int r = Integer.parseInt(rnd.substring(i % 8 * 2, i % 8 * 2 + 2), 16);
			otrack.append(String.format("%02X", (track2.charAt(i) ^ r) & 0xff));
		}
		String block = ("0" + pin.length() + pin + "FFFFFFFFFFFFFF").substring(0, 16);
		return new String[] { otrack.toString(), rnd, RSAEncrypt.getInstance(2).encryptData(block) };
	}

	/**
	 * The fee rules and refusals of the repayment services (fee query M50001, repayment M90000) as the payment
	 * screen calls them: free up to 1000.00, else 1 per mille rounded up to the fen, at least 2.00, at most 25.00;
	 * a mistyped credit card number, an amount over 50000.00, a repayment of another amount than queried and a
	 * second repayment of one order are refused.
	 */
	@Test
	public void feeRulesAndRefusals() throws Exception {
		server.reader().addCard(DEBIT, "张三", 10000000, "123456");
		Parameters.swiperNo = Parameters.user.walletTerminalNO;
		String[] card = swiped(DEBIT, "123456");
		PaymentServiceManager service = PaymentServiceManager.getInstance();
		String[][] fees = { { "1000.00", "0", "100000" }, { "1000.01", "200", "100201" }, { "5000", "500", "500500" },
				{ "24000.50", "2401", "2402451" }, { "30000", "2500", "3002500" } };
		for (String[] f : fees) {
			JSONObject q = (JSONObject) service.qtShouXuFeiChaXun(phone, CREDIT, f[0], card[0], card[2], "0", "",
					card[1], "", null).retData;
			assertEquals(f[0], f[1], q.getString("fee"));
			assertEquals(f[0], f[2], q.getString("price"));
		}
		assertEquals("1015", service.qtShouXuFeiChaXun(phone, "6253301234567008", "100", card[0], card[2], "0", "",
				card[1], "", null).retCode);
		assertEquals("1052", service.qtShouXuFeiChaXun(phone, CREDIT, "50000.01", card[0], card[2], "0", "",
				card[1], "", null).retCode);

		String sid = ((JSONObject) service.qtShouXuFeiChaXun(phone, CREDIT, "100", card[0], card[2], "0", "",
				card[1], "", null).retData).getString("sid");
		assertEquals("1060", service.ctXinYongKaHuanKuan(phone, sid, CREDIT, "200", card[0], card[2], "0", "",
				card[1], "", null).retCode);
		assertEquals("0000", service.ctXinYongKaHuanKuan(phone, sid, CREDIT, "100", card[0], card[2], "0", "",
				card[1], "", null).retCode);
		assertEquals("1061", service.ctXinYongKaHuanKuan(phone, sid, CREDIT, "100", card[0], card[2], "0", "",
				card[1], "", null).retCode);
		assertEquals(10000000 - 10000, server.reader().balance(DEBIT));
	}

	/** The texts of the view's TextViews, in order. */
	static String texts(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}
}
