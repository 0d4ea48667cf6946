package com.chinamobile.schebao;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.chinamobile.bluetoothapi.impl.SimulatedSe;
import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.lakala.ui.LoginActivity;
import com.chinamobile.schebao.stub.HebaoEndpoints;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test support of the home screen and the wallet device: a logged-in home screen, the simulated
 * secure elements with their cards, and the Bluetooth radio that finds them.
 */
public final class Hebao {

	public static final String ECASH = "A0000003330101060048080000010000";
	public static final String CITY = "D156000015CCECB8AECDA8BFA800";
	public static final String MAC = "00:11:22:33:44:55";
	public static final String NAME = "BTSE-123456";
	public static final String SN = "SN0000123456";
	public static final String SEID = "0102030405060708090A";

	private static int seq;

	private Hebao() {
	}

	/** Fresh app state; one device with an e-cash card (12.34) and a city card; Bluetooth on. */
	public static SimulatedSe setUp() throws Exception {
		TestServer.use();
		Parameters.clear();
		BaseGridViewFragmentActivity.deviceController = null;
		BaseGridViewFragmentActivity.cardPosition = -1;
		BaseGridViewFragmentActivity.connected = false;
		CardView.ivAnim = null;
		LoginActivity.isLoginBack = false;
		HebaoEndpoints.reset();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
				Manifest.permission.BLUETOOTH_SCAN);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		SimulatedSe.reset();
		SimulatedSe se = SimulatedSe.add(MAC, SN, SEID, 0x8000);
		se.addApplet(ECASH, 0x0C00, 0x0200).setBalance(1234).setCardAccount("6228480000000000011", "301231", "01");
		se.addApplet(CITY, 0x0800);
		return se;
	}

	/** Registers a new user, logs in on the login screen and returns the home screen it opens. */
	public static BaseGridViewFragmentActivity loginHome() throws Exception {
		String phone = String.format("1350000%04d", 400 + seq++);
		TestServer.register(phone, "abc123");
		return loginHome(phone, "abc123");
	}

	/** Logs in on a new login screen and returns the home screen it opens. */
	public static BaseGridViewFragmentActivity loginHome(String phone, String password) throws Exception {
		login(Robolectric.buildActivity(LoginActivity.class).setup().get(), phone, password);
		return TestServer.follow(BaseGridViewFragmentActivity.class, 5000);
	}

	/** Types the account on the login screen and presses 登录. */
	public static void login(LoginActivity login, String phone, String password) {
		((EditText) login.findViewById(R.id.account)).setText(phone);
		((EditText) login.findViewById(R.id.password_login)).setText(password);
		login.findViewById(R.id.id_common_guide_button).performClick();
	}

	/** The radio: once the app searches, the devices in range answer with their names. */
	public static void found(String name, String mac) throws InterruptedException {
		TestServer.waitFor(() -> BluetoothAdapter.getDefaultAdapter().isDiscovering(), 5000);
		BluetoothDevice device = ShadowBluetoothDevice.newInstance(mac);
		shadowOf(device).setName(name);
		RuntimeEnvironment.getApplication()
				.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
	}

	/** Taps a home tab (0 card, 1 convenience, 2 more). */
	public static void tab(BaseGridViewFragmentActivity home, int position) throws InterruptedException {
		GridView grid = (GridView) home.findViewById(R.id.gridview);
		grid.performItemClick(grid.getChildAt(position), position, position);
		TestServer.waitFor(() -> true, 0);
	}

	/** Binds from the Card tab: connect, the device is found, its SN tail is typed. */
	public static void bind(BaseGridViewFragmentActivity home, String snTail) throws InterruptedException {
		home.findViewById(R.id.bt_connect).performClick();
		found(NAME, MAC);
		enterSn(snTail);
	}

	/** Types the SN tail into the SN dialog and submits it. */
	public static void enterSn(String snTail) throws InterruptedException {
		TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.etSn) != null, 10000);
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.etSn)).setText(snTail);
		d.findViewById(R.id.btnSubmit).performClick();
	}
}
