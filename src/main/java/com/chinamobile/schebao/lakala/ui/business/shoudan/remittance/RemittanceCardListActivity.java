/*
 * Shows the user's bank cards that are enabled for large-amount transfers, fetched page by page
 * from a remote service, and lets the user delete a card. LoadCardListData runs each query on a
 * worker thread and parses the delimited "info" string into OpenBankInfo records. It reports back
 * through defaultHandler messages, and handleMessage turns those into UI changes. The fields
 * cardLists, rownum, acctsum, status and position are shared between the worker threads and the UI
 * thread. The status field decides whether a page counts as part of the first fill or as a later
 * scroll page. When no cards exist, a web page describing the business replaces the list.
 */
package com.chinamobile.schebao.lakala.ui.business.shoudan.remittance;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.bll.service.Service_ZhuanZhang;
import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.lakala.common.graphic.ScrollBitmap;
import com.chinamobile.schebao.lakala.common.thread.MutexThreadManager;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.datadefine.OpenBankInfo;
import com.chinamobile.schebao.lakala.datadefine.ResultForService;
import com.chinamobile.schebao.lakala.ui.component.BtnWithTopLine;
import com.chinamobile.schebao.lakala.ui.custom.BaseActivity;
import com.chinamobile.schebao.lakala.ui.custom.DialogCreator;
import com.chinamobile.schebao.lakala.ui.custom.RefreshListView;
import com.chinamobile.schebao.lakala.ui.custom.RefreshListView.OnLoadDataListener;
import com.fenvetix.library.component.NavigationBar.NavigationBarItem;
import com.fenvetix.library.component.NavigationBar.OnNavBarClickListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class RemittanceCardListActivity extends BaseActivity implements
		OnLoadDataListener, OnClickListener {

	/**
	 * Message codes that worker threads post to defaultHandler; handleMessage dispatches on them.
	 */
	private final int DIALOG_SHOW = 0, DIALOG_CANCEL = 1, UPDATE_UI = 2,
			ERROR_MSG = 3, DELETE_CARD_DONE = 4, LOAD_FINISHED = 5,
			FIRST_LOAD_DATA = 6;
	/**
	 * Values of verifyStatus as they arrive in the response text; LoadCardListData parses them to
	 * pick the row label, and the open and in-progress states get the same label.
	 */
	private final int STATUS_CLOSE = 0, STATUS_HAD_OPEN_OK = 1,
			STATUS_GONGING = 2;
	private final int STATUS_FAIL = 9;
	private ArrayList<OpenBankInfo> cardLists = new ArrayList<OpenBankInfo>();
	/**
	 * Offset sent with each query and then replaced by the server's rownum; compared with acctsum,
	 * the server's total, to decide whether more pages remain.
	 */
	private int rownum = 0;
	private int acctsum = 0;
	/**
	 * Index of the card chosen for deletion, set by onClickItemListener and read both when
	 * building the close request and when removing the row afterwards.
	 */
	private int position = 0;

	private RefreshListView mRefreshListView;
	private CardListDataAdapter adapter = null;
	private ScrollBitmap mScrollBitmap;
	private Context mContext;
	private final int REQUEST_CODE = 2;
	private View layoutWebView;
	private WebView promptView;
	private BtnWithTopLine openButton;
	/**
	 * The first load chains fetches while in firstLoad; loadComplete allows scroll paging; loading
	 * blocks it while a page is in flight; refresh makes the next query restart from row zero.
	 */
	private loadStatus status = loadStatus.firstLoad;
	private enum loadStatus {
		firstLoad, refresh, loading, loadFinished, loadComplete
	}
	private LinearLayout mFootView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_shoudan_remittance_card_list);
		initUI();
		this.rownum = 0;
		// Loads the bank icons that the adapter puts into each row.
		mScrollBitmap = new ScrollBitmap(
				1,
				5, null, this,
				false);
		// The progress bar stays up until the first-load chain ends or an error or cancel message
		// hides it.
		this.showProgressBar();
		LoadCardListData();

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

	@Override
	protected void initUI() {
		super.initUI();
		navigationBar.setTitle(R.string.manage_remit_big_amout);
		navigationBar.setActionBtnText(R.string.edit);
		// The edit button stays hidden until at least one card is shown, so edit mode is never
		// entered on an empty list.
		navigationBar.setActionBtnVisibility(View.GONE);
		navigationBar.setOnNavBarClickListener(onNavBarClickListener);
		layoutWebView = findViewById(R.id.layout_webView);
		promptView = (WebView) findViewById(R.id.id_null_prompt_layout);
		promptView.getSettings().setDefaultTextEncodingName("utf-8");
		mRefreshListView = (RefreshListView) findViewById(R.id.id_card_list);
		mRefreshListView.setVisibility(View.GONE);
		mRefreshListView.setonLoadDataListener(this);
		openButton = (BtnWithTopLine) findViewById(R.id.id_common_guide_button);
		openButton.setOnClickListener(this);
		openButton.setBtnText("开通另一张储蓄卡的大额转账");
		// The footer is attached only while a scroll page loads; every result message detaches it
		// again.
		mFootView = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.common_listview_footer_load_view, null);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.id_common_guide_button:
			intent = new Intent(mContext, RemittanceOpenActivity.class);
			startActivityForResult(intent, REQUEST_CODE);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful open screen closes this list instead of reloading it.
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
			finish();
		}
	}

	/**
	 * 刷新列表所需方法
	 */
	private void removeHeadView() {
		if (mRefreshListView != null) {
			mRefreshListView.onRefreshComplete();
		}
	}

	private void removeFootView() {
		if (mRefreshListView != null) {
			mRefreshListView.removeFooterView(mFootView);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState,
			int currentLastItem) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			// A new page is requested only when scrolling stops, the previous load has finished
			// and the last visible item equals the list size. For example, with rownum 15 and
			// acctsum 20 the footer is added and a fetch starts; with rownum 15 and acctsum 15
			// only a toast appears. A rownum of 0 never counts as exhausted.
			if (status == loadStatus.loadComplete
					&& ((currentLastItem == cardLists.size()))) {
				if (rownum != 0 && acctsum <= rownum) {
					Util.toast("已加载完所有大额开通付款卡");
					return;
				}
				addFootView();
				// Switching to loading before the fetch makes later idle events fail the
				// loadComplete check, so a second request for the same page is not started.
				status = loadStatus.loading;
				LoadCardListData();
			}
			break;
		}
	}

	private void addFootView() {
		mFootView.setVisibility(View.VISIBLE);
		mRefreshListView.addFooterView(mFootView);
	}

	@Override
	public boolean handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case DIALOG_SHOW:
			showProgressBar();
			break;
		case DIALOG_CANCEL:
			hideProgressBar();
			this.removeHeadView();
			this.removeFootView();
			break;
		case UPDATE_UI:
			hideProgressBar();
			// The adapter is created on the first non-empty result and only notified afterwards;
			// resetting to loadComplete re-enables scroll paging.
			if (cardLists.size() > 0) {
				if (adapter == null) {
					adapter = new CardListDataAdapter(mContext);
					mRefreshListView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				mRefreshListView.setVisibility(View.VISIBLE);
				navigationBar.setActionBtnVisibility(View.VISIBLE);
			}
			status = loadStatus.loadComplete;
			this.removeHeadView();
			this.removeFootView();
			break;
		case ERROR_MSG:
			this.hideProgressBar();
			this.removeHeadView();
			this.removeFootView();
			String error = (String) msg.obj;
			Util.toast(error);
			break;
		case DELETE_CARD_DONE:
			this.hideProgressBar();
			// Removes the row at the index used for the close request; if that was the last card,
			// the description page is shown.
			cardLists.remove(position);
			adapter.notifyDataSetChanged();
			if (cardLists == null || cardLists.size() == 0) {
				showBigBusinessDescription();
			}
			break;
		case LOAD_FINISHED:
			hideProgressBar();
			this.removeHeadView();
			this.removeFootView();
			// Sent when the server returns no records; the description appears only if nothing was
			// loaded before.
			if ((cardLists == null || cardLists.size() == 0)) {
				showBigBusinessDescription();
			}
			break;
		case FIRST_LOAD_DATA:
			if (cardLists.size() > 0) {
				if (adapter == null) {
					adapter = new CardListDataAdapter(mContext);
					mRefreshListView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				Util.log(rownum + "   " + acctsum);
				// The first fill keeps fetching back to back while fewer than 15 rows are loaded
				// and the server has more. For example, if each page returns 10 and acctsum is 30,
				// the fill fetches again at rownum 10 and shows the list at rownum 20.
				if (rownum < 15 && rownum < acctsum) {
					status = loadStatus.firstLoad;
					LoadCardListData();
				} else {
					mRefreshListView.setVisibility(View.VISIBLE);
					navigationBar.setActionBtnVisibility(View.VISIBLE);
					status = loadStatus.loadComplete;
					hideProgressBar();
				}
			} else {
				// An empty first result shows the business description instead of the list.
				hideProgressBar();
				showBigBusinessDescription();
				status = loadStatus.loadComplete;
			}
			break;
		}
		return true;
	}

	/**
	 * 显示大额转账业务介绍
	 */
	private void showBigBusinessDescription() {
		// Hides the list and the edit button and shows the web view with the description page.
		mRefreshListView.setVisibility(View.GONE);
		navigationBar.setActionBtnVisibility(View.GONE);
		layoutWebView.setVisibility(View.VISIBLE);
		promptView.setVisibility(View.VISIBLE);

		promptView
				.loadUrl("http://download.example/html/open_instruction.html");

	}

	private OnNavBarClickListener onNavBarClickListener = new OnNavBarClickListener() {

		@Override
		public void onNavItemClick(NavigationBarItem navBarItem) {
			if (navBarItem == NavigationBarItem.back) {
				RemittanceCardListActivity.this.finish();
			}
			// Edit mode toggles only once an adapter exists; the button text flips between edit
			// and finish, and notifying the adapter redraws every row's right-hand text.
			if (navBarItem == NavigationBarItem.action && adapter != null) {
				if (adapter.isEditEnable()) {
					adapter.setEditEnable(false);
					navigationBar.setActionBtnText(R.string.edit);
				} else {
					adapter.setEditEnable(true);
					navigationBar.setActionBtnText(R.string.finish);
				}
				adapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * 加载数据
	 */
	private void LoadCardListData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Service_ZhuanZhang manager = Service_ZhuanZhang
							.getInstance();
					// On refresh, the offset and the list are reset before the query, so paging
					// restarts from the first row.
					if (status == loadStatus.refresh) {
						rownum = 0;
						cardLists = new ArrayList<OpenBankInfo>();
					}
					ResultForService resultForService = manager
							.queryBigAmountRemitBusiness("M50030",
									Parameters.user.userName, "FENVETIX",
									Parameters.user.userId, "", rownum + "");
					// Only retCode "0000" is parsed; any other code sends errMsg through ERROR_MSG
					// and re-enables paging.
					if (resultForService.retCode.equals("0000")) {
						JSONObject jsonObject = (JSONObject) resultForService.retData;
						String info = jsonObject.getString("info");
						Log.e(this.getClass().getName(), "J J J J  = "
								+ jsonObject.optString("acctsum"));
						// An empty or literal "null" info means no cards; acctsum and rownum keep
						// their previous values.
						if (Util.isEmpty(info) || "null".equals(info)) {
							defaultHandler.sendEmptyMessage(LOAD_FINISHED);
							return;
						}
						acctsum = Integer.parseInt(jsonObject
								.getString("acctsum"));
						rownum = Integer.parseInt(jsonObject
								.getString("rownum"));
						// Records are separated by "^^" and fields by "||", in the order card
						// number, name, bank name, status, image. For example,
						// "A||B||C||1||D^^E||F||G||9||H" yields two cards, labelled as open and as
						// failed review.
						String[] infos = info.split("\\^\\^");
						final ArrayList<OpenBankInfo> pageCards = new ArrayList<OpenBankInfo>();
						for (int i = 0; i < infos.length; i++) {
							String[] dataStrings = infos[i].split("\\|\\|");
							OpenBankInfo bankInfo = new OpenBankInfo();
							bankInfo.cardNo = dataStrings[0];
							bankInfo.name = dataStrings[1];
							bankInfo.bankname = dataStrings[2];
							bankInfo.verifyStatus = dataStrings[3];
							bankInfo.bankimg = dataStrings[4].replaceAll(
									"\\^\\^", "");
							// An unknown numeric status leaves verifyStatusText unset; a
							// non-numeric one throws and ends in the catch below.
							switch (Integer.parseInt(bankInfo.verifyStatus)) {
							case STATUS_HAD_OPEN_OK:
								bankInfo.verifyStatusText = "已开通　";
								break;
							case STATUS_CLOSE:
								bankInfo.verifyStatusText = "已关闭";
								break;
							case STATUS_GONGING:
								bankInfo.verifyStatusText = "已开通　";
								break;
							case STATUS_FAIL:
								bankInfo.verifyStatusText = "审核失败";
								break;
							default:
								break;
							}
							pageCards.add(bankInfo);
						}
						// The adapter's list is only changed on the UI thread, before the update message.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								cardLists.addAll(pageCards);
							}
						});
						// A firstLoad page goes to FIRST_LOAD_DATA, which may start another fetch;
						// any other page goes to UPDATE_UI.
						if (status == loadStatus.firstLoad) {
							defaultHandler.sendEmptyMessage(FIRST_LOAD_DATA);
						} else {
							defaultHandler.sendEmptyMessage(UPDATE_UI);
						}
					} else {
						status = loadStatus.loadComplete;
						Message message = new Message();
						message.what = ERROR_MSG;
						message.obj = resultForService.errMsg;
						defaultHandler.sendMessage(message);
					}
				} catch (Exception e) {
					// Any failure, including a parse or index error, clears the indicators, shows
					// a network-error toast and makes paging possible again.
					status = loadStatus.loadComplete;
					defaultHandler.sendEmptyMessage(DIALOG_CANCEL);
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Util.toast("网络连接异常");
						}
					});
					exceptionFilter(e);
				}
			}
		}).start();

	}

	/**
	 * 删除卡，提示框
	 * 
	 * @param promptContent
	 */
	private void showPromptDialog(String promptContent) {
		AlertDialog dialog = DialogCreator.createFullContentDialog(mContext,
				getString(R.string.cancel), getString(R.string.delete),
				promptContent, null, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteCardData();
					}
				});
		// The dialog cannot be dismissed by back or an outside tap; only its delete button runs
		// deleteCardData, because the cancel button has no listener.
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * 删除大额卡
	 */
	private void deleteCardData() {
		// The close request reads the card number at position while it is built, and
		// DELETE_CARD_DONE later removes that same index, so position must not change in between.
		MutexThreadManager.runThread("zkhkktdedeleteCardData", new Runnable() {
			@Override
			public void run() {
				try {
					defaultHandler.sendEmptyMessage(DIALOG_SHOW);
					Service_ZhuanZhang maneger = Service_ZhuanZhang
							.getInstance();
					ResultForService resultForService = maneger
							.closeBigAmountRemitBusiness(
									"M30030", Parameters.user.userName,
									"FENVETIX", Parameters.user.userId, "",
									cardLists.get(position).cardNo);
					if (resultForService.retCode.equals("0000")) {
						defaultHandler.sendEmptyMessage(DELETE_CARD_DONE);
					} else {
						Message message = new Message();
						message.what = ERROR_MSG;
						message.obj = resultForService.errMsg;
						defaultHandler.sendMessage(message);
					}
				} catch (Exception e) {
					defaultHandler.sendEmptyMessage(DIALOG_CANCEL);
					exceptionFilter(e);
				}
			}
		});

	}

	private OnClickListener onClickItemListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			// The tag is the row index set in getView. Failed cards and open or in-progress cards
			// get different prompts; for any other status no dialog appears and nothing is
			// deleted.
			position = (Integer) view.getTag();
			if (cardLists.get(position).verifyStatus.equals(STATUS_FAIL + "")
					|| cardLists.get(position).verifyStatus
							.equals(STATUS_FAIL + "")) {
				showPromptDialog(getString(R.string.delete_big_amount_item_prompt2));
			}
			if (cardLists.get(position).verifyStatus
					.equals(STATUS_HAD_OPEN_OK + "")
					|| cardLists.get(position).verifyStatus
							.equals(STATUS_GONGING + "")) {
				showPromptDialog(getString(R.string.delete_big_amount_item_prompt));
			}
		}
	};

	/***
	 * 卡列表适配器
	 */
	private class CardListDataAdapter extends BaseAdapter {

		/**
		 * When set, each row's right-hand text becomes a clickable delete button instead of the
		 * status label.
		 */
		private boolean isEditEnable = false;
		private Context context;

		public CardListDataAdapter(Context context) {
			this.context = context;
		}

		public boolean isEditEnable() {
			return isEditEnable;
		}

		public void setEditEnable(boolean isEditEnable) {
			this.isEditEnable = isEditEnable;
		}

		@Override
		public int getCount() {
			return cardLists.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the index, not the card; row data is read from cardLists directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LinearLayout.inflate(context,
						R.layout.card_list_item, null);
			}
			ImageView icon = (ImageView) convertView.findViewById(R.id.left_icon);
			TextView firstLine = (TextView) convertView.findViewById(R.id.first_line_text);
			TextView secLine = (TextView) convertView.findViewById(R.id.second_line_text);
			TextView rightText = (TextView) convertView.findViewById(R.id.right_text);
			// Recycled views keep their old listener and styling, so both branches below reset
			// clickability, background, text and colour, and the tag is updated to the current
			// row.
			convertView.setId(position);
			if (cardLists != null && cardLists.size() > 0) {
				OpenBankInfo openBankInfo = cardLists.get(position);
				mScrollBitmap.loadImage(icon, openBankInfo.bankimg, true);
				firstLine.setText(openBankInfo.bankname + "    "
						+ openBankInfo.name);
				secLine.setText(Util.formatCardNumberWith4Star(
						openBankInfo.cardNo, "*"));
				rightText.setTag(position);
				if (isEditEnable) {
					rightText.setClickable(true);
					rightText.setOnClickListener(onClickItemListener);
					rightText.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.nav_action_btn_bg_selector));
					rightText.setText(R.string.delete);
					rightText.setTextColor(Color.WHITE);
				} else {
					rightText.setClickable(false);
					rightText.setBackgroundDrawable(null);
					rightText.setText(openBankInfo.verifyStatusText);
					// Failed-review cards show their label in blue; all other statuses show it in
					// deep green.
					if (openBankInfo.verifyStatus.equals(STATUS_FAIL + "")) {
						rightText.setTextColor(Color.BLUE);
					} else {
						rightText.setTextColor(RemittanceCardListActivity.this
								.getResources().getColor(R.color.deep_green));
					}
				}
			}
			return convertView;

		}
	}
}
