/*
 * Tests the merchant main screen against the test server and its endpoint stubs. It covers entry
 * from the launcher, where a logged-out user is sent to login and the result is taken back, and
 * the menu rows, found by their shown titles. It also covers the upload of stored crash and log
 * files when the screen starts, and the merchant record, changed with MerchantEndpoints between
 * logins and read again at each one. Helpers find a row, name the next started screen, open the
 * screen for a logged-in user and read the upgrade status screen.
 */
package com.chinamobile.schebao.lakala.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.schebao.Hebao;
import com.chinamobile.schebao.R;
import com.chinamobile.schebao.TestServer;
import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.lakala.common.log.Debugger;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.ui.business.shoudan.TransactionManager;
import com.chinamobile.schebao.lakala.ui.business.shoudan.TransactionManager.TransType;
import com.chinamobile.schebao.lakala.ui.business.shoudan.balance.QueryBalanceActivity;
import com.chinamobile.schebao.lakala.ui.business.shoudan.creditcardpayment.CreditCardPaymentMainActivity;
import com.chinamobile.schebao.lakala.ui.business.shoudan.devicemanagement.DeviceManagementActivity;
import com.chinamobile.schebao.lakala.ui.business.shoudan.mobilerecharge.RechargeOrderInputActivity;
import com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps;
import com.chinamobile.schebao.lakala.ui.business.shoudan.records.RecordsQuerySelectionActivity;
import com.chinamobile.schebao.lakala.ui.business.shoudan.remittance.RemittanceOpenApplyActivity;
import com.chinamobile.schebao.lakala.ui.business.shoudan.remittance.RemittanceOpenApplyEndInputActivity;
import com.chinamobile.schebao.lakala.ui.business.shoudan.remittance.RemittanceOpenApplyStatusActivity;
import com.chinamobile.schebao.lakala.ui.business.shoudan.remittance.RemittanceOrderInputActivity;
import com.chinamobile.schebao.stub.BackgroundEndpoints;
import com.chinamobile.schebao.stub.HebaoEndpoints;
import com.chinamobile.schebao.stub.MerchantEndpoints;
import com.chinamobile.schebao.stub.PaymentServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** The merchant main screen, its own launcher entry, its menus and settings; the error-log upload. */
@RunWith(RobolectricTestRunner.class)
public class ShouDanMainActivityTest {

