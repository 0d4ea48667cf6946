/*
 * Robolectric tests that set up a simulated secure element, log in through Hebao, and open pages
 * from the More tab and the account icon. TestServer helpers wait for asynchronous results and
 * catch the activities and intents each click starts. The first two tests cover card storage
 * before and after a device is bound, and storage totals once the simulated element holds many
 * applets. The next cover the FAQ and user guide built from assets, and the update flow from an
 * up-to-date check to an install intent. The last covers the About page, the help menu and the
 * account settings.
 */
package com.chinamobile.hebao.mainfrangment;

import static com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.chinamobile.bluetoothapi.impl.SimulatedSe;
import com.chinamobile.hebao.subfragment.CardManageFragment;
import com.chinamobile.hebao.subfragment.SubFragmentActivity;
import com.chinamobile.hebao.subfragment.SystemHelpActivity;
import com.chinamobile.schebao.AccountSettingActivity;
import com.chinamobile.schebao.BaseGridViewFragmentActivity;
import com.chinamobile.schebao.CardView;
import com.chinamobile.schebao.Hebao;
import com.chinamobile.schebao.R;
import com.chinamobile.schebao.TestServer;
import com.chinamobile.schebao.UserGuideActivity;
import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.ui.ProtocalActivity;
import com.chinamobile.schebao.lakala.ui.ProtocalMenuActivity;
import com.chinamobile.schebao.stub.HebaoEndpoints;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The pages the More tab (and the account icon) open. */
@RunWith(RobolectricTestRunner.class)
public class MorePagesTest {

	private BaseGridViewFragmentActivity home;
	private SimulatedSe se;

	@Before
	public void setUp() throws Exception {
		// Keeps the simulated secure element so a test can add applets to it before binding.
		se = Hebao.setUp();
		home = Hebao.loginHome();
	}

	/**
	 * Switches to tab 2, the More tab, and clicks the row on home, so the row must exist in home's
	 * view tree after the switch.
	 */
	private void more(int row) throws InterruptedException {
		Hebao.tab(home, 2);
		home.findViewById(row).performClick();
	}

	/** Card storage needs a device; once bound: total, remaining and each card's share. */
	@Test
	public void cardStorage() throws Exception {
		more(R.id.rl_card_manager);
		// Before a device is bound the row only shows a toast and opens nothing.
		assertEquals("您尚未连接设备！", ShadowToast.getTextOfLatestToast());
		Hebao.tab(home, 0);
		// Binds from tab 0; the wait below ends once the card view is the current fragment.
		Hebao.bind(home, "123456");
		TestServer.waitFor(() -> home.getCurFragment() instanceof CardView, 15000);

		more(R.id.rl_card_manager);
		// Waits up to 5 seconds for the SubFragmentActivity that the click starts.
		SubFragmentActivity sub = TestServer.follow(SubFragmentActivity.class, 5000);
		assertTrue(sub.getCurfragment() instanceof CardManageFragment);
		// The totals load asynchronously, so the test waits for text before comparing it.
		TestServer.waitFor(() -> text(sub.getWindow().getDecorView(), R.id.tv_totle).length() > 0, 10000);
		assertEquals("共 32.00KB", text(sub.getWindow().getDecorView(), R.id.tv_totle));
		// 32.00 minus 26.50 leaves 5.50KB, or 5632 bytes, in use, which equals 3584 plus 2048, the
		// two card sizes asserted below.
		assertEquals("剩余 26.50KB", text(sub.getWindow().getDecorView(), R.id.tv_remain));
		ListView cards = (ListView) sub.findViewById(R.id.cards);
		TestServer.waitFor(() -> cards.getChildCount() == 2, 5000);
		// The first row is the applet whose AID is Hebao.ECASH.
		assertEquals("AID:" + Hebao.ECASH, text(cards.getChildAt(0), R.id.app_name));
		assertEquals("占用卡内存：3584", text(cards.getChildAt(0), R.id.app_size));
		assertEquals("占用卡内存：2048", text(cards.getChildAt(1), R.id.app_size));
	}

	/** More cards than one answer of the device holds: the rest of the list is fetched, and every card counts. */
	@Test
	public void cardStorageOfManyCards() throws Exception {
		for (int i = 0; i < 12; i++) {
			// Adds twelve applets of 0x0100, or 256 bytes each, whose AIDs differ only in the last
			// four digits, 0000 to 0011.
			se.addApplet(String.format("A000000333010106004808000002%04d", i), 0x0100);
		}
		Hebao.bind(home, "123456");
		TestServer.waitFor(() -> home.getCurFragment() instanceof CardView, 15000);
		more(R.id.rl_card_manager);
		SubFragmentActivity sub = TestServer.follow(SubFragmentActivity.class, 5000);
		ListView cards = (ListView) sub.findViewById(R.id.cards);
		// 14 is the 2 default cards plus the 12 added, a count reached only if the rest of the
		// list is fetched.
		TestServer.waitFor(() -> cards.getAdapter() != null && cards.getAdapter().getCount() == 14, 10000);
		// 12 times 256 is 3072 bytes, or 3.00KB more in use, so 26.50 minus 3.00 leaves 23.50KB.
		assertEquals("剩余 23.50KB", text(sub.getWindow().getDecorView(), R.id.tv_remain));
	}

