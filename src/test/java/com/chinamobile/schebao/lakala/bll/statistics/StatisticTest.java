/*
 * Runs the statistics path against the background endpoints of TestServer on a simulated Wi-Fi
 * connection. Entry screens write category rows: one is sent at once, and the others wait in
 * log/statistic.txt until the upload alarm fires. The rows the server then records are compared by
 * their four-character category prefix. kinds(from) lists the prefixes received since a count
 * taken before acting, and fireUploadAlarm finds the upload alarm by its action, fires it and
 * waits for the expected list. rowColumns writes rows straight through Statistic and checks the
 * column layout.
 */
package com.chinamobile.schebao.lakala.bll.statistics;

import static com.chinamobile.schebao.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.avos.avoscloud.AVAnalytics;
import com.chinamobile.schebao.BaseGridViewFragmentActivity;
import com.chinamobile.schebao.Hebao;
import com.chinamobile.schebao.R;
import com.chinamobile.schebao.TestServer;
import com.chinamobile.schebao.WelcomeActivity;
import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.lakala.ui.LoginActivity;
import com.chinamobile.schebao.lakala.ui.ResetPassword1_PhoneNumberActivity;
import com.chinamobile.schebao.lakala.ui.ShouDanMainActivity;
import com.chinamobile.schebao.lakala.ui.SplashActivity;
import com.chinamobile.schebao.stub.BackgroundEndpoints;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Usage statistics rows, encrypted in the app's files, uploaded; analytics events kept. */
@RunWith(RobolectricTestRunner.class)
public class StatisticTest {

	/**
	 * Device id carried in every row; the server's rows are read for this id only.
	 */
	static final String IMEI = "861000000000033";
	/**
	 * Regex for yyyy-MM-dd HH:mm:ss, the time column of every row.
	 */
	static final String TIME = "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d";

