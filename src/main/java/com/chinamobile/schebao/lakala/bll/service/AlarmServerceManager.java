/*
 * Schedules and cancels one-shot and repeating AlarmManager broadcasts aimed at AlarmReceiver, and
 * the receiver tells each kind apart by its intent action. Per-category alarms use categoryID as
 * the PendingIntent request code. The send methods build a target wall-clock time from a day of
 * month, hour and minute. Private helpers compare that moment with the current time and move to
 * the next month, or to January of the next year, once the moment has passed. Each cancel method
 * rebuilds an Intent with one action and one request code and passes the resulting PendingIntent
 * to AlarmManager.cancel. Exceptions in the send methods are logged and swallowed, so callers
 * never see a failure.
 */
package com.chinamobile.schebao.lakala.bll.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.chinamobile.schebao.lakala.bll.receiver.AlarmReceiver;
import com.chinamobile.schebao.lakala.common.log.Debugger;
import com.chinamobile.schebao.lakala.common.util.Util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Holds no per-call state: every method reads the clock afresh through Calendar.getInstance, so
 * results depend only on the arguments and the current time.
 */
public class AlarmServerceManager {
	/**
	 * Created lazily by getInstance and kept for the life of the process.
	 */
	private static AlarmServerceManager instance = null;

	private AlarmServerceManager() {

	}

	/**
	 * The method is synchronized, so two threads calling it for the first time still create only
	 * one instance.
	 */
	public static synchronized AlarmServerceManager getInstance() {
		if (instance == null)
			instance = new AlarmServerceManager();
		return instance;
	}