	/** FAQ and user guide: one row per question from the assets; a tap shows the answer. */
	@Test
	public void faqAndGuide() throws Exception {
		more(R.id.rl_help);
		SystemHelpActivity help = TestServer.follow(SystemHelpActivity.class, 5000);
		LinearLayout faq = (LinearLayout) help.findViewById(R.id.ll_FAQ);
		// All the questions sit in one child LinearLayout of ll_FAQ.
		TestServer.waitFor(() -> faq.getChildCount() == 1, 5000);
		LinearLayout rows = (LinearLayout) faq.getChildAt(0);
		// The tested question is the child at index 1 of the 5 children.
		assertEquals(5, rows.getChildCount());
		assertEquals("如何绑定智能和包设备？", text(rows.getChildAt(1), R.id.tv_help_title));
		View answer = rows.getChildAt(1).findViewById(R.id.tv_help_content);
		// The answer starts hidden; a click on its title row must make it visible.
		assertEquals(View.GONE, answer.getVisibility());
		rows.getChildAt(1).findViewById(R.id.ll_help_title).performClick();
		assertEquals(View.VISIBLE, answer.getVisibility());

		// The help activity is left open; the guide row is clicked on home directly.
		home.findViewById(R.id.rl_user_guide).performClick();
		UserGuideActivity guide = TestServer.follow(UserGuideActivity.class, 5000);
		LinearLayout steps = (LinearLayout) guide.findViewById(R.id.ll_FAQ);
		TestServer.waitFor(() -> steps.getChildCount() == 1, 5000);
		// The guide page reuses the ll_FAQ id and shows 4 children in its single child layout.
		assertEquals(4, ((LinearLayout) steps.getChildAt(0)).getChildCount());
		assertEquals("第二步：连接智能和包设备", text(((LinearLayout) steps.getChildAt(0)).getChildAt(1), R.id.tv_help_title));
	}

	/** Up to date, then a newer release offered, downloaded into the app's own folder and handed to the installer. */
	@Test
	public void appUpdate() throws Exception {
		more(R.id.rl_new_version);
		// This check runs before any release is published, so the toast must report that the app
		// is up to date.
		TestServer.waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()), 5000);

		byte[] apk = new byte[3000];
		// The leading bytes P and K give the fake package a zip signature.
		apk[0] = 'P';
		apk[1] = 'K';
		// The published version is Util.getVersionCode() minus 32 plus 1; for example, a version
		// code of 40 publishes 9.
		HebaoEndpoints.publishRelease(Integer.parseInt(Util.getVersionCode()) - 32 + 1, "hebao-2.apk", apk, "0",
				"发现新版本", "修复了已知问题");
		// External storage is set to mounted before the update is triggered; the downloaded file
		// is expected under getExternalFilesDir below.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		home.findViewById(R.id.rl_new_version).performClick();
		// Waits for a showing dialog that holds the update title view, not merely any dialog.
		TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.titleText) != null, 5000);
		assertEquals("发现新版本", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.titleText));
		// Clicking btn2 must lead, within 10 seconds, to a started install intent.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn2).performClick();
		Intent install = TestServer.started(10000);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File file = new File(install.getData().getPath());
		// The file name comes from the published release.
		assertEquals("hebao-2.apk", file.getName());
		// kept in the app's own folder, where no other app can replace it before it is installed
		assertEquals(home.getExternalFilesDir("download"), file.getParentFile());
		// The downloaded content must match the published bytes byte for byte.
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
	}

	/** About and the help pages menu; the account icon opens the account settings. */
	@Test
	public void aboutHelpAndAccount() throws Exception {
		more(R.id.rl_about);
		ProtocalActivity about = TestServer.follow(ProtocalActivity.class, 5000);
		// The title id comes from the library's R, because the NavigationBar layout is defined
		// there.
		assertEquals("关于", text(about.getWindow().getDecorView(), com.fenvetix.library.R.id.nav_center_text));

		// The help menu activity is built directly rather than reached through the UI.
		ProtocalMenuActivity menu = Robolectric.buildActivity(ProtocalMenuActivity.class).setup().get();
		GridView grid = (GridView) menu.findViewById(R.id.grid_protocal_menu);
		// The menu has 12 entries, and a click on position 3 must open the transfer help page.
		assertEquals(12, grid.getAdapter().getCount());
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		Intent page = TestServer.started(5000);
		// The intent carries the page type as a serializable extra under protocalKey.
		assertEquals(ProtocalActivity.EProtocalType.HELP_TRANSFER, page.getSerializableExtra("protocalKey"));

		Hebao.tab(home, 1);
		home.findViewById(R.id.iv_account_setting).performClick();
		AccountSettingActivity account = TestServer.follow(AccountSettingActivity.class, 5000);
		// The account page's title must be the logged-in user's name.
		assertEquals(Parameters.user.userName, text(account.getWindow().getDecorView(), com.fenvetix.library.R.id.nav_center_text));
	}
}