	private static final String PHONE = "13400001001";
	/**
	 * This is static so PHONE is registered once for the class, since JUnit makes a new instance
	 * for each test.
	 */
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
		// populateItems makes the shadow ListView create its row views; without them getChildCount
		// would find no rows to search.
		shadowOf(list).populateItems();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Rows are matched on the text of their trade-type label, and a missing title fails
			// the test with that title named.
			if (title.equals(((TextView) list.getChildAt(i)
					.findViewById(R.id.shoudan_main_menu_listview_item_trade_type)).getText().toString())) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + title);
	}

	/** The screen the app starts next (not started). */
	static String next() throws InterruptedException {
		// Returns only the class name of the next start request, waiting up to 3 s.
		return TestServer.started(3000).getComponent().getClassName();
	}

	/** The merchant screen of a logged-in user (no login screen first). */
	static ShouDanMainActivity open() throws Exception {
		// ReaderSteps.login() sets up the session first, so the built screen shows itself straight
		// away.
		ReaderSteps.login();
		return Robolectric.buildActivity(ShouDanMainActivity.class).setup().get();
	}

	/**
	 * From its own launcher entry: not logged in → login ("shoudanlogin") → RESULT_OK → the merchant header;
	 * the settings open their screens (the menu rows: menuRowsDispatchByTitle).
	 */
	@Test
	public void launcherEntryLogsInAndRowsOpenTheirScreens() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> entries = app.getPackageManager().queryIntentActivities(launcher, 0);
		// The manifest must list this screen as one of the app's launcher activities.
		assertTrue(entries.stream().anyMatch(e -> e.activityInfo.name.equals(ShouDanMainActivity.class.getName())));
		// The same intent, now aimed at this screen, is used to build it.
		launcher.setClassName(app, ShouDanMainActivity.class.getName());
		ShouDanMainActivity main = Robolectric.buildActivity(ShouDanMainActivity.class, launcher).setup().get();

		LoginActivity login = TestServer.follow(LoginActivity.class, 5000);
		assertEquals("shoudanlogin", login.getIntent().getAction());
		Hebao.login(login, PHONE, "abc123");
		TestServer.waitFor(login::isFinishing, 5000);
		// deliverResult passes login's RESULT_OK back to the waiting screen. The screen stays open
		// and shows the not-open header for a user with no merchant.
		TestServer.deliverResult(main, login);
		assertFalse(main.isFinishing());
		assertEquals("您尚未开通收款业务", ((TextView) main.findViewById(R.id.merchant_name)).getText().toString());

		// set_manage shows the settings panel whose entries are tapped next.
		main.findViewById(R.id.set_manage).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.settings).getVisibility());
		TestServer.tap(main.findViewById(R.id.device_management));
		assertEquals(DeviceManagementActivity.class.getName(), next());
		TestServer.tap(main.findViewById(R.id.id_help));
		assertEquals(ProtocalMenuActivity.class.getName(), next());
	}

	/**
	 * The rows act by their shown title (R.array.TradeType / TradeType2); 收款 and 撤销交易 only set the type, and
	 * only for an open merchant (not open: the not-open dialog, whose 开通 opens this screen again; frozen: the frozen
	 * message).
	 */
	@Test
	public void menuRowsDispatchByTitle() throws Exception {
		ShouDanMainActivity main = open();
		// Each bank row's title and the screen it should open; types holds the transaction type
		// each row sets, index for index.
		String[][] bank = { { "信用卡还款", CreditCardPaymentMainActivity.class.getName() },
				{ "转账汇款", RemittanceOrderInputActivity.class.getName() },
				{ "手机充值", RechargeOrderInputActivity.class.getName() },
				{ "余额查询", QueryBalanceActivity.class.getName() } };
		TransType[] types = { TransType.CreditCardPayment, TransType.Remittance, TransType.MobileRecharge, TransType.Query };
		// mobile_bank switches the list to the bank rows, and mobile_shoukuan below switches it to
		// the collection rows.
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
		// A user with no open merchant gets the not-open dialog for 收款.
		assertEquals("您尚未开通收款功能，请先开通", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Cancels first, then taps the same row again to use the other button.
		TestServer.press(ShadowAlertDialog.getLatestAlertDialog(), "取消");
		TestServer.tap(row(main, "收款"));
		TestServer.press(ShadowAlertDialog.getLatestAlertDialog(), main.getString(R.string.dredge_btn_txt));
		assertEquals(ShouDanMainActivity.class.getName(), next());

		// merchantState is set directly. With 2, 撤销交易 shows the frozen message, which the test
		// polls for.
		Parameters.merchantState = 2;
		TestServer.tap(row(main, "撤销交易"));
		TestServer.waitFor(() -> "您的商户账户已被冻结，请联系客服".equals(
				String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 3000);

		// With 1, both rows only set the transaction type and start no screen.
		Parameters.merchantState = 1;
		TestServer.tap(row(main, "收款"));
		assertEquals(TransType.Collection, TransactionManager.getInstance().getTransType());
		TestServer.tap(row(main, "撤销交易"));
		assertEquals(TransType.Revocation, TransactionManager.getInstance().getTransType());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** The crash and log files of an earlier run go to uploadErrorLog when the screen starts, then are emptied. */
	@Test
	public void errorLogsAreUploadedWhenTheScreenStarts() throws Exception {
		// Sets up files from an earlier run: crash.txt written by hand under files/log, and a line
		// logged through Debugger that the assertions below find in log.txt.
		File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "log");
		dir.mkdirs();
		Files.write(new File(dir, "crash.txt").toPath(), "java.lang.IllegalStateException: boom".getBytes("UTF-8"));
		new Debugger().log(new IllegalStateException("a log line"));
		BackgroundEndpoints background = server.background();
		// The stub's list may already hold uploads from other tests, so it is counted first and
		// the new entries are read by index after that count.
		int before = background.errorLogs().size();
		open();
		// Exactly two new uploads are expected, the crash first and then the log.
		TestServer.waitFor(() -> background.errorLogs().size() == before + 2, 5000);
		List<BackgroundEndpoints.ErrorLog> logs = background.errorLogs();
		BackgroundEndpoints.ErrorLog crash = logs.get(before), log = logs.get(before + 1);
		assertEquals("crash", crash.logType);
		assertEquals("java.lang.IllegalStateException: boom", crash.text);
		// The crash upload carries the logged-in user's name.
		assertEquals(Parameters.user.userName, crash.loginName);
		assertEquals("log", log.logType);
		assertTrue(log.text, log.text.contains("java.lang.IllegalStateException: a log line"));
		// After upload the files are emptied rather than removed: their length drops to 0.
		TestServer.waitFor(() -> new File(dir, "log.txt").length() == 0, 3000);
		assertEquals(0, new File(dir, "crash.txt").length());
	}

	/**
	 * The merchant record the server holds, read at each login from the launcher entry (logout → login between the
	 * back office's changes): none → not open, 商户升级 refused; open → name, masked mobile, account; frozen → 收款
	 * refused; awaiting the second review → 商户升级 shows the upgrade's status, or, when G_CFG allows it and nothing
	 * is under way, the application, which the stand-in then holds. 检查更新 asks the server for a newer release.
	 */
	@Test
	public void merchantRecordFromTheServerAtLogin() throws Exception {
		String phone = "13400001002";
		TestServer.register(phone, "abc123");
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), ShouDanMainActivity.class.getName());
		ShouDanMainActivity main = Robolectric.buildActivity(ShouDanMainActivity.class, launcher).setup().get();
		logIn(main, phone);
		assertEquals("您尚未开通收款业务", ReaderSteps.text(main, R.id.merchant_name));
		main.findViewById(R.id.set_manage).performClick();
		TestServer.tap(main.findViewById(R.id.upgrade));
		assertEquals("请先开通商户", ShadowToast.getTextOfLatestToast());

		// Key/value pairs in order, given to setMerchant as the merchant details.
		String[] details = { "realName", "张三", "mobileNo", "13812345678", "accountType", "0",
				"accountNo", "6222021234567890123", "email", "zhangsan@example.com", "businessName", "三号便利店",
				"province", "四川", "city", "成都", "district", "武侯区", "homeAddr", "一环路1号",
				"idCardNo", "510107199001011234" };
		// State 1 is an open merchant. Logging out and in again makes the screen read the record
		// anew.
		MerchantEndpoints.setMerchant(phone, 1, details);
		TestServer.tap(main.findViewById(R.id.logout));
		logIn(main, phone);
		// The mobile keeps its first 3 and last 4 digits (13812345678 → 138****5678), and the
		// account keeps its first 6 and last 4 (6222021234567890123 → 622202****0123).
		assertEquals("张三 138****5678", ReaderSteps.text(main, R.id.merchant_name));
		assertEquals("收款账户   622202****0123", ReaderSteps.text(main, R.id.merchant_account));

		// State 2 is frozen, so 收款 gets the frozen dialog.
		MerchantEndpoints.setMerchant(phone, 2, details);
		TestServer.tap(main.findViewById(R.id.logout));
		logIn(main, phone);
		main.findViewById(R.id.mobile_shoukuan).performClick();
		TestServer.tap(row(main, "收款"));
		TestServer.waitFor(() -> "您的商户账户已被冻结，请联系客服".equals(
				String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 3000);
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		// State 4, with MER_LVUP_APPLY at 1 and CMB_LARGE_APPLY_ENABLE on, makes 商户升级 open the
		// status screen with its second step in progress.
		MerchantEndpoints.setMerchant(phone, 4, details);
		MerchantEndpoints.setMerchantStatus(phone, "MER_LVUP_APPLY", "1");
		MerchantEndpoints.setConfig("CMB_LARGE_APPLY_ENABLE", "1");
		main.findViewById(R.id.set_manage).performClick();
		TestServer.tap(main.findViewById(R.id.logout));
		logIn(main, phone);
		assertEquals("商户升级|已完成|进行中|未开始", upgradeStatus(main));
		// With the status at 3, 商户升级 opens the application form, prefilled with the real name.
		MerchantEndpoints.setMerchantStatus(phone, "MER_LVUP_APPLY", "3");
		TestServer.tap(main.findViewById(R.id.upgrade));
		RemittanceOpenApplyActivity apply = TestServer.follow(RemittanceOpenApplyActivity.class, 5000);
		assertEquals("张三", ReaderSteps.text(apply, R.id.edit_name));
		apply.findViewById(R.id.tv_sex_value).performClick();
		// The sex is picked in a dialog, here its man option.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_sex_man).performClick();
		((EditText) apply.findViewById(R.id.edit_send_address)).setText("成都市武侯区一环路1号");
		((EditText) apply.findViewById(R.id.edit_mall_name)).setText("三号便利店");
		((CheckBox) apply.findViewById(R.id.box_agreen)).setChecked(true);
		// Submitting with the agreement checked leads to the end-input screen.
		apply.findViewById(R.id.btn_submit).performClick();
		TestServer.follow(RemittanceOpenApplyEndInputActivity.class, 5000);
		// After that, 商户升级 opens the status screen again, and its second step now reads 拒绝.
		assertEquals("商户升级|已完成|拒绝|未开始", upgradeStatus(main));

		// With no release published, the server reports the app as up to date.
		HebaoEndpoints.reset();
		TestServer.tap(main.findViewById(R.id.id_update));
		TestServer.waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()), 5000);
		// The release is published with the app's version code minus 32, plus 1. With it, 检查更新
		// offers the file instead of showing the up-to-date toast.
		HebaoEndpoints.publishRelease(Integer.parseInt(Util.getVersionCode()) - 32 + 1, "hebao-3.apk",
				new byte[] { 'P', 'K' }, "0", "发现新版本", "修复了已知问题");
		TestServer.tap(main.findViewById(R.id.id_update));
		Intent offer = TestServer.started(5000);
		assertEquals(Intent.ACTION_VIEW, offer.getAction());
		// The offer is a VIEW intent for the server URL plus apk/ and the file name.
		assertEquals(server.url() + "apk/hebao-3.apk", offer.getDataString());
	}

	/** The login screen the merchant screen opened: logs in, hands RESULT_OK back, waits for the merchant query. */
	private static void logIn(ShouDanMainActivity main, String phone) throws Exception {
		LoginActivity login = TestServer.follow(LoginActivity.class, 5000);
		// Login was opened because no user is logged in.
		assertFalse(Util.isUserLogin());
		Hebao.login(login, phone, "abc123");
		TestServer.waitFor(login::isFinishing, 5000);
		TestServer.deliverResult(main, login);
		assertFalse(main.isFinishing());
		// Waits until no queryMerchantInfo request is running, then idles the main looper so the
		// header updates it posted have run.
		TestServer.waitFor(() -> !TestServer.running("queryMerchantInfo"), 5000);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 商户升级 → the status screen it opens: title and the three step texts. */
	private static String upgradeStatus(ShouDanMainActivity main) throws Exception {
		TestServer.tap(main.findViewById(R.id.upgrade));
		RemittanceOpenApplyStatusActivity status = TestServer.follow(RemittanceOpenApplyStatusActivity.class, 5000);
		// The four texts are joined with '|' so one assertEquals checks the title and all three
		// steps.
		return ReaderSteps.text(status, com.fenvetix.library.R.id.nav_center_text) + "|"
				+ ReaderSteps.text(status, R.id.tv_submit_status) + "|" + ReaderSteps.text(status, R.id.tv_auditing_status)
				+ "|" + ReaderSteps.text(status, R.id.tv_sendcard_status);
	}
}
