/*
 * Checks the launcher entry under Robolectric: the manifest's launcher activity is
 * WelcomeActivity, it shows the version and, after its delay, starts LoginActivity and finishes.
 * StartApp.next pumps the main looper and real time while it polls for started activities, so the
 * delayed start is seen. The second test stops the screen before the delay and shows that no start
 * follows; a restart arms the wait again.
 */
package com.chinamobile.schebao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import com.chinamobile.schebao.lakala.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	@Test
	public void launcherShowsVersionThenOpensLogin() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ResolveInfo launcher = app.getPackageManager().resolveActivity(new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()), 0);
		// Resolves the launcher through the package manager, as a launcher would, rather than
		// assuming the class.
		assertEquals(WelcomeActivity.class.getName(), launcher.activityInfo.name);

		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertEquals("版本V:1.0", ((TextView) welcome.findViewById(R.id.tv_version)).getText().toString());

		Intent next = StartApp.next(app, 5000);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		TestServer.waitFor(welcome::isFinishing, 1000);
	}

	/** Leaving the start screen before its 2 s stops it from opening the login; coming back starts the wait again. */
	@Test
	public void leavingTheStartScreenHoldsTheLogin() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
		welcome.pause().stop();
		// 3000 ms is longer than the 2 s delay, so a null here shows the start was cancelled, not
		// merely late.
		assertNull(StartApp.next(app, 3000));
		welcome.restart().start().resume();
		// The resumed screen waits its full delay again, within 5000 ms.
		assertEquals(LoginActivity.class.getName(), StartApp.next(app, 5000).getComponent().getClassName());
	}
}
