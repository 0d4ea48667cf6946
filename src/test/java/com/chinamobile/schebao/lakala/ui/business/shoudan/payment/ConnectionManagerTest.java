/*
 * Robolectric tests of matching a card reader against the app's login and the stub server's device
 * check. They cover binding a reader the server has not seen through OpenSwiperActivity, each
 * failure cause MatchMultiSwiper reports together with the toast or dialog SwipeStateHandler shows
 * for it, and a failure dialog that is not shown twice. ReaderSteps supplies the stub server,
 * login, binding, plugging and the settle/until waits. The tests read and set static state in
 * Parameters and the SwiperManager singleton, so match resets the fields it depends on before each
 * attempt.
 */
package com.chinamobile.schebao.lakala.ui.business.shoudan.payment;

import static com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps.IMSI;
import static com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps.bind;
import static com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps.login;
import static com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps.newKsn;
import static com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps.plug;
import static com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps.settle;
import static com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps.text;
import static com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import com.chinamobile.schebao.R;
import com.chinamobile.schebao.TestServer;
import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.lakala.swiper.ESwiperState;
import com.chinamobile.schebao.lakala.swiper.SwipeStateHandler;
import com.chinamobile.schebao.lakala.swiper.SwiperManager;
import com.chinamobile.schebao.lakala.swiper.TerminalKey;
import com.chinamobile.schebao.lakala.transaction.MatchMultiSwiper;
import com.chinamobile.schebao.lakala.transaction.MatchMultiSwiperListener;
import com.chinamobile.schebao.lakala.ui.OpenSwiperActivity;
import com.chinamobile.schebao.lakala.ui.business.shoudan.TransactionManager;
import com.chinamobile.schebao.lakala.ui.business.shoudan.balance.QueryBalanceActivity;
import com.chinamobile.schebao.lakala.ui.custom.BaseActivity;
import com.chinamobile.schebao.stub.PaymentServer;
import com.fenvetix.android.swiper.SwiperType;
import com.fenvetix.cswiper6.CSwiperController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConnectionManagerTest {

	private PaymentServer server;

	@Before
	public void setUp() throws Exception {
		// The returned stub's reader() controls cards and reader state, such as suspending a
		// reader.
		server = ReaderSteps.setUp();
	}

	/**
	 * No reader yet, the app says so; the user plugs in a reader the server has not seen, agrees to bind
	 * it (OpenSwiperActivity), and the match checks it in (terminal keys) and lets the swipe start.
	 */
	@Test
	public void newReaderIsBoundCheckedInAndMatched() throws Exception {
		String phone = login();
		String ksn = newKsn();
		// Sets the serial the simulated reader reports; newKsn gives one that no user has bound
		// yet.
		CSwiperController.setKsn(ksn);
		TransactionManager.getInstance().setTransType(TransactionManager.TransType.Query);
		ActivityController<QueryBalanceActivity> screen = Robolectric.buildActivity(QueryBalanceActivity.class).setup();
		QueryBalanceActivity activity = screen.get();
		settle(400);
		plug(true);

		OpenSwiperActivity open = TestServer.follow(OpenSwiperActivity.class, 10000);
		// Pauses and stops the balance screen while OpenSwiperActivity is in front, then restarts
		// and resumes it once the result is delivered, following the lifecycle of returning from a
		// child screen.
		screen.pause().stop();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		// The binding question names the logged-in phone number.
		assertTrue(shadowOf(ask).getMessage().toString().contains(phone));
		TestServer.press(ask, "继续");
		until(open::isFinishing, 10000);
		// Pressing 继续 lets the bind finish and close the screen with RESULT_OK, which the balance
		// screen then receives.
		assertEquals(Activity.RESULT_OK, shadowOf(open).getResultCode());
		TestServer.deliverResult(activity, open);
		screen.restart().resume();

		// The swipe prompt shows that the match succeeded. By then Parameters holds the serial,
		// the user and the enabled state, and TerminalKey has a key for the serial from the
		// check-in.
		until(() -> "请用刷卡器刷卡……".equals(text(activity, R.id.prompt)), 10000);
		assertEquals(ksn, Parameters.swiperNo);
		assertEquals(phone, Parameters.userForSwiper);
		assertEquals(ESwiperState.enable, Parameters.swiperState);
		assertTrue(TerminalKey.hasKey(ksn));
	}

	/**
	 * Drives MatchMultiSwiper directly. It clears swiperNo and the valid flag first because the
	 * tests call it again and again with different serials. Only the session swiper type is set
	 * here; the saved type is separate, see saveSwiperType in the test.
	 */
	private String match(String ksn, SwipeStateHandler messages) throws InterruptedException {
		CSwiperController.setKsn(ksn);
		Parameters.swiperNo = "";
		SwiperManager.getInstance().setIsSwiperValid(false);
		SwiperManager.getInstance().setSwiperType(SwiperType.QV30E);
		// A one-element array lets the anonymous listener hand its outcome back to this method.
		String[] result = new String[1];
		MatchMultiSwiper.match(RuntimeEnvironment.getApplication(), "match", new MatchMultiSwiperListener() {
			public void onMatchMultiSwiperStart() {
			}

			public void onOnlineStart() {
			}

			public void onMatchMultiSwiperSuccessful() {
				result[0] = "OK";
			}

			public void onMatchMultiSwiperFailed(MatchMultiSwiper.MatchFailCause cause, Object data, String msg,
					Exception e) {
				messages.onMatchMultiSwiperFailed(cause, data, msg, e);
				// The outcome is the cause name followed by its data when the data is not null,
				// for example "FAILED_CAUSE_STATE_NOTUSE disable". Forwarding the failure to
				// messages makes SwipeStateHandler show its toast or dialog.
				result[0] = cause + (data == null ? "" : " " + data);
			}
		});
		// Waits at most 10000 ms for either callback.
		until(() -> result[0] != null, 10000);
		// Gives the handler's UI work time to run, so the toast or dialog the caller asserts on
		// exists.
		settle(40);
		return result[0];
	}

	private static String dialogMessage() {
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
	}

	/** Why a match fails, from the reader and the server's device check, and what SwipeStateHandler shows. */
	@Test
	public void matchFailuresHaveTheirCauseAndMessage() throws Exception {
		// SwipeStateHandler needs an activity to show dialogs and read strings, and a plain
		// BaseActivity serves as that host.
		Activity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
		SwipeStateHandler messages = new SwipeStateHandler(host);
		String others = newKsn();
		login();
		// others is bound under the first login. The second login is the user the rest of the test
		// runs as, so matching others reports conflict.
		bind(others, IMSI);
		String phone = login();
		String own = newKsn();
		String otherPhone = newKsn();
		String suspended = newKsn();
		bind(own, IMSI);
		// Bound under a different IMSI, so the match reports imsiError.
		bind(otherPhone, "460009999999999");
		bind(suspended, IMSI);
		server.reader().suspendReader(suspended);
		SwiperManager.getInstance().setSwiperType(SwiperType.QV30E);
		plug(true);
		settle(40);

		// Only the session type has been set so far, so the match fails until saveSwiperType
		// stores the type.
		assertEquals("FAILED_CAUSE_NOT_SET_SWIPER_TYPE", match(own, messages));
		assertEquals("刷卡器类型不匹配", ShadowToast.getTextOfLatestToast());
		SwiperManager.getInstance().saveSwiperType(SwiperType.QV30E);

		assertEquals("OK", match(own, messages));
		assertEquals(phone, Parameters.userForSwiper);

		// A serial the server has not seen reports disable, and the handler starts
		// OpenSwiperActivity to bind it.
		assertEquals("FAILED_CAUSE_STATE_NOTUSE disable", match(newKsn(), messages));
		assertEquals(OpenSwiperActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

		assertEquals("FAILED_CAUSE_STATE_NOTUSE conflict", match(others, messages));
		assertEquals(host.getString(R.string.swiper_user_unusual_message), dialogMessage());

		assertEquals("FAILED_CAUSE_STATE_NOTUSE imsiError", match(otherPhone, messages));
		assertEquals("此刷卡器已在另一部手机上开通，请使用开通时的手机", dialogMessage());

		assertEquals("FAILED_CAUSE_STATE_NOTUSE unusable", match(suspended, messages));
		assertEquals(host.getString(R.string.swiper_unusable_content), dialogMessage());

		// Resetting toasts makes the next check see the toast from this match and not the earlier,
		// identical one.
		ShadowToast.reset();
		// An empty serial fails before the server is asked and reports SWIPER_NOT_MATCH.
		assertEquals("FAILED_CAUSE_SWIPER_NOT_MATCH", match("", messages));
		assertEquals("刷卡器类型不匹配", ShadowToast.getTextOfLatestToast());

		String url = Parameters.serviceURL;
		// Port 1 on the local host is unreachable, so the state check fails; the URL is restored
		// afterwards so later matches reach the stub.
		Parameters.serviceURL = "http://127.0.0.1:1/";
		assertEquals("FAILED_CAUSE_GET_SWIPER_STATE_FAIL", match(own, messages));
		assertEquals(host.getString(R.string.swiper_check_swipe_state_failed), ShadowToast.getTextOfLatestToast());
		Parameters.serviceURL = url;

		// An empty token makes the match report that the user is not logged in.
		Parameters.user.token = "";
		assertEquals("FAILED_CAUSE_NOT_LOGGED_IN", match(own, messages));
		assertEquals(host.getString(R.string.submit_transaction_not_login), dialogMessage());

		plug(false);
		settle(40);
		assertEquals("FAILED_CAUSE_UNPLUGGED", match(own, messages));
		assertEquals(host.getString(R.string.swiper_unplugged_dialog_content), dialogMessage());
		// An unplugged reader leaves the valid flag false.
		assertFalse(SwiperManager.getInstance().isSwiperValid());
	}

	/** A suspended reader: the screen shows the unusable dialog, and asking again while it shows adds none. */
	@Test
	public void failureDialogStaysSingleWhileShown() throws Exception {
		login();
		String ksn = newKsn();
		bind(ksn, IMSI);
		server.reader().suspendReader(ksn);
		CSwiperController.setKsn(ksn);
		TransactionManager.getInstance().setTransType(TransactionManager.TransType.Query);
		QueryBalanceActivity activity = Robolectric.buildActivity(QueryBalanceActivity.class).setup().get();
		settle(400);
		plug(true);
		// The prompt turns to 设备验证失败 once the server reports the suspended reader; the settle lets
		// the dialog appear.
		until(() -> "设备验证失败".equals(text(activity, R.id.prompt)), 10000);
		settle(100);
		AlertDialog unusable = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.swiper_unusable_content), shadowOf(unusable).getMessage().toString());
		// Counts the dialogs shown so far, so the next check can tell whether retrying adds one.
		int shown = ShadowDialog.getShownDialogs().size();

		// re_swip retries while the unusable dialog is still showing; the count stays the same and
		// the first dialog stays open.
		activity.findViewById(R.id.re_swip).performClick();
		settle(400);
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
		assertTrue(unusable.isShowing());
	}
}
