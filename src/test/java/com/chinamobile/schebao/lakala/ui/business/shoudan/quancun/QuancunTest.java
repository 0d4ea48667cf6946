package com.chinamobile.schebao.lakala.ui.business.shoudan.quancun;

import static com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps.IMSI;
import static com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps.settle;
import static com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps.text;
import static com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps.typePin;
import static com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.bluetoothapi.impl.SimulatedSe;
import com.chinamobile.controller.AccountInfo;
import com.chinamobile.myview.CommonDialog;
import com.chinamobile.schebao.BaseGridViewFragmentActivity;
import com.chinamobile.schebao.CardView;
import com.chinamobile.schebao.Hebao;
import com.chinamobile.schebao.R;
import com.chinamobile.schebao.TestServer;
import com.chinamobile.schebao.lakala.bll.service.shoudan.QueryRecordsResponse;
import com.chinamobile.schebao.lakala.bll.service.shoudan.RecordDetail;
import com.chinamobile.schebao.lakala.bll.service.shoudan.ShoudanService;
import com.chinamobile.schebao.lakala.common.ApplicationExtension;
import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.lakala.common.thread.MutexLock;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.datadefine.QuancunRechargeInfo;
import com.chinamobile.schebao.lakala.ui.business.shoudan.database.DBManager;
import com.chinamobile.schebao.lakala.ui.business.shoudan.devicetools.NLDevice;
import com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps;
import com.chinamobile.schebao.lakala.ui.business.shoudan.payment.TcSyncManager;
import com.chinamobile.schebao.stub.EcashEndpoints;
import com.chinamobile.schebao.stub.PaymentServer;
import com.fenvetix.cswiper6.SimulatedCard;
import com.fenvetix.cswiper6.bluetooth.CSwiperController;
import com.fenvetix.cswiper6.bluetooth.TradeDetail;
import com.newland.util.CodecUtils;

import org.apache.commons.codec.binary.Base64;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

/** The e-cash card of the wallet device: its view, a load paid by debit card, its records, its pages. */
@RunWith(RobolectricTestRunner.class)
public class QuancunTest {

	private static final String PAN = "6228480000000000011";
	private static final String DEBIT = "6222021234567890123";

	private PaymentServer server;
	private SimulatedSe se;
	/** the wallet device's KSN as a reader */
	private String ksn;

	@Before
	public void setUp() throws Exception {
		se = Hebao.setUp();
		server = ReaderSteps.setUp();
		EcashEndpoints.reset();
		server.reader().addCard(DEBIT, "张三", 100000, "123456");
	}

	/** Logs in, binds the wallet device from the Card tab (the server knows it as the user's reader). */
	private BaseGridViewFragmentActivity boundHome() throws Exception {
		BaseGridViewFragmentActivity home = Hebao.loginHome();
		Hebao.bind(home, "123456");
		TestServer.waitFor(() -> home.getCurFragment() instanceof CardView, 15000);
		ksn = ReaderSteps.newKsn();
		ReaderSteps.bind(ksn, IMSI);
		CSwiperController.setKsn(ksn);
		return home;
	}

	/** Taps the e-cash card in the card list. */
	private QuancunActivity openCard(BaseGridViewFragmentActivity home) throws Exception {
		ListView list = (ListView) home.findViewById(R.id.card_list_listview_hide);
		list.getChildAt(0).findViewById(R.id.iv_card).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
		QuancunActivity quancun = TestServer.follow(QuancunActivity.class, 5000);
		until(() -> text(quancun, R.id.tv_card_num).length() > 3, 10000);
		return quancun;
	}

	/** The same state without the screens: a logged-in user whose bound device is connected and is a known reader. */
	private String connectedDevice() throws Exception {
		String phone = ReaderSteps.login();
		se.bindTo(phone, IMSI);
		NLDevice device = new NLDevice();
		device.setName(Hebao.NAME);
		device.setMacAddress(Hebao.MAC);
		ApplicationExtension.getInstance().user.setConnectedDevice(device);
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("phoneNum", new String(new Base64().encode(phone.getBytes()))).commit();
		BaseGridViewFragmentActivity.sn = "123456";
		ksn = ReaderSteps.newKsn();
		ReaderSteps.bind(ksn, IMSI);
		CSwiperController.setKsn(ksn);
		return phone;
	}

