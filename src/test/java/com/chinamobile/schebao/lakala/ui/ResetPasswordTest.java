/*
 * Goes through the three reset screens, answering the image captcha and the SMS code with what the
 * test server last issued. It then checks that the old password is refused and the new one
 * accepted. A second test opens the first screen in the pay-password variant and fails the captcha
 * once. It then checks that the isFromBackPayPWD extra reaches both later screens.
 */
package com.chinamobile.schebao.lakala.ui;

import static com.chinamobile.schebao.Hebao.login;
import static com.chinamobile.schebao.lakala.ui.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.chinamobile.schebao.BaseGridViewFragmentActivity;
import com.chinamobile.schebao.R;
import com.chinamobile.schebao.TestServer;
import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.stub.PaymentServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Reset the login password: image captcha → SMS code → new password → login. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {

	private PaymentServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.use();
		Parameters.clear();
	}

	/**
	 * Waits for the captcha image (its first load races the first layout, which sizes it: when it
	 * lost, 重新获取 shows and is pressed), types the phone and the captcha text, presses 下一步.
	 */
	private void captcha(ResetPassword1_PhoneNumberActivity rp1, String phone, String code) throws Exception {
		ImageView image = (ImageView) rp1.findViewById(R.id.code_img);
		View reacquire = rp1.findViewById(R.id.btn_reacquire);
		// Waits for either result of the first load: the image drawn, or the reacquire button
		// shown.
		TestServer.waitFor(() -> image.getDrawable() != null || reacquire.getVisibility() == View.VISIBLE, 5000);
		if (image.getDrawable() == null) {
			// The first load lost, so this asks for a new image and waits for it.
			reacquire.performClick();
			TestServer.waitFor(() -> image.getDrawable() != null, 5000);
		}
		((EditText) rp1.findViewById(R.id.linearLayout1).findViewById(R.id.id_combination_text_edit_edit)).setText(phone);
		// With null the text the server drew into its last captcha is typed; a given code is typed
		// as is, which tests a wrong answer.
		type(rp1, R.id.code, code == null ? server.lastCaptchaText() : code);
		rp1.findViewById(R.id.next).performClick();
	}

	private static void sms(Activity rp2, String code) {
		type(rp2, R.id.code_edit, code);
		rp2.findViewById(R.id.post_btn).performClick();
	}

	@Test
	public void resetsTheLoginPassword() throws Exception {
		String phone = "13400000321";
		TestServer.register(phone, "old123");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// action_btn_02 is the login screen's entry into the reset flow.
		login.findViewById(R.id.action_btn_02).performClick();
		ResetPassword1_PhoneNumberActivity rp1 = TestServer.follow(ResetPassword1_PhoneNumberActivity.class, 1000);
		captcha(rp1, phone, null);
		ResetPassword2_SmsActivity rp2 = TestServer.follow(ResetPassword2_SmsActivity.class, 5000);
		// The server's last SMS code for this phone moves the flow on to the set-password screen.
		sms(rp2, server.lastSmsCode(phone));
		ResetPassword3_SetPasswordActivity rp3 = TestServer.follow(ResetPassword3_SetPasswordActivity.class, 5000);
		((EditText) rp3.findViewById(R.id.one).findViewById(R.id.id_combination_text_edit_edit)).setText("new456");
		((EditText) rp3.findViewById(R.id.twice).findViewById(R.id.id_combination_text_edit_edit)).setText("new456");
		// The next start only shows up as the main looper runs, so the loop below advances it in
		// 500 ms steps until one appears.
		rp3.findViewById(R.id.post_btn).performClick();
		// This is a one-element array because the lambda cannot assign a local; it stores the
		// intent it finds here.
		Intent[] next = new Intent[1];
		TestServer.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;
		}, 5000);
		assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
		// Login is started with the phone in the phoneNumber extra.
		assertEquals(phone, next[0].getStringExtra("phoneNumber"));

		// Building LoginActivity from that intent is how the test follows the start.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class, next[0]).setup().get();
		login(again, phone, "old123");
		// The old password is now refused.
		TestServer.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000);
		login(again, phone, "new456");
		assertEquals(BaseGridViewFragmentActivity.class.getName(), TestServer.started(5000).getComponent().getClassName());
	}

	@Test
	public void wrongCaptchaThenPayPasswordVariantIsCarried() throws Exception {
		String phone = "13400000322";
		TestServer.register(phone, "old123");
		// The name is set by hand because setUp cleared Parameters and this screen is opened
		// directly rather than after a login.
		Parameters.user.userName = phone;
		Intent pay = new Intent(RuntimeEnvironment.getApplication(), ResetPassword1_PhoneNumberActivity.class)
				.putExtra("isFromBackPayPWD", true);
		ResetPassword1_PhoneNumberActivity rp1 = Robolectric.buildActivity(ResetPassword1_PhoneNumberActivity.class, pay).setup().get();
		// abcd is typed as the captcha answer to take the wrong-code path.
		captcha(rp1, phone, "abcd");
		TestServer.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 5000);
		// A wrong captcha keeps the first screen and starts nothing.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// The right text is then tried on the same screen and image.
		type(rp1, R.id.code, server.lastCaptchaText());
		rp1.findViewById(R.id.next).performClick();
		ResetPassword2_SmsActivity rp2 = TestServer.follow(ResetPassword2_SmsActivity.class, 5000);
		// The flag given to the first screen reaches the SMS screen, and below, the set-password
		// screen.
		assertTrue(rp2.getIntent().getBooleanExtra("isFromBackPayPWD", false));
		sms(rp2, server.lastSmsCode(phone));
		Intent rp3 = TestServer.started(5000);
		assertEquals(ResetPassword3_SetPasswordActivity.class.getName(), rp3.getComponent().getClassName());
		assertTrue(rp3.getBooleanExtra("isFromBackPayPWD", false));
	}
}
