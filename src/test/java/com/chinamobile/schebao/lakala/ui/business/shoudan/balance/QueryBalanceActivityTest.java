/*
 * Drives the balance-query screen end to end against the stub payment server through the
 * ReaderSteps helpers. Each test registers cards on the stub with holder, balance and PIN, logs
 * in, connects a reader (the plugged audio reader or a Bluetooth one found by a simulated
 * discovery), swipes and types the PIN, then reads the prompt, masked card number, balance or
 * failure reason. Balances are given in hundredths: 123456 shows as 1234.56元. The tests cover
 * opening the screen from the convenience tab, picking a Bluetooth device, and server refusals
 * followed by 重新刷卡 and a successful retry.
 */
package com.chinamobile.schebao.lakala.ui.business.shoudan.balance;

import static com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps.IMSI;
import static com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps.bind;
import static com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps.login;
import static com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps.newKsn;
import static com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps.plug;
import static com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps.convenienceTab;
import static com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps.loginWithReader;
import static com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps.settle;
import static com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps.swipe;
import static com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps.text;
import static com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps.typePin;
import static com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.schebao.BaseGridViewFragmentActivity;
import com.chinamobile.schebao.R;
import com.chinamobile.schebao.TestServer;
import com.chinamobile.schebao.lakala.ui.business.shoudan.TransactionManager;
import com.chinamobile.schebao.lakala.ui.business.shoudan.database.DBManager;
import com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps;
import com.chinamobile.schebao.stub.PaymentServer;
import com.fenvetix.cswiper6.SimulatedCard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class QueryBalanceActivityTest {

	/**
	 * Stub payment server from ReaderSteps.setUp; tests add cards through its reader().
	 */
	private PaymentServer server;

	@Before
	public void setUp() throws Exception {
		server = ReaderSteps.setUp();
	}

	/** The balance screen as the convenience tab's 余额查询 opens it. */
	private QueryBalanceActivity open() {
		// Building the activity directly skips the tab's button, so the Query type is set here
		// first.
		TransactionManager.getInstance().setTransType(TransactionManager.TransType.Query);
		return Robolectric.buildActivity(QueryBalanceActivity.class).setup().get();
	}

	/**
	 * The wait ends on any prompt starting with 查询, so it covers both 查询成功 and 查询失败; callers
	 * assert which one it was.
	 */
	private void query(QueryBalanceActivity activity, String pan, String pin) throws Exception {
		swipe(activity, pan, pin);
		until(() -> text(activity, R.id.prompt).startsWith("查询"), 10000);
	}

	/**
	 * The balance query from the home screen's convenience tab (余额查询) through the audio reader: plugged in, matched, card
	 * swiped, PIN typed; card number and balance show.
	 */
	@Test
	public void audioReaderQueryShowsCardAndBalance() throws Exception {
		server.reader().addCard("6222021234567890123", "张三", 123456, "123456");
		loginWithReader();
		// A different type is set first, so the query below cannot succeed on a Query type left
		// over from earlier.
		TransactionManager.getInstance().setTransType(TransactionManager.TransType.MobileRecharge);
		BaseGridViewFragmentActivity home = convenienceTab();
		home.findViewById(R.id.enquiry_balance).performClick();
		QueryBalanceActivity activity = TestServer.follow(QueryBalanceActivity.class, 5000);
		// Lets the newly opened screen settle for 400 ms before the reader is plugged in.
		settle(400);
		plug(true);
		query(activity, "6222021234567890123", "123456");
		assertEquals("查询成功", text(activity, R.id.prompt));
		// The first six and last four digits stay; the nine digits between them of this 19-digit
		// number become X.
		assertEquals("622202XXXXXXXXX0123", text(activity, R.id.card_no));
		assertEquals("1234.56元", text(activity, R.id.balance));
	}

	/** The balance query through the Bluetooth reader: found by discovery, chosen from the list, matched, swiped. */
	@Test
	public void bluetoothReaderQueryShowsBalance() throws Exception {
		// Balance 5000 in hundredths shows as 50.00元 below.
		server.reader().addCard("6228480012345678", "李四", 5000, "654321");
		login();
		String ksn = newKsn();
		// The same fresh KSN is bound to the test IMSI and set on the Bluetooth controller, so the
		// reader found later matches the bound device.
		bind(ksn, IMSI);
		com.fenvetix.cswiper6.bluetooth.CSwiperController.setKsn(ksn);
		// With Bluetooth on, the screen goes straight to searching; in the refusal test it is off,
		// and a dialog asks to turn it on instead.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		QueryBalanceActivity activity = open();

		until(() -> "正在搜索蓝牙设备".equals(text(activity, R.id.prompt)), 5000);
		BluetoothDevice reader = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
		shadowOf(reader).setName("QV30E-BT");
		// Discovery is simulated by broadcasting ACTION_FOUND for one named device, so the list
		// below holds exactly one entry.
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, reader));
		until(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.lv_device_list) != null, 15000);
		ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lv_device_list);
		assertEquals(1, list.getAdapter().getCount());
		// Choosing the only entry connects to that reader; the screen then asks for a swipe.
		list.performItemClick(null, 0, 0);

		until(() -> "请用刷卡器刷卡……".equals(text(activity, R.id.prompt)), 10000);
		// The card goes straight to the Bluetooth controller, because the swipe helper is not used
		// on this path.
		com.fenvetix.cswiper6.bluetooth.CSwiperController.presentCard(new SimulatedCard("6228480012345678", "3001", "101"));
		typePin("654321");
		until(() -> text(activity, R.id.prompt).startsWith("查询"), 10000);
		assertEquals("50.00元", text(activity, R.id.balance));
		// The device chosen from the list is stored as the default device.
		assertEquals("00:11:22:33:44:55", DBManager.getInstance().getDefaultDevice().getMacAddress());
	}

	/**
	 * What the server refuses shows as its message, and 重新刷卡 starts again: wrong PIN, an issuer that
	 * does not answer (timeout). No reader at all: the app says so.
	 */
	@Test
	public void refusedQueriesShowTheirMessage() throws Exception {
		server.reader().addCard("6222020000000001", "王五", 100, "111111");
		server.reader().addCard("6222020000000002", "赵六", 200, "222222");
		// With this card's issuer offline, its query fails with 交易超时.
		server.reader().setIssuerOnline("6222020000000002", false);
		loginWithReader();
		QueryBalanceActivity activity = open();
		settle(400);
		// Bluetooth was never enabled here, so the screen asks to turn it on; the test leaves that
		// dialog open and uses the audio reader.
		TextView tips = ShadowDialog.getLatestDialog().findViewById(R.id.message);
		assertEquals("App需要打开手机的蓝牙功能，是否现在打开？", tips.getText().toString());
		plug(true);

		// One digit of the PIN is wrong, so the server refuses with 密码错误.
		query(activity, "6222020000000001", "111112");
		assertEquals("查询失败", text(activity, R.id.prompt));
		assertEquals("密码错误", text(activity, R.id.failed_reason));

		// 重新刷卡 returns the same screen to waiting for a swipe, without reopening it.
		activity.findViewById(R.id.re_swip).performClick();
		query(activity, "6222020000000002", "222222");
		assertEquals("交易超时", text(activity, R.id.failed_reason));


		activity.findViewById(R.id.re_swip).performClick();
		query(activity, "6222020000000001", "111111");
		// After two refusals a correct swipe still succeeds: 100 shows as 1.00元.
		assertEquals("1.00元", text(activity, R.id.balance));

		// Unplugging the audio reader closes the screen after a short settle.
		plug(false);
		settle(100);
		assertTrue(activity.isFinishing());
	}
}
