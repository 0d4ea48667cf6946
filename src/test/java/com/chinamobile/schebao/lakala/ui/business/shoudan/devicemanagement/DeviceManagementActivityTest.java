/*
 * Robolectric tests of the reader list screen and of the rules DBManager keeps for a default
 * reader. setUp empties the stored readers so each test starts with none. The helper matched adds
 * a reader and makes it the default, and rows reads the list back as text. The screen test reaches
 * the list from the merchant main screen's settings, then changes the default and deletes readers
 * through the row dialogs, idling the main looper before each check. The second test calls
 * DBManager directly.
 */
package com.chinamobile.schebao.lakala.ui.business.shoudan.devicemanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.schebao.R;
import com.chinamobile.schebao.TestServer;
import com.chinamobile.schebao.lakala.ui.ShouDanMainActivity;
import com.chinamobile.schebao.lakala.ui.business.shoudan.database.DBManager;
import com.chinamobile.schebao.lakala.ui.business.shoudan.devicetools.NLDevice;
import com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Device management: the Bluetooth readers that DBManager keeps; set default, delete. */
@RunWith(RobolectricTestRunner.class)
public class DeviceManagementActivityTest {

	private DBManager db;

	@Before
	public void setUp() throws Exception {
		// Runs the shared test setup before the store is touched; its returned server is not used
		// here.
		ReaderSteps.setUp();
		db = DBManager.getInstance();
		// DBManager.getInstance gives a shared instance, so readers stored earlier would still be
		// there. atMostOneDefaultReader first asserts there is no default, which relies on this
		// loop.
		for (NLDevice d : db.getDevices()) {
			db.deleteDevice(d.getMacAddress());
		}
	}

	/** Stores a matched reader as ConnectionManager does. */
	private void matched(String name, String mac) {
		NLDevice d = new NLDevice();
		d.setName(name);
		d.setMacAddress(mac);
		db.addDevice(d);
		// Each call moves the default to the reader just added, so after two calls the second one
		// is the default.
		db.setDeviceDefault(mac);
	}

	private static String rows(DeviceManagementActivity a) {
		ListView list = a.findViewById(R.id.lv_device_list);
		StringBuilder sb = new StringBuilder();
		// Passing null as the recycled view makes the adapter build a fresh row for each position,
		// so rows can be read without a layout pass.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			sb.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.first_line_text)).getText())
					.append(';');
		}
		// Example: two readers with the first as default give "QV30E-BT-1（默认）;QV30E-BT-2;", with a
		// ';' after every row; an empty list gives "".
		return sb.toString();
	}

	/** From the merchant screen's settings: two saved readers, the second made default, the first deleted. */
	@Test
	public void savedReadersAreMadeDefaultAndDeleted() throws Exception {
		matched("QV30E-BT-1", "00:11:22:33:44:01");
		matched("QV30E-BT-2", "00:11:22:33:44:02");
		// Moves the default back to the first reader, since the second matched call made the
		// second one the default.
		db.setDeviceDefault("00:11:22:33:44:01");
		ReaderSteps.login();
		ShouDanMainActivity main = Robolectric.buildActivity(ShouDanMainActivity.class).setup().get();
		main.findViewById(R.id.set_manage).performClick();
		TestServer.tap(main.findViewById(R.id.device_management));
		DeviceManagementActivity devices = TestServer.follow(DeviceManagementActivity.class, 3000);
		assertEquals("QV30E-BT-1（默认）;QV30E-BT-2;", rows(devices));

		ListView list = devices.findViewById(R.id.lv_device_list);
		// Position 1 is the second row. In its dialog, item 0 makes the reader the default and
		// item 1 deletes it.
		list.performItemClick(null, 1, 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Idling runs the work posted by the dialog click, so the list is redrawn before it is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("QV30E-BT-1;QV30E-BT-2（默认）;", rows(devices));
		assertEquals("00:11:22:33:44:02", db.getDefaultDevice().getMacAddress());

		list.performItemClick(null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		// Deleting asks for confirmation, and the reader is removed only when the positive button
		// is pressed.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Deleting the reader that is not the default leaves the other reader's mark in place.
		assertEquals("QV30E-BT-2（默认）;", rows(devices));

		list.performItemClick(null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// With the last reader deleted, the tips text is shown instead of the rows.
		assertEquals(View.VISIBLE, devices.findViewById(R.id.tips_text).getVisibility());
		assertEquals("暂无设备", ((TextView) devices.findViewById(R.id.tips_text)).getText().toString());
	}

	/**
	 * One default at most: a new default replaces the old one, a reader saved again keeps its row and its mark,
	 * an unknown address leaves none, and deleting the default leaves none.
	 */
	@Test
	public void atMostOneDefaultReader() {
		assertNull(db.getDefaultDevice());
		matched("A", "00:00:00:00:00:0A");
		matched("B", "00:00:00:00:00:0B");
		assertEquals("00:00:00:00:00:0B", db.getDefaultDevice().getMacAddress());
		NLDevice again = new NLDevice();
		again.setName("B2");
		again.setMacAddress("00:00:00:00:00:0B");
		// Adds a second entry with an existing MAC. The count stays 2 and the name stays "B", so
		// the first stored row and its default mark are kept.
		db.addDevice(again);
		assertEquals(2, db.getDevices().size());
		assertEquals("B", db.getDefaultDevice().getName());
		// An address that matches no reader still clears the default that B held.
		db.setDeviceDefault("00:00:00:00:00:0C");
		assertNull(db.getDefaultDevice());
		db.setDeviceDefault("00:00:00:00:00:0A");
		// A is the default when it is deleted, so after the delete no reader is the default and B
		// is the only one left.
		db.deleteDevice("00:00:00:00:00:0A");
		assertNull(db.getDefaultDevice());
		assertEquals("B", db.getDevices().get(0).getName());
	}
}
