/*
 * Shows a list of card transaction records read from a Bluetooth card reader. On creation it
 * builds the list and its adapter, fixes the reader type to QV30E_BLUETOOTH, installs an EMV
 * listener and starts a reader match through checkConnection behind a progress dialog. Match
 * outcomes reach onConnectionState. Both the Bluetooth success and failure states call
 * fetchPbocLog, which reads the reader's log on a worker thread, turns each entry into a
 * RecordDetail and hands the rows to the UI thread. The handler then shows the list or, when
 * nothing was read, toasts and closes the screen.
 */
package com.chinamobile.schebao.lakala.ui.business.shoudan.quancun;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.LogUtil;
import com.chinamobile.myview.CommonDialog;
import com.chinamobile.schebao.BaseGridViewFragmentActivity;
import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.bll.service.shoudan.QueryRecordsResponse;
import com.chinamobile.schebao.lakala.bll.service.shoudan.RecordDetail;
import com.chinamobile.schebao.lakala.bll.service.shoudan.RspDealType;
import com.chinamobile.schebao.lakala.bll.service.shoudan.ShoudanService;
import com.chinamobile.schebao.lakala.common.ApplicationExtension;
import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.lakala.common.thread.MutexThreadManager;
import com.chinamobile.schebao.lakala.common.util.DateUtil;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.datadefine.SerializableRecords;
import com.chinamobile.schebao.lakala.swiper.ESwiperState;
import com.chinamobile.schebao.lakala.swiper.SwiperManager;
import com.chinamobile.schebao.lakala.transaction.MatchMultiSwiper;
import com.chinamobile.schebao.lakala.transaction.MatchMultiSwiperListener;
import com.chinamobile.schebao.lakala.ui.LoginActivity;
import com.chinamobile.schebao.lakala.ui.OpenSwiperActivity;
import com.chinamobile.schebao.lakala.ui.business.shoudan.BaseTransActivity;
import com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ConnectionManager;
import com.chinamobile.schebao.lakala.ui.custom.DialogCreator;
import com.fenvetix.android.swiper.ISwiperEmvListener;
import com.fenvetix.android.swiper.SwiperController;
import com.fenvetix.android.swiper.SwiperType;
import com.fenvetix.cswiper6.bluetooth.TradeDetail;
import com.fenvetix.library.component.NavigationBar;
import com.newland.mtype.module.common.emv.EmvTransInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.codec.binary.Base64;

/**
 * 交易明细查询
 * 
 */
