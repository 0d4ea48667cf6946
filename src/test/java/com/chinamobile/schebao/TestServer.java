package com.chinamobile.schebao;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.chinamobile.schebao.lakala.bll.service.CommonServiceManager;
import com.chinamobile.schebao.lakala.bll.service.WalletServiceManager;
import com.chinamobile.schebao.lakala.bll.statistics.Statistic;
import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.swiper.SwiperManager;
import com.chinamobile.schebao.stub.PaymentServer;

import org.json.JSONObject;
import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * The payment-server stand-in for tests and the start command (one per JVM), and the host's part
 * of moving between screens: starting the activity the app asked for, handing a result back.
 */
public final class TestServer {

	private static PaymentServer server;

	private TestServer() {
	}

	/** Starts the stand-in once and points the app's server setting at it; call after the app starts. */
	public static synchronized PaymentServer use() throws IOException {
		if (server == null) {
			server = new PaymentServer();
			server.start();
		}
		Parameters.serviceURL = server.url();
		Parameters.statisticsURL = server.url();
		return server;
	}

	/** Runs the main looper and lets real time pass until the condition holds (or fails after ms). */
	public static void waitFor(BooleanSupplier condition, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met within " + ms + " ms");
			}
			Thread.sleep(20);
		}
	}

	/** Waits for the next activity the app starts, checks its class, and starts it as the system would. */
	public static <T extends Activity> T follow(Class<T> expected, long ms) throws InterruptedException {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, ms);
		Assert.assertEquals(expected.getName(), next[0].getComponent().getClassName());
		return Robolectric.buildActivity(expected, next[0]).setup().get();
	}

	/** Waits for the next activity the app starts and returns its intent, without starting it. */
	public static Intent started(long ms) throws InterruptedException {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, ms);
		return next[0];
	}

	/**
	 * Registers a wallet account on the stand-in through the app's own services, as the register
	 * screens do (SMS code read from the stand-in), leaving no session behind.
	 */
	public static void register(String phone, String password) throws Exception {
		CommonServiceManager common = CommonServiceManager.getInstance();
		String token = ((JSONObject) common.getMobileVerifyCode(phone, "1").retData).getString("token");
		Assert.assertEquals("0000", common.getMobileVerifyState(phone, token, server.lastSmsCode(phone)).retCode);
		Assert.assertEquals("0000", WalletServiceManager.getInstance().registerWallet(phone, password,
				Util.checkPWLevel(password)).retCode);
	}

	/**
	 * Drops the app's SwiperManager (and its reader controller) so the next screen makes a fresh one
	 * for this test's application; the one an earlier test left behind listens on that test's
	 * application, which is gone (re-registering it here lets destory unregister it).
	 */
	public static void freshSwiperManager() {
		RuntimeEnvironment.getApplication().registerReceiver(
				SwiperManager.getInstance().getSwiperController(), new IntentFilter());
		SwiperManager.destory();
	}

	/** A finger down and up on the view (for views that act on their touch listener). */
	public static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the dialog's button that shows this label, whichever of its buttons that is. */
	public static void press(AlertDialog dialog, String label) {
		for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE,
				DialogInterface.BUTTON_NEUTRAL}) {
			Button button = dialog.getButton(which);
			if (button != null && button.getVisibility() == View.VISIBLE && label.equals(button.getText().toString())) {
				button.performClick();
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no button " + label);
	}

	/** Whether a thread of that name is alive (the app's worker threads are named). */
	public static boolean running(String threadName) {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (threadName.equals(t.getName()) && t.isAlive()) {
				return true;
			}
		}
		return false;
	}

	/** The phone has this IMEI, and the statistics (one per process) start afresh for it. */
	public static void imei(String imei) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(imei);
		ReflectionHelpers.setStaticField(Statistic.class, "instance", null);
	}

	/** Hands the finished child's result back to the activity that started it for a result. */
	public static void deliverResult(Activity parent, Activity child) {
		Intent started = shadowOf(parent).getNextStartedActivityForResult().intent;
		shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}
}
