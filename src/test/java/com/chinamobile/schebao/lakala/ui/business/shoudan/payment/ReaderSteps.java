package com.chinamobile.schebao.lakala.ui.business.shoudan.payment;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chinamobile.myview.EnterPwdDialog;
import com.chinamobile.schebao.BaseGridViewFragmentActivity;
import com.chinamobile.schebao.Hebao;
import com.chinamobile.schebao.R;
import com.chinamobile.schebao.TestServer;
import com.chinamobile.schebao.lakala.bll.service.CommonServiceManager;
import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.stub.PaymentServer;
import com.fenvetix.cswiper6.CSwiperController;
import com.fenvetix.cswiper6.SimulatedCard;

import org.json.JSONObject;
import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What a user does around the card reader (plug it, log in, type a PIN), for the payment tests. */
public final class ReaderSteps {

	/** The phone's SIM */
	public static final String IMSI = "460001234567890";
	private static int seq = 0;

	private ReaderSteps() {
	}

	/** Server stand-in up, no session, a fresh reader manager, a phone with a SIM; returns the stand-in. */
	public static PaymentServer setUp() throws Exception {
		PaymentServer server = TestServer.use();
		Parameters.clear();
		TestServer.freshSwiperManager();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(IMSI);
		return server;
	}

	/** A reader KSN no test has used in this JVM. */
	public static String newKsn() {
		return String.format("6955%012d", ++seq);
	}

	/** Registers a new account and logs it in as LoginActivity does; returns its phone. */
	public static String login() throws Exception {
		String phone = String.format("13955%06d", ++seq);
		TestServer.register(phone, "abc123");
		JSONObject data = (JSONObject) CommonServiceManager.getInstance().userLogin(phone, "abc123").retData;
		Parameters.user.userName = phone;
		Parameters.user.userId = data.getString("userId");
		Parameters.user.token = data.getString("userToken");
		Parameters.user.walletTerminalNO = data.optString("psamNo");
		return phone;
	}

	/** Logs a new account in, binds it a new reader and has the audio reader report it; returns the phone. */
	public static String loginWithReader() throws Exception {
		String phone = login();
		String ksn = newKsn();
		bind(ksn, IMSI);
		CSwiperController.setKsn(ksn);
		return phone;
	}

	/** The home screen on its convenience tab, where the payment tiles are. */
	public static BaseGridViewFragmentActivity convenienceTab() throws InterruptedException {
		BaseGridViewFragmentActivity home = Robolectric.buildActivity(BaseGridViewFragmentActivity.class).setup().get();
		Hebao.tab(home, 1);
		return home;
	}

	/** Binds the reader to the logged-in user from a phone with that IMSI, as OpenSwiperActivity does. */
	public static void bind(String ksn, String imsi) throws Exception {
		Assert.assertEquals("0000", CommonServiceManager.getInstance()
				.bindPsamCardToUser(Parameters.user.userName, ksn, imsi, "m", "p", "f").retCode);
	}

	/** Plugs the audio reader into the headset jack, or pulls it out. */
	public static void plug(boolean in) {
		Application app = RuntimeEnvironment.getApplication();
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(in);
		app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", in ? 1 : 0).putExtra("name", "h2w")
				.putExtra("microphone", 1));
	}

	/** Lets looper time and real time pass together until the condition holds. */
	public static void until(BooleanSupplier condition, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met within " + ms + " ms");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
	}

	/** Lets looper time and real time pass together (worker threads answer, delayed messages run). */
	public static void settle(long ms) throws InterruptedException {
		for (long t = 0; t < ms; t += 20) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Every text shown under the view, joined by "|". */
	public static String texts(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "|";
		}
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	/** Waits for the screen to ask for a swipe, swipes the card on the audio reader and types its PIN. */
	public static void swipe(Activity screen, String pan, String pin) throws InterruptedException {
		until(() -> "请用刷卡器刷卡……".equals(text(screen, R.id.prompt)), 10000);
		CSwiperController.presentCard(new SimulatedCard(pan, "2912", "101"));
		typePin(pin);
	}

	/** Waits for the PIN pad and types the PIN on it. */
	public static void typePin(String pin) throws InterruptedException {
		until(() -> ShadowDialog.getLatestDialog() instanceof EnterPwdDialog
				&& ShadowDialog.getLatestDialog().isShowing(), 5000);
		EnterPwdDialog d = (EnterPwdDialog) ShadowDialog.getLatestDialog();
		int[] keys = { R.id.tv_num_zero, R.id.tv_num_one, R.id.tv_num_two, R.id.tv_num_three, R.id.tv_num_four,
				R.id.tv_num_five, R.id.tv_num_six, R.id.tv_num_seven, R.id.tv_num_eight, R.id.tv_num_nine };
		for (char c : pin.toCharArray()) {
			d.findViewById(keys[c - '0']).performClick();
		}
	}
}
