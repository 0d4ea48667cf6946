/*
 * Lets the user pick a period and then lists that period's transactions, one layout at a time.
 * showSelection lists PERIODS, and a tap calls showRecords, which computes the date range, resets
 * the paging state and calls queryRecords(1). queryRecords runs the service call on a
 * MutexThreadManager thread and posts the reply through defaultHandler to onRecordsLoaded, which
 * adds the page and updates the totals. The scroll listener asks for loadedPage + 1 while
 * loadedPage < totalPage, and isLoading keeps a single request in flight. isShowingRecords decides
 * what back does and lets replies for a period no longer shown be dropped.
 */
package com.chinamobile.schebao.lakala.ui.business.shoudan.records;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.bll.service.shoudan.QueryRecordsResponse;
import com.chinamobile.schebao.lakala.bll.service.shoudan.RecordDetail;
import com.chinamobile.schebao.lakala.bll.service.shoudan.ShoudanService;
import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.lakala.common.thread.MutexThreadManager;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.datadefine.SerializableRecords;
import com.chinamobile.schebao.lakala.ui.business.shoudan.BaseTransActivity;
import com.chinamobile.schebao.lakala.ui.custom.BaseListAdapter;
import com.chinamobile.schebao.lakala.ui.custom.SingleTextWithRightArrowAdapter;
import com.fenvetix.library.component.NavigationBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 交易查询: the user picks a period (activity_shoudan_query_selection), then the transactions the
 * server recorded in it are listed page by page with the success and revocation totals
 * (activity_shoudan_query_trade_record). A row opens CollectionsRecordDetailActivity with the
 * RecordDetail in "Record_detail". Back from the list returns to the period choice.
 */
public class RecordsQuerySelectionActivity extends BaseTransActivity {

	/**
	 * Rows asked for per page. It is kept as a String because queryQuancunRecords takes the page
	 * and size as text.
	 */
	private static final String PAGE_SIZE = "20";

	/** 查询时间段, matched by position in startOfPeriod */
	private static final String[] PERIODS = new String[] { "今天", "最近一周",
			"最近一个月", "最近三个月" };

	/**
	 * The adapter's mdatas points at this same list, and the row click handler reads it. So it is
	 * cleared and refilled in place, never replaced; a new list would leave the adapter on the old
	 * one.
	 */
	private final List<RecordDetail> records = new ArrayList<RecordDetail>();
	private RecordListAdapter recordListAdapter;
	/**
	 * True while the record layout is shown. onBackPressed and onRecordsLoaded read it.
	 */
	private boolean isShowingRecords = false;

