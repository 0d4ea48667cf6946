package com.chinamobile.schebao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.chinamobile.schebao.lakala.common.ApplicationExtension;
import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.ui.LoginActivity;
import com.chinamobile.schebao.stub.PaymentServer;

import org.apache.commons.codec.binary.Base64;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The account jobs reached from the home screen: the SMS phone check, change password,
 * log out and exit, from the More tab and from the account settings screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountMenuTest {

	private PaymentServer server;
	private SharedPreferences sp;

	@Before
	public void setUp() throws Exception {
		server = TestServer.use();
		Parameters.clear();
		LoginActivity.isLoginBack = false;
		// The app writes phoneNum, userName and password to this store, and the assertions read
		// them here.
		sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/**
	 * The three password fields are includes that share one inner edit id, so the lookup goes
	 * through the include first; a lookup of the inner id on the activity would always return the
	 * first match.
	 */
	private static void type(Activity a, int include, String text) {
		((EditText) a.findViewById(include).findViewById(R.id.id_combination_text_edit_edit)).setText(text);
	}

	/** Registers, logs in and opens the More tab. */
	private BaseGridViewFragmentActivity more(String phone) throws Exception {
		TestServer.register(phone, "abc123");
		BaseGridViewFragmentActivity home = Hebao.loginHome(phone, "abc123");
		// Position 2 is the More tab.
		Hebao.tab(home, 2);
		return home;
	}

	private static void submit(UpdatePasswordActivity update, String old, String pwd, String confirm) {
		type(update, R.id.id_include1_old_password, old);
		type(update, R.id.id_include2_new_password, pwd);
		type(update, R.id.id_include3_confirm_password, confirm);
		update.findViewById(R.id.confirm).performClick();
	}

	/** Presses a button of the dialog shown last (CommonDialog). */
	private static void press(int button) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Fails fast when the latest dialog was already dismissed, instead of clicking a stale
		// one.
		assertTrue(dialog.isShowing());
		dialog.findViewById(button).performClick();
	}

	@Test
	public void smsPhoneCheckFromMore() throws Exception {
		String phone = "13400000331";
		BaseGridViewFragmentActivity home = more(phone);
		home.findViewById(R.id.rl_connect_device).performClick();
		// With no checked phone, 连接设备 finishes the home screen and opens WelcomeActivity with the
		// phone dialog.
		assertTrue(home.isFinishing());
		WelcomeActivity welcome = TestServer.follow(WelcomeActivity.class, 1000);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_phone)).setText(phone);
		// register already read an SMS code for this phone, so the wait below must see a code
		// different from that one.
		String before = server.lastSmsCode(phone);
		press(R.id.getcode);
		TestServer.waitFor(() -> !server.lastSmsCode(phone).equals(before), 5000);
		Thread.sleep(300); // the reply (its token) reaches the screen
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_phonecode)).setText(server.lastSmsCode(phone));
		press(R.id.checkcode);
		assertEquals(BaseGridViewFragmentActivity.class.getName(), TestServer.started(5000).getComponent().getClassName());
		// phoneNum is stored Base64-encoded, so it is decoded before it is compared with the typed
		// number.
		assertEquals(phone, new String(new Base64().decode(sp.getString("phoneNum", "").getBytes())));
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void changePasswordFromMore() throws Exception {
		String phone = "13400000332";
		BaseGridViewFragmentActivity home = more(phone);
		home.findViewById(R.id.rl_user_login).performClick();
		assertEquals(View.VISIBLE, home.findViewById(R.id.rl_update_password).getVisibility());
		home.findViewById(R.id.rl_update_password).performClick();
		UpdatePasswordActivity update = TestServer.follow(UpdatePasswordActivity.class, 1000);

		// The screen's own rules: length 6-20, both entries equal, not a single kind of character.
		submit(update, "abc123", "ab1", "ab1");
		// Worked cases: "ab1" has 3 characters, below 6; "xyz789" and "xyz788" differ in the last
		// character; "789789" is digits only.
		assertEquals("密码长度应为6-20位", ShadowToast.getTextOfLatestToast());
		submit(update, "abc123", "xyz789", "xyz788");
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		submit(update, "abc123", "789789", "789789");
		assertEquals("密码过于简单，请使用字母、数字、符号中至少两种的组合", ShadowToast.getTextOfLatestToast());

		submit(update, "wrong99", "xyz789", "xyz789");
		TestServer.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000);

		submit(update, "abc123", "xyz789", "xyz789");
		// A successful change ends the session and opens the login screen.
		LoginActivity login = TestServer.follow(LoginActivity.class, 5000);
		assertEquals("密码已修改，请重新登录", ShadowToast.getTextOfLatestToast());
		assertFalse(ApplicationExtension.getInstance().user.isLogin());
		assertTrue(Util.isEmpty(Parameters.user.token));
		// The stored password is set to "", not removed, unlike logout, which removes the key.
		assertEquals("", sp.getString("password", null));
		login.finish();
		Hebao.loginHome("13400000332", "xyz789");
	}

	@Test
	public void logoutFromMore() throws Exception {
		BaseGridViewFragmentActivity home = more("13400000333");
		home.findViewById(R.id.rl_user_login).performClick();
		home.findViewById(R.id.rl_login_cancel).performClick();
		// btn2 confirms the logout in the CommonDialog.
		press(R.id.btn2);
		assertEquals(LoginActivity.class.getName(), TestServer.started(1000).getComponent().getClassName());
		assertFalse(ApplicationExtension.getInstance().user.isLogin());
		assertTrue(Util.isEmpty(Parameters.user.token));
		// A null result means the keys were removed, not merely emptied.
		assertNull(sp.getString("userName", null));
		assertNull(sp.getString("password", null));
	}

	@Test
	public void accountSettingChangePasswordAndLogout() throws Exception {
		TestServer.register("13400000334", "abc123");
		Hebao.loginHome("13400000334", "abc123");
		// The settings screen is built directly rather than reached by navigation.
		AccountSettingActivity setting = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
		setting.findViewById(R.id.update_password).performClick();
		// started only takes the intent and does not start the activity, so the settings screen
		// stays current for the next click.
		assertEquals(UpdatePasswordActivity.class.getName(), TestServer.started(1000).getComponent().getClassName());

		setting.findViewById(R.id.exit_login).performClick();
		press(R.id.btn2);
		assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
		assertTrue(setting.isFinishing());
		assertFalse(ApplicationExtension.getInstance().user.isLogin());
		assertTrue(Util.isEmpty(Parameters.user.token));
		assertNull(sp.getString("userName", null));
	}

	/** Starts the app from the launcher and returns the login screen that Welcome opens. */
	private static LoginActivity launch() throws Exception {
		Robolectric.buildActivity(WelcomeActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
		// Welcome opens the login screen after its delay, which lies within 5000 ms.
		return TestServer.follow(LoginActivity.class, 5000);
	}

	/**
	 * Both exits end the session: the next launcher start reaches the login screen; logged in again, 连接设备
	 * without a checked phone still gets the SMS check.
	 */
	@Test
	public void exitFromMoreAndDoubleBack() throws Exception {
		BaseGridViewFragmentActivity home = more("13400000335");
		home.findViewById(R.id.bt_exit).performClick();
		press(R.id.btn1);
		assertTrue(home.isFinishing());
		// Reaching the login screen from the launcher shows that the exit ended the session.
		Hebao.login(launch(), "13400000335", "abc123");
		home = TestServer.follow(BaseGridViewFragmentActivity.class, 5000);
		Hebao.tab(home, 2);
		home.findViewById(R.id.rl_connect_device).performClick();
		TestServer.follow(WelcomeActivity.class, 1000);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.et_phone));

		// A new home screen, so that the back presses below act on a fresh one.
		home = Hebao.loginHome("13400000335", "abc123");
		// The first back press only warns with a toast and keeps the screen open.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(home.isFinishing());
		// After the back exit, launch asserts again that the launcher leads to the login screen.
		launch();
	}
}