	private Application app;
	private BackgroundEndpoints server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.use().background();
		app = RuntimeEnvironment.getApplication();
		TestServer.imei(IMEI);
		// A connected, available Wi-Fi network; its type name is written into the object by
		// reflection, as newInstance takes no name argument.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, true);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
	}

	@Test
	public void splashRowsReachServerAndLoginPageEventIsKept() throws Exception {
		int before = server.statisticRows(IMEI).size();
		// Drops analytics events recorded earlier, so only this launch's events are searched
		// below.
		AVAnalytics.clearEvents();
		Robolectric.buildActivity(SplashActivity.class).setup();
		// the activation row goes at once; the others wait in the encrypted log until the upload alarm
		waitFor(() -> kinds(before).contains("0010") && !TestServer.running("App_Initialize"), 5000);
		assertEquals("[0010]", kinds(before).toString());
		File log = new File(app.getFilesDir(), "log/statistic.txt");
		assertTrue(log.length() > 262);

		// Seven rows in all: the one already sent, then the six held in the log, in this order.
		fireUploadAlarm(before, "[0010, 0001, 0002, 0003, 0004, 0005, 0013]");
		// Waits until the log directory holds no file ending in .stt.
		waitFor(() -> new File(app.getFilesDir(), "log").list((d, n) -> n.endsWith(".stt")).length == 0, 5000);

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the splash shows for 3 s
		TestServer.follow(LoginActivity.class, 5000);
		boolean loginPage = false;
		for (AVAnalytics.Event e : AVAnalytics.getEvents()) {
			// The name begins with a space and reads pageTace; the comparison must match it
			// exactly.
			loginPage |= " pageTace".equals(e.name) && "login-1".equals(e.attributes.get("label"));
		}
		// Needs both: analytics started, and a page event labelled login-1 recorded for the login
		// screen.
		assertTrue(AVAnalytics.isStarted() && loginPage);
	}

	/** The launcher entry 商户收款 (initShouDan) schedules the same upload; the screen stays for its login. */
	@Test
	public void merchantEntrySchedulesTheUpload() throws Exception {
		int before = server.statisticRows(IMEI).size();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(app, ShouDanMainActivity.class.getName());
		ShouDanMainActivity main = Robolectric.buildActivity(ShouDanMainActivity.class, launcher).setup().get();
		waitFor(() -> kinds(before).contains("0010") && !TestServer.running("App_Initialize"), 5000);
		fireUploadAlarm(before, "[0010, 0001, 0002, 0003, 0004, 0005, 0013]");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// Three seconds on, the screen is still open, waiting for its login instead of finishing.
		assertFalse(main.isFinishing());
	}

	/** The main launcher entry sends the first-run rows once: at a fresh install, not at the next start. */
	@Test
	public void mainEntrySendsTheFirstRunRowsOnce() throws Exception {
		int before = server.statisticRows(IMEI).size();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(app, WelcomeActivity.class.getName());
		Robolectric.buildActivity(WelcomeActivity.class, launcher).setup();
		waitFor(() -> kinds(before).contains("0010") && !TestServer.running("App_Initialize"), 5000);
		// Before any upload, only the first row has reached the server.
		assertEquals("[0010]", kinds(before).toString());
		LoginActivity login = TestServer.follow(LoginActivity.class, 5000);
		login.findViewById(R.id.action_btn_02).performClick(); // 找回登录密码, then back
		TestServer.follow(ResetPassword1_PhoneNumberActivity.class, 1000).onBackPressed();
		// Creates the account on the test server so the login below succeeds.
		TestServer.register("13800000034", "abc123");
		Hebao.login(login, "13800000034", "abc123");
		TestServer.follow(BaseGridViewFragmentActivity.class, 5000);
		// A fresh install adds an eighth row, 0011, after the seven; index before + 7 is that row,
		// and it carries ZHMM_1.
		fireUploadAlarm(before, "[0010, 0001, 0002, 0003, 0004, 0005, 0013, 0011]");
		assertTrue(server.statisticRows(IMEI).get(before + 7).contains(",ZHMM_1,"));

		// Counts from here so only the rows of the second start are compared.
		int second = server.statisticRows(IMEI).size();
		Robolectric.buildActivity(WelcomeActivity.class, launcher).setup();
		waitFor(() -> !TestServer.running("App_Initialize"), 5000);
		// The second start sends five rows: no 0010, 0001 or 0011 this time.
		fireUploadAlarm(second, "[0002, 0003, 0004, 0005, 0013]");
	}

	/** Fires the statistics upload alarm (every minute); the stand-in decrypts the rows written since `before`. */
	private void fireUploadAlarm(int before, String expected) throws InterruptedException {
		ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
		// The last alarm with the upload action; if none exists, upload stays null and reading its
		// interval ends the test with an exception.
		ScheduledAlarm upload = null;
		for (ScheduledAlarm a : alarms.getScheduledAlarms()) {
			if ("com.chinamobile.schebao.lakala.DataStatistics".equals(shadowOf(a.operation).getSavedIntent().getAction())) {
				upload = a;
			}
		}
		assertEquals(60 * 1000, upload.interval);
		alarms.fireAlarm(upload);
		// expected.split(",") counts the listed ids, seven for a seven-id list, so waiting stops
		// once that many rows have arrived; the equality below then catches extra or reordered
		// rows.
		waitFor(() -> kinds(before).size() >= expected.split(",").length, 5000);
		assertEquals(expected, kinds(before).toString());
	}

	@Test
	public void rowColumns() throws Exception {
		// Clears session state, then sets the user name that fills the sixth column of every row.
		Parameters.clear();
		Parameters.user.userName = "13800000033";
		Statistic statistic = Statistic.getInstance();
		int before = server.statisticRows(IMEI).size();
		// Only the first row ends 0,7,1; the next row leaves that column empty, so the id is used
		// by one write.
		Parameters.productId = 7;
		statistic.writeLogByCategoryID(11, "M50010_N1");
		statistic.writeLogByCategoryID(11, null); // product used up; no page column
		// A mapped screen name: the row carries page id B00011_1.
		statistic.statisticPV("Register1_PhoneNumberActivity");
		statistic.statisticPV("NoSuchActivity"); // unmapped: no row
		// The rows are read right after this call with no waiting, so the upload is done when it
		// returns.
		statistic.upLoadStt();
		List<String> rows = server.statisticRows(IMEI).subList(before, server.statisticRows(IMEI).size());
		// Three rows, not four: the unmapped activity wrote nothing.
		assertEquals(3, rows.size());
		// The shared middle columns: time, IMEI, two columns of any value, then the user name.
		String device = "," + TIME + "," + IMEI + ",[^,]*,[^,]*,13800000033";
		assertTrue(rows.get(0), rows.get(0).matches("0011" + device + ",M50010_N1,0,7,1"));
		assertTrue(rows.get(1), rows.get(1).matches("0011" + device + ",0,,1"));
		assertTrue(rows.get(2), rows.get(2).matches("0011" + device + ",B00011_1,0,,1"));
	}

	/** The category ids of the rows the server got since the first `from`. */
	private List<String> kinds(int from) {
		List<String> kinds = new ArrayList<String>();
		List<String> rows = server.statisticRows(IMEI);
		for (String row : rows.subList(from, rows.size())) {
			// Each row starts with its category id; "0010,2024-..." gives "0010".
			kinds.add(row.substring(0, 4));
		}
		return kinds;
	}
}
