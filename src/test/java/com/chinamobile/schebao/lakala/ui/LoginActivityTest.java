/*
 * Runs the login screen against the test server in three ways. The first starts from the welcome
 * screen and ends on the home grid. The second logs in again after the server drops the session,
 * and the third uses the screen as one started for a result, where the result code tells the
 * caller the outcome. All tests share one phone number, registered once, and clear Parameters
 * first.
 */
package com.chinamobile.schebao.lakala.ui;

import static com.chinamobile.schebao.Hebao.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.chinamobile.schebao.BaseGridViewFragmentActivity;
import com.chinamobile.schebao.R;
import com.chinamobile.schebao.TestServer;
import com.chinamobile.schebao.WelcomeActivity;
import com.chinamobile.schebao.lakala.common.ApplicationExtension;
import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.lakala.common.util.Util;

import com.chinamobile.schebao.lakala.ui.business.shoudan.mobilerecharge.RechargeHistoryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Log in, from the launcher; the result contract its callers read. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private static final String PHONE = "13400000301";

	/**
	 * This is static because JUnit makes a new instance for each test, so PHONE is registered only
	 * by the first test to run.
	 */
	private static boolean registered;

	@Before
	public void setUp() throws Exception {
		TestServer.use();
		// Clearing Parameters stops a token or name left by an earlier test from passing the
		// Parameters.user assertions.
		Parameters.clear();
		if (!registered) {
			TestServer.register(PHONE, "abc123");
			registered = true;
		}
	}

	/**
	 * RegisterTest and ResetPasswordTest import this helper statically to fill form fields.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void logsInFromTheStartAndOpensHome() throws Exception {
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		// follow waits up to 5 s for the LoginActivity the welcome screen starts, then returns it.
		LoginActivity login = TestServer.follow(LoginActivity.class, 5000);
		login(login, PHONE, "abc123");

		Intent home = TestServer.started(5000);
		assertEquals(BaseGridViewFragmentActivity.class.getName(), home.getComponent().getClassName());
		// After a successful login the screen finishes itself once it has started the home grid.
		assertTrue(login.isFinishing());
		assertTrue(ApplicationExtension.getInstance().user.isLogin());
		assertEquals(PHONE, Parameters.user.userName);
		assertFalse(Parameters.user.token.isEmpty());
		// The typed name and password are stored in the default preferences under the keys
		// userName and password.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		assertEquals(PHONE, sp.getString("userName", null));
		assertEquals("abc123", sp.getString("password", null));
	}

	/** The server no longer knows the token → TokenOutOfDateActivity → session cleared → login. */
	@Test
	public void expiredSessionLeadsBackToLogin() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login(login, PHONE, "abc123");
		TestServer.started(5000);
		// From here on the server refuses the token it just issued.
		TestServer.use().expireSession(PHONE);
		// A screen's token call (the top-up number history) meets the expired session.
		Robolectric.buildActivity(RechargeHistoryActivity.class).setup();
		// The first refused token call opens TokenOutOfDateActivity. It toasts, clears the token
		// and login state, and sets isLoginBack before opening login.
		TestServer.follow(TokenOutOfDateActivity.class, 5000);
		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
		assertTrue(Util.isEmpty(Parameters.user.token));
		assertFalse(ApplicationExtension.getInstance().user.isLogin());
		assertTrue(LoginActivity.isLoginBack);
		login = TestServer.follow(LoginActivity.class, 5000);
		login(login, PHONE, "abc123");
		assertEquals(BaseGridViewFragmentActivity.class.getName(), TestServer.started(5000).getComponent().getClassName());
		// A successful login resets isLoginBack.
		assertFalse(LoginActivity.isLoginBack);
	}

	@Test
	public void resultForCallers() throws Exception {
		Intent forResult = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
		// A caller that started it for a result (as FenvetixFragment does): 0 unregistered, -1 wrong
		// password (the screen stays), 1 success.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, forResult).setup().get();
		// Gives the shadow a calling activity, as startActivityForResult would; the component name
		// is arbitrary.
		shadowOf(login).setCallingActivity(new android.content.ComponentName("x", "Caller"));
		login(login, "13400000399", "abc123");
		// Result 0 comes with the unregistered-number toast.
		TestServer.waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()), 5000);
		assertEquals(0, shadowOf(login).getResultCode());

		login(login, PHONE, "wrong1");
		// A wrong password sets -1 and keeps the screen open with the password field emptied, so
		// the same instance is used for the next try.
		TestServer.waitFor(() -> shadowOf(login).getResultCode() == -1, 5000);
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertEquals("", ((EditText) login.findViewById(R.id.password_login)).getText().toString());

		login(login, PHONE, "abc123");
		TestServer.waitFor(login::isFinishing, 5000);
		assertEquals(1, shadowOf(login).getResultCode());

		// The 收单 main screen's action: RESULT_OK.
		LoginActivity shoudan = Robolectric.buildActivity(LoginActivity.class,
				new Intent(forResult).setAction("shoudanlogin")).setup().get();
		login(shoudan, PHONE, "abc123");
		TestServer.waitFor(shoudan::isFinishing, 5000);
		// Activity.RESULT_OK is -1, the same number a wrong password gives without this action, so
		// what the code means depends on how the screen was started.
		assertEquals(Activity.RESULT_OK, shadowOf(shoudan).getResultCode());
	}
}