	// 发送时间闹钟
	public void sendAlarm(Context context, int categoryID, int hour,
			int minute, int day, boolean isRepeat, String notifyCategory) {
		try {
			// Year and month come from getYear and getMonth, which move to the next month once
			// this month's day, hour and minute have passed. Example: on the 20th at 10:00 with
			// day 15 and hour 9, compareDate is negative, so the alarm lands on the 15th of next
			// month. Seconds and milliseconds are zeroed so the alarm fires exactly on the minute.
			Calendar c = Calendar.getInstance();
			c.set(Calendar.YEAR, getYear(day, hour, minute));
			c.set(Calendar.MONTH, getMonth(day, hour, minute));
			c.set(Calendar.DAY_OF_MONTH, day);
			c.set(Calendar.HOUR_OF_DAY, hour);
			c.set(Calendar.MINUTE, minute);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);

			Intent intent = new Intent(context, AlarmReceiver.class);
			// AlarmReceiver tells the two kinds apart only by action; cancelTiXingAlarm builds the
			// non-repeat action, so it matches only alarms set with isRepeat false.
			if (isRepeat) {
				intent.setAction("com.chinamobile.schebao.lakala.notify.repeat");
			} else {
				intent.setAction("com.chinamobile.schebao.lakala.notify");
			}
			intent.putExtra("categoryID", categoryID);

			// The request code is categoryID, so each category gets its own PendingIntent. With
			// flags 0, an existing matching PendingIntent is reused unchanged; its only extra is
			// the same categoryID, so that extra stays consistent.
			PendingIntent pi = PendingIntent.getBroadcast(context, categoryID,
					intent, 0);

			AlarmManager am = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			// RTC_WAKEUP wakes the device at the wall-clock time. A new set with a matching
			// PendingIntent replaces the earlier alarm, and a time already in the past fires at
			// once.
			am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pi);

		} catch (Exception e) {
			Log.e("AlarmServerceManager.sendAlarm", e.getMessage());
			new Debugger().log(e);
		}
	}

	public void sendRepeatAlarm(Context context, int categoryID, int hour,
			int minute, int day, boolean isRepeat, String notifyCategory) {
		try {
			// Targets the month after the one sendAlarm would choose for the same inputs. Example:
			// on the 20th with day 25 (not yet reached), getMonth keeps this month and
			// getRepeatMonth adds one. The action is always the repeat one, whatever isRepeat is.
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(System.currentTimeMillis());

			int year = getRepeatYear(day,hour,minute);

			c.set(Calendar.YEAR, year);
			
			int month = getRepeatMonth(day,hour,minute);
			
			c.set(Calendar.MONTH, month);
			c.set(Calendar.DAY_OF_MONTH, day);
			c.set(Calendar.HOUR_OF_DAY, hour);
			c.set(Calendar.MINUTE, minute);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			Intent intent = new Intent(context, AlarmReceiver.class);
			intent.setAction("com.chinamobile.schebao.lakala.notify.repeat");
			intent.putExtra("categoryID", categoryID);

			// This uses the same request code as sendAlarm, but the action differs, and intent
			// matching compares actions. The repeat alarm therefore coexists with a one-shot alarm
			// for the same category.
			PendingIntent pi = PendingIntent.getBroadcast(context, categoryID,
					intent, 0);
			AlarmManager am = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pi);

		} catch (Exception e) {
			Log.e("AlarmServerceManager.sendRepeatAlarm", e.getMessage());
			new Debugger().log(e);
		}
	}
	
	//发送还贷闹钟
	public void sendHuanDaiAlarm(Context context, int categoryID, int hour,
			int minute, int day,String notifyCategory) {
		try {
			// Uses getNextYear and getNextMonth, which rely on compareDateTime but follow the same
			// rule: a moment that has already passed this month moves to next month. Example: in
			// December, on the 28th with day 5, the result is negative, so month 0 is paired with
			// the following year.
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(System.currentTimeMillis());
			
			int year = getNextYear(day,hour,minute);
			int month = getNextMonth(day,hour,minute);

			c.set(Calendar.YEAR, year);
			c.set(Calendar.MONTH, month);
			c.set(Calendar.DAY_OF_MONTH, day);
			c.set(Calendar.HOUR_OF_DAY, hour);
			c.set(Calendar.MINUTE, minute);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			Intent intent = new Intent(context, AlarmReceiver.class);
			intent.setAction("com.chinamobile.schebao.lakala.huandai");
			// The fixed order is index 0 categoryID, 1 hour, 2 minute, 3 day, 4 notifyCategory;
			// any code reading "content" must use these positions.
			String[] content = new String[]{String.valueOf(categoryID),String.valueOf(hour),String.valueOf(minute),
					String.valueOf(day),notifyCategory};

			intent.putExtra("content", content);
			
			// FLAG_UPDATE_CURRENT keeps a still-matching PendingIntent but replaces its content
			// extras with the ones built here.
			PendingIntent pi = PendingIntent.getBroadcast(context, categoryID,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager am = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pi);

		} catch (Exception e) {
			Log.e("AlarmServerceManager.sendHuanDaiAlarm", e.getMessage());
			new Debugger().log(e);
		}
	}
	
	public void sendHuanDaiRepeatAlarm(Context context, int categoryID, int hour,
			int minute, int day,String notifyCategory) {
		try {
			// Always aims at the next calendar month, whether or not this month's moment has
			// passed. Example: in November (MONTH 10) the month becomes 11 in the same year; in
			// December it becomes 0 of the next year.
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(System.currentTimeMillis());
			int year;
			if (Calendar.getInstance().get(Calendar.MONTH) == 11) {
				year = Calendar.getInstance().get(Calendar.YEAR) + 1;
			} else {
				year = Calendar.getInstance().get(Calendar.YEAR);
			}
			int month;
			if (Calendar.getInstance().get(Calendar.MONTH) == 11) {
				month = 0;
			} else {
				month = Calendar.getInstance().get(Calendar.MONTH) + 1;
			}
			c.set(Calendar.YEAR, year);
			c.set(Calendar.MONTH, month);
			// The default Calendar is lenient, so a day past the end of the target month rolls
			// forward. Example: day 31 in a 30-day month becomes the 1st of the month after.
			c.set(Calendar.DAY_OF_MONTH, day);
			c.set(Calendar.HOUR_OF_DAY, hour);
			c.set(Calendar.MINUTE, minute);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			Intent intent = new Intent(context, AlarmReceiver.class);
			intent.setAction("com.chinamobile.schebao.lakala.huandai.repeat");
			
			String[] content = new String[]{String.valueOf(categoryID),String.valueOf(hour),String.valueOf(minute),
					String.valueOf(day),notifyCategory};
			
			intent.putExtra("content", content);

			// The huandai.repeat action keeps this PendingIntent apart from the one made by
			// sendHuanDaiAlarm; cancelHuandaiAlarm builds only the huandai action.
			PendingIntent pi = PendingIntent.getBroadcast(context, categoryID,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager am = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pi);

		} catch (Exception e) {
			Log.e("AlarmServerceManager.sendRepeatAlarm", e.getMessage());
			new Debugger().log(e);
		}
	}

	/**
	 * Starts at the current time, so the first broadcast comes at once, then repeats every minute
	 * minutes. Example: minute 5 gives 300000 ms. RTC does not wake the device; a broadcast due
	 * while it sleeps waits until it wakes.
	 */
	public void sendTimeRepeatAlarm(Context context, int minute) {
		try {
			AlarmManager am = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent(context, AlarmReceiver.class);
			intent.setAction("com.chinamobile.schebao.lakala.settimerepeat");

			PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent,
					0);
			// The interval is computed in int, so minute must stay below 35792 for the product to
			// stay positive.
			am.setRepeating(AlarmManager.RTC, System.currentTimeMillis(),
					minute * 60 * 1000, pi);
		} catch (Exception e) {
			Log.e("AlarmServerceManager.actionSetTimeRepeat", e.getMessage());
			new Debugger().log(e);
		}
	}

	public void sendPushAlarm(Context context, int hour, int minute) {
		try {
			// getPushTime picks today when hour:minute is still ahead or equal to now, and
			// otherwise tomorrow. Tomorrow becomes the 1st of next month on the month's last day,
			// and January of the next year in December. Example: at 22:00 with hour 8, the alarm
			// goes to 08:00 tomorrow.
			AlarmSystemTime alarmSystemTime = getPushTime(hour, minute);

			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(System.currentTimeMillis());
			c.set(Calendar.YEAR, alarmSystemTime.year);
			c.set(Calendar.MONTH, alarmSystemTime.month);
			c.set(Calendar.DAY_OF_MONTH, alarmSystemTime.day);
			c.set(Calendar.HOUR_OF_DAY, hour);
			c.set(Calendar.MINUTE, minute);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);

			Intent intent = new Intent(context, AlarmReceiver.class);
			intent.setAction("com.chinamobile.schebao.lakala.Push");
			intent.putExtra("hour", hour);

			// Request code 0 gives every push alarm the same PendingIntent, so each call replaces
			// the previous push alarm.
			PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent,
					0);
			AlarmManager am = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pi);
		} catch (Exception e) {
			Log.e("AlarmServerceManager.sendPushAlarm", e.getMessage());
			new Debugger().log(e);
		}
	}

	/**
	 * The first broadcast comes num minutes from now, and later ones come every num minutes,
	 * waking the device each time.
	 */
	public void sendDataStatisticsAlarm(Context context, int num) {
		try {
			Intent intent = new Intent(context, AlarmReceiver.class);
			intent.setAction("com.chinamobile.schebao.lakala.DataStatistics");

			PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent,
					0);
			AlarmManager am = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			// num * 60 * 1000 is evaluated in int and only then widened to long. Example: num 30
			// gives 1800000 ms.
			long i = num * 60 * 1000;
			am.setRepeating(AlarmManager.RTC_WAKEUP,
					System.currentTimeMillis() + i, i, pi);
		} catch (Exception e) {
			Log.e("AlarmServerceManager.sendDataStatisticsAlarm",
					e.getMessage());
			new Debugger().log(e);
		}
	}
	/**
	 * This gives the year for the month after the one getMonth picks. One is added to getYear only
	 * when getMonth picks December (MONTH 11). The January branch and the other months
	 * return getYear unchanged.
	 */
	private int getRepeatYear(int day,int hour,int minute){
		int year;
		if (Calendar.getInstance().get(Calendar.MONTH) == 0) {// 月份为1，取同一年份
			year=getYear(day,hour,minute);
		}else if (getMonth(day,hour,minute) == 11) {
			year = getYear(day,hour,minute) + 1;
		}  else {
			year= getYear(day,hour,minute);
		}
		return year;
	}
	/**
	 * Takes getMonth's zero-based month and adds one, wrapping 11 to 0. Example: when getMonth
	 * returns 11, this returns 0.
	 */
	private int getRepeatMonth(int day,int hour,int minute){
		int month ;
		month = getMonth(day,hour,minute);
		if (month == 11) {
			month = 0;
		} else {
			month = month + 1;
		}
		return month;
	}
	// 获取各时间点的时间
	private Calendar getCalendar(int day, int hour, int minute) {
		// Year and zero-based Calendar.MONTH come from the current time, and day, hour and minute
		// from the arguments. The text is parsed with a lenient SimpleDateFormat, so both sides of
		// compareDate share the same year and month text and differ only in day, hour and minute.
		String date1 = String.valueOf(Calendar.getInstance().get(Calendar.YEAR))
				+ "-"
				+ String.valueOf(Calendar.getInstance().get(Calendar.MONTH))
				+ "-" + String.valueOf(day) + " " + Util.timeFormat(hour) + ":"
				+ Util.timeFormat(minute) + ":00";
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar c1 = Calendar.getInstance();
		try {
			// If parsing fails, c1 keeps the current moment it got from Calendar.getInstance.
			c1.setTime(df.parse(date1));
		} catch (ParseException e) {
			new Debugger().log(e);
		}
		return c1;
	}

	// 获取还贷下一次提醒时间 -- 年份
	private int getNextYear(int day, int hour, int minute) {
		// Moves to the next year only when the moment has already passed this month and the
		// current month is December; zero and positive results keep the current year.
		int result = compareDateTime(day, hour, minute);
		int year = 0;
		if (result == 0) {
			year = Calendar.getInstance().get(Calendar.YEAR);
		} else if (result < 0) { 
			if (Calendar.getInstance().get(Calendar.MONTH) == 11) {// 月份为12，下一个月为次年1月
				year = Calendar.getInstance().get(Calendar.YEAR) + 1;
			} else {// 月份不为12，年份不变
				year = Calendar.getInstance().get(Calendar.YEAR);
			}
		} else if (result > 0) {
			year = Calendar.getInstance().get(Calendar.YEAR);
		}
		return year;
	}

	// 获取还贷下一次提醒时间 -- 月份
	private int getNextMonth(int day, int hour, int minute) {
		// １的时间点大于当前时间，提醒时间为本月　１
		// ２的时间点等于当前时间，提醒时间为当月　２ －－－月份不变
		// ３的时间点小于当前时间，提醒时间为下月　３
		int result = compareDateTime(day, hour, minute);
		int month = 0;// 月份从０开始
		if (result == 0) {// 提醒日期与当前日期相等
			month = Calendar.getInstance().get(Calendar.MONTH);
		} else if (result < 0) { // 月提醒日期小于当前月份日期，则月份顺延
			if (Calendar.getInstance().get(Calendar.MONTH) == 11) {// 月份为12，下一个月为次年1月
				month = 0;
			} else {
				month = Calendar.getInstance().get(Calendar.MONTH) + 1;
			}
		} else if (result > 0) { // 提醒日期大于当前月份日期，则月份不变
			month = Calendar.getInstance().get(Calendar.MONTH);
		}
		return month;
	}

	// 判断月的提醒日期与当前日期的大小 大于返回正 等于返回0 小于返回负
	private int compareDateTime(int day, int hour, int minute) {
		// Both strings carry the current year and zero-based month, so only day, hour and minute
		// decide the order. The current time is cut to whole minutes, so a reminder set for the
		// present minute compares equal (0), and callers treat that as this month.
		String date1 = String.valueOf(Calendar.getInstance()
				.get(Calendar.YEAR))
				+ "-"
				+ Calendar.getInstance().get(Calendar.MONTH)
				+ "-"
				+ day
				+ " " + hour + ":" + minute + ":00";
		String date2 = String.valueOf(Calendar.getInstance()
				.get(Calendar.YEAR))
				+ "-"
				+ Calendar.getInstance().get(Calendar.MONTH)
				+ "-"
				+ Calendar.getInstance().get(Calendar.DATE)
				+ " "
				+ Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
				+ ":"
				+ Calendar.getInstance().get(Calendar.MINUTE) + ":00";

		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();
		// If either parse throws, that Calendar keeps the current moment, and the comparison uses
		// it as is.
		try {
			c1.setTime(df.parse(date1));
			c2.setTime(df.parse(date2));
		} catch (ParseException e) { 
			new Debugger().log(e);
		} 
		// Only the sign matters to callers: negative means the reminder moment is already behind
		// now.
		int result = c1.compareTo(c2);
		return result;
	}

	private int compareDate(int day, int hour, int minute) {
		// Both calendars are built by getCalendar. The second uses the current date, hour and
		// minute, so the result says whether day, hour and minute have passed this month.
		Calendar startday = getCalendar(day, hour, minute);
		Calendar endday = getCalendar(Calendar.getInstance().get(Calendar.DATE),
				Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar
						.getInstance().get(Calendar.MINUTE));
		return startday.compareTo(endday);
	}

	// 获取年份
	private int getYear(int day, int hour, int minute) {
		int year = 0;
		// Shares its decision with getMonth through compareDate. Only a past moment in December
		// moves to year + 1.
		int result = compareDate(day, hour, minute);
		if (result == 0) {// 提醒日期与本月日期相同，提醒日期按当前日期
			year = Calendar.getInstance().get(Calendar.YEAR);
		} else if (result < 0) { // 提醒日期小于当前日期，顺延提醒日期
			if (Calendar.getInstance().get(Calendar.MONTH) == 11) {// 月份为12，下一个月为次年1月
				year = Calendar.getInstance().get(Calendar.YEAR) + 1;
			} else {// 月份不为12，年份不变
				year = Calendar.getInstance().get(Calendar.YEAR);
			}
		} else if (result > 0) {
			year = Calendar.getInstance().get(Calendar.YEAR);
		}
		return year;
	}

	// 获取月份
	private int getMonth(int day, int hour, int minute) {
		int month = 0;
		// Zero-based result. Example: in March (2) on the 20th with day 10, compareDate is
		// negative and the result is 3; with day 25 it stays 2.
		int result = compareDate(day, hour, minute);
		if (result == 0) {// 提醒日期与本月日期相同，提醒日期按当前日期
			month = Calendar.getInstance().get(Calendar.MONTH);
		} else if (result < 0) { // 提醒日期小于当前日期，顺延提醒日期
			if (Calendar.getInstance().get(Calendar.MONTH) == 11) {// 月份为12，下一个月为次年1月
				month = 0;
			} else {// 月份不为12，月份顺延
				month = Calendar.getInstance().get(Calendar.MONTH) + 1;
			}
		} else if (result > 0) {
			month = Calendar.getInstance().get(Calendar.MONTH);
		}
		return month;
	}

	// 获取push闹钟时间
	private AlarmSystemTime getPushTime(int hour, int minute) {
		AlarmSystemTime alarmSystemTime = new AlarmSystemTime();
		// Passing today's date makes the comparison turn only on hour and minute against now.
		int result = compareDate(Calendar.getInstance().get(Calendar.DATE),
				hour, minute);
		if (result == 0) { // 提醒时间 is equal system time
			alarmSystemTime.day = Calendar.getInstance().get(Calendar.DATE);
			alarmSystemTime.month = Calendar.getInstance().get(Calendar.MONTH);
			alarmSystemTime.year = Calendar.getInstance().get(Calendar.YEAR);
		} else if (result < 0) { // 提醒时间 is early than system time
			// getMixMonthDay gives the length of the current month. Before the last day the alarm
			// moves to tomorrow; on the last day it moves to the 1st of the next month. Example:
			// on 30 April with a past time, day becomes 1 and month 4 (May).
			if (Calendar.getInstance().get(Calendar.DATE) < getMixMonthDay()) { // 提醒时间不是当月的最后一天
																				// 直接顺延一天
				alarmSystemTime.day = Calendar.getInstance().get(Calendar.DATE) + 1;
				alarmSystemTime.month = Calendar.getInstance().get(
						Calendar.MONTH);
				alarmSystemTime.year = Calendar.getInstance().get(
						Calendar.YEAR);
			} else if (Calendar.getInstance().get(Calendar.DATE) == getMixMonthDay()) {
				// 如果是当月的最后一天
				alarmSystemTime.day = 1;
				if (Calendar.getInstance().get(Calendar.MONTH) == 11) {
					// 月份为12，下一个月为次年1月
					alarmSystemTime.month = 0;
					alarmSystemTime.year = Calendar.getInstance().get(
							Calendar.YEAR) + 1;
				} else {
					// 月份不为12，月份顺延
					alarmSystemTime.month = Calendar.getInstance().get(
							Calendar.MONTH) + 1;
					alarmSystemTime.year = Calendar.getInstance().get(
							Calendar.YEAR);
				}
			}
		} else if (result > 0) {
			alarmSystemTime.day = Calendar.getInstance().get(Calendar.DATE);
			alarmSystemTime.month = Calendar.getInstance().get(Calendar.MONTH);
			alarmSystemTime.year = Calendar.getInstance().get(Calendar.YEAR);
		}
		return alarmSystemTime;
	}

	// 获取数据统计闹钟时间
	private AlarmSystemTime getDataStatisticsTime(int num) {
		int day = 0;
		int month = 0;
		int year = 0;
		int hour = 0;
		int minute = 0;
		// The minute and num are added without carrying seconds. Example: at 10:20 with num 15 the
		// sum is 35, so the else-branch result is 10:35 on the same day.
		if ((Calendar.getInstance().get(Calendar.MINUTE) + num) > 59) {
			if ((Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1) == 24) {
				day = Calendar.getInstance().get(Calendar.DATE) + 1;
				if ((day + 1 <= getMixMonthDay())) { // 提醒时间不是当月的最后一天
														// 直接顺延一天
					month = Calendar.getInstance().get(Calendar.MONTH);
					year = Calendar.getInstance().get(Calendar.YEAR);
				} else if ((day + 1 > getMixMonthDay())) {
					// 如果是当月的最后一天
					day = 1;
					if (Calendar.getInstance().get(Calendar.MONTH) == 11) {
						// 月份为12，下一个月为次年1月
						month = 0;
						year = Calendar.getInstance().get(Calendar.YEAR) + 1;
					} else {
						month = Calendar.getInstance().get(Calendar.MONTH);
						year = Calendar.getInstance().get(Calendar.YEAR);
					}
				}
				hour = 0;
				minute = Calendar.getInstance().get(Calendar.MINUTE) - 50;
			} else {
				month = Calendar.getInstance().get(Calendar.MONTH);
				year = Calendar.getInstance().get(Calendar.YEAR);
				day = Calendar.getInstance().get(Calendar.DATE);
				hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1;
				minute = Calendar.getInstance().get(Calendar.MINUTE) - 50;
			}
		} else if ((Calendar.getInstance().get(Calendar.MINUTE) + num) <= 59) {
			month = Calendar.getInstance().get(Calendar.MONTH);
			year = Calendar.getInstance().get(Calendar.YEAR);
			day = Calendar.getInstance().get(Calendar.DATE);
			hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
			minute = Calendar.getInstance().get(Calendar.MINUTE) + num;
		}
		AlarmSystemTime alarmSystemTime = new AlarmSystemTime();
		alarmSystemTime.day = day;
		alarmSystemTime.month = month;
		alarmSystemTime.year = year;
		alarmSystemTime.hour = hour;
		alarmSystemTime.minute = minute;
		return alarmSystemTime;
	}

	// 下次push提醒时间
	@SuppressWarnings("unused")
	private AlarmSystemTime getPushRepeatTime(int hour, int minute) {
		int day = 0;
		int month = 0;
		int year = 0;
		// Starts from tomorrow's date, then checks the current month's length to decide whether
		// tomorrow falls within this month.
		day = Calendar.getInstance().get(Calendar.DATE) + 1;
		if ((day <= getMixMonthDay())) { // 提醒时间不是当月的最后一天
											// 直接顺延一天
			month = Calendar.getInstance().get(Calendar.MONTH);
			year = Calendar.getInstance().get(Calendar.YEAR);
		} else if ((day > getMixMonthDay())) {
			// 如果是当月的最后一天
			day = 1;
			if (Calendar.getInstance().get(Calendar.MONTH) == 11) {
				// 月份为12，下一个月为次年1月
				month = 0;
				year = Calendar.getInstance().get(Calendar.YEAR) + 1;
			} else {
				month = Calendar.getInstance().get(Calendar.MONTH);
				year = Calendar.getInstance().get(Calendar.YEAR);
			}
		}
		AlarmSystemTime alarmSystemTime = new AlarmSystemTime();
		// Both calendars use the same day, so only hour and minute against the current time decide
		// the result.
		Calendar startday = getCalendar(day, hour, minute);
		Calendar endday = getCalendar(day, Calendar.getInstance().get(
				Calendar.HOUR_OF_DAY), Calendar.getInstance()
				.get(Calendar.MINUTE));
		int result = startday.compareTo(endday);
		if (result == 0) { // 提醒时间 is equal system time
			alarmSystemTime.day = day;
			alarmSystemTime.month = month;
			alarmSystemTime.year = year;
		} else if (result < 0) { // 提醒时间 is early than system time
			if (day < getMixMonthDay()) { // 提醒时间不是当月的最后一天
											// 直接顺延一天
				alarmSystemTime.day = day + 1;
				alarmSystemTime.month = month;
				alarmSystemTime.year = year;
			} else if (day == getMixMonthDay()) {
				// 如果是当月的最后一天
				alarmSystemTime.day = 1;
				if (month == 11) {
					// 月份为12，下一个月为次年1月
					alarmSystemTime.month = 0;
					alarmSystemTime.year = year + 1;
				} else {
					// 月份不为12，月份顺延
					alarmSystemTime.month = month + 1;
					alarmSystemTime.year = year;
				}
			}
		} else if (result > 0) {
			alarmSystemTime.day = day;
			alarmSystemTime.month = month;
			alarmSystemTime.year = year;
		}
		return alarmSystemTime;
	}

	// 当月的天数
	private int getMixMonthDay() {
		// clear() removes every field first, so the current day or time of day cannot affect
		// getActualMaximum. Example: February of a leap year gives 29.
		Calendar time = Calendar.getInstance();
		time.clear();
		int mYear = Calendar.getInstance().get(Calendar.YEAR);
		int mMonth = Calendar.getInstance().get(Calendar.MONTH);
		time.set(Calendar.YEAR, mYear);
		time.set(Calendar.MONTH, mMonth);
		int day = time.getActualMaximum(Calendar.DATE);
		return day;
	}

	/**
	 * Plain holder. month is zero-based like Calendar.MONTH. hour and minute are filled only by
	 * getDataStatisticsTime; getPushTime and getPushRepeatTime leave them at 0.
	 */
	private class AlarmSystemTime {
		public int day;
		public int month;
		public int year;
		public int hour;
		public int minute;
	}

	/**
	 * Matches only a Push-action PendingIntent made with the same request code. Extras such as
	 * hour are not part of intent matching.
	 */
	public void cancelPushAlarm(Context context, int categoryID) {
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.setAction("com.chinamobile.schebao.lakala.Push");

		PendingIntent pi = PendingIntent.getBroadcast(context, categoryID,
				intent, 0);
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pi);
	}

	/**
	 * Builds only the one-shot notify action, so alarms set with the repeat action are not
	 * cancelled here.
	 */
	public void cancelTiXingAlarm(Context context, int categoryID) {
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.setAction("com.chinamobile.schebao.lakala.notify");

		PendingIntent pi = PendingIntent.getBroadcast(context, categoryID,
				intent, 0);
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pi);
	}
	//取消还贷闹钟
	public void cancelHuandaiAlarm(Context context, int categoryID) {
		// Extras are ignored when matching, so this extra-free intent still finds the alarm set by
		// sendHuanDaiAlarm with the same categoryID. The huandai.repeat alarm is left in place.
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.setAction("com.chinamobile.schebao.lakala.huandai");

		PendingIntent pi = PendingIntent.getBroadcast(context, categoryID,
				intent, 0);
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pi);
	}

	/**
	 * Request code 0 and the same action as sendTimeRepeatAlarm, so this stops that repeating
	 * alarm.
	 */
	public void cancelTimeRepeatAlarm(Context context) {
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.setAction("com.chinamobile.schebao.lakala.settimerepeat");

		PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);

		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pi);
	}

	/**
	 * Request code 0 and the DataStatistics action match the PendingIntent made by
	 * sendDataStatisticsAlarm, so this ends the repetition.
	 */
	public void cancelDataStatisticsAlarm(Context context) {
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.setAction("com.chinamobile.schebao.lakala.DataStatistics");

		PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);

		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pi);
	}
}
