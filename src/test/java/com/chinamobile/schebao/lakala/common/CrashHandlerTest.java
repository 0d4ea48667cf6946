/*
 * Checks both logs CrashHandler keeps. An uncaught exception on any thread is appended to
 * log/crash.txt together with the user name. A failed server call in a screen is appended to
 * log/log.txt, which a later launcher start of ShouDanMainActivity uploads and then empties. setUp
 * saves the default uncaught-exception handler and resets CrashHandler's static instance by
 * reflection before init runs; tearDown restores the saved handler, so init runs afresh in every
 * test.
 */
package com.chinamobile.schebao.lakala.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.chinamobile.schebao.TestServer;
import com.chinamobile.schebao.lakala.ui.ShouDanMainActivity;
import com.chinamobile.schebao.lakala.ui.business.shoudan.mobilerecharge.RechargeSelectAmountActivity;
import com.chinamobile.schebao.stub.BackgroundEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

/**
 * A crash is written to the app's log file, a handled error (Debugger) to log/log.txt; the next start of the
 * merchant screen, ShouDanMainActivity, uploads them through uploadErrorLog.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

	/**
	 * The handler in place before setUp, put back in tearDown so later tests keep it.
	 */
	private Thread.UncaughtExceptionHandler saved;

	@Before
	public void setUp() throws Exception {
		// the handler is set up once per process: set up this test's
		saved = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(null);
		Field instance = CrashHandler.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// Nulling the private static instance lets init build and install a new handler rather
		// than reuse one from an earlier test.
		instance.set(null, null);
		CrashHandler.init();
	}

	@After
	public void tearDown() {
		Thread.setDefaultUncaughtExceptionHandler(saved);
	}

	@Test
	public void crashIsWrittenToTheAppsLogFile() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Parameters.clear();
		Parameters.user.userName = "13800000044";
		Thread crashing = new Thread(() -> {
			throw new IllegalStateException("boom in background");
		});
		crashing.start();
		// join returns only after the thread has died, by which time the uncaught-exception
		// handler has run and the file can be read.
		crashing.join();
		File crash = new File(app.getFilesDir(), "log/crash.txt");
		String written = new String(Files.readAllBytes(crash.toPath()), "UTF-8");
		assertTrue(written.contains("userName:13800000044"));
		assertTrue(written.contains("java.lang.IllegalStateException: boom in background"));

		// a second crash is added after the first
		crashing = new Thread(() -> {
			throw new IllegalArgumentException("second");
		});
		crashing.start();
		crashing.join();
		written = new String(Files.readAllBytes(crash.toPath()), "UTF-8");
		// Appended, not replaced: the first crash still comes before the second.
		assertTrue(written.indexOf("boom in background") < written.indexOf("java.lang.IllegalArgumentException: second"));
	}

	/** A screen's server call that fails leaves its entry in log/log.txt; the launcher entry 商户收款 uploads it as "log". */
	@Test
	public void handledErrorIsLoggedAndUploadedFromTheMerchantEntry() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		BackgroundEndpoints background = TestServer.use().background();
		File log = new File(app.getFilesDir(), "log/log.txt");
		Parameters.serviceURL = "http://127.0.0.1:1/"; // nothing listens there: the call is refused
		// The screen requests data when it starts with this phone number; the refused connection
		// is what gets logged.
		Robolectric.buildActivity(RechargeSelectAmountActivity.class,
				new Intent().putExtra("phoneNumber", "13912345678")).setup();
		// Matches a timestamp, then java.net.ConnectException, then a stack line in
		// RechargeSelectAmountActivity.requestData; (?s) lets .* span newlines.
		String entry = "(?s).*\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d java\\.net\\.ConnectException.*"
				+ "\tat [\\w.]+RechargeSelectAmountActivity\\.requestData.*";
		TestServer.waitFor(() -> log.exists() && read(log).matches(entry), 5000);
		String written = read(log);

		// Called again after the serviceURL override, before the merchant start that must reach
		// the server.
		TestServer.use();
		// Counts uploads already received, so only the new one is examined.
		int before = background.errorLogs().size();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(app, ShouDanMainActivity.class.getName());
		Robolectric.buildActivity(ShouDanMainActivity.class, launcher).setup();
		TestServer.waitFor(() -> background.errorLogs().size() > before, 5000);
		assertEquals("log", background.errorLogs().get(before).logType);
		// startsWith: the upload begins with what the log held, and more may follow it.
		assertTrue(background.errorLogs().get(before).text.startsWith(written));
		// Waits until the file's length reaches zero after the upload.
		TestServer.waitFor(() -> log.length() == 0, 3000);
	}

	/**
	 * Wraps the checked IOException so read can be called inside the waitFor lambda.
	 */
	private static String read(File f) {
		try {
			return new String(Files.readAllBytes(f.toPath()), "UTF-8");
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}
}
