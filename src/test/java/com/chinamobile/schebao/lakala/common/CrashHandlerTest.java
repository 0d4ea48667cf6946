package com.chinamobile.schebao.lakala.common;

import static org.junit.Assert.assertTrue;

import android.app.Application;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

/**
 * D4: a crash is written to the app's log file (the next start of the merchant screen, ShouDanMainActivity,
 * uploads it through uploadErrorLog).
 */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

	private Thread.UncaughtExceptionHandler saved;

	@Before
	public void setUp() throws Exception {
		// the handler is set up once per process: set up this test's
		saved = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(null);
		Field instance = CrashHandler.class.getDeclaredField("instance");
		instance.setAccessible(true);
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
		assertTrue(written.indexOf("boom in background") < written.indexOf("java.lang.IllegalArgumentException: second"));
	}
}