	/**
	 * Range of the current query as "yyyy-MM-dd HH:mm:ss" text. startDate also marks which query a
	 * reply belongs to.
	 */
	private String startDate;
	private String endDate;
	/**
	 * Both are 0 until page 1 arrives, so loadedPage < totalPage is false and the scroll listener
	 * asks for nothing before then.
	 */
	private int loadedPage = 0;
	private int totalPage = 0;
	/**
	 * Set in queryRecords and cleared when a reply is handled, the call fails or no thread starts.
	 * onScroll fires many times at the list end, so without this flag one page would be requested
	 * repeatedly.
	 */
	private boolean isLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen always starts on the period choice.
		showSelection();
	}

	@Override
	protected void onPause() {
		super.onPause();
		AVAnalytics.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AVAnalytics.onResume(this);
	}

	/**
	 * 显示时间段选择
	 */
	private void showSelection() {
		isShowingRecords = false;
		setContentView(R.layout.activity_shoudan_query_selection);
		// initUI runs again after each setContentView so that its back listener is attached to the
		// navigation bar of the new layout.
		initUI();
		navigationBar.setTitle("交易查询");
		ListView periodList = (ListView) findViewById(R.id.data_list);
		periodList.setAdapter(new SingleTextWithRightArrowAdapter(this, PERIODS));
		periodList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes PERIODS, and startOfPeriod maps it: 0 today, 1 a week, 2 a
				// month, 3 three months.
				showRecords(position);
			}
		});
	}

	/**
	 * 显示所选时间段的交易记录
	 */
	private void showRecords(int period) {
		isShowingRecords = true;
		setContentView(R.layout.activity_shoudan_query_trade_record);
		initUI();
		navigationBar.setTitle(PERIODS[period]);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date now = new Date();
		// The first 10 characters of this pattern are the day, which the date prompt cuts out for
		// both ends. For example, picking 最近一周 in the afternoon gives midnight seven days back and
		// the current time.
		startDate = sdf.format(startOfPeriod(period, now));
		endDate = sdf.format(now);
		((TextView) findViewById(R.id.date_prompt)).setText(startDate
				.substring(0, 10) + " 至 " + endDate.substring(0, 10));

		// Rows and page counters from an earlier period are dropped. isLoading is cleared so
		// queryRecords(1) below is not skipped by a request still pending for that period; that
		// request's reply is later discarded by onRecordsLoaded's start-date check.
		records.clear();
		loadedPage = 0;
		totalPage = 0;
		isLoading = false;
		recordListAdapter = new RecordListAdapter(this);
		ListView recordList = (ListView) findViewById(R.id.recodeslv);
		recordList.setAdapter(recordListAdapter);
		recordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(RecordsQuerySelectionActivity.this,
						CollectionsRecordDetailActivity.class);
				// The row position indexes records directly because the adapter shows the same
				// list in the same order.
				intent.putExtra("Record_detail", records.get(position));
				startActivity(intent);
			}
		});
		// The next page is asked for when the last row comes into view.
		recordList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: page 1 of 3 holds 20 rows; with rows 15–19 on screen, 15 + 5 >= 20 and
				// 1 < 3, so page 2 is requested.
				if (totalItemCount > 0
						&& firstVisibleItem + visibleItemCount >= totalItemCount
						&& loadedPage < totalPage) {
					queryRecords(loadedPage + 1);
				}
			}
		});
		// Stays hidden until the first reply shows whether any rows exist.
		findViewById(R.id.no_record_icon).setVisibility(View.GONE);
		queryRecords(1);
	}

	/**
	 * Start of the period: today's midnight, or that midnight 7 days, 1 month or 3 months back.
	 */
	static Date startOfPeriod(int period, Date now) {
		// The calendar starts at midnight of the current day in the default time zone. A month
		// step onto a shorter month clamps the day to that month's last day.
		Calendar cal = Calendar.getInstance();
		cal.setTime(now);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		switch (period) {
		case 1:
			cal.add(Calendar.DAY_OF_MONTH, -7);
			break;
		case 2:
			cal.add(Calendar.MONTH, -1);
			break;
		case 3:
			cal.add(Calendar.MONTH, -3);
			break;
		// Period 0, and any other value, keeps today's midnight.
		default:
			break;
		}
		return cal.getTime();
	}

	private void queryRecords(final int page) {
		if (isLoading) {
			return;
		}
		isLoading = true;
		// These copies go with the worker and its reply, so a reply can be matched against the
		// period it was asked for even if startDate changes meanwhile.
		final String start = startDate;
		final String end = endDate;
		// The thread key holds the start date. When runThread returns false, isLoading is reset so
		// a later scroll can try again.
		if (!MutexThreadManager.runThread("tradeRecord" + start, new Runnable() {
			@Override
			public void run() {
				showProgressDialog(R.string.querying_records);
				try {
					final QueryRecordsResponse rsp = ShoudanService.getInstance()
							.queryQuancunRecords(String.valueOf(page), PAGE_SIZE,
									start, end, "", "", "",
									Parameters.user.userName);
					// The reply is posted to defaultHandler so that records, the adapter and the
					// views are changed from the handler's thread, not from the worker.
					defaultHandler.post(new Runnable() {
						@Override
						public void run() {
							onRecordsLoaded(page, start, rsp);
						}
					});
				} catch (Exception e) {
					Log.d("RecordsQuerySelection", "Exception", e);
					// loadedPage is unchanged, so the next scroll to the end asks for the same
					// page again.
					isLoading = false;
					showMessage(getString(R.string.failed_to_query_records));
				} finally {
					// Runs whether the call succeeded or threw, so the dialog never stays up.
					hideProgressDialog();
				}
			}
		})) {
			isLoading = false;
		}
	}

	private void onRecordsLoaded(int page, String start, QueryRecordsResponse rsp) {
		// A reply for a period no longer shown is dropped.
		if (!isShowingRecords || !start.equals(startDate)) {
			return;
		}
		// This is cleared before the pass check, so a rejected reply does not block later
		// requests. Page counters stay as they were, so the same page is retried.
		isLoading = false;
		if (!rsp.isPass()) {
			if (isUserTokenOk()) {
				showMessage(rsp.getErrMsg());
			}
			return;
		}
		SerializableRecords serializableRecords = rsp.getCancelableRecords();
		// Page 1 replaces the list and later pages are added after it. For example, after pages 1
		// and 2 of 20 rows, records holds 40 and loadedPage is 2.
		if (page == 1) {
			records.clear();
		}
		records.addAll(serializableRecords.getRecordDetailList());
		loadedPage = page;
		// Taken from every reply, so a changed page count from the server applies to the next
		// scroll.
		totalPage = serializableRecords.getTotalPage();
		recordListAdapter.notifyDataSetChanged();

		((TextView) findViewById(R.id.amount_success)).setText("成功 "
				+ rsp.getSuccessCount() + " 笔  "
				+ Util.formatAmount(rsp.getSuccessAmount()) + " 元");
		((TextView) findViewById(R.id.amount_fail)).setText("撤销 "
				+ rsp.getCancelCount() + " 笔  "
				+ Util.formatAmount(rsp.getCancelAmount()) + " 元");
		// The totals text comes from each reply, not from summing rows. The empty icon shows only
		// when no rows are loaded.
		findViewById(R.id.no_record_icon).setVisibility(
				records.size() == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onBackPressed() {
		if (isShowingRecords) {
			// From the record list, back returns to the period choice instead of closing the
			// activity.
			showSelection();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void initUI() {
		super.initUI();
		if (navigationBar != null) {
			// The on-screen back item calls onBackPressed, so it behaves exactly like the device
			// back key.
			navigationBar.setOnNavBarClickListener(new NavigationBar.OnNavBarClickListener() {
				@Override
				public void onNavItemClick(
						NavigationBar.NavigationBarItem navBarItem) {
					if (navBarItem == NavigationBar.NavigationBarItem.back) {
						onBackPressed();
					}
				}
			});
		}
	}

	/*********************************** 交易记录列表适配器 *************************************/

	private class RecordListAdapter extends BaseListAdapter<RecordDetail> {

		public RecordListAdapter(Context context) {
			// The adapter shares the activity's records list instead of copying it. mInflater is
			// left unset because bindView uses View.inflate.
			mContext = context;
			mdatas = records;
		}

		@Override
		protected View bindView(RecordDetail record, int position, View convertView,
				ViewGroup parent) {
			Holder holder;
			// A Holder is made once per inflated row and stored as its tag, so recycled rows skip
			// the findViewById lookups.
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.shoudan_recordlist_item,
						null);
				holder = new Holder();
				holder.dealType = (TextView) convertView
						.findViewById(R.id.collection_state);
				holder.amount = (TextView) convertView.findViewById(R.id.amount);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// Any status other than "SUCCESS", null included, is shown as 失败 with a black amount;
			// success shows a red amount.
			String result = "SUCCESS".equals(record.getStatus()) ? "成功" : "失败";
			holder.dealType.setText(record.getDealTypeName() + result);
			holder.amount.setText(Util.formatAmount(record.getDealAmount()));
			holder.amount.setTextColor("SUCCESS".equals(record.getStatus()) ? Color.RED
					: Color.BLACK);
			holder.time.setText(record.getDealDateTime());
			return convertView;
		}

		private class Holder {
			public TextView dealType;
			public TextView amount;
			public TextView time;
		}
	}
}
