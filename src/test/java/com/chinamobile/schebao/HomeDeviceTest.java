package com.chinamobile.schebao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.bluetoothapi.impl.SimulatedSe;
import com.chinamobile.hebao.mainfrangment.CardFragment;
import com.chinamobile.hebao.mainfrangment.FenvetixFragment;
import com.chinamobile.hebao.mainfrangment.MoreFragment;
import com.chinamobile.myview.BlueToothListDialog;
import com.chinamobile.myview.CommonDialog;
import com.chinamobile.schebao.lakala.common.ApplicationExtension;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.ui.LoginActivity;
import com.chinamobile.schebao.stub.HebaoEndpoints;
import com.newland.util.CodecUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** The home screen, binding the wallet device from the Card tab, its cards, reconnecting (the e-cash card: QuancunTest). */
@RunWith(RobolectricTestRunner.class)
public class HomeDeviceTest {

	private SimulatedSe se;

	@Before
	public void setUp() throws Exception {
		se = Hebao.setUp();
	}

	/** After login the home screen shows the Card tab; the bar switches the three tabs (again: stays). */
	@Test
	public void homeTabs() throws Exception {
		BaseGridViewFragmentActivity home = Hebao.loginHome();
		assertTrue(home.getCurFragment() instanceof CardFragment);
		Hebao.tab(home, 1);
		assertTrue(home.getCurFragment() instanceof FenvetixFragment);
		Hebao.tab(home, 2);
		assertTrue(home.getCurFragment() instanceof MoreFragment);
		Hebao.tab(home, 2);
		assertTrue(home.findViewById(R.id.rl_help).isShown());
		Hebao.tab(home, 0);
		assertTrue(home.getCurFragment() instanceof CardFragment);
	}

	/**
	 * Connect; of the devices found only the wallet devices are offered; the chosen one is
	 * bound with its SN tail, uploaded, and both its cards are listed.
	 */
	@Test
	public void bindsDeviceFromCardTab() throws Exception {
		BaseGridViewFragmentActivity home = Hebao.loginHome();
		home.findViewById(R.id.bt_connect).performClick();
		Hebao.found("BTSE-777777", "00:11:22:33:44:77");
		Hebao.found("Phone X", "00:11:22:33:44:88");
		Hebao.found(Hebao.NAME, Hebao.MAC);
		TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof BlueToothListDialog, 10000);
		ListView devices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_bt_list);
		assertEquals(2, devices.getAdapter().getCount());
		devices.performItemClick(null, 1, 1);
		Hebao.enterSn("123456");
		TestServer.waitFor(() -> home.getCurFragment() instanceof CardView, 15000);
		TestServer.waitFor(() -> HebaoEndpoints.deviceOwner(Hebao.SEID) != null, 5000);
		assertEquals(se.getBoundMobile(), HebaoEndpoints.deviceOwner(Hebao.SEID));
		ListView list = (ListView) home.findViewById(R.id.card_list_listview_hide);
		assertEquals(5, list.getAdapter().getCount());
		assertEquals(2, ApplicationExtension.getInstance().user.getAidList().size());
		assertEquals(Hebao.ECASH, CodecUtils.hexString(ApplicationExtension.getInstance().user.getAidList().get(0)));
		assertTrue(BaseGridViewFragmentActivity.connected);
	}

	/**
	 * More → connect device finds the bound device again and the card view comes back; a home
	 * screen opened later reconnects it with the SN the bind stored and lists all its cards, the
	 * unlisted one (first) as a blank card; with the device off it says so.
	 */
	@Test
	public void reconnects() throws Exception {
		se = SimulatedSe.add(Hebao.MAC, Hebao.SN, Hebao.SEID, 0x8000);
		se.addApplet("A000000003101001", 0x0100);
		se.addApplet(Hebao.ECASH, 0x0C00);
		se.addApplet(Hebao.CITY, 0x0800);
		BaseGridViewFragmentActivity home = Hebao.loginHome();
		Hebao.bind(home, "123456");
		TestServer.waitFor(() -> PreferenceManager.getDefaultSharedPreferences(home).getString(Hebao.NAME, "")
				.contains("\"isUpload\":true"), 15000);
		Hebao.tab(home, 2);
		home.findViewById(R.id.rl_connect_device).performClick();
		BlueToothSearchActivity search = TestServer.follow(BlueToothSearchActivity.class, 5000);
		Hebao.found(Hebao.NAME, Hebao.MAC);
		TestServer.waitFor(search::isFinishing, 10000);
		assertEquals(1, shadowOf(search).getResultCode());
		TestServer.deliverResult(home, search);
		TestServer.waitFor(() -> home.getCurFragment() instanceof CardView, 5000);

		home.finish();
		ApplicationExtension.getInstance().user.setAidList(null);
		BaseGridViewFragmentActivity again = Robolectric.buildActivity(BaseGridViewFragmentActivity.class).setup().get();
		TestServer.waitFor(() -> ApplicationExtension.getInstance().user.getAidList() != null
				&& ApplicationExtension.getInstance().user.getAidList().size() == 3, 10000);
		TestServer.waitFor(() -> again.getCurFragment() instanceof CardView && BaseGridViewFragmentActivity.connected, 5000);
		ListView list = (ListView) again.findViewById(R.id.card_list_listview_hide);
		TestServer.waitFor(() -> list.getChildCount() == 5, 5000);

		se.setPoweredOn(false);
		again.finish();
		Robolectric.buildActivity(BaseGridViewFragmentActivity.class).setup();
		TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog
				&& ShadowDialog.getLatestDialog().isShowing() && "激活设备失败，请确保设备已经打开"
				.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString()), 10000);
	}

	/** Bind refusals: wrong SN (42) asks again; bound to another phone (43); other number, same SIM (41). */
	@Test
	public void bindRefusals() throws Exception {
		BaseGridViewFragmentActivity home = Hebao.loginHome();
		se.bindTo("13900000000", "460009999999999");
		Hebao.bind(home, "654321");
		TestServer.waitFor(() -> "激活设备失败，请检查SN码是否正确".equals(ShadowToast.getTextOfLatestToast()), 10000);
		Hebao.enterSn("123456");
		TestServer.waitFor(() -> "激活设备失败，已被其他手机绑定过".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertTrue(home.getCurFragment() instanceof CardFragment);

		se.bindTo("13900000000", Util.getIMSI());
		Hebao.bind(home, "123456");
		TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog && "激活设备失败，手机号码不一致,请重新登录"
				.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString()), 10000);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn2).performClick();
		assertEquals(LoginActivity.class.getName(), TestServer.started(5000).getComponent().getClassName());
		assertEquals("13900000000", se.getBoundMobile());
	}
}
