package com.chinamobile.schebao.lakala.ui.business.shoudan.records;

import static com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.schebao.BaseGridViewFragmentActivity;
import com.chinamobile.schebao.R;
import com.chinamobile.schebao.TestServer;
import com.chinamobile.schebao.lakala.ui.business.shoudan.TransactionManager;
import com.chinamobile.schebao.lakala.ui.business.shoudan.balance.QueryBalanceActivity;
import com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps;
import com.chinamobile.schebao.stub.MerchantEndpoints;
import com.chinamobile.schebao.stub.PaymentServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

/** The transaction records of a chosen period, from the convenience tab's 交易查询, and one record's detail. */
@RunWith(RobolectricTestRunner.class)
public class RecordsQuerySelectionActivityTest {

	private PaymentServer server;

	@Before
	public void setUp() throws Exception {
		server = ReaderSteps.setUp();
	}

	/** Chooses the period at that position and waits for its reply. */
	private static ListView choose(RecordsQuerySelectionActivity records, int period) throws Exception {
		ListView periods = records.findViewById(R.id.data_list);
		// The view is null, and the position and id are both the period index, so the tap is the
		// same as tapping that period's row.
		periods.performItemClick(null, period, period);
		// An empty period shows the no-record icon instead of totals, so the wait accepts either
		// outcome; otherwise an empty reply would only end after the 5000 ms timeout.
		TestServer.waitFor(() -> text(records, R.id.amount_success).length() > 0
				|| records.findViewById(R.id.no_record_icon).getVisibility() == View.VISIBLE, 5000);
		return records.findViewById(R.id.recodeslv);
	}

	private static String row(ListView list, int i) {
		// Passing a null convertView builds the row from the adapter, so rows not laid out on
		// screen can still be read.
		View v = list.getAdapter().getView(i, null, list);
		return text(v, R.id.collection_state) + " " + text(v, R.id.amount);
	}

	/**
	 * A balance query made with the reader is listed under 今天 from the convenience tab's 交易查询, and its row
	 * opens the detail screen with the record.
	 */
	@Test
	public void balanceQueryIsListedAndOpens() throws Exception {
		server.reader().addCard("6222021234567800001", "张三", 8800, "123456");
		ReaderSteps.loginWithReader();
		TransactionManager.getInstance().setTransType(TransactionManager.TransType.Query);
		QueryBalanceActivity query = Robolectric.buildActivity(QueryBalanceActivity.class).setup().get();
		// Lets 400 ms of looper and real time pass after setup before the headset-plug broadcast.
		ReaderSteps.settle(400);
		ReaderSteps.plug(true);
		ReaderSteps.swipe(query, "6222021234567800001", "123456");
		ReaderSteps.until(() -> "查询成功".equals(text(query, R.id.prompt)), 10000);
		ReaderSteps.plug(false);

		BaseGridViewFragmentActivity home = ReaderSteps.convenienceTab();
		home.findViewById(R.id.trade_query).performClick();
		RecordsQuerySelectionActivity records = TestServer.follow(RecordsQuerySelectionActivity.class, 5000);
		ListView list = choose(records, 0);
		assertEquals(1, list.getAdapter().getCount());
		// A balance query moves no money, so its row and the success total both read 0.00.
		assertEquals("余额查询成功 0.00", row(list, 0));
		assertEquals("成功 1 笔  0.00 元", text(records, R.id.amount_success));

		list.performItemClick(null, 0, 0);
		CollectionsRecordDetailActivity detail = TestServer.follow(CollectionsRecordDetailActivity.class, 5000);
		ViewGroup rows = detail.findViewById(R.id.verticallistview_recorddetail);
		String shown = "";
		// Only ViewGroup children are read, each as label (child 0) and value (child 1), giving
		// "label=value;"; other children are skipped.
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (rows.getChildAt(i) instanceof ViewGroup) {
				ViewGroup r = (ViewGroup) rows.getChildAt(i);
				shown += ((TextView) r.getChildAt(0)).getText() + "=" + ((TextView) r.getChildAt(1)).getText() + ";";
			}
		}
		assertTrue(shown, shown.startsWith("交易类型=余额查询;交易终端=手机刷卡器;"));
		assertTrue(shown, shown.contains("刷卡卡号=622202****0001;"));
	}

	/**
	 * Each period lists the user's records from its first midnight (today, 7 days, 1 month, 3 months back) to now,
	 * newest first; the totals count the successful ones; another user's records never show.
	 */
	@Test
	public void recordsAreFilteredByPeriod() throws Exception {
		// This user's record is added first and must never appear in the next user's lists.
		String other = ReaderSteps.login();
		MerchantEndpoints.addRecord(other, "手机充值", 5000, 0, "6222020000000009", other, true, new Date());
		String phone = ReaderSteps.login();
		Date now = new Date();
		MerchantEndpoints.addRecord(phone, "手机充值", 3000, 0, "6222020000000001", phone, true, now);
		MerchantEndpoints.addRecord(phone, "转账", 10000, 200, "6222020000000001", "6228480000000002", false, now);
		// Each `beforeStart[p]` is 1000 ms before period p starts, so its record falls outside
		// period p but inside p+1.
		long[] beforeStart = new long[4];
		for (int p = 0; p < 4; p++) {
			beforeStart[p] = RecordsQuerySelectionActivity.startOfPeriod(p, now).getTime() - 1000;
		}
		MerchantEndpoints.addRecord(phone, "信用卡还款", 20000, 500, "6222020000000001", "4367420000000003", true,
				new Date(beforeStart[0]));
		MerchantEndpoints.addRecord(phone, "转账", 40000, 300, "6222020000000001", "6228480000000002", true,
				new Date(beforeStart[1]));
		MerchantEndpoints.addRecord(phone, "手机充值", 10000, 0, "6222020000000001", phone, true,
				new Date(beforeStart[2]));
		MerchantEndpoints.addRecord(phone, "手机充值", 99900, 0, "6222020000000001", phone, true,
				new Date(beforeStart[3]));

		RecordsQuerySelectionActivity records = Robolectric.buildActivity(RecordsQuerySelectionActivity.class).setup()
				.get();
		// Amounts are in cents; the failed 转账 is never counted and fees are left out: 30.00,
		// +200.00 = 230.00, +400.00 = 630.00, +100.00 = 730.00. The 999.00 record is older than 3
		// months, so no period shows it.
		String[] success = { "成功 1 笔  30.00 元", "成功 2 笔  230.00 元", "成功 3 笔  630.00 元", "成功 4 笔  730.00 元" };
		for (int p = 0; p < 4; p++) {
			ListView list = choose(records, p);
			// Period p shows the two current records plus one seeded record for each shorter
			// period.
			assertEquals(p + 2, list.getAdapter().getCount());
			assertEquals(success[p], text(records, R.id.amount_success));
			assertEquals("撤销 0 笔  0.00 元", text(records, R.id.amount_fail));
			// Goes back from the result list so that the next period can be chosen.
			records.onBackPressed();
		}
		ListView list = choose(records, 3);
		// Newest first: the two current records lead, and row 4 is the record from just before the
		// one-month start.
		assertEquals("手机充值成功 30.00", row(list, 0));
		assertEquals("转账失败 100.00", row(list, 1));
		assertEquals("手机充值成功 100.00", row(list, 4));
	}
}
