package com.chinamobile.schebao.lakala.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.schebao.Hebao;
import com.chinamobile.schebao.R;
import com.chinamobile.schebao.TestServer;
import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.lakala.common.log.Debugger;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.datadefine.MerchantInfo;
import com.chinamobile.schebao.lakala.ui.business.shoudan.TransactionManager;
import com.chinamobile.schebao.lakala.ui.business.shoudan.TransactionManager.TransType;
import com.chinamobile.schebao.lakala.ui.business.shoudan.balance.QueryBalanceActivity;
import com.chinamobile.schebao.lakala.ui.business.shoudan.creditcardpayment.CreditCardPaymentMainActivity;
import com.chinamobile.schebao.lakala.ui.business.shoudan.devicemanagement.DeviceManagementActivity;
import com.chinamobile.schebao.lakala.ui.business.shoudan.mobilerecharge.RechargeOrderInputActivity;
import com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps;
import com.chinamobile.schebao.lakala.ui.business.shoudan.records.RecordsQuerySelectionActivity;
import com.chinamobile.schebao.lakala.ui.business.shoudan.remittance.RemittanceOrderInputActivity;
import com.chinamobile.schebao.stub.BackgroundEndpoints;
import com.chinamobile.schebao.stub.MerchantEndpoints;
import com.chinamobile.schebao.stub.PaymentServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

/** C13: the merchant main screen, its own launcher entry, its menus and settings; J2 the error-log upload. */
@RunWith(RobolectricTestRunner.class)
public class ShouDanMainActivityTest {

	private static final String PHONE = "13400001001";
	private static boolean registered;

