/* Stand-in for the AVOS Cloud (LeanCloud) SDK's AVAnalytics (not available here): instead of
 * sending them to the statistics server it keeps every analytics event it is given in memory,
 * in order, for tests to read (getEvents, clearEvents). Nothing is kept while analytics are
 * disabled. */
package com.avos.avoscloud;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AVAnalytics {

	/** One analytics event. kind: event, pageStart, pageEnd, fragmentStart, fragmentEnd, appOpened, crash. */
	public static final class Event {
		public final String kind;
		public final String name;
		public final Map<String, String> attributes;

		Event(String kind, String name, Map<String, String> attributes) {
			this.kind = kind;
			this.name = name;
			this.attributes = attributes == null ? Collections.<String, String> emptyMap()
					: Collections.unmodifiableMap(new HashMap<String, String>(attributes));
		}
	}

	private static final List<Event> events = new ArrayList<Event>();
	private static boolean enabled = true;
	private static boolean started;
	private static boolean crashReport;

	/** the events kept so far, oldest first */
	public static synchronized List<Event> getEvents() {
		return new ArrayList<Event>(events);
	}

	public static synchronized void clearEvents() {
		events.clear();
	}

	private static synchronized void keep(String kind, String name, Map<String, String> attributes) {
		if (enabled) {
			events.add(new Event(kind, name, attributes));
		}
	}

	public static synchronized void setAnalyticsEnabled(boolean enable) {
		enabled = enable;
	}

	/** starts the analytics session for the application */
	public static synchronized void start(Context context) {
		started = true;
	}

	public static synchronized boolean isStarted() {
		return started;
	}

	/** with enable, an uncaught exception is kept as a "crash" event before the previous handler runs */
	public static synchronized void enableCrashReport(Context context, boolean enable) {
		if (enable && !crashReport) {
			final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
				@Override
				public void uncaughtException(Thread t, Throwable e) {
					if (crashReport) {
						keep("crash", e.getClass().getName(), null);
					}
					if (previous != null) {
						previous.uncaughtException(t, e);
					}
				}
			});
		}
		crashReport = enable;
	}

	public static void trackAppOpened(Intent intent) {
		keep("appOpened", intent == null ? null : intent.getAction(), null);
	}

	public static void onResume(Activity activity) {
		keep("pageStart", activity.getClass().getName(), null);
	}

	public static void onPause(Activity activity) {
		keep("pageEnd", activity.getClass().getName(), null);
	}

	public static void onFragmentStart(String pageName) {
		keep("fragmentStart", pageName, null);
	}

	public static void onFragmentEnd(String pageName) {
		keep("fragmentEnd", pageName, null);
	}

	public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
		keep("event", eventId, attributes);
	}
}
