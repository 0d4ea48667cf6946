package com.chinamobile.schebao;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.stub.PaymentServer;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/** The payment-server stand-in for tests and the start command: one per JVM. */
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
}