	private static RechargeActivity recharge(String balance) {
		AccountInfo info = new AccountInfo();
		info.setAcctNo(PAN);
		info.setBalance(new BigDecimal(balance));
		return Robolectric.buildActivity(RechargeActivity.class,
				new Intent().putExtra(RechargeActivity.ACCOUNT_INFO, info)).setup().get();
	}

	private static Dialog shownDialog() throws InterruptedException {
		until(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog && ShadowDialog.getLatestDialog().isShowing(),
				10000);
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * A tap on the e-cash card in the card list opens it (its AID) and shows its number, balance and
	 * validity as the device has them, and its introduction page; the convenience tab's e-cash tile opens the same card.
	 */
	@Test
	public void viewShowsTheCard() throws Exception {
		BaseGridViewFragmentActivity home = boundHome();
		QuancunActivity quancun = openCard(home);
		assertEquals(Hebao.ECASH, CodecUtils.hexString(quancun.getIntent().getByteArrayExtra("aid")));
		until(() -> text(quancun, R.id.tv_cash_amount).length() > 0, 5000);
		assertEquals("卡号：6228 4800 0000 0000 011", text(quancun, R.id.tv_card_num));
		assertEquals("12.34元", text(quancun, R.id.tv_cash_amount));
		assertEquals("12/30", text(quancun, R.id.tv_validity));

		quancun.findViewById(R.id.tv_card_introduce).performClick();
		CardIntroduceActivity intro = TestServer.follow(CardIntroduceActivity.class, 5000);
		assertEquals("file:///android_asset/card_introduce.html",
				shadowOf((WebView) intro.findViewById(R.id.id_webview)).getLastLoadedUrl());
		assertTrue(Util.getAssetsFile(intro, "card_introduce.html").contains("电子现金卡"));

		Hebao.tab(home, 1);
		home.findViewById(R.id.tv_yintong_quancun).performClick();
		Intent tile = TestServer.started(5000);
		assertEquals(QuancunActivity.class.getName(), tile.getComponent().getClassName());
		assertEquals(Hebao.ECASH, CodecUtils.hexString(tile.getByteArrayExtra("aid")));
	}

	/**
	 * The user reads the user agreement page, comes back and loads 50.00 onto the card: agreement, activation,
	 * the debit card swiped with its PIN; the result says so, the card view shows the new balance, the card's records show the load; the debit card paid
	 * it and the server lists it among the user's transactions.
	 */
	@Test
	public void loadsFiftyOntoTheCard() throws Exception {
		QuancunActivity quancun = openCard(boundHome());
		quancun.findViewById(R.id.tv_recharge).performClick();
		ActivityController<RechargeActivity> screen = Robolectric.buildActivity(RechargeActivity.class,
				TestServer.started(5000)).setup();
		RechargeActivity recharge = screen.get();
		assertEquals("还可充值金额：987.66元", text(recharge, R.id.tv_recharge));
		recharge.findViewById(R.id.tv_user_agreement).performClick();
		TestServer.follow(UserAgreementActivity.class, 5000);
		screen.pause().stop();
		screen.restart().resume();
		recharge.findViewById(0).performClick();
		recharge.findViewById(R.id.id_common_guide_button).performClick();
		shownDialog().findViewById(R.id.btn2).performClick();

		QuancunRechargePaymentActivity pay = TestServer.follow(QuancunRechargePaymentActivity.class, 20000);
		assertEquals(Parameters.user.userName, EcashEndpoints.activatedBy(PAN));
		until(() -> "请用刷卡器刷卡……".equals(text(pay, R.id.prompt)), 10000);
		CSwiperController.presentCard(new SimulatedCard(DEBIT, "2912", "101"));
		typePin("123456");
		QuancunConfirmResultActivity result = TestServer.follow(QuancunConfirmResultActivity.class, 20000);
		assertEquals("充值成功", text(result, R.id.result_title));
		assertEquals(95000, server.reader().balance(DEBIT));

		result.findViewById(R.id.button_left).performClick();
		QuancunActivity after = TestServer.follow(QuancunActivity.class, 5000);
		until(() -> "62.34元".equals(text(after, R.id.tv_cash_amount)), 10000);
		after.findViewById(R.id.tv_tran_records).performClick();
		QuancunRecorderActivity records = TestServer.follow(QuancunRecorderActivity.class, 5000);
		ListView rows = (ListView) records.findViewById(R.id.recodeslv);
		until(() -> rows.getChildCount() == 1, 15000);
		assertEquals("充值", text(records, R.id.collection_state));
		assertEquals("50.00", text(records, R.id.amount));

		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		QueryRecordsResponse rsp = ShoudanService.getInstance().queryQuancunRecords("1", "10",
				f.format(new Date(System.currentTimeMillis() - 3600000)), f.format(new Date()), "", "", "",
				Parameters.user.userName);
		RecordDetail load = rsp.getCancelableRecords().getRecordDetailList().get(0);
		assertEquals("圈存", load.getDealTypeName());
		assertEquals("50.00", load.getDealAmount());
		assertEquals("SUCCESS", load.getStatus());
	}

	/** A card that the phone no longer holds as activated stops the load: the screen closes and nothing is charged. */
	@Test
	public void loadStopsForACardNotActivated() throws Exception {
		QuancunActivity quancun = openCard(boundHome());
		quancun.findViewById(R.id.tv_recharge).performClick();
		RechargeActivity recharge = TestServer.follow(RechargeActivity.class, 5000);
		recharge.findViewById(0).performClick();
		recharge.findViewById(R.id.id_common_guide_button).performClick();
		shownDialog().findViewById(R.id.btn2).performClick();
		QuancunRechargePaymentActivity pay = TestServer.follow(QuancunRechargePaymentActivity.class, 20000);
		until(() -> "请用刷卡器刷卡……".equals(text(pay, R.id.prompt)), 10000);
		PreferenceManager.getDefaultSharedPreferences(pay).edit().remove(PAN).commit();
		CSwiperController.presentCard(new SimulatedCard(DEBIT, "2912", "101"));
		typePin("123456");
		until(() -> "卡未激活，请重新连接设备".equals(ShadowToast.getTextOfLatestToast()), 20000);
		settle(3000);
		assertTrue(pay.isFinishing());
		assertEquals(100000, server.reader().balance(DEBIT));
	}

	/**
	 * The amount rules of the load screen: required, at least 1, whole yuan, at most what the card can still take
	 * (1000.00 less its balance); an amount within them goes to the payment screen.
	 */
	@Test
	public void amountLimits() throws Exception {
		connectedDevice();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(PAN, "{\"cardActivate\":true}").commit();
		RechargeActivity recharge = recharge("12.34");
		EditText amount = recharge.findViewById(R.id.et_recharge_amount);
		String[][] refused = { { "", "充值金额不能为空" }, { "0", "充值金额必须大于或等于1元" }, { "1.5", "充值金额输入有误" },
				{ "988", "充值金额必须小于还可充值金额" } };
		for (String[] r : refused) {
			amount.setText(r[0]);
			recharge.findViewById(R.id.id_common_guide_button).performClick();
			assertEquals(r[1], ShadowToast.getTextOfLatestToast());
		}
		amount.setText("987");
		recharge.findViewById(R.id.id_common_guide_button).performClick();
		Intent pay = TestServer.started(5000);
		assertEquals(QuancunRechargePaymentActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("987", ((QuancunRechargeInfo) pay.getSerializableExtra("trans_info")).amount);
	}

	/**
	 * A card not yet activated asks for the agreement (its text from the assets, also as a page of its own) before
	 * activating; without it nothing happens; the server refusing the activation (the card is another user's)
	 * leaves the card inactive.
	 */
	@Test
	public void activationBranch() throws Exception {
		connectedDevice();
		EcashEndpoints.activate(PAN, "13900000000");
		RechargeActivity recharge = recharge("12.34");
		recharge.findViewById(R.id.tv_user_agreement).performClick();
		UserAgreementActivity page = TestServer.follow(UserAgreementActivity.class, 5000);
		assertTrue(text(page, R.id.tv_user_agreement_content).startsWith("电子现金卡用户协议"));

		recharge.findViewById(R.id.id_common_guide_button).performClick();
		Dialog agreement = shownDialog();
		assertTrue(((TextView) agreement.findViewById(R.id.tv_user_agreement_content)).getText()
				.toString().startsWith("电子现金卡用户协议"));
		((CheckBox) agreement.findViewById(R.id.cb_user_agreement)).setChecked(false);
		agreement.findViewById(R.id.btn2).performClick();
		assertEquals("同意用户协议，才能激活使用银通和包卡", ShadowToast.getTextOfLatestToast());

		recharge.findViewById(R.id.id_common_guide_button).performClick();
		shownDialog().findViewById(R.id.btn2).performClick();
		until(() -> "卡激活失败".equals(ShadowToast.getTextOfLatestToast()), 15000);
		settle(200);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals("13900000000", EcashEndpoints.activatedBy(PAN));
	}

	/** The card's log as the records list it: a purchase and a load; a card without any closes the list. */
	@Test
	public void recordsOfTheCard() throws Exception {
		connectedDevice();
		QuancunRecorderActivity empty = Robolectric.buildActivity(QuancunRecorderActivity.class).setup().get();
		until(() -> "您的卡无交易记录".equals(ShadowToast.getTextOfLatestToast()), 15000);
		assertTrue(empty.isFinishing());

		se.applet(Hebao.ECASH).card().log.add(0, new TradeDetail("261201", "093000", "60", new BigDecimal("20.00")));
		se.applet(Hebao.ECASH).card().log.add(0, new TradeDetail("261202", "120500", "00", new BigDecimal("3.50")));
		QuancunRecorderActivity records = Robolectric.buildActivity(QuancunRecorderActivity.class).setup().get();
		ListView rows = (ListView) records.findViewById(R.id.recodeslv);
		until(() -> rows.getChildCount() == 2, 15000);
		assertEquals("消费", text(rows.getChildAt(0), R.id.collection_state));
		assertEquals("3.50", text(rows.getChildAt(0), R.id.amount));
		assertEquals("2026-12-02 12:05:00", text(rows.getChildAt(0), R.id.time));
		assertEquals("充值", text(rows.getChildAt(1), R.id.collection_state));
		assertEquals("20.00", text(rows.getChildAt(1), R.id.amount));
	}

	/**
	 * A load confirmation (TCCHK) that could not be sent is kept and sent again: kept while the server does not
	 * answer, dropped once it has answered; another payment's TC is left to its own resend.
	 */
	@Test
	public void tcUploadRetry() throws Exception {
		connectedDevice();
		Parameters.swiperNo = ksn;
		DBManager db = DBManager.getInstance();
		for (DBManager.TcRecord r : db.getTcRecords()) {
			db.deleteTcRecord(r.id);
		}
		TcSyncManager tc = new TcSyncManager();
		tc.saveTcInfo("TCCHK", "nwI=", "", "0", "0123456789ABCDEF", Parameters.swiperNo, "", "", "");
		tc.saveTcInfo("MTC", "nwI=", "", "0", "FEDCBA9876543210", Parameters.swiperNo, "", "", "");
		EcashEndpoints.setAnswering(false);
		tc.quancunTcSyncService();
		until(() -> !MutexLock.isLock("quancunTcSyncService"), 10000);
		assertEquals(2, db.getTcRecords().size());
		EcashEndpoints.setAnswering(true);
		tc.quancunTcSyncService();
		until(() -> !MutexLock.isLock("quancunTcSyncService"), 10000);
		assertEquals(1, db.getTcRecords().size());
		assertEquals("MTC", db.getTcRecords().get(0).busId);
	}
}