	private PaymentServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.use();
		Parameters.clear();
		if (!registered) {
			TestServer.register(PHONE, "abc123");
			registered = true;
		}
	}

	/** The menu row shown with that title. */
	static View row(Activity main, String title) {
		ListView list = main.findViewById(R.id.shoudan_main_new_listview);
		shadowOf(list).populateItems();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (title.equals(((TextView) list.getChildAt(i)
					.findViewById(R.id.shoudan_main_menu_listview_item_trade_type)).getText().toString())) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + title);
	}

	/** The screen the app starts next (not started). */
	static String next() throws InterruptedException {
		return TestServer.started(3000).getComponent().getClassName();
	}

	/** The merchant screen of a logged-in user (no login screen first). */
	static ShouDanMainActivity open() throws Exception {
		ReaderSteps.login();
		return Robolectric.buildActivity(ShouDanMainActivity.class).setup().get();
	}

	/**
	 * C13 from its own launcher entry: not logged in → login ("shoudanlogin") → RESULT_OK → the merchant header;
	 * the settings open their screens (the menu rows: menuRowsDispatchByTitle).
	 */
	@Test
	public void launcherEntryLogsInAndRowsOpenTheirScreens() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> entries = app.getPackageManager().queryIntentActivities(launcher, 0);
		assertTrue(entries.stream().anyMatch(e -> e.activityInfo.name.equals(ShouDanMainActivity.class.getName())));
		launcher.setClassName(app, ShouDanMainActivity.class.getName());
		ShouDanMainActivity main = Robolectric.buildActivity(ShouDanMainActivity.class, launcher).setup().get();

		LoginActivity login = TestServer.follow(LoginActivity.class, 5000);
		assertEquals("shoudanlogin", login.getIntent().getAction());
		Hebao.login(login, PHONE, "abc123");
		TestServer.waitFor(login::isFinishing, 5000);
		TestServer.deliverResult(main, login);
		assertFalse(main.isFinishing());
		assertEquals("您尚未开通收款业务", ((TextView) main.findViewById(R.id.merchant_name)).getText().toString());

		main.findViewById(R.id.set_manage).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.settings).getVisibility());
		TestServer.tap(main.findViewById(R.id.device_management));
		assertEquals(DeviceManagementActivity.class.getName(), next());
		TestServer.tap(main.findViewById(R.id.id_help));
		assertEquals(ProtocalMenuActivity.class.getName(), next());
	}

	/**
	 * The rows act by their shown title (R.array.TradeType / TradeType2); 收款 and 撤销交易 only set the type, and
	 * only for an open merchant (not open: the not-open dialog; frozen: the frozen message).
	 */
	@Test
	public void menuRowsDispatchByTitle() throws Exception {
		ShouDanMainActivity main = open();
		String[][] bank = { { "信用卡还款", CreditCardPaymentMainActivity.class.getName() },
				{ "转账汇款", RemittanceOrderInputActivity.class.getName() },
				{ "手机充值", RechargeOrderInputActivity.class.getName() },
				{ "余额查询", QueryBalanceActivity.class.getName() } };
		TransType[] types = { TransType.CreditCardPayment, TransType.Remittance, TransType.MobileRecharge, TransType.Query };
		main.findViewById(R.id.mobile_bank).performClick();
		for (int i = 0; i < bank.length; i++) {
			TestServer.tap(row(main, bank[i][0]));
			assertEquals(bank[i][1], next());
			assertEquals(types[i], TransactionManager.getInstance().getTransType());
		}

		main.findViewById(R.id.mobile_shoukuan).performClick();
		TestServer.tap(row(main, "交易查询"));
		assertEquals(RecordsQuerySelectionActivity.class.getName(), next());
		TestServer.tap(row(main, "收款"));
		assertEquals("您尚未开通收款功能，请先开通", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		Parameters.merchantState = 2;
		TestServer.tap(row(main, "撤销交易"));
		TestServer.waitFor(() -> "您的商户账户已被冻结，请联系客服".equals(
				String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 3000);

		Parameters.merchantState = 1;
		TestServer.tap(row(main, "收款"));
		assertEquals(TransType.Collection, TransactionManager.getInstance().getTransType());
		TestServer.tap(row(main, "撤销交易"));
		assertEquals(TransType.Revocation, TransactionManager.getInstance().getTransType());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** J2 (D4): the crash and log files of an earlier run go to uploadErrorLog when the screen starts, then are emptied. */
	@Test
	public void errorLogsAreUploadedWhenTheScreenStarts() throws Exception {
		File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "log");
		dir.mkdirs();
		Files.write(new File(dir, "crash.txt").toPath(), "java.lang.IllegalStateException: boom".getBytes("UTF-8"));
		new Debugger().log(new IllegalStateException("a log line"));
		BackgroundEndpoints background = server.background();
		int before = background.errorLogs().size();
		open();
		TestServer.waitFor(() -> background.errorLogs().size() == before + 2, 5000);
		List<BackgroundEndpoints.ErrorLog> logs = background.errorLogs();
		BackgroundEndpoints.ErrorLog crash = logs.get(before), log = logs.get(before + 1);
		assertEquals("crash", crash.logType);
		assertEquals("java.lang.IllegalStateException: boom", crash.text);
		assertEquals(Parameters.user.userName, crash.loginName);
		assertEquals("log", log.logType);
		assertTrue(log.text, log.text.contains("java.lang.IllegalStateException: a log line"));
		TestServer.waitFor(() -> new File(dir, "log.txt").length() == 0, 3000);
		assertEquals(0, new File(dir, "crash.txt").length());
	}

	/**
	 * 商户升级 queries the merchant statuses and G_CFG on the stand-in (only for a merchant waiting for the second
	 * review, state 4); logout opens login for a result and the screen stays for it.
	 */
	@Test
	public void upgradeQueriesStatusesAndLogoutLogsInAgain() throws Exception {
		ShouDanMainActivity main = open();
		main.findViewById(R.id.set_manage).performClick();
		TestServer.tap(main.findViewById(R.id.upgrade));
		assertEquals("请先开通商户", ShadowToast.getTextOfLatestToast());

		MerchantEndpoints.setMerchantStatus(Parameters.user.userName, "MER_LVUP_APPLY", "2");
		MerchantEndpoints.setMerchantStatus(Parameters.user.userName, "MER_LV", "1");
		MerchantEndpoints.setConfig("CMB_LARGE_APPLY_ENABLE", "1");
		MerchantInfo info = new MerchantInfo();
		info.realName = "张三";
		info.mobileNo = Parameters.user.userName;
		info.accountNo = "6222021234567890123";
		Parameters.merchantInfo = info;
		Parameters.merchantState = 4;
		TestServer.tap(main.findViewById(R.id.upgrade));
		TestServer.waitFor(() -> "1".equals(field(main, "canOpen")), 5000);
		assertEquals("2", field(main, "statusValue"));
		assertEquals("1", field(main, "statusMer_Lv"));

		TestServer.tap(main.findViewById(R.id.logout));
		LoginActivity login = TestServer.follow(LoginActivity.class, 5000);
		assertFalse(Util.isUserLogin());
		assertFalse(main.isFinishing());
		Hebao.login(login, PHONE, "abc123");
		TestServer.waitFor(login::isFinishing, 5000);
		TestServer.deliverResult(main, login);
		assertFalse(main.isFinishing());
		assertEquals(PHONE, Parameters.user.userName);
	}

	private static String field(Object o, String name) {
		try {
			Field f = ShouDanMainActivity.class.getDeclaredField(name);
			f.setAccessible(true);
			return (String) f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
