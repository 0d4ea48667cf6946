/*
 * Lists the signed-in user's repayment deposit cards and lets the user add a card or open a
 * verified one for management. Loading runs on a worker thread. QueryDepositCards first reads the
 * maximum card count from a parameter query, then fetches card pages and posts the parsed cards to
 * the handler. It ends with a DIALOG_SUCCESS or DIALOG_FAILURE message, which handleMessage turns
 * into list, counter and add-button updates. Paging fields (mPage, pageSize, isAllLoaded,
 * hasRequested) are written by the worker and read on the UI side. Scrolling onto the last row
 * asks for the next page, and a changed list from the manage screen resets that state and reloads
 * from zero.
 */
package com.chinamobile.schebao.lakala.ui.business.shoudan.creditcardpayment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.bll.service.CommonServiceManager;
import com.chinamobile.schebao.lakala.bll.service.Service_XykHuanKuan;
import com.chinamobile.schebao.lakala.common.graphic.ImageUtil;
import com.chinamobile.schebao.lakala.common.graphic.ScrollBitmap;
import com.chinamobile.schebao.lakala.common.log.Debugger;
import com.chinamobile.schebao.lakala.common.thread.MutexThreadManager;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.datadefine.DepositCard;
import com.chinamobile.schebao.lakala.datadefine.ResultForService;
import com.chinamobile.schebao.lakala.ui.LoginActivity;
import com.chinamobile.schebao.lakala.ui.ShouDanMainActivity;
import com.chinamobile.schebao.lakala.ui.custom.BaseActivity;
import com.fenvetix.library.component.NavigationBar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ManageActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		AbsListView.OnScrollListener {

	private ScrollBitmap mScrollBitmap;
	private final static String PARAMTER_KEY = "XYBDCX0";// 参数设置交易

	/**
	 * what codes sent to defaultHandler; handleMessage acts on DIALOG_SUCCESS, DIALOG_FAILURE and
	 * DIALOG_FETCH_NUM_FAILURE.
	 */
	public static final int DIALOG_SHOW = 1;
	public static final int DIALOG_EXCEPTION = 2;
	public static final int DIALOG_SUCCESS = 3; // 询问成功
	public static final int DIALOG_SUCCESS_DELETE = 4; // 删除成功
	public static final int DIALOG_FAILURE = 5; // 发送失败
	public static final int DIALOG_FETCH_NUM_FAILURE = 6;

	public static final String KEY_CARDNO = "cardno";
	public static final int REQUEST_CODE_FOR_MANAGE = 1;
	private static final int REQUEST_CODE_ADD = 6;
	private static final int REQUEST_CODE_LOGIN = 7;

	private DepositCardAdapter mDepositCardAdapter;
	private ListView mDepositCardsListView;
	private Button mAddDepositBtn;
	private Context mCtx;
	private ImageView mNoCardView;

	/**
	 * onItemClick opens a card only in DEFAULT mode; in EDIT mode taps do nothing.
	 */
	private ViewMode mListViewMode = ViewMode.DEFAULT;
	/**
	 * Paging offset sent as the page argument; every successful reply overwrites it with that
	 * reply's rownum, so the next request continues from there.
	 */
	private int mPage = 0;
	/**
	 * Passed unchanged as the type argument of every queryTrans call.
	 */
	private String type = "6";

	private AlertDialog mAlertDelete;
	/**
	 * Index of the last visible row, kept by onScroll and compared in onScrollStateChanged.
	 */
	private int listLastItem = 0;
	private DepositCard mClicked;
	private ArrayList<DepositCard> depositCards;
	/**
	 * depositUsedNum comes from oacctnum, totalNum from agrenum and depositMaxNum from the maxnum
	 * parameter; changeGuideBtn compares used against max.
	 */
	private int depositUsedNum, totalNum, depositMaxNum;
	/**
	 * Set once rownum equals agrenum; while true, scrolling to the end starts no further load.
	 */
	private boolean isAllLoaded = false;
	private boolean isFirstIn = true;
	private TextView mCardNum_Notify;
	/**
	 * Written by the worker just before DIALOG_FAILURE and shown as a toast when that message is
	 * handled.
	 */
	private String errMsg;
	/**
	 * pageSize starts at 4 and is replaced by the first reply's rownum; hasRequested makes that
	 * capture happen once per reload.
	 */
	private boolean hasRequested = false;
	private int pageSize = 4;
	private TextView mSubTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCtx = this;
		setContentView(R.layout.activity_hkmanager);
		initUI();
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
		navigationBar.setTitle(R.string.huankuan_guanli);
		navigationBar.setActionBtnText(R.string.edit);
		mSubTitle = (TextView) findViewById(R.id.id_hk_manager_subtitle);
		mDepositCardsListView = (ListView) findViewById(R.id.id_hk_manager_list);
		mAddDepositBtn = (Button) findViewById(R.id.id_common_guide_button);
		mCardNum_Notify = (TextView) findViewById(R.id.id_hk_manager_cardnum);
		mNoCardView = (ImageView) findViewById(R.id.id_hkmanager_no_depositcard);

		depositCards = new ArrayList<DepositCard>();
		mScrollBitmap =new ScrollBitmap(1, 5, null, this, true);
		// The adapter is handed this same list object, so appending to depositCards and notifying
		// is what updates the rows.
		mDepositCardAdapter = new DepositCardAdapter(depositCards, ManagerAdapter.EBussinessType.HUANKUAN);

		mDepositCardsListView.setOnScrollListener(this);
		mDepositCardsListView.setOnItemClickListener(this);
		mAddDepositBtn.setOnClickListener(this);
		mAddDepositBtn.setText(R.string.huankuan_add_deposit);

		navigationBar.setActionBtnVisibility(View.GONE);
		// Without a session (the launcher entry) the list loads once the login returns RESULT_OK.
		if (Util.isUserLogin()) {
			queryUserDepositCards();
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.setAction(ShouDanMainActivity.REQUEST_CODE_LOGIN_KEY);
			startActivityForResult(intent, REQUEST_CODE_LOGIN);
		}
	}

	private void queryUserDepositCards() {
		// mPage is read now, so the runnable's first request uses the offset as it stands at call
		// time.
		MutexThreadManager.runThread("queryUserDepositCards", new QueryDepositCards(mPage, type, defaultHandler));
	}

	@Override
	public boolean handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case DIALOG_SUCCESS:
			// The first success attaches the adapter to the list; later successes only refresh it.
			if (isFirstIn) {
				mDepositCardsListView.setAdapter(mDepositCardAdapter);
				isFirstIn = false;
			} else {
				mDepositCardAdapter.notifyDataSetChanged();
			}
			// The counter text is set only when a non-zero maximum was read.
			if (depositMaxNum != 0) {
				mCardNum_Notify.setText(getString(R.string.huankuan_numnotify, depositMaxNum));
			}
			checkNoCardView();
			changeGuideBtn();
			break;
		case DIALOG_FAILURE:
			Util.toast(errMsg);
			break;
		case DIALOG_FETCH_NUM_FAILURE:
			mAddDepositBtn.setBackgroundResource(R.drawable.disable_btn_bg);
			mAddDepositBtn.setClickable(false);
			break;
		}
		return true;
	}

	public static void changeBtnTxt(NavigationBar navigationBar, ViewMode mode) {
		switch (mode) {
		case EDIT:
			navigationBar.setActionBtnText(R.string.finish);
			break;
		case DEFAULT:
			navigationBar.setActionBtnText(R.string.edit);
			break;
		}
	}

	private void changeGuideBtn() {
		// Example: max 5 with 5 used disables the button, 4 used enables it. A max of 0 disables
		// it for any count.
		if (depositUsedNum >= depositMaxNum) {
			mAddDepositBtn.setBackgroundResource(R.drawable.disable_btn_bg);
			mAddDepositBtn.setClickable(false);
		} else {
			mAddDepositBtn.setBackgroundResource(R.drawable.common_button_selector);
			mAddDepositBtn.setClickable(true);
		}
	}

	public enum DepositCardStatus {
		VERIF_COMPLETE, VERIF_SUCCESS, VERIF_FAILURE, VERIFIING, VERIFI_CLOSED;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes depositCards directly, since the adapter shows that list in order.
		mClicked = depositCards.get(position);
		switch (mListViewMode) {
		case EDIT:
			break;
		case DEFAULT:
			// Only cards whose status is VERIF_SUCCESS open the manage screen; other statuses
			// ignore the tap.
			switch (mClicked.depositCardStatus) {
			case VERIF_SUCCESS:
				Intent intent = new Intent(mCtx, XykManageActivity.class);
				intent.putExtra(KEY_CARDNO, mClicked);
				startActivityForResult(intent, REQUEST_CODE_FOR_MANAGE);
				break;
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		switch (vId) {
		case R.id.id_common_guide_button:
			Intent addDeposit = new Intent(mCtx, AddDepositCardActivity.class);
			addDeposit.setAction("from.AddDepositCard.addcreditCard");
			startActivityForResult(addDeposit, REQUEST_CODE_ADD);
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Cards coming back through a new intent are matched by card number before being added.
		DepositCard addedCard = intent.getParcelableExtra("keyDepositCardInfo");
		if (addedCard != null) {
			int size = depositCards.size();
			for (int i = 0; i < size; i++) {
				DepositCard card = depositCards.get(i);
				// An existing card only takes the new status; the used count and button state stay
				// as they were.
				if (card.depositCardNo.equals(addedCard.depositCardNo)) {
					card.depositCardStatus = addedCard.depositCardStatus;
					mDepositCardAdapter.notifyDataSetChanged();
					return;
				}
			}
			depositCards.add(addedCard);
			// Example: with 2 used and a max of 3, a new card makes 3 used and changeGuideBtn then
			// disables the add button.
			depositUsedNum++;
			mDepositCardAdapter.notifyDataSetChanged();
			checkNoCardView();
			changeGuideBtn();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_LOGIN:
			// Backing out of the login closes this screen.
			if (resultCode == RESULT_OK) {
				queryUserDepositCards();
			} else {
				finish();
			}
			break;
		case REQUEST_CODE_FOR_MANAGE:
			if (resultCode == RESULT_OK) {
				boolean isChanged = data.getBooleanExtra("list_changed", false);
				if (isChanged) {
					// Full reset: offset, scroll index, end flag and page-size capture all return
					// to their start so the reload begins from page 0.
					mPage = 0;
					listLastItem = 0;
					isAllLoaded = false;
					hasRequested = false;
					depositCards.clear();
					mDepositCardAdapter.notifyDataSetChanged();
					MutexThreadManager.runThread("queryUserDepositCards", new QueryDepositCards(mPage, type, defaultHandler));
				}
			}
			break;
		}
	}

	private void checkNoCardView() {
		// An empty list shows the placeholder image and hides both the list and the subtitle.
		if (depositCards != null && depositCards.size() == 0) {
			mNoCardView.setVisibility(View.VISIBLE);
			mNoCardView.setImageResource(R.drawable.no_card);
			mDepositCardsListView.setVisibility(View.GONE);
			mSubTitle.setVisibility(View.GONE);
		} else {
			mNoCardView.setVisibility(View.GONE);
			mDepositCardsListView.setVisibility(View.VISIBLE);
			mSubTitle.setVisibility(View.VISIBLE);
		}
	}

	public class QueryDepositCards implements Runnable {
		private int page = 0;
		private String type;
		private Handler mHandler;
		/**
		 * Lets one run make at most one follow-up page request.
		 */
		private boolean isSecondRequest = false;

		public QueryDepositCards(int page, String type, Handler handler) {
			this.page = page;
			this.type = type;
			this.mHandler = handler;
		}

		@Override
		public void run() {
			try {
				// If reading the maximum fails, run returns early, but the finally block still
				// hides the progress bar.
				showProgressBar();
				boolean ok = fetchDepostNum();
				if (!ok) {
					return;
				}
				Service_XykHuanKuan service = Service_XykHuanKuan.getInstance();
				fetchDepositInfos(service, String.valueOf(page));
			} catch (Exception e) {
				new Debugger().log(e);
				mHandler.sendEmptyMessage(DIALOG_EXCEPTION);
			} finally {
				hideProgressBar();
			}
		}

		private void fetchDepositInfos(Service_XykHuanKuan service, String page) throws Exception {
			ResultForService result = service.queryTrans(String.valueOf(page), type, "", "");
			String retCode = result.retCode;
			boolean isSuccess = Util.isProcessSuccess(retCode);
			Util.log("retCode = " + retCode
					+ "   retData = " + result.retData);
			if (isSuccess) {
				JSONObject root = (JSONObject) result.retData;
				// These replies update shared fields directly from the worker thread.
				totalNum = root.getInt("agrenum");
				mPage = root.getInt("rownum");
				depositUsedNum = root.getInt("oacctnum");
				final String cardHolder = root.getString("custname");

				// Only the first reply after a reset sets pageSize, so later short pages can be
				// told apart from full ones.
				if (!hasRequested) {
					pageSize = mPage;
					hasRequested = true;
				}
				final JSONArray datas = root.getJSONArray("info");
				final int size = datas.length();
				final ArrayList<DepositCard> loaded = new ArrayList<DepositCard>();
				for (int i = 0; i < size; i++) {
					JSONObject data = datas.getJSONObject(i);
					DepositCard card = DepositCard.construct(data);
					card.cardHolder = cardHolder;
					loaded.add(card);
				}
				// The list is only changed inside this posted runnable. The success message is
				// queued on the same handler after it, so the cards are added before
				// DIALOG_SUCCESS is handled.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						depositCards.addAll(loaded);
						mDepositCardAdapter.notifyDataSetChanged();
					}
				});
				// Example: agrenum 10, rownum 4 with 4 items gives pageSize 4, so a second request
				// goes out with page "4". If that reply has rownum 8, no third request follows;
				// the next end-of-list scroll continues from 8.
				if (mPage < totalNum && size == pageSize && !isSecondRequest) {
					isSecondRequest = true;
					fetchDepositInfos(service, String.valueOf(mPage));
				}
				// Only an exact match of rownum and agrenum marks the list as fully loaded.
				if (mPage == totalNum) {
					isAllLoaded = true;
				}
				mHandler.sendEmptyMessage(DIALOG_SUCCESS);
			} else {
				errMsg = result.errMsg;
				mHandler.sendEmptyMessage(DIALOG_FAILURE);
			}
		}

		private boolean fetchDepostNum() throws Exception {
			ResultForService result = CommonServiceManager.getInstance().getParameter(PARAMTER_KEY,
					"0002");
			String retCode = result.retCode;
			boolean isSuccess = Util.isProcessSuccess(retCode);
			if (isSuccess) {
				final JSONObject retData = (JSONObject) result.retData;
				// optInt yields 0 when maxnum is absent, which leaves the counter text unset.
				depositMaxNum = retData.optInt("maxnum");
			} else {
				errMsg = result.errMsg;
				mHandler.sendEmptyMessage(DIALOG_FAILURE);
				return false;
			}
			return true;
		}
	}

	public enum ViewMode {
		EDIT, DEFAULT;
	}

	class DepositCardAdapter extends ManagerAdapter {
		public DepositCardAdapter(ArrayList<DepositCard> datas, EBussinessType type) {
			super(mCtx, datas, mDepositCardsListView);
			this.type = type;
		}

		@Override
		protected void processBankLogo(DepositCard data, int postion, View currentView, ViewGroup root,
				ViewHolder holder) {
			// A bundled logo asset named after the bank number is used first; when none is found,
			// the remote image bankimg is loaded into the row icon.
			Drawable drawbleFromAssets = ImageUtil.getDrawbleFromAssets(data.bankNo + ".png");
			if (drawbleFromAssets == null) {
				mScrollBitmap.loadImage(holder.item.getLeftIconImageView(), data.bankimg, true);
			} else {
				holder.item.setLeftIconDrawable(drawbleFromAssets);
			}
		}

		@Override
		protected void processChangeMode(DepositCard data, int postion, View currentView, ViewGroup root,
				ViewHolder holder) {

			// Red text with the arrow hidden is the default, used for the two pending statuses
			// below.
			holder.item.setRightArrowVisibility(View.INVISIBLE);
			holder.item.setRightTextColor(mResources.getColor(R.color.red));

			switch (data.depositCardStatus) {
			case VERIF_FAILURE:
				holder.item.setRightText(R.string.verify_failure);
				break;
			case VERIFIING:
				holder.item.setRightText(R.string.verify_ing);
				break;
			// Every other status shows a black "manager" label with the arrow visible.
			default:
				holder.item.setRightArrowVisibility(View.VISIBLE);
				holder.item.setRightTextColor(mResources.getColor(R.color.black));
				holder.item.setRightText(mResources.getString(R.string.manager));
				break;
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Example: firstVisibleItem 1 and visibleItemCount 3 give listLastItem 3.
		listLastItem = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mDepositCardAdapter != null) {
			// With an empty adapter this is -1.
			int itemsLastIndex = mDepositCardAdapter.getCount() - 1; // 数据集最后一项的索引
			// load the next page once the list rests on its last item
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && listLastItem == itemsLastIndex && !isAllLoaded) {
				queryUserDepositCards();
			}
		}
	}
}
