/*
 * Checks that the splash screen shows the bundled theme's picture on the first start, downloads
 * the server's picture in the background, and shows that picture on the next start. The stub
 * offers a generated PNG 60 pixels wide, while the bundled picture is 48 wide, so the bitmap width
 * tells the two apart. Between the two launches the test waits for the file and the preference
 * that selects it, advances the main looper past the splash delay, and follows the jump to
 * LoginActivity.
 */
package com.chinamobile.schebao.lakala.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;

import com.chinamobile.schebao.R;
import com.chinamobile.schebao.TestServer;
import com.chinamobile.schebao.lakala.bll.theme.ThemeManager;
import com.chinamobile.schebao.stub.BackgroundEndpoints;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

/** The splash screen applies the bundled theme, then the picture the server offers. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	/**
	 * Background-picture endpoints of the stub server, taken fresh in setUp for each test.
	 */
	private BackgroundEndpoints server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.use().background();
	}

	@Test
	public void themeUnzippedThenDownloadedPictureShownNextTime() throws Exception {
		// The picture is registered under the resolution that ThemeManager reports and under the
		// name "spring"; its width of 60 differs from the bundled 48.
		server.setHomePic(ThemeManager.getResulation(), "spring", png(60, 100));
		SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// first run: the bundled theme.zip is unpacked and its splash picture shown (48 x 80)
		assertTrue(new File(ThemeManager.getThemeDir(), "app_splash.png").exists());
		assertEquals(48, splashWidth(first));
		// the server's picture is fetched meanwhile and chosen for the next start
		File downloaded = new File(ThemeManager.getThemeDir(), "spring.png");
		// Both conditions are needed: the file can exist before the preference names it, and the
		// second launch picks its picture by that preference.
		TestServer.waitFor(() -> downloaded.exists() && "spring".equals(PreferenceManager
				.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.getString(SplashActivity.CURRENT_SPLASH_KEY, "")), 5000);
		// Until this delay passes, the splash does not move on, and the next line would wait in
		// vain for LoginActivity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the splash shows for 3 s
		TestServer.follow(LoginActivity.class, 5000);

		// The second launch reads the preference that the first run wrote, so it shows the
		// downloaded 60-wide picture.
		SplashActivity next = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(60, splashWidth(next));
	}

	/**
	 * Reads the width of the app_splash view's background bitmap; this fails with a
	 * ClassCastException if the background is not a BitmapDrawable.
	 */
	private static int splashWidth(SplashActivity splash) {
		return ((BitmapDrawable) splash.findViewById(R.id.app_splash).getBackground()).getBitmap().getWidth();
	}

	/**
	 * Encodes an all-black RGB image of the given size as PNG bytes; only the dimensions matter to
	 * the test.
	 */
	private static byte[] png(int w, int h) throws Exception {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
