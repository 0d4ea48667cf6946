/*
 * The main screen of the card-acceptance app. It shows two trade menus and a settings panel,
 * switched by three bottom tabs, plus a header drawn from Parameters.merchantState and
 * Parameters.merchantInfo. Startup runs in this order: if no user is logged in, onCreate starts
 * login for a result, and a successful login leads to queryMerchantInfo, then an
 * UPDATE_MERCHANT_NAME message, then dealMerchState. Network and file work runs on
 * MutexThreadManager threads. Results come back through mHandler for the update check, and through
 * defaultHandler for the header refresh and the upgrade-status flow (getStaus →
 * showUpgradeStatus). Menu rows are dispatched by their title text, and settings rows by their
 * view id.
 */
package com.chinamobile.schebao.lakala.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVAnalytics;
import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.bll.receiver.AppInit;
import com.chinamobile.schebao.lakala.bll.service.CommonServiceManager;
import com.chinamobile.schebao.lakala.bll.service.shoudan.ShoudanService;
import com.chinamobile.schebao.lakala.common.ApplicationExtension;
import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.lakala.common.log.Debugger;
import com.chinamobile.schebao.lakala.common.thread.MutexThreadManager;
import com.chinamobile.schebao.lakala.common.util.StringUtil;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.datadefine.MerchantInfo;
import com.chinamobile.schebao.lakala.datadefine.ResultForService;
import com.chinamobile.schebao.lakala.swiper.TerminalKey;
import com.chinamobile.schebao.lakala.ui.business.shoudan.BaseTransActivity;
import com.chinamobile.schebao.lakala.ui.business.shoudan.TransactionManager;
import com.chinamobile.schebao.lakala.ui.business.shoudan.balance.QueryBalanceActivity;
import com.chinamobile.schebao.lakala.ui.business.shoudan.creditcardpayment.CreditCardPaymentMainActivity;
import com.chinamobile.schebao.lakala.ui.business.shoudan.devicemanagement.DeviceManagementActivity;
import com.chinamobile.schebao.lakala.ui.business.shoudan.mobilerecharge.RechargeOrderInputActivity;
import com.chinamobile.schebao.lakala.ui.business.shoudan.records.RecordsQuerySelectionActivity;
import com.chinamobile.schebao.lakala.ui.business.shoudan.remittance.RemittanceOpenApplyActivity;
import com.chinamobile.schebao.lakala.ui.business.shoudan.remittance.RemittanceOpenApplyStatusActivity;
import com.chinamobile.schebao.lakala.ui.business.shoudan.remittance.RemittanceOrderInputActivity;
import com.chinamobile.schebao.lakala.ui.custom.DialogCreator;
import com.fenvetix.library.component.SingleLineTextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShouDanMainActivity extends BaseTransActivity {
	/**
	 * Message codes for mHandler. checkUpdate sends all four: LOADING shows the progress dialog,
	 * and each of the other three cancels it before doing its own work.
	 */
	private static final int MESSAGE_WHAT_SHOW_LOADING_DIALOG = 0;
	private static final int MESSAGE_WHAT_SHOW_CANCEL_DIALOG = 1;
	private static final int MESSAGE_WHAT_SHOW_UPDATE_DIALOG = 2;
	private static final int MESSAGE_WHAT_ALREADY_NEW_VERSION = 3;
	/**
	 * Shared by the login launch in onCreate and the one in logout, so both results arrive in the
	 * same onActivityResult branch.
	 */
	private static final int REQUEST_CODE_LOGIN = 1;
	/**
	 * Set as the action of every login Intent this screen starts.
	 */
	public static final String REQUEST_CODE_LOGIN_KEY = "shoudanlogin";
	private ListView menuListView;
	private LinearLayout settingList;
	private ImageView merchantState;
	private TextView accountInfo;
	/**
	 * One adapter serves both trade tabs, and its index picks which menu array the list draws.
	 */
	MainMenuListViewAdapter mainMenuListViewAdapter;

	/**
	 * Filled by getStaus from the status entries coded MER_LVUP_APPLY, CMB_LARGE_APPLY, MER_LV and
	 * MER_CHN_SELF. They stay null until that call finds the code, and keep their old values when
	 * a later response omits it.
	 */
	private String statusValue, statusBigmoneyValue, statusMer_Lv,
			statusMer_Chn_Self;
	/**
	 * The G_CFG dictionary value CMB_LARGE_APPLY_ENABLE. showUpgradeStatus offers the large-amount
	 * application only when it equals "1", so null or any other text falls through to the status
	 * screen.
	 */
	private String canOpen;
	// 商户状态定义
	private final int NOT_OPEN = 0;
	/**
	 * Values compared with Parameters.merchantState, which queryMerchantInfo reads from the
	 * server's merchantState field (defaulting to NOT_OPEN). noAccessToDoTrans and
	 * settingItemClick test the same states through the literals 0, 2 and 4.
	 */
	private final int OPEN = 1;
	private final int FREEZE = 2;//冻结
	private final int VERIFYING = 3;//审核中,注册信息
	private final int REVERIFIED = 4;//待二次审核
	/**
	 * The what of the defaultHandler message sent once merchant info is stored. handleMessage
	 * answers it by redrawing the header.
	 */
	private int UPDATE_MERCHANT_NAME = 0;

	/**
	 * Static, so it can be set from outside this instance. The adapter's notifyDataSetChanged
	 * rebuilds both menus the next time it runs, then clears the flag, so the rebuild happens once
	 * per set.
	 */
	public static boolean ifReloadType2 = false;// 为true时，菜单数据在下次刷新时重新加载

	/**
	 * Created with the no-argument constructor while the activity is being built, so it runs on
	 * the main thread. The checkUpdate worker posts here instead of touching the dialog itself.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_WHAT_SHOW_LOADING_DIALOG:
				progressWithNoMsgDialog.show();
				break;
			case MESSAGE_WHAT_SHOW_CANCEL_DIALOG:
				progressWithNoMsgDialog.cancel();
				break;
			case MESSAGE_WHAT_SHOW_UPDATE_DIALOG:
				progressWithNoMsgDialog.cancel();
				// msg.obj is the ACTION_VIEW Intent that checkUpdate built from the offer's
				// clientUrl.
				startActivity((Intent) msg.obj);
				break;
			case MESSAGE_WHAT_ALREADY_NEW_VERSION:
				progressWithNoMsgDialog.cancel();
				Util.toastCenter(R.string.more_alread_newversion);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before the login check and before the layout is set.
		AppInit.initShouDan(this);
		// The layout and menus below are still built while login is pending, so the views exist
		// when onActivityResult calls queryMerchantInfo.
		if (!Util.isUserLogin()){
			Intent intent = new Intent(this,LoginActivity.class);
			intent.setAction(REQUEST_CODE_LOGIN_KEY);
			startActivityForResult(intent, REQUEST_CODE_LOGIN); //login in
		}
		setContentView(R.layout.activity_shoudan_main_new);
		initUI();
		// Hands this instance to the TransactionManager singleton, which the menu and logout code
		// later call through getInstance().
		TransactionManager.getInstance().setMainActivity(this);


	}

	@Override
	protected void initUI() {
		// The header views found here are used by dealMerchState, which onResume calls after
		// onCreate has finished.
		super.initUI();
		accountInfo = (TextView) findViewById(R.id.merchant_name);
		merchantState = (ImageView) findViewById(R.id.merchant_state);
		// The log upload runs on a named worker thread, so its file reads and network call stay
		// off the UI thread.
		MutexThreadManager.runThread("postErrorLog", new Runnable() {

			@Override
			public void run() {
				postErrorLog();
			}
		});
		initNewUI();
	}

	private void startActivity(Class<?> cls) {
		// Copies the launch intent, so its action and extras travel with the new activity while
		// getIntent() keeps this screen as its target.
		Intent intent = new Intent(getIntent());
		intent.setClass(this, cls);
		intent.putExtra("Modify_accountInfo", true);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Covers login started from onCreate and from logout alike.
		case REQUEST_CODE_LOGIN:
			// Success loads the merchant record. Any other result, such as backing out of login,
			// finishes this screen, so it is not left open without a login.
			if (resultCode == RESULT_OK) {
				queryMerchantInfo();
			}else{
				finish();
			}
			break;

		default:
			break;
		}

	}

	private void updateMechantStateIcon(int resId) {
	}

	/**
	 * Reads the user's merchant record into Parameters.merchantState and merchantInfo, then
	 * refreshes the header through UPDATE_MERCHANT_NAME. A failed query shows
	 * fail_query_merchant_info and leaves the state as it is (NOT_OPEN after a login).
	 */
	private void queryMerchantInfo() {
		MutexThreadManager.runThread("queryMerchantInfo", new Runnable() {

			@Override
			public void run() {
				showProgressWithNoMsg();
				try {
					ResultForService result = ShoudanService.getInstance().queryMerchantInfo();
					if (result.retCode.equals("0000") && result.retData instanceof JSONObject) {
						JSONObject merchant = (JSONObject) result.retData;
						Parameters.merchantInfo = MerchantInfo.construct(merchant);
						Parameters.merchantState = merchant.optInt("merchantState", NOT_OPEN);
						defaultHandler.sendEmptyMessage(UPDATE_MERCHANT_NAME);
					} else {
						Util.toast(R.string.fail_query_merchant_info);
					}
				} catch (Exception e) {
					new Debugger().log(e);
					Util.toast(R.string.fail_query_merchant_info);
				} finally {
					hideProgressDialog();
				}
			}
		});
	}

	/**
	 * Redraws the header for the current merchant state. onResume and the UPDATE_MERCHANT_NAME
	 * message both call it. Every case except NOT_OPEN reads Parameters.merchantInfo, which
	 * queryMerchantInfo stores together with the state. A state outside 0–4 matches no case and
	 * leaves the header unchanged.
	 */
	private void dealMerchState() {
		switch (Parameters.merchantState) {
		// Not open: the icon is cleared, the shoudan_drege text replaces the name, and the account
		// line is hidden.
		case NOT_OPEN:/*未开通*/
			merchantState.setImageDrawable(null);
			accountInfo.setText(R.string.shoudan_drege);
			findViewById(R.id.merchant_account).setVisibility(View.GONE);
			break;
		// OPEN and REVERIFIED share one display: name, formatted mobile number and the receiving
		// account.
		case OPEN:/*开通*/
		case REVERIFIED:/*待二次审核*/
			updateMechantStateIcon(R.drawable.icon_identify_ok);
			accountInfo.setText(Parameters.merchantInfo.getRealName() + " "
					+ StringUtil.formatPhoneN3S4N4(Parameters.merchantInfo.getMobileNo()));
			showMerchantCardNo();
			break;
		// Frozen accounts still show name, phone and account, with the fail icon resource.
		case FREEZE:/*冻结*/
			updateMechantStateIcon(R.drawable.icon_identify_fail);
			accountInfo.setText(Parameters.merchantInfo.getRealName() + " "
					+ StringUtil.formatPhoneN3S4N4(Parameters.merchantInfo.getMobileNo()));
			showMerchantCardNo();
			break;
		case VERIFYING:/*审核中*/
			updateMechantStateIcon(R.drawable.icon_identify_fail);
			accountInfo.setText(Parameters.merchantInfo.getRealName() + " "
					+ Util.formatPhoneNo(Parameters.merchantInfo.getMobileNo()));
			accountInfo.setText(Parameters.merchantInfo.getRealName() + " "
					+ StringUtil.formatPhoneN3S4N4(Parameters.merchantInfo.getMobileNo()));
			showMerchantCardNo();

			break;
		}


	}

	/**
	 * Makes the account line visible again, since NOT_OPEN hides it, then fills it. Account type
	 * "1" is formatted by formatCompanyAccount. Any other value, including null, goes through
	 * formatCardNumberN6S4N4.
	 */
	private void showMerchantCardNo() {
		TextView merchantAccount = (TextView) findViewById(R.id.merchant_account);
		findViewById(R.id.merchant_account).setVisibility(View.VISIBLE);
		if("1".equals(Parameters.merchantInfo
				.getAccountType())){
			merchantAccount
			.setText("收款账户   "+ Util.formatCompanyAccount(Parameters.merchantInfo
					.getAccountNo()));
		}else{
			merchantAccount
			.setText("收款账户   "+ StringUtil.formatCardNumberN6S4N4(Parameters.merchantInfo
					.getAccountNo()));
		}
	}

	/**
	 * Reached from onListViewClick only for FREEZE or NOT_OPEN. State 2 (frozen) shows the
	 * frozen_account message, state 0 (not open) opens the not-open dialog, and any other state
	 * does nothing.
	 */
	private void noAccessToDoTrans() {
		if (Parameters.merchantState == 2) {
			showMessage(getString(R.string.frozen_account));
		}
		if (Parameters.merchantState == 0){
			showNotOpenDialog();
		}
	}

	/**
	 * The cancel button only dismisses. The dredge button dismisses, then starts an activity with
	 * this screen's own launch Intent from getIntent().
	 */
	private void showNotOpenDialog() {
		DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
			}
		};
		DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
				Intent intent = getIntent();
				startActivity(intent);

			}
		};

		DialogCreator.createFullContentDialog(context,
				getString(R.string.cancel),
				getString(R.string.dredge_btn_txt),
				getString(R.string.shoukuanbao_not_open),
				negativeListener,
				positiveListener).show();
	}

	/**
	 * Only UPDATE_MERCHANT_NAME is acted on here. Every message, including that one, is still
	 * passed to the base class.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == UPDATE_MERCHANT_NAME) {
			dealMerchState();
		}
		return super.handleMessage(msg);
	}

	/**
	 * The empty body means the back key does not close this screen.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with AVAnalytics.onResume in onResume, so the analytics session follows the
		// screen's time in the foreground.
		AVAnalytics.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redrawn on every resume, so the header matches Parameters.merchantState each time the
		// screen returns to the front.
		dealMerchState();
		AVAnalytics.onResume(this);
	}

	/**
	 * Uploads crash.txt and then log.txt from the log folder under the app's files directory. Each
	 * file is handled only when it exists and is non-empty. It is read whole, sent with the user
	 * name, IMEI and version code, and after retCode "0000" cut to zero length so the next start
	 * does not resend it. Each file has its own try block, so a failure on the crash file still
	 * lets the log file be tried. A failed upload leaves the file for a later run.
	 */
	private void postErrorLog() {
		final String logFilePath = ApplicationExtension.getInstance().getFilesDir().getPath()
				+ "/log/";
		final String crashFile = "crash.txt";
		final String logFile = "log.txt";
		File crashfile = new File(logFilePath + crashFile);
		File logfile = new File(logFilePath + logFile);
		final String imei = Util.getIMEI();
		final String version = Util.getVersionCode();
		// crash 文件存在
		if (crashfile.exists() && crashfile.length() > 0) {
			FileInputStream reader = null;
			FileOutputStream writer = null;
			try {
				CommonServiceManager serviceManager = CommonServiceManager
						.getInstance();
				reader = new FileInputStream(crashfile);
				// The buffer is sized from available(), and one read is meant to fill it with the
				// whole file.
				byte[] data = new byte[reader.available()];
				reader.read(data);
				final String logLevel = "carsh";
				final String desc = "app carsh msg";
				// Parameters.user must be set by now. If it is null, the exception is caught below
				// and logged, and the file is kept.
				ResultForService result = serviceManager.uploadErrorLog(
						Parameters.user.userName, imei, logLevel, version,
						desc, "crash", data);
				if (result.retCode.equals("0000")) {
					// Opening without append truncates the file, and writing an empty buffer
					// leaves it at length 0, which the length check above then skips.
					writer = new FileOutputStream(crashfile);
					byte[] buffer = new byte[0];
					writer.write(buffer);
					writer.close();
				}
			} catch (Exception e) {
				new Debugger().log(e, true);
			} finally {
				// Errors from closing are ignored, so a close failure cannot stop the second file
				// from being processed.
				try {
					if (reader != null) {
						reader.close();
					}
					if (writer != null) {
						writer.close();
					}
				} catch (Exception e) {
				}
			}
		}
		// log文件存在
		if (logfile.exists() && logfile.length() > 0) {
			FileInputStream reader = null;
			FileOutputStream writer = null;
			try {
				CommonServiceManager serviceManager = CommonServiceManager
						.getInstance();
				// Same steps as the crash file, but with level and type "log".
				reader = new FileInputStream(logfile);
				byte[] data = new byte[reader.available()];
				reader.read(data);
				final String logLevel = "log";
				final String desc = "app log msg";
				ResultForService result = serviceManager.uploadErrorLog(
						Parameters.user.userName, imei, logLevel, version,
						desc, "log", data);
				if (result.retCode.equals("0000")) {
					writer = new FileOutputStream(logfile);
					byte[] buffer = new byte[0];
					writer.write(buffer);
					writer.close();
				}
			} catch (Exception e) {
				new Debugger().log(e, true);
			} finally {
				try {
					if (reader != null) {
						reader.close();
					}
					if (writer != null) {
						writer.close();
					}
				} catch (Exception e) {
				}
			}
		}
	}
	/**
	 * One menu row: the trade title, which also becomes the row's tag for click dispatch, a
	 * subtitle, and an icon.
	 */
	class MainMenuItem{
		String tradeType;
		String tradeDetail;
		Drawable icon;
		public MainMenuItem(String tradeType, String tradeDetail, Drawable icon) {
			this.tradeType = tradeType;
			this.tradeDetail = tradeDetail;
			this.icon = icon;
		}
		public String getTradeType() {
			return tradeType;
		}
		public void setTradeType(String tradeType) {
			this.tradeType = tradeType;
		}
		public String getTradeDetail() {
			return tradeDetail;
		}
		public void setTradeDetail(String tradeDetail) {
			this.tradeDetail = tradeDetail;
		}
		public Drawable getIcon() {
			return icon;
		}
		public void setIcon(Drawable icon) {
			this.icon = icon;
		}


	}

	/**
	 * Holds both trade menus in items: slot 0 is the collection tab and slot 1 the banking tab.
	 * setIndex followed by notifyDataSetChanged switches which slot getCount and getView read.
	 */
	class MainMenuListViewAdapter extends BaseAdapter {
		Context context;
		MainMenuItem[][] items = new MainMenuItem[2][];
		int index = 0;

		public MainMenuListViewAdapter(Context context) {
			this.context = context;
			initAdapterData();
		}

		/**
		 * Builds items[0] from TradeType, TradeTypeDetail and TradeTypeIcon, then items[1] from
		 * the TradeType2 arrays. The row count is the icon count, so each string array must have
		 * at least as many entries as its icon array.
		 */
		private void initAdapterData() {
			// 初始化收款转账界面
			String[][] tradeTypes = new String[][] {
					context.getResources().getStringArray(R.array.TradeType),
					context.getResources().getStringArray(
							R.array.TradeTypeDetail)
			};
			TypedArray array = context.getResources().obtainTypedArray(
					R.array.TradeTypeIcon);
			Drawable[] drawables = new Drawable[array.length()];
			int i = 0;
			for (i = 0; i < array.length(); i++) {
				drawables[i] = array.getDrawable(i);
			}
			// Recycling the TypedArray after reading releases it, as Android requires. The
			// Drawables already fetched stay usable.
			array.recycle();
			items[0] = new MainMenuItem[drawables.length];
			for (i = 0; i < drawables.length; i++) {
				items[0][i] = new MainMenuItem(tradeTypes[0][i], tradeTypes[1][i],
						drawables[i]);
			}

			// No signed merchant special services: the banking menu uses the resource arrays as
			// they are.
			if (Parameters.chargeBusinesses.size() == 0) {
				// 初始化手机银行界面 --- 无签约商户特约服务
				tradeTypes = new String[][] {
						context.getResources().getStringArray(R.array.TradeType2),
						context.getResources().getStringArray(
								R.array.TradeTypeDetail2)
				};
				array = context.getResources().obtainTypedArray(R.array.TradeTypeIcon2);
				drawables = new Drawable[array.length()];
				for (i = 0; i < array.length(); i++) {
					drawables[i] = array.getDrawable(i);
				}
				array.recycle();
			} else {
				// 初始化手机银行界面 --- 存在签约商户特约服务
				List<String> type2=new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.TradeType2)));
				// Inserting at index 3 shifts the later entries. For titles A,B,C,D the list
				// becomes A,B,C,特约商户缴费,D. The drawables below follow the same shift: icons 0–2
				// stay in place, slot 3 gets selector_main_jiaokuan, and slot 4 takes icon 3.
				// Those five assignments fill the array only when TradeTypeIcon2 has four icons.
				type2.add(3,"特约商户缴费");
				List<String> typeDetail2=new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.TradeTypeDetail2)));
				typeDetail2.add(3,"签约商户特约服务");
				tradeTypes = new String[][] {
						type2.toArray(new String[type2.size()]),
						typeDetail2.toArray(new String[typeDetail2.size()])
				};
				array = context.getResources().obtainTypedArray(R.array.TradeTypeIcon2);
				drawables = new Drawable[array.length()+1];
				drawables[0]=array.getDrawable(0);
				drawables[1]=array.getDrawable(1);
				drawables[2]=array.getDrawable(2);
				drawables[3]=getResources().getDrawable(R.drawable.selector_main_jiaokuan);
				drawables[4]=array.getDrawable(3);
				array.recycle();
			}
			// The row count comes from drawables, so title and detail lists must be at least that
			// long. In the service branch they have one more entry than the resource arrays.
			items[1] = new MainMenuItem[drawables.length];
			for (i = 0; i < drawables.length; i++) {
				items[1][i] = new MainMenuItem(tradeTypes[0][i], tradeTypes[1][i],
						drawables[i]);
			}
		}

		@Override
		public int getCount() {
			// Reads whichever menu the current index selects. It must be 0 or 1, the two filled
			// slots.
			return items[index].length;
		}

		@Override
		public Object getItem(int position) {
			// Rows are identified by the tag set in getView, not by getItem or getItemId.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled row views are reused. Every field set below is rewritten, so no value from
			// a previous row is left behind.
			if (convertView == null)
				convertView = LayoutInflater.from(context).inflate(
						R.layout.shoudan_listview_item_main_menu, null);

			MainMenuItem item = items[index][position];

			TextView type = (TextView) convertView
					.findViewById(R.id.shoudan_main_menu_listview_item_trade_type);
			type.setText(item.getTradeType());

			TextView typeDetail = (TextView) convertView
					.findViewById(R.id.shoudan_main_menu_listview_item_trade_type_detail);
			typeDetail.setText(item.getTradeDetail());
			ImageButton imageButton = (ImageButton)convertView.findViewById(R.id.shoudan_main_menu_listview_item_icon);
			imageButton.setBackgroundDrawable(item.getIcon());
			// The tag is the row's title. myListViewOnTouchListener passes it to onListViewClick,
			// which matches it against literal titles, so those titles act as keys.
			convertView.setTag(item.getTradeType());
			// A touch listener is used instead of the ListView click callback. It consumes the
			// events and draws the press state itself.
			convertView.setOnTouchListener(myListViewOnTouchListener);
			return convertView;
		}

		public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		/**
		 * Used on each tab switch. When ifReloadType2 is set, both menus are rebuilt first, for
		 * example after Parameters.chargeBusinesses changes.
		 */
		@Override
		public void notifyDataSetChanged() {
			if (ifReloadType2) {
				ifReloadType2 = false;
				initAdapterData();
			}
			super.notifyDataSetChanged();
		}


	}
	/**
	 * Shows the trade list and logo and hides the settings panel. The merchant header becomes
	 * INVISIBLE rather than GONE, so its space is kept.
	 */
	private void switchToTransferAdapter(){
		settingList.setVisibility(View.GONE);
		menuListView.setVisibility(View.VISIBLE);
		findViewById(R.id.fenvetix_logo).setVisibility(View.VISIBLE);
		findViewById(R.id.merchant_info).setVisibility(View.INVISIBLE);
	}
	/**
	 * Returns a tab to its *_sel icon. The tab just tapped gets its *_nor icon and a gray
	 * background in mOnClickListener.
	 */
	private void setBottomMenuRelease( View v){
		switch (v.getId()) {
		case R.id.mobile_shoukuan:
			((ImageView)v).setImageDrawable(getResources().getDrawable(R.drawable.mobcoll_sel));
			break;
		case R.id.mobile_bank:
			((ImageView)v).setImageDrawable(getResources().getDrawable(R.drawable.mobbank_sel));
			break;
		case R.id.set_manage:
			((ImageView)v).setImageDrawable(getResources().getDrawable(R.drawable.set_manage_sel));
			break;
		}
	}
	/**
	 * The reverse of switchToTransferAdapter: settings and merchant header are shown, the list is
	 * hidden, and the logo becomes INVISIBLE.
	 */
	private void switchToSettingAdapter(){
		settingList.setVisibility(View.VISIBLE);
		menuListView.setVisibility(View.GONE);
		findViewById(R.id.merchant_info).setVisibility(View.VISIBLE);
		findViewById(R.id.fenvetix_logo).setVisibility(View.INVISIBLE);
	}


	/**
	 * Shared by the three tabs and the merchant header. go_shopping is hidden on the settings tab
	 * and the header, and shown for the two trade tabs.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() ==R.id.set_manage ||v.getId()==R.id.merchant_info) {
				findViewById(R.id.go_shopping).setVisibility(View.GONE);
			}else{
				findViewById(R.id.go_shopping).setVisibility(View.VISIBLE);
			}
			if(v.getId()==R.id.merchant_info){
				showUsrInfo();
			}else{
				switch (v.getId()) {
				case R.id.mobile_shoukuan:
					switchToTransferAdapter();
					// The index is set before notifyDataSetChanged, so the redraw reads the
					// collection menu.
					mainMenuListViewAdapter.setIndex(0);
					mainMenuListViewAdapter.notifyDataSetChanged();
					setBottomMenuRelease(findViewById(R.id.mobile_bank));
					setBottomMenuRelease(findViewById(R.id.set_manage));
					((ImageView)v).setImageDrawable(getResources().getDrawable(R.drawable.mobcoll_nor));
					v.setBackgroundColor(getResources().getColor(R.color.gray_main1));
					findViewById(R.id.mobile_bank).setBackgroundColor(getResources().getColor(android.R.color.transparent));
					findViewById(R.id.set_manage).setBackgroundColor(getResources().getColor(android.R.color.transparent));

					break;
				case R.id.mobile_bank:
					switchToTransferAdapter();
					// Index 1 selects the banking menu. Any pending ifReloadType2 rebuild happens
					// inside the notify call.
					mainMenuListViewAdapter.setIndex(1);
					mainMenuListViewAdapter.notifyDataSetChanged();
					setBottomMenuRelease(findViewById(R.id.mobile_shoukuan));
					setBottomMenuRelease(findViewById(R.id.set_manage));
					((ImageView)v).setImageDrawable(getResources().getDrawable(R.drawable.mobbank_nor));
					v.setBackgroundColor(getResources().getColor(R.color.gray_main1));
					findViewById(R.id.mobile_shoukuan).setBackgroundColor(getResources().getColor(android.R.color.transparent));
					findViewById(R.id.set_manage).setBackgroundColor(getResources().getColor(android.R.color.transparent));

					break;
				case R.id.set_manage:
					// The adapter index is not touched, since the list is hidden on this tab.
					switchToSettingAdapter();
					setBottomMenuRelease(findViewById(R.id.mobile_shoukuan));
					setBottomMenuRelease(findViewById(R.id.mobile_bank));
					((ImageView)v).setImageDrawable(getResources().getDrawable(R.drawable.set_manage_nor));
					v.setBackgroundColor(getResources().getColor(R.color.gray_main1));
					findViewById(R.id.mobile_shoukuan).setBackgroundColor(getResources().getColor(android.R.color.transparent));
					findViewById(R.id.mobile_bank).setBackgroundColor(getResources().getColor(android.R.color.transparent));

					break;
				}

			}

		}
	};

	/**
	 * Consumes every touch on a settings row, so the highlight is drawn here. The row's action
	 * runs on ACTION_UP through settingItemClick, and ACTION_CANCEL restores the look without
	 * acting. Every view it is attached to is cast to SingleLineTextView.
	 */
	View.OnTouchListener settingOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			SingleLineTextView singleLineTextView = (SingleLineTextView) v;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				singleLineTextView.setBackgroundColor(getResources().getColor(R.color.gray));
				switchLeftImageState(v, event);
				break;
			case MotionEvent.ACTION_UP:
				singleLineTextView.setBackgroundColor(getResources().getColor(R.color.white));
				switchLeftImageState(v, event);
				settingItemClick(v);
				break;
			case MotionEvent.ACTION_CANCEL:
				singleLineTextView.setBackgroundColor(getResources().getColor(R.color.white));
				switchLeftImageState(v, event);
				break;
			default:
				break;
			}

			return true;
		}
	};
	/**
	 * The same pattern for trade rows: text turns blue while pressed, and on ACTION_UP the colors
	 * reset and the row's tag goes to onListViewClick.
	 */
	View.OnTouchListener myListViewOnTouchListener  = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			ImageButton imageButton = (ImageButton) v.findViewById(R.id.shoudan_main_menu_listview_item_icon);
			TextView textView = (TextView) v.findViewById(R.id.shoudan_main_menu_listview_item_trade_type);
			TextView textViewDetail = (TextView) v.findViewById(R.id.shoudan_main_menu_listview_item_trade_type_detail);
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				imageButton.setPressed(true);
				textView.setTextColor(getResources().getColor(R.color.blue_main_color));
				textViewDetail.setTextColor(getResources().getColor(R.color.blue_main_color));
				break;
			case MotionEvent.ACTION_UP:
				textView.setTextColor(Color.BLACK);
				textViewDetail.setTextColor(Color.BLACK);
				onListViewClick((String) v.getTag());
				imageButton.setPressed(false);
				break;
			case MotionEvent.ACTION_CANCEL:
				textView.setTextColor(Color.BLACK);
				textViewDetail.setTextColor(Color.BLACK);
				imageButton.setPressed(false);
				break;
			default:
				break;
			}

			return true;
		}
	};


	/**
	 * Wires tabs and header, then the settings rows, then the menu adapter. The initial tab
	 * background marks the collection tab, which matches the adapter's starting index 0.
	 */
	private void initNewUI() {
		findViewById(R.id.mobile_shoukuan).setOnClickListener(mOnClickListener);
		findViewById(R.id.mobile_bank).setOnClickListener(mOnClickListener);
		findViewById(R.id.set_manage).setOnClickListener(mOnClickListener);
		findViewById(R.id.merchant_info).setOnClickListener(mOnClickListener);
		findViewById(R.id.go_shopping).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		// 设置lable点击事件
		findViewById(R.id.upgrade).setOnTouchListener(settingOnTouchListener);
		findViewById(R.id.change_pwd).setOnTouchListener(settingOnTouchListener);
		findViewById(R.id.logout).setOnTouchListener(settingOnTouchListener);
		findViewById(R.id.device_management).setOnTouchListener(settingOnTouchListener);
		findViewById(R.id.trade_rules).setOnTouchListener(settingOnTouchListener);
		findViewById(R.id.id_help).setOnTouchListener(settingOnTouchListener);
		findViewById(R.id.buy_shoukuanbao).setOnTouchListener(settingOnTouchListener);
		findViewById(R.id.id_weibo).setOnTouchListener(settingOnTouchListener);
		findViewById(R.id.id_update).setOnTouchListener(settingOnTouchListener);
		findViewById(R.id.id_about_us).setOnTouchListener(settingOnTouchListener);
		findViewById(R.id.open_merchant_signature_payment).setOnTouchListener(settingOnTouchListener);

		// The adapter is created here, so mOnClickListener and onListViewClick can only use it
		// after initNewUI has run.
		menuListView = (ListView) findViewById(R.id.shoudan_main_new_listview);
		mainMenuListViewAdapter = new MainMenuListViewAdapter(this);
		menuListView.setAdapter(mainMenuListViewAdapter);
		settingList = (LinearLayout) findViewById(R.id.settings);
		((SingleLineTextView) findViewById(R.id.upgrade))
		.setRightArrowResource(R.drawable.right_arrow_skb);
		((SingleLineTextView) findViewById(R.id.change_pwd))
		.setRightArrowResource(R.drawable.right_arrow_skb);
		((SingleLineTextView) findViewById(R.id.logout))
		.setRightArrowResource(R.drawable.right_arrow_skb);
		((SingleLineTextView) findViewById(R.id.device_management))
		.setRightArrowResource(R.drawable.right_arrow_skb);
		((SingleLineTextView) findViewById(R.id.trade_rules))
		.setRightArrowResource(R.drawable.right_arrow_skb);
		((SingleLineTextView) findViewById(R.id.id_help))
		.setRightArrowResource(R.drawable.right_arrow_skb);
		((SingleLineTextView) findViewById(R.id.id_weibo))
		.setRightArrowResource(R.drawable.right_arrow_skb);
		((SingleLineTextView) findViewById(R.id.id_update))
		.setRightArrowResource(R.drawable.right_arrow_skb);
		((SingleLineTextView) findViewById(R.id.id_about_us))
		.setRightArrowResource(R.drawable.right_arrow_skb);
		((SingleLineTextView) findViewById(R.id.buy_shoukuanbao))
		.setRightArrowResource(R.drawable.right_arrow_skb);
		((SingleLineTextView) findViewById(R.id.open_merchant_signature_payment))
		.setRightArrowResource(R.drawable.right_arrow_skb);
		// 更新menu样式
		findViewById(R.id.mobile_shoukuan).setBackgroundColor(getResources().getColor(R.color.gray_main1));
		findViewById(R.id.mobile_bank).setBackgroundColor(getResources().getColor(R.color.transparence));
		findViewById(R.id.set_manage).setBackgroundColor(getResources().getColor(R.color.transparence));

	}

	/**
	 * Only logout, upgrade and change_pwd have pressed icons. ACTION_DOWN sets their *_down
	 * drawable, and UP or CANCEL sets *_default. Other ids are left as they are.
	 */
	private void switchLeftImageState(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {

			switch (v.getId()) {
			case R.id.logout:
				((SingleLineTextView) v).setLeftIconDrawable(getResources()
						.getDrawable(R.drawable.icon_logout_down));
				break;
			case R.id.upgrade:
				((SingleLineTextView) v).setLeftIconDrawable(getResources()
						.getDrawable(R.drawable.icon_serviceupgrad_down));
				break;
			case R.id.change_pwd:
				((SingleLineTextView) v).setLeftIconDrawable(getResources()
						.getDrawable(R.drawable.icon_modifypw_down));
				break;
			}

		} else {
			switch (v.getId()) {
			case R.id.logout:
				((SingleLineTextView) v).setLeftIconDrawable(getResources()
						.getDrawable(R.drawable.icon_logout_default));
				break;
			case R.id.upgrade:
				((SingleLineTextView) v).setLeftIconDrawable(getResources()
						.getDrawable(R.drawable.icon_serviceupgrad_default));
				break;
			case R.id.change_pwd:
				((SingleLineTextView) v).setLeftIconDrawable(getResources()
						.getDrawable(R.drawable.icon_modifypw_default));
				break;
			}
		}

	}

	/**
	 * Dispatches on the tab index and the row title. On tab 0, 收款 and 撤销交易 are refused for FREEZE
	 * or NOT_OPEN through noAccessToDoTrans; otherwise they only set a TransType on
	 * TransactionManager. 交易查询 opens the records screen without a state check. On tab 1, each
	 * title sets its TransType before opening its input screen. A title that matches nothing does
	 * nothing.
	 */
	private void onListViewClick(String tag) {
		if (mainMenuListViewAdapter.getIndex() == 0) {
			if (tag.equals("收款")) {
				if (Parameters.merchantState==FREEZE ||Parameters.merchantState==NOT_OPEN) {
					noAccessToDoTrans();
				} else {
					TransactionManager.getInstance().setTransType(
							TransactionManager.TransType.Collection);
				}

			} else if (tag.equals("撤销交易")) {
				if (Parameters.merchantState==FREEZE ||Parameters.merchantState== NOT_OPEN) {
					noAccessToDoTrans();
				} else {
					TransactionManager.getInstance().setTransType(
							TransactionManager.TransType.Revocation);
				}

			} else if (tag.equals("交易查询")) {
				forwardActivity(RecordsQuerySelectionActivity.class);
			}
		} else {
			if (tag.equals("信用卡还款")) {
				TransactionManager.getInstance().setTransType(TransactionManager.TransType.CreditCardPayment);
				forwardActivity(CreditCardPaymentMainActivity.class);
			}else if(tag.equals("转账汇款")){
				TransactionManager.getInstance().setTransType(TransactionManager.TransType.Remittance);
				forwardActivity(RemittanceOrderInputActivity.class);
			}else if(tag.equals("手机充值")){
				TransactionManager.getInstance().setTransType(TransactionManager.TransType.MobileRecharge);
				forwardActivity(RechargeOrderInputActivity.class);
			}else if(tag.equals("余额查询")){
				// Balance uses the local startActivity(Class), which copies the launch Intent and
				// adds Modify_accountInfo, unlike the forwardActivity calls above.
				TransactionManager.getInstance().setTransType(TransactionManager.TransType.Query);
				startActivity(QueryBalanceActivity.class);
			}else if(tag.contains("特约商户缴费")){
				queryWallet(false);
			}else if(tag.equals("社区商城")){
			}

		}
	}

	/**
	 * The positive button carries 取消 and only dismisses. The negative button carries 确定 and sets
	 * the Register trans type.
	 */
	private void alertDialogOpenAccount() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				TransactionManager.getInstance().setTransType(
						TransactionManager.TransType.Register);
			}
		});
		builder.setMessage("请先提交商户信息");
		Dialog dilalog = builder.create();
		dilalog.show();
	}

	/**
	 * With true, as from the settings row, a NOT_OPEN merchant gets the not-open dialog. With
	 * false, as from the menu, the state is not checked and TerminalKey.hasKey is called with the
	 * user's wallet terminal number.
	 */
	private void queryWallet(boolean ifForwardOpen) {
		if (ifForwardOpen &&Parameters.merchantState==NOT_OPEN) {
			//没有开通商户，弹框提示
			showNotOpenDialog();
		} else {
			TerminalKey.hasKey(Parameters.user.walletTerminalNO);
		}
	}

	/**
	 * Clears Parameters, opens login for a result, then empties TransactionManager's activity
	 * stack. The result returns to onActivityResult, where success reloads merchant info and
	 * anything else finishes this screen.
	 */
	private void logout() {
		Parameters.clear();
		Intent intent1 = new Intent(this, LoginActivity.class);
		intent1.setAction(REQUEST_CODE_LOGIN_KEY);
		startActivityForResult(intent1, REQUEST_CODE_LOGIN);
		TransactionManager.getInstance().clearActivityStack();
	}

	/**
	 * Dispatches a released settings row by view id. Ids with no case fall to default and do
	 * nothing here.
	 */
	private void settingItemClick(View v) {
		final int id = v.getId();

		switch (id) {
		case R.id.logout:
			logout();
			break;
		case R.id.id_help:
			Intent callBackIntent = new Intent(this,
					ProtocalMenuActivity.class);
			startActivity(callBackIntent);
			break;

		case R.id.device_management:
			startActivity(DeviceManagementActivity.class);
			break;
		case R.id.trade_rules:
			showProtocalActivity(ProtocalActivity.EProtocalType.TRANSACTION_RULES);
			break;

		// States are compared as literals: 0 (not open) gets a toast, 4 (awaiting second review)
		// fetches the upgrade status, and every other state gets auditting_not_pass_tips.
		case R.id.upgrade:

			System.out.println("商户状态：" + Parameters.merchantState);
			if (Parameters.merchantState == 0) {
				Util.toast("请先开通商户");
			} else if (Parameters.merchantState == 4) {//4：待二次审核
				getStaus();
			} else {
				Util.toast(R.string.auditting_not_pass_tips);
			}
			break;
		case R.id.open_merchant_signature_payment:
			queryWallet(true);
			break;
		case R.id.id_update:
			checkUpdate();
			break;
		case R.id.buy_shoukuanbao:
			Intent intent = new Intent(this,ProtocalActivity.class);
			// The protocol type goes under the protocalKey extra, unlike trade_rules, which uses
			// showProtocalActivity.
			intent.putExtra("protocalKey", ProtocalActivity.EProtocalType.BUY_FENVETIX_SWIPE);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	private void showUsrInfo() {
	}

	/**
	 * The update check of More → 检查新版本 (checkAppUpdate with versionCode - 32): a newer release
	 * is offered through MESSAGE_WHAT_SHOW_UPDATE_DIALOG as an Intent viewing its download link;
	 * none, or one of this version, gives MESSAGE_WHAT_ALREADY_NEW_VERSION.
	 */
	private void checkUpdate() {
		mHandler.sendEmptyMessage(MESSAGE_WHAT_SHOW_LOADING_DIALOG);
		MutexThreadManager.runThread("checkAppUpdate", new Runnable() {

			@Override
			public void run() {
				try {
					// The version code is parsed as an int, so a non-numeric value throws and
					// reaches the catch below, which shows the retry toast.
					String version = (Integer.parseInt(Util.getVersionCode()) - 32) + "";
					ResultForService result = CommonServiceManager.getInstance().checkAppUpdate(version);
					if (result.retCode.equals("0000")) {
						// retData must be a JSONArray; any other type throws ClassCastException
						// and is caught below. Only the first entry is read, and an empty array
						// gives null, which counts as already up to date.
						JSONObject offer = ((JSONArray) result.retData).optJSONObject(0);
						// For example, aimVersion 12 with currVersion 11 offers the download.
						// Equal values, or both missing (optInt gives 0), report the latest
						// version.
						if (offer != null && offer.optInt("aimVersion") > offer.optInt("currVersion")) {
							mHandler.obtainMessage(MESSAGE_WHAT_SHOW_UPDATE_DIALOG, new Intent(Intent.ACTION_VIEW,
									Uri.parse(offer.optString("clientUrl")))).sendToTarget();
						} else {
							mHandler.sendEmptyMessage(MESSAGE_WHAT_ALREADY_NEW_VERSION);
						}
					} else {
						mHandler.sendEmptyMessage(MESSAGE_WHAT_SHOW_CANCEL_DIALOG);
						Util.toast(result.errMsg);
					}
				} catch (Exception e) {
					new Debugger().log(e);
					mHandler.sendEmptyMessage(MESSAGE_WHAT_SHOW_CANCEL_DIALOG);
					Util.toast("更新失败，请重试");
				}
			}
		});
	}

	/**
	 * 申请大额 (RemittanceOpenApplyActivity) when G_CFG allows it (CMB_LARGE_APPLY_ENABLE "1") and
	 * neither the upgrade nor the large-amount application is under review or approved; otherwise
	 * the upgrade's progress (MER_LVUP_APPLY, 0 when the server has none).
	 */
	private void showUpgradeStatus() {
		// For example, canOpen "1" with statusValue "0" and statusBigmoneyValue null opens the
		// application screen. If statusValue is "2", the status screen opens with status 2.
		if ("1".equals(canOpen) && !applied(statusValue) && !applied(statusBigmoneyValue)) {
			startActivity(new Intent(this, RemittanceOpenApplyActivity.class));
		} else {
			Intent intent = new Intent(this, RemittanceOpenApplyStatusActivity.class);
			intent.putExtra(RemittanceOpenApplyStatusActivity.APPLY_TYPE,
					RemittanceOpenApplyStatusActivity.ApplyType.MERCHANT_UP_LEVEL);
			intent.putExtra(RemittanceOpenApplyStatusActivity.APPLY_STATUS,
					Util.isEmpty(statusValue) ? 0 : Integer.parseInt(statusValue));
			startActivity(intent);
		}
	}

	/** Status 1 (申请处理中) or 2 (审核成功). */
	private static boolean applied(String status) {
		return "1".equals(status) || "2".equals(status);
	}

	/**
	 * On a worker thread, reads the merchant status list, then the G_CFG dictionary, then posts
	 * showUpgradeStatus to defaultHandler. A failed status list call, or any exception, posts a
	 * toast instead. The progress dialog is hidden in finally on every path. Since the fields
	 * persist, a response without a code leaves that field as an earlier call set it.
	 */
	private void getStaus() {
		MutexThreadManager.runThread("getMerchantStatus", new Runnable() {

			@Override
			public void run() {
				showProgressWithNoMsg();
				try {
					ResultForService result = ShoudanService.getInstance()
							.queryMerChantStatusList();
					if (result.retCode.equals("0000")) {
						if (result.retData instanceof JSONArray) {
							JSONArray jsonArray = (JSONArray) result.retData;

							// Each entry is checked against all four codes. A code that repeats in
							// the array ends with the last entry's status.
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject status = (JSONObject) jsonArray
										.get(i);
								if ("MER_LVUP_APPLY".equals(status
										.optString("code"))) {
									statusValue = status.optString("status");
								}
								if ("CMB_LARGE_APPLY".equals(status
										.optString("code"))) {
									statusBigmoneyValue = status
											.optString("status");
								}
								if ("MER_LV".equals(status.optString("code"))) {
									statusMer_Lv = status.optString("status");
								}
								if ("MER_CHN_SELF".equals(status
										.optString("code"))) {
									statusMer_Chn_Self = status
											.optString("status");
								}
							}
						}
						// G_CFG is fetched only after the status list succeeded. If this call
						// fails, the flow still continues with the previous canOpen.
						result = ShoudanService.getInstance().getCommonDict(
								"G_CFG");
						if (result.retCode.equals("0000")
								&& result.retData instanceof JSONObject) {
							JSONObject jsonOb = (JSONObject) result.retData;
							if (jsonOb.has("G_CFG")) {
								// getJSONObject throws if the G_CFG value is not an object. The
								// catch then shows the failure toast instead of the status screen.
								canOpen = jsonOb.getJSONObject("G_CFG")
										.optString("CMB_LARGE_APPLY_ENABLE");
							}
						}
						// Posted so showUpgradeStatus runs on the handler's thread, after all the
						// fields above have been written.
						defaultHandler.post(new Runnable() {

							@Override
							public void run() {
								showUpgradeStatus();
							}
						});
					} else {
						defaultHandler.post(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(ShouDanMainActivity.this,
										"状态获取失败，请点击重新获取",
										Toast.LENGTH_SHORT).show();
							}
						});
					}
				} catch (Exception e) {
					// The failure toast is posted rather than shown here, because this code runs
					// on the worker thread.
					e.printStackTrace();
					defaultHandler.post(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(ShouDanMainActivity.this,
									"状态获取失败，请点击重新获取",
									Toast.LENGTH_SHORT).show();
						}
					});
				} finally {
					hideProgressDialog();
				}
			}
		});
	}
}
