/*
 * Checks reminders from seeding to notification. Starting the splash screen seeds three items;
 * updateNotifyItem and setNotifyEnable then switch one on, which leaves an alarm whose firing
 * posts a notification that opens the splash again. The second test reads only trigger times,
 * comparing them with time(): this month if the day and time are still ahead, else next month.
 * Repeating items, which use their own alarm action, set the next month's alarm when they fire.
 * alarm() finds the current alarm for an action, or null.
 */
package com.chinamobile.schebao.lakala.bll.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.chinamobile.schebao.TestServer;
import com.chinamobile.schebao.lakala.bll.service.NotifyServiceManager;
import com.chinamobile.schebao.lakala.datadefine.NotifyItem;
import com.chinamobile.schebao.lakala.ui.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;
import java.util.List;

/** Reminders, seeded at the splash, scheduled by the alarm manager, shown and tapped. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

	private Application app;
	private ShadowAlarmManager alarms;
	/**
	 * The app's singleton, so the items the splash seeds are the same items these tests edit.
	 */
	private NotifyServiceManager reminders = NotifyServiceManager.getInstance();

	@Before
	public void setUp() throws Exception {
		// Points the app at the test server; the returned handle is not needed here.
		TestServer.use();
		app = RuntimeEnvironment.getApplication();
		alarms = shadowOf(app.getSystemService(AlarmManager.class));
	}

	@Test
	public void seededReminderFiresAndOpensSplash() throws Exception {
		Robolectric.buildActivity(SplashActivity.class).setup();
		List<NotifyItem> items = reminders.getNotifyItems();
		// Splash setup seeds three items; the first stays disabled until it is switched on below.
		assertEquals(3, items.size());
		assertEquals("信用卡还款", items.get(0).notifyCategory);
		assertFalse(items.get(0).isEnable);

		// what the reminder screens (absent from the tree) do: edit the item, switch it on
		int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		// Today at 23:59 is normally still ahead, so the alarm falls in this month; the message
		// text becomes the notification's text.
		reminders.updateNotifyItem(app, 1, "信用卡还款", true, today, 23, 59, false, "本月账单请按时还款", true);
		reminders.setNotifyEnable(app, 1, true);
		// Enabling the item is what leaves an alarm; the repeat flag is false here, so the plain
		// notify action is used.
		ScheduledAlarm alarm = alarm("com.chinamobile.schebao.lakala.notify");
		alarms.fireAlarm(alarm);
		TestServer.waitFor(() -> notifications().size() == 1, 5000);
		Notification shown = notifications().get(0);
		assertEquals("信用卡还款", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("本月账单请按时还款", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// Clears activities the splash setup started, so the next started activity read is the one
		// the tap opens.
		shadowOf(app).clearNextStartedActivities();
		shown.contentIntent.send();
		TestServer.follow(SplashActivity.class, 5000);
	}

	@Test
	public void alarmTimeFollowsDayOfMonthAndRepeatsMonthly() throws Exception {
		// Seeds the items directly, with no splash screen started in this test.
		reminders.initNotifyData();
		int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		// still ahead this month: this month; already past: the same day next month
		reminders.updateNotifyItem(app, 2, "转账汇款", true, today, 23, 59, false, "", true);
		reminders.setNotifyEnable(app, 2, true);
		// time(0, today, 23, 59) is today's date at 23:59:00.000.
		assertEquals(time(0, today, 23, 59), alarm("com.chinamobile.schebao.lakala.notify").triggerAtTime);
		// Midnight today has already passed, so updating the enabled item moves its alarm to the
		// same day next month.
		reminders.updateNotifyItem(app, 2, "转账汇款", true, today, 0, 0, false, "", true);
		assertEquals(time(1, today, 0, 0), alarm("com.chinamobile.schebao.lakala.notify").triggerAtTime);
		// switched off: no alarm
		reminders.setNotifyEnable(app, 2, false);
		// With the item off, no scheduled alarm carries the action, so alarm() returns null.
		assertNull(alarm("com.chinamobile.schebao.lakala.notify"));

		// a repeating reminder sets the next month's alarm when it fires
		reminders.updateNotifyItem(app, 3, "我要收款", true, today, 23, 59, true, "", true);
		reminders.setNotifyEnable(app, 3, true);
		// Marked repeating, the item is scheduled under the .repeat action, kept apart from
		// one-off reminders.
		ScheduledAlarm repeat = alarm("com.chinamobile.schebao.lakala.notify.repeat");
		assertEquals(time(0, today, 23, 59), repeat.triggerAtTime);
		alarms.fireAlarm(repeat);
		TestServer.waitFor(() -> notifications().size() == 1, 5000);
		// Firing replaced the repeat alarm with one a month later, at the same day and time.
		assertEquals(time(1, today, 23, 59), alarm("com.chinamobile.schebao.lakala.notify.repeat").triggerAtTime);
	}

	/** The alarm now set with that action, or null. */
	private ScheduledAlarm alarm(String action) {
		// Keeps the last match rather than the first, so if several alarms share the action the
		// latest in the shadow's list is returned.
		ScheduledAlarm found = null;
		for (ScheduledAlarm a : alarms.getScheduledAlarms()) {
			Intent i = shadowOf(a.operation).getSavedIntent();
			if (action.equals(i.getAction())) {
				found = a;
			}
		}
		return found;
	}

	/** day, hour:minute of this month plus months, as the app sets it (day past a month's end rolls on). */
	private static long time(int months, int day, int hour, int minute) {
		Calendar now = Calendar.getInstance();
		// The month index may pass 11: December (11) plus 1 gives 12, which becomes year + 1 and
		// month 0.
		int month = now.get(Calendar.MONTH) + months;
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, now.get(Calendar.YEAR) + month / 12);
		c.set(Calendar.MONTH, month % 12);
		// Calendar is lenient by default, so day 31 set on April gives May 1 rather than an error.
		c.set(Calendar.DAY_OF_MONTH, day);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		// Seconds and milliseconds are zeroed so the value equals a whole-minute trigger time, not
		// the moment of the call.
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/**
	 * Every notification posted so far, from the notification manager's shadow.
	 */
	private List<Notification> notifications() {
		return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
	}
}