public class QuancunRecorderActivity extends BaseTransActivity implements
		ConnectionManager.ConnectionCallback {
	/**
	 * Message code the handler treats as "records loaded": it shows the list if recordDetailLists
	 * holds entries, otherwise it toasts and finishes.
	 */
	public static final int RESULT = 0x0330;

	/**
	 * Message code for further results; the handler acts on it only when msg.obj carries
	 * SerializableRecords and the list is non-empty, and then recomputes totals through
	 * initViewData.
	 */
	public static final int RESULT_MORE = 0x0331;
	/**
	 * Request code for OpenSwiperActivity, matched again in onActivityResult.
	 */
	public static final int OPEN_SWIPER = 101;

	/**
	 * Static, so one value is shared by every instance. initUI sets it false and onDestroy sets it
	 * true, so a late RESULT message on an empty list neither toasts nor calls finish on a
	 * destroyed screen.
	 */
	private static boolean isFinish = false;
	/**
	 * Static flag that is true while the device-not-found dialog from openDevice is open. The
	 * error and match-failure paths check it so a second dialog is not stacked on the first.
	 */
	private static boolean isShow = false;
	protected ConnectionManager connectionManager;
	private int totalPage; // 总页数
	private SwiperController swiperController;
	private SwiperManager swiperManager;
	private NavigationBar navigationBar;
	private ListView recordDetailListView;
	private RecordDetailListAdapter recordDetailListAdapter;
	/**
	 * Backing list shared by reference with the adapter; fetchPbocLog appends to it on the UI
	 * thread before notifying the adapter.
	 */
	private List<RecordDetail> recordDetailLists;
	private View noResultLayout;
	private View resultLayout;
	private RspDealType rDealType;

	private int prepage = 1;

	private String successAmount;
	private String successCount;
	private String cancelAmount;
	private String cancelCount;

	private QueryRecordsResponse rsp;
	private SharedPreferences sp = null;
	private SharedPreferences.Editor editor = null;

	/**
	 * Created on the main thread, so messages sent from worker threads are handled there.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case RESULT:
				// An empty list here means the reader log produced no rows.
				if (recordDetailLists.size() > 0) {
					recordDetailListAdapter.notifyDataSetChanged();
					showResultLayout();
				} else {
					// 页面已销毁时不再提示
					if (!isFinish) {
						Util.toast("您的卡无交易记录");
						finish();
					}
				}
				break;

			case RESULT_MORE:
				if (msg.obj != null) {
					if (recordDetailLists.size() > 0) {
						initViewData((SerializableRecords) msg.obj);
						recordDetailListAdapter.notifyDataSetChanged();
					}
				}
				break;
			default:
				break;

			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initUI looks up its views.
		setContentView(R.layout.quancunrecorder);

		initUI();
	}

	@Override
	protected void initUI() {
		super.initUI();
		
		// Both flags are static, so they are reset here in case an earlier instance left them set.
		isFinish = false;
		isShow = false;

		recordDetailListView = (ListView) findViewById(R.id.recodeslv);
		recordDetailLists = new ArrayList<RecordDetail>();
		recordDetailListAdapter = new RecordDetailListAdapter(this,
				recordDetailLists);
		recordDetailListView.setAdapter(recordDetailListAdapter);
		// The preferences are read later by dealConnectionState to get the stored phone number.
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		editor = sp.edit();
		navigationBar = (NavigationBar) findViewById(R.id.id_navigation_bar);
		navigationBar.setTitle("交易明细");
		if (navigationBar != null) {
			navigationBar
					.setOnNavBarClickListener(new NavigationBar.OnNavBarClickListener() {
						@Override
						public void onNavItemClick(NavigationBar.NavigationBarItem navBarItem) {
							if (navBarItem == NavigationBar.NavigationBarItem.back) {
								finish();
							}
						}
					});
		}

		noResultLayout = findViewById(R.id.no_record_icon);

		rDealType = new RspDealType();
		rDealType.setName("圈存");

		// The manager is built for the user's connected device and reports states back through
		// this activity's onConnectionState.
		connectionManager = new ConnectionManager(this,app.user.getConnectedDevice());
		connectionManager.setConnectionCallback(this);
		if(connectionManager != null){
			
			swiperManager = connectionManager.getSwiperManager();
			// The reader type is fixed and pointed at the connected device before the controller
			// is taken from the manager.
			swiperManager.saveSwiperType(SwiperType.QV30E_BLUETOOTH);
			swiperManager.setSwiperType(SwiperType.QV30E_BLUETOOTH);
			swiperManager.setConnectParams(app.user.getConnectedDevice());
			swiperController = swiperManager.getSwiperController();
			// The EMV listener is installed before the match starts, so reader errors raised
			// during the match are already handled.
			setSwiperEmvListener();
			checkConnection();
		}
	}


	/**
	 * Only onFallback and onError react. A fallback retries the reader match on the UI thread.
	 */
	private void setSwiperEmvListener() {
		swiperController.setSwiperEmvListener(new ISwiperEmvListener() {

			@Override
			public void onRequestTransferConfirm(EmvTransInfo emvTransInfo) {

			}

			@Override
			public void onRequestSelectApplication(EmvTransInfo emvTransInfo) {

			}

			@Override
			public void onRequestPinEntry(EmvTransInfo emvTransInfo) {

			}

			@Override
			public void onRequestOnline(EmvTransInfo emvTransInfo) {

			}

			@Override
			public void onFallback(EmvTransInfo emvTransInfo) {
				LogUtil.log.d("yjx", "onFallback");
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						checkConnection();
					}
				});
			}

			@Override
			public void onError(String s) {
				LogUtil.log.d("yjx", s);

				// Errors are dropped once the screen is finishing or when no progress dialog is
				// showing, so a late callback neither retries nor opens a dialog.
				if (isFinishing()
						|| !QuancunRecorderActivity.this.deallingProgress
								.isShowing())
					return;

				// A connection-failure message is ignored. Open failure, read timeout and missing
				// trade info each restart the match. "Device not connected" hides the progress and
				// offers the rescan dialog unless that dialog is already open.
				if (s != null && !"设备连接失败!".equals(s)) {
					Log.d(getClass().getName(), "Notify finished Error Msg =" + s);
					if ("打开读卡器失败!".equals(s)) {

						checkConnection();
					} else if ("读卡失败 process time out!".equals(s)) {

						checkConnection();
					} else if ("交易信息未设置!".equals(s)) {

						checkConnection();
					} else if ("设备未连接！".equals(s)) {
						if (!QuancunRecorderActivity.isShow) {
							hideProgressDialog();

							openDevice("提示",
									"没有找到和包设备，请确认您的智能和包设备处于打开状态");

						}
					}
				}

			}

			@Override
			public void onEmvFinished(boolean arg0, EmvTransInfo emvTransInfo) {
				LogUtil.log.d("yjx", "onEmvFinished");
			}
		});
	}

	/**
	 * Starts a reader match tagged with this activity's toString. Each match callback is mapped to
	 * a ConnectionManager state and passed to onConnectionState, and the querying progress dialog
	 * is shown.
	 */
	private void checkConnection() {
		MatchMultiSwiper.match(ApplicationExtension.getInstance(),
				toString(), new MatchMultiSwiperListener() {

					@Override
					public void onOnlineStart() {
						onConnectionState(ConnectionManager.ConnectionState.ONLINE_VALIDATING);
					}

					@Override
					public void onMatchMultiSwiperSuccessful() {
						onConnectionState(ConnectionManager.ConnectionState.SIGN_UP_SUCCESS_BLUETOOTH);
					}

					@Override
					public void onMatchMultiSwiperStart() {
						onConnectionState(ConnectionManager.ConnectionState.SIGN_UP_START);
					}

					@Override
					public void onMatchMultiSwiperFailed(MatchMultiSwiper.MatchFailCause cause,
							Object extraData, String tag, Exception exception) {

						Log.d("yjx", cause.toString());
						// Same guard as onError: failures are ignored when finishing or when the
						// progress dialog is no longer showing.
						if (isFinishing() || !QuancunRecorderActivity.this.deallingProgress.isShowing()) {
							return;
						}

						switch (cause) {
						// Not logged in: the login dialog is shown and the progress dialog is left
						// as it is.
						case FAILED_CAUSE_NOT_LOGGED_IN:

							Dialog matchResultDialog = DialogCreator
									.createLoginDialog(QuancunRecorderActivity.this);
							matchResultDialog.show();

							break;
						case FAILED_CAUSE_UNTOUCHABLE:

							// Reader unreachable: the match is retried, which shows the progress
							// dialog again.
							checkConnection();

							break;
						case FAILED_CAUSE_SWIPER_NOT_MATCH:

							if (!QuancunRecorderActivity.isShow) {
								hideProgressDialog();

								openDevice("提示",
										"没有找到和包设备，请确认您的智能和包设备处于打开状态");

							}
							break;
						case FAILED_CAUSE_STATE_NOTUSE:

							// For this cause, extraData carries the reader's state.
							ESwiperState swiperState = (ESwiperState) extraData;

							hideProgressDialog();
							switch (swiperState) {
							case disable:

								// A disabled reader sends the user to OpenSwiperActivity; its
								// result comes back in onActivityResult under OPEN_SWIPER.
								Intent intent = new Intent(context,
										OpenSwiperActivity.class);
								startActivityForResult(intent, OPEN_SWIPER);

								break;
							case unusable:

								// This is reported as a Bluetooth sign-up failure, which
								// dealConnectionState still answers by reading the log.
								onConnectionState(ConnectionManager.ConnectionState.SIGN_UP_FAILED_BLUETOOTH);

								break;
							case imsiError:

								DialogCreator.createSwipeUnMatchDialog(context,
										context.getString(R.string.error),
										SwiperManager.getInstance()
												.getSwiperUnmatchMessage()).show();

								onConnectionState(ConnectionManager.ConnectionState.SIGN_UP_FAILED_BLUETOOTH);

								break;
							case conflict:

								// A reader bound to another number offers a re-login dialog.
								userConflict("您的智能和包设备已被其他手机号绑定，请重新登录");

							default:
								break;
							}

							break;
						case FAILED_CAUSE_GET_SWIPER_STATE_FAIL:

							onConnectionState(ConnectionManager.ConnectionState.SIGN_UP_FAILED_BLUETOOTH);

							break;
						default:
							break;
						}
					}
				});
		// The dialog's showing state is what the match and error callbacks check before acting.
		if (!isFinishing()) {
			showProgressDialog(R.string.querying_records);
		}
	}

	/**
	 * 查询本地记录
	 */
	private void queryQuancunRecords() {
		MutexThreadManager.runThread("tradeRecord", new Runnable() {
			@Override
			public void run() {
				try {
					showProgressDialog(R.string.querying_records);
					Calendar cal = Calendar.getInstance();
					cal.setTime(new Date());
					cal.add(Calendar.DAY_OF_MONTH, -30);
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					String startDate = sdf.format(cal.getTime());
					String endDate = sdf.format(new Date());

					rsp = ShoudanService.getInstance().queryQuancunRecords("1",
							"10", startDate, endDate, "", "", "",
							Parameters.user.userName);

					Message msg = new Message();
					if (rsp.isPass()) {
						SerializableRecords serializableRecords = rsp
								.getCancelableRecords();
						totalPage = rsp.getCancelableRecords().getTotalPage();
						recordDetailLists.clear();
						recordDetailLists.addAll(serializableRecords
								.getRecordDetailList());
						successAmount = rsp.getSuccessAmount();
						successCount = rsp.getSuccessCount();
						cancelAmount = rsp.getCancelAmount();
						cancelCount = rsp.getCancelCount();

						msg.obj = serializableRecords;
						if (recordDetailLists.size() == 0) {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									Util.toast("无交易记录");
								}
							});
						}

					} else {
						if (isUserTokenOk()) {
							showMessage(rsp.getErrMsg());
						}
						msg.obj = null;
					}

					msg.what = RESULT;
					handler.sendMessage(msg);
				} catch (Exception e) {
					Log.d("Record Query Selection", " Exception", e);
					showMessage(getString(R.string.failed_to_query_records));

				} finally {
					hideProgressDialog();
				}
			}
		});

	}

	/**
	 * 展示无结果布局
	 */
	private void showNoResultLayout() {
		noResultLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 展示有结果布局
	 */
	private void showResultLayout() {
		// Hides the empty-state icon.
		noResultLayout.setVisibility(View.GONE);
	}

	/**
	 * 改变结果提示
	 */
	private void changeResultTips(String dealTypeName, String successCount,
			String successAmount) {

		dealTypeName.equals(rDealType.getName());
	}

	/**
	 * 初始化页面数据
	 * 
	 * @param serializableRecords
	 */
	private void initViewData(
			SerializableRecords serializableRecords) {

		// Takes the success amount of the first 撤销 total and nets it off the 收款 amount; for
		// example, 收款 500 with 撤销 200 gives 300. The 收款 count is replaced by the overall record
		// count. All counts and amounts go through Integer.parseInt, so they must be plain integer
		// strings.
		List<SerializableRecords.TransTotal> transTotals = serializableRecords.getTransTotalList();
		String revocationAmount = "";
		for (int i = 0; i < transTotals.size(); i++) {
			if ("撤销".equals(transTotals.get(i).getDealTypeName())) {
				String count = transTotals.get(i).getSuccessCount();
				revocationAmount = transTotals.get(i).getSuccessAmount();
				break;
			}
		}
		int totalCount = 0;
		int totalAmmount = 0;
		for (SerializableRecords.TransTotal transTotal : transTotals) {
			String typeName = transTotal.getDealTypeName();
			String ammount = transTotal.getSuccessAmount();
			String count = transTotal.getSuccessCount();
			if ("收款".equals(transTotal.getDealTypeName())) {
				// Netting is skipped when no 撤销 total was found or its amount is empty or the text
				// "null".
				if (revocationAmount != null && !"".equals(revocationAmount)
						&& !"null".equals(revocationAmount)) {
					ammount = String.valueOf(Integer.parseInt(ammount)
							- Integer.parseInt(revocationAmount));
				}

				count = String.valueOf(serializableRecords.getTotalCount());
				changeResultTips("收款", count, ammount);
				// Each recognised deal type adds its count and amount into the running totals; any
				// other type adds nothing.
				totalCount += Integer.parseInt(count);
				totalAmmount += Integer.parseInt(ammount);
			} else if ("转账".equals(transTotal.getDealTypeName())) {
				changeResultTips("个人转账", count, ammount);
				totalCount += Integer.parseInt(count);
				totalAmmount += Integer.parseInt(ammount);
			} else if ("手机充值".equals(transTotal.getDealTypeName())) {
				changeResultTips("手机充值", count, ammount);
				totalCount += Integer.parseInt(count);
				totalAmmount += Integer.parseInt(ammount);
			} else if ("信用卡还款".equals(transTotal.getDealTypeName())) {
				changeResultTips("信用卡还款", count, ammount);
				totalCount += Integer.parseInt(count);
				totalAmmount += Integer.parseInt(ammount);
			} else if ("资金归集".equals(transTotal.getDealTypeName())) {
				changeResultTips("资金归集", count, ammount);
				totalCount += Integer.parseInt(count);
				totalAmmount += Integer.parseInt(ammount);
			} else if ("社区商城".equals(transTotal.getDealTypeName())) {
				changeResultTips("社区商城", count, ammount);
				totalCount += Integer.parseInt(count);
				totalAmmount += Integer.parseInt(ammount);
			}

		}

		// The summed totals are only passed on when the deal type name is 全部 or empty.
		if ("全部".equals(rDealType.getName())
				|| "".equals(rDealType.getName())) {
			changeResultTips("", String.valueOf(totalCount),
					String.valueOf(totalAmmount));
		}
	}

	/*********************************** 交易明细中记录列表适配器 *************************************/

	private class RecordDetailListAdapter extends BaseAdapter {
		/**
		 * This is the same list instance as recordDetailLists, so changes made there appear after
		 * notifyDataSetChanged.
		 */
		private List<RecordDetail> recordInfoList;
		DateUtil dateUtil = new DateUtil();

		private Context context;

		public RecordDetailListAdapter(Context context,
				List<RecordDetail> lists) {
			this.recordInfoList = lists;
			this.context = context;
		}

		@Override
		public int getCount() {
			return recordInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// A row is inflated only when no recycled view is offered; otherwise its cached Holder
			// is reused from the tag.
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.quancun_recordlist_item, null);
				holder = new Holder();
				holder.amount = (TextView) convertView.findViewById(R.id.amount);

				holder.collectionState = (TextView) convertView
						.findViewById(R.id.collection_state);
				holder.time = (TextView) convertView.findViewById(R.id.time);

				convertView.setTag(holder);
			} else {

				holder = (Holder) convertView.getTag();

			}
		
			RecordDetail tempRecord = recordInfoList.get(position);
			String amt = tempRecord.getDealAmount();
			String formatamt = Util.formatAmount(amt);
			String fuhao = "";
			int textColor = Color.BLACK;
			RecordDetail.EPosStatus status = tempRecord.getPosStatus();
			
			String reslt;
			// getStatus must not be null here. "SUCCESS" gives 成功 and anything else gives 失败; the
			// result is only used in the 转账 label.
			if (tempRecord.getStatus().equals("SUCCESS")) {
				reslt = "成功";
			} else {
				reslt = "失败";
			}

			// For 收款 rows, the POS status decides the label, amount colour and sign.
			// RECEIVE_SUCCESS gives a red amount with "+", REVOCATION_SUCCESS a green amount with
			// "-", and the failure states a black amount with no sign.
			if ("收款".equals(tempRecord.getDealTypeName())) {
				switch (status) {
				case RECEIVE_SUCCESS:

					holder.collectionState.setTextColor(Color.BLACK);
					holder.collectionState
							.setText(R.string.collection_success);
					textColor = Color.RED;
					fuhao = "+";

					break;
				case RECEIVE_FAILURE:

					holder.collectionState.setTextColor(Color.BLACK);
					holder.collectionState.setText(R.string.collection_fail);

					break;
				case REVOCATION_SUCCESS:

					holder.collectionState.setTextColor(Color.RED);
					holder.collectionState.setText("收款成功,撤销成功");
					textColor = Color.GREEN;
					fuhao = "-";

					break;
				case REVOCATION_FAILURE:

					holder.collectionState.setTextColor(Color.BLACK);
					holder.collectionState.setText("收款成功,撤销失败");

					break;
				default:
					break;
				}
			} else if ("收款撤销".equals(tempRecord.getDealTypeName())) {
				// 收款撤销 rows decide by the status string instead of the POS status.
				if ("SUCCESS".equals(tempRecord.getStatus())) {
					holder.collectionState.setTextColor(Color.RED);
					holder.collectionState.setText("收款成功,撤销成功");
					textColor = Color.GREEN;
					fuhao = "-";
				} else {
					holder.collectionState.setTextColor(Color.BLACK);
					holder.collectionState.setText("收款成功,撤销失败");
				}
			} else {
				// All other types show black text. 转账 rows show 转账 plus the result; rows of any
				// other type, such as 消费 and 充值 from the reader log, show their type name.
				holder.collectionState.setTextColor(Color.BLACK);
				if ("转账".equals(tempRecord.getDealTypeName())) {
					holder.collectionState.setText("转账" + reslt);
				} else {
					holder.collectionState.setText(tempRecord
							.getDealTypeName());
				}
			}

		
			// Rows are recycled, so colour and text are set on every call; the sign from the
			// branches above is prefixed to the formatted amount.
			holder.amount.setTextColor(textColor);
			holder.amount
					.setText(fuhao + formatamt);

			String tempDate = tempRecord.getDealDateTime();
			// getDealDateTime must not be null. A record whose time equals this fixed value is
			// shown as a dash line instead.
			if (tempDate.equals("2000-00-00 00:00:00")) {
				tempDate = "————";
			}
			holder.time.setText(tempDate);

			return convertView;
		}

		/**
		 * Caches a row's views in the row tag, so findViewById runs once per inflated row.
		 */
		private class Holder {

			public TextView amount;
			public TextView collectionState;
			public TextView time;
			public ImageView ivRight;

		}

	}

	public void swipeTypeValidated() {
		LogUtil.log.d("yjx", "swipeTypeValidated()");
	}

	public void notifyFinish() {

	}

	@Override
	public void onConnectionState(ConnectionManager.ConnectionState connectionState) {
		dealConnectionState(connectionState);

	}

	private void dealConnectionState(ConnectionManager.ConnectionState connectionState) {
		// The phone number is stored Base64-encoded under "phoneNum" and is decoded before any
		// state is handled. The key must be present, since getBytes is called on the value read.
		String phoneNum = sp.getString("phoneNum", null);
		byte[] b = new Base64().decode(phoneNum.getBytes());
		String phoneNum1=new String(b);
		switch (connectionState) {
		case SIGN_UP_START:

			break;
		case SIGN_UP_FAILED_AUDIO:
		// Failed and successful sign-ups both read the log with the decoded number; the start and
		// online-validating states do nothing.
		case SIGN_UP_FAILED_BLUETOOTH:
			fetchPbocLog(phoneNum1);
			break;
		case SIGN_UP_SUCCESS_AUDIO:
		case SIGN_UP_SUCCESS_BLUETOOTH:
			// 获取交易流水
			 fetchPbocLog(phoneNum1);

			break;
		case ONLINE_VALIDATING:

			break;
		default:
			break;
		}

	}

	private void fetchPbocLog(final String phoneNum) {
		// Runs off the UI thread under the MutexThreadManager key "fetchPbocLog", because
		// authority and fetchPbocLog talk to the reader.
		MutexThreadManager.runThread("fetchPbocLog", new Runnable() {

			@Override
			public void run() {
				// authority is called with the phone number, IMSI and device serial number before
				// the log is read.
				swiperController.authority(phoneNum, Util.getIMSI(),
						BaseGridViewFragmentActivity.sn);
				List<TradeDetail> lstTradeDetail = swiperController
						.fetchPbocLog();
				final List<RecordDetail> fetched = new ArrayList<RecordDetail>();
				// A null log leaves fetched empty, which the handler turns into the no-records
				// toast and finish.
				if (lstTradeDetail != null) {
					for (TradeDetail tradeDetail : lstTradeDetail) {
						RecordDetail r = new RecordDetail();
					
						// The reader gives date and time as digit strings; formatDateTime turns
						// them into "yyyy-MM-dd HH:mm:ss" form.
						r.setDealDateTime(formatDateTime(tradeDetail.getTradeDate(), tradeDetail.getTradeTime()));
						// Type "00" is labelled 消费 and any type starting with "6" is labelled 充值;
						// other types get no name set here.
						if(tradeDetail.getTradeType().equals("00")) {
							r.setDealTypeName("消费");
						}
						else if(tradeDetail.getTradeType().substring(0, 1).equals("6")) {
							r.setDealTypeName("充值");
						}
						
						r.setDealAmount(tradeDetail.getTradeAmount().toString());
						// Every log entry is marked SUCCESS, so the adapter's status check is
						// never handed a null status for these rows.
						r.setStatus("SUCCESS");

							fetched.add(r);

					}
				
				}
				hideProgressDialog();
				final Message msg = new Message();
				msg.what = RESULT;
				// The list is changed on the UI thread, and RESULT is sent after addAll, so the
				// handler sees the new size.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						recordDetailLists.addAll(fetched);
						recordDetailListAdapter.notifyDataSetChanged();
						handler.sendMessage(msg);
					}
				});
			}
		});

	}

	private void userConflict(String errMsg) {
		// Offers a re-login; 取消 does nothing more than the dialog itself does.
		final CommonDialog userConflict = new CommonDialog(context);
		userConflict.setMyTitle("提示");
		userConflict.setLineColor(context.getResources().getColor(
				R.color.titlebar_blue_1));
		userConflict.setMyMessage(errMsg);
		userConflict.setBtn1("取消", new CommonDialog.SelfClick() {

			@Override
			public void onclick(View v) {

			}
		});
		userConflict.setBtn2("重新登录", new CommonDialog.SelfClick() {

			@Override
			public void onclick(View v) {
				// Re-login clears the stored parameters and marks the user logged out before
				// opening LoginActivity.
				Parameters.clear();
				app.user.setLogin(false);
				Intent intent = new Intent(QuancunRecorderActivity.this,
						LoginActivity.class);
				// CLEAR_TOP with SINGLE_TOP reuses an existing LoginActivity in the task and
				// clears the activities above it.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);

			}
		});

		userConflict.show();
	}

	/**
	 * The cancel button, the rescan button and a back-key cancel all clear isShow. Cancel closes
	 * the screen and rescan restarts the match.
	 */
	private void openDevice(String title, String msg) {

		CommonDialog deviceDisconnectDialog = new CommonDialog(this);
		deviceDisconnectDialog.setMyTitle(title);
		deviceDisconnectDialog.setLineColor(getResources().getColor(
				R.color.titlebar_blue_1));
		deviceDisconnectDialog.setMyMessage(msg);
		deviceDisconnectDialog.setBtn1("取消", new CommonDialog.SelfClick() {

			@Override
			public void onclick(View v) {
				isShow = false;
				finish();
			}
		});
		deviceDisconnectDialog.setBtn2("重新搜索", new CommonDialog.SelfClick() {

			@Override
			public void onclick(View v) {
				isShow = false;
				checkConnection();
			}
		});

		// Cancelled with the back key, it clears isShow as well.
		deviceDisconnectDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				isShow = false;
			}
		});
		deviceDisconnectDialog.show();
		// isShow is set after show, so the error and match-failure paths stop opening another
		// copy.
		isShow = true;

	}
	/**
	 * Adds "20" before the first date pair and joins the pairs with dashes, then a space and the
	 * time pairs joined with colons. For example, date "aabbcc" and time "ddeeff" give "20aa-bb-cc
	 * dd:ee:ff".
	 */
	private String formatDateTime(String date, String time) {

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < date.length(); i += 2) {

			if (i == 0) {
				sb.append("20");
			}

			sb.append(date.substring(i, i + 2));

			// Separators only follow the first two pairs, so a six-digit string gets exactly two
			// of them. Both inputs need an even length, or substring throws.
			if (i < 4) {
				sb.append("-");
			}
		}

		for (int i = 0; i < time.length(); i += 2) {

			if (i == 0) {
				sb.append(" ");
			}
			sb.append(time.substring(i, i + 2));

			if (i < 4) {
				sb.append(":");
			}
		}

		return sb.toString();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Returning from OpenSwiperActivity: success retries the match, and anything else closes
		// this screen.
		if (requestCode == OPEN_SWIPER) { // 开通刷卡器页面返回
			if (resultCode == RESULT_OK) {
				checkConnection();

			} else {
				finish();
			}

		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onStop() {
		super.onStop();
		swiperManager.setSwiperEmvListener();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The connection is torn down and isFinish is set, so a late RESULT message no longer
		// toasts or finishes.
		connectionManager.destory();
		isFinish = true;
	}

}
