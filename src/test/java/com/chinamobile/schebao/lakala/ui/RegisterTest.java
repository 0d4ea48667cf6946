/*
 * Walks through registration screen by screen, typing the SMS code the test server recorded for
 * the phone. It then checks that the terminal keys were stored and that the new password logs in.
 * A second test covers a wrong SMS code, and a phone already registered, whose number comes back
 * to login as a result.
 */
package com.chinamobile.schebao.lakala.ui;

import static com.chinamobile.schebao.lakala.ui.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.chinamobile.schebao.BaseGridViewFragmentActivity;
import com.chinamobile.schebao.Hebao;
import com.chinamobile.schebao.R;
import com.chinamobile.schebao.TestServer;
import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.lakala.swiper.TerminalKey;
import com.chinamobile.schebao.stub.PaymentServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Register: phone → SMS code → password → terminal check-in → login prefilled. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	private PaymentServer server;
	/**
	 * register1 sets this field; later Register1's result is delivered to it and the registered
	 * number is read from it.
	 */
	private LoginActivity login;

	@Before
	public void setUp() throws Exception {
		server = TestServer.use();
		Parameters.clear();
	}

	/** Login → 注册 (for a result) → Register1 with the phone typed and 获取短信验证码 pressed. */
	private Register1_PhoneNumberActivity register1(String phone) throws Exception {
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// action_btn_01 starts Register1 for a result; the shadow's record is checked before
		// follow picks up the activity.
		login.findViewById(R.id.action_btn_01).performClick();
		assertEquals(Register1_PhoneNumberActivity.class.getName(),
				shadowOf(login).peekNextStartedActivityForResult().intent.getComponent().getClassName());
		Register1_PhoneNumberActivity r1 = TestServer.follow(Register1_PhoneNumberActivity.class, 1000);
		type(r1, R.id.id_phone_edit, phone);
		// The guide button asks for the SMS code, which the test server keeps for lastSmsCode.
		r1.findViewById(R.id.id_common_guide_button).performClick();
		return r1;
	}

	@Test
	public void registersANewPhoneAndLogsIn() throws Exception {
		String phone = "13400000311";
		register1(phone);
		Register1_PhoneNumber_SmsCodeActivity sms = TestServer.follow(Register1_PhoneNumber_SmsCodeActivity.class, 5000);
		// lastSmsCode returns the code the server issued for this phone.
		type(sms, R.id.verificode, server.lastSmsCode(phone));
		sms.findViewById(R.id.id_common_guide_button).performClick();

		Register2_PersonInfoActivity r2 = TestServer.follow(Register2_PersonInfoActivity.class, 5000);
		((EditText) r2.findViewById(R.id.password_login).findViewById(R.id.id_combination_text_edit_edit)).setText("pass99");
		r2.findViewById(R.id.id_common_guide_button).performClick();
		// Registered and checked in: the terminal keys of the new wallet terminal are stored.
		TestServer.waitFor(() -> TerminalKey.hasKey(Parameters.user.walletTerminalNO), 5000);
		// then the success prompt, which stays up for 2 s before the login opens
		TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing(), 5000);
		// This moves the main looper clock on by the 2 s the prompt stays up, which runs the
		// delayed step that opens login.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		login = TestServer.follow(LoginActivity.class, 5000);
		// Login opens with the new phone already in the account field, and the last register
		// screen has finished.
		assertEquals(phone, ((EditText) login.findViewById(R.id.account)).getText().toString());
		assertTrue(r2.isFinishing());
		Hebao.login(login, phone, "pass99");
		assertEquals(BaseGridViewFragmentActivity.class.getName(), TestServer.started(5000).getComponent().getClassName());
	}

	@Test
	public void wrongSmsCodeAndRegisteredPhone() throws Exception {
		String phone = "13400000312";
		register1(phone);
		Register1_PhoneNumber_SmsCodeActivity sms = TestServer.follow(Register1_PhoneNumber_SmsCodeActivity.class, 5000);
		// Picks a code that differs from the one sent: 111111 when the real code is 000000,
		// otherwise 000000.
		String wrong = server.lastSmsCode(phone).equals("000000") ? "111111" : "000000";
		type(sms, R.id.verificode, wrong);
		sms.findViewById(R.id.id_common_guide_button).performClick();
		TestServer.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 5000);
		// A wrong code shows the toast and starts no screen.
		assertEquals(null, shadowOf(sms).getNextStartedActivity());

		// A registered phone goes back to login with the number (RESULT_OK).
		TestServer.register("13400000313", "abc123");
		// This number was registered just above, so Register1 shows a dialog whose positive button
		// finishes it.
		Register1_PhoneNumberActivity r1 = register1("13400000313");
		TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000);
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the click's handler, so Register1 has finished before its result is passed
		// on.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(r1.isFinishing());
		// deliverResult hands Register1's result to the login screen, which fills in the number it
		// carries.
		TestServer.deliverResult(login, r1);
		assertEquals("13400000313", ((EditText) login.findViewById(R.id.account)).getText().toString());
	}
}
