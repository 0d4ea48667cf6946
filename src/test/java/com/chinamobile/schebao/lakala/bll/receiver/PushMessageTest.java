/*
 * Drives push polling end to end against the background endpoints of TestServer. A boot broadcast
 * makes the app poll once and set a repeating alarm. Firing that alarm polls again and posts one
 * notification per queued message, and sending a notification's content intent opens what the
 * message type selects. setUp fixes the device IMEI before each test, so poll counts, queued
 * pushes and statistic rows all belong to one device. Counts are taken before acting and compared
 * after, so rows left on the same server by earlier tests do not disturb the checks.
 */
package com.chinamobile.schebao.lakala.bll.receiver;

import static com.chinamobile.schebao.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.webkit.WebView;

import com.chinamobile.schebao.R;
import com.chinamobile.schebao.TestServer;
import com.chinamobile.schebao.lakala.ui.common.ADActivity;
import com.chinamobile.schebao.stub.BackgroundEndpoints;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.List;

/** Push polling, from the alarm the app sets at boot to the screen a tapped message opens. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

	/**
	 * Device id the app reports; the server keys polls, pushes and statistic rows by it, and the
	 * row patterns below embed it.
	 */
	static final String IMEI = "861000000000011";

	private Application app;
	private BackgroundEndpoints server;

	@Before
	public void setUp() throws Exception {
		// Runs before the app is touched so its requests reach the test server; the returned
		// handle reads what the server recorded.
		server = TestServer.use().background();
		app = RuntimeEnvironment.getApplication();
		TestServer.imei(IMEI);
	}

	@Test
	public void bootSetsPollingAlarmAndTappedAnnouncementOpens() throws Exception {
		int polls = server.polls(IMEI);
		int rows = server.statisticRows(IMEI).size();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Waits for exactly one more poll and for PushMessageThread to stop being reported
		// running, so the alarm read next has already been set.
		waitFor(() -> server.polls(IMEI) == polls + 1 && !TestServer.running("PushMessageThread"), 5000);
		ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
		assertEquals("com.chinamobile.schebao.lakala.settimerepeat",
				shadowOf(alarm.operation).getSavedIntent().getAction());
		// 5 * 60 * 1000 = 300000 ms, a five-minute repeat.
		assertEquals(5 * 60 * 1000, alarm.interval);
		// The boot poll found nothing queued, so nothing is shown yet.
		assertEquals(0, notifications().size());

		// Type 1 with an HTML body and no link; the returned id reappears in both statistic rows
		// checked at the end.
		long id = server.queuePush(IMEI, 1, "公告", "新功能上线", "<p>欢迎使用</p>", "");
		// Firing the alarm by hand runs the next poll, which picks up the message just queued.
		shadowOf(app.getSystemService(AlarmManager.class)).fireAlarm(alarm);
		waitFor(() -> notifications().size() == 1, 5000);
		Notification shown = notifications().get(0);
		assertEquals("公告", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("新功能上线", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// Sending the content intent does what a tap on the notification does.
		shown.contentIntent.send();
		ADActivity ad = TestServer.follow(ADActivity.class, 5000);
		WebView page = (WebView) ad.findViewById(R.id.id_webview);
		// The body is loaded as data with a base URL, not fetched as a page.
		assertEquals("<p>欢迎使用</p>", shadowOf(page).getLastLoadDataWithBaseURL().data);
		// shown (status 0) and opened (status 1) are counted as they happen
		waitFor(() -> server.statisticRows(IMEI).size() == rows + 2, 5000);
		// Rows are read from index rows onward in arrival order; the [-: 0-9]+ column matches the
		// timestamp.
		assertTrue(server.statisticRows(IMEI).get(rows).matches("0017,[-: 0-9]+," + IMEI + "," + id + ",.*,0,"));
		assertTrue(server.statisticRows(IMEI).get(rows + 1).matches("0017,[-: 0-9]+," + IMEI + "," + id + ",.*,1,"));
	}

	@Test
	public void messageTypesDecideWhatATapOpens() throws Exception {
		// Queued in this order, the type-3 message with a link becomes the first notification and
		// the type-2 one the second.
		server.queuePush(IMEI, 3, "活动", "点击查看", "", "http://m.payments.example/act.html");
		server.queuePush(IMEI, 2, "提示", "仅通知", "", "");
		int polls = server.polls(IMEI);
		// process() polls on the calling thread, so the count can be checked at once without
		// waiting.
		PushMessageManager.getInstance().process();
		assertEquals(polls + 1, server.polls(IMEI));
		List<Notification> shown = notifications();
		assertEquals(2, shown.size());
		// each message is handed out once
		PushMessageManager.getInstance().process();
		assertEquals(2, notifications().size());

		shown.get(0).contentIntent.send();
		// Idling the main looper lets the intent's receiver run before the started activity is
		// read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent link = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://m.payments.example/act.html", link.getDataString());

		shown.get(1).contentIntent.send();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// A type-2 message starts no activity when tapped.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/**
	 * Every notification posted so far, as recorded by the notification manager's shadow.
	 */
	private List<Notification> notifications() {
		return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
	}
}
