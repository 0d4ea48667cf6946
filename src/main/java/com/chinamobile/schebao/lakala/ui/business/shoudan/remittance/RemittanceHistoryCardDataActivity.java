/*
 * Lists the payee cards saved for the current user and lets the user pick one for a remittance.
 * getHistoryCard loads the records on a worker thread into lists, one map per card, and UPDATE_UI
 * binds CardDataAdapter or shows the tips text when there are none. Tapping a row records its
 * sub-branch code and position, and checkBank asks the service about that bank. On success
 * nextStep returns the bank info, name and card number. Each row's image opens the edit screen
 * under request 1556, and a returned deletion removes the matching row.
 */
package com.chinamobile.schebao.lakala.ui.business.shoudan.remittance;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.bll.service.CommonServiceManager;
import com.chinamobile.schebao.lakala.bll.statistics.StatisticsManager;
import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.lakala.common.graphic.ImageUtil;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.datadefine.OpenBankInfo;
import com.chinamobile.schebao.lakala.datadefine.ResultForService;
import com.chinamobile.schebao.lakala.ui.custom.BaseTranActivity;
import com.chinamobile.schebao.lakala.ui.custom.DialogCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemittanceHistoryCardDataActivity extends BaseTranActivity {
	private ListView cardList;
	private TextView tipsText;
	private LinearLayout listLayout;
	/**
	 * Each map holds the keys name, bank, bankFullName, cardNo, bankCode, subCode, bankCodeZ and
	 * cardId. It is filled on a worker thread and read by the adapter and the click handlers on
	 * the UI thread.
	 */
	private List<Map<String, String>> lists;
	public static final int TAG_POSITION = 560;
	private CardDataAdapter adapter = null;
	private String name = "";
	private String cardNo = "";
	private String bank = "";
	private String subName = "";
	private String bankCode = "";
	private String subCode = "";
	private String bankCodeZ = "";
	private String cardId = "";
	private String info = "";
	/**
	 * The click handlers set checkBankCode and pos together before checkBank. nextStep later reads
	 * lists.get(pos), so pos must still point at the tapped row.
	 */
	private String checkBankCode = "";
	private int pos = -1;
	/**
	 * Stays null until a successful checkBank returns at least one element.
	 */
	private OpenBankInfo openBankInfo = null;
	/**
	 * These are the message codes posted by the worker threads and dispatched in handleMessage.
	 */
	private final int DIALOG_SHOW = 0;
	private final int DIALOG_CANCEL = 1;
	private final int UPDATE_UI = 2;
	private final int ERROR_MSG = 3;
	private final int CHECK_BANK_DONE = 4;
	private final int BANK_NOT_SUPPORT = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoudan_remittance_history_card_data);
		StatisticsManager.getInstance(this).onEvent(
				StatisticsManager.PageTace,
				"",
				StatisticsManager.transfer_2,
				StatisticsManager.DESC_transfer_2,
				StatisticsManager.ORIGIN_TRANSFER);
		initUI();
		getHistoryCard();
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
		navigationBar.setTitle(R.string.keep_reciver);
		cardList = (ListView) findViewById(R.id.cardList);
		cardList.setOnItemClickListener(onItemClick);
		tipsText = (TextView) findViewById(R.id.tips_text);
		listLayout = (LinearLayout) findViewById(R.id.list_layout);
		listLayout.setVisibility(View.GONE);
		lists = new ArrayList<Map<String, String>>();
	}

	private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapter, View view,
				int position, long arg3) {
			// Uses the tapped row's "subCode" as the code that checkBank sends to the service.
			checkBankCode = lists.get(position).get("subCode");
			pos = position;
			checkBank();
		}
	};

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case DIALOG_SHOW:
			// 显示加载框
			progressWithNoMsgDialog.show();
			break;
		case DIALOG_CANCEL:
			// 取消加载框
			progressWithNoMsgDialog.cancel();
			break;
		case UPDATE_UI:
			progressWithNoMsgDialog.cancel();
			if (lists.size() > 0) {
				tipsText.setVisibility(View.GONE);
				listLayout.setVisibility(View.VISIBLE);
				// Each load creates a new adapter. The adapter reads lists directly, so it shows
				// the list's current contents.
				adapter = new CardDataAdapter(this);
				cardList.setAdapter(adapter);
			} else {
				tipsText.setVisibility(View.VISIBLE);
				listLayout.setVisibility(View.GONE);
			}
			break;
		case ERROR_MSG:
			progressWithNoMsgDialog.cancel();
			Util.toast(info);
			break;
		case CHECK_BANK_DONE:
			progressWithNoMsgDialog.cancel();
			// If the check succeeds with an empty array, openBankInfo stays null, so the dialog
			// closes and nothing else happens.
			if (openBankInfo != null) {
				nextStep();
			}
			break;
		case BANK_NOT_SUPPORT:
			progressWithNoMsgDialog.cancel();
			// Response code "1041" lands here. The user gets a confirm dialog instead of a toast.
			AlertDialog dialog = DialogCreator.createConfirmDialog(this,
					getString(R.string.i_know),
					getString(R.string.bank_not_support));
			dialog.show();
			break;
		}
		return true;
	}

	@Override
	protected void nextStep() {
		super.nextStep();
		Intent intent = new Intent(this, RemittanceOrderInputActivity.class);
		intent.putExtra("openBankInfo", openBankInfo);
		intent.putExtra("name", lists.get(pos).get("name"));
		intent.putExtra("cardNo", lists.get(pos).get("cardNo"));
		// Passes back the checked bank info together with the tapped row's name and card number
		// under result code 2184.
		setResult(2184, intent);
		finish();
	}

	/**
	 * 获取收款人信息
	 */
	private void getHistoryCard() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					defaultHandler.sendEmptyMessage(DIALOG_SHOW);
					CommonServiceManager manager = CommonServiceManager
							.getInstance();
					ResultForService result = manager.getUserCardRecord(
							Parameters.user.userName, "");
					String retCode = result.retCode;
					Object retData = result.retData;
					info = result.errMsg;
					// Clears the old rows before the response is checked, so a reload cannot
					// duplicate rows, and a failed reply leaves the list empty.
					lists.removeAll(lists);
					if (retCode.equals("0000")) {
						if (retData instanceof JSONArray) {
							JSONArray array = (JSONArray) retData;
							for (int i = 0; i < array.length(); i++) {
								JSONObject jo = array.getJSONObject(i);
								name = jo.getString("accountName");
								bank = jo.getString("bankName");
								subName = jo.getString("bankFullName");
								cardNo = jo.getString("cardNo");
								// The JSON key mapping is not one to one: "bankFullNameCode" is
								// stored under map key "bankCode", and the JSON "bankCode" is
								// stored under "bankCodeZ" (see the icon lookup in getView).
								bankCode = jo.getString("bankFullNameCode");
								subCode = jo.getString("subBankFullNameCode");
								cardId = jo.getString("cardId");
								bankCodeZ = jo.getString("bankCode");
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("name", name);
								map.put("bank", bank);
								map.put("bankFullName", subName);
								map.put("cardNo", cardNo);
								map.put("bankCode", bankCode);
								map.put("subCode", subCode);
								map.put("bankCodeZ", bankCodeZ);
								map.put("cardId", cardId);
								lists.add(map);
							}
						}
						defaultHandler.sendEmptyMessage(UPDATE_UI);
					} else {
						defaultHandler.sendEmptyMessage(ERROR_MSG);
					}
				} catch (Exception e) {
					defaultHandler.sendEmptyMessage(DIALOG_CANCEL);
					exceptionFilter(e);
				}
			}
		}).start();
	}

	private void checkBank() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				defaultHandler.sendEmptyMessage(DIALOG_SHOW);
				try {
					CommonServiceManager manager = CommonServiceManager
							.getInstance();
					ResultForService result = manager.getBankListForPay(
							checkBankCode, "M50010");
					info = result.errMsg;
					if (result.retCode.equals("0000")) {
						// Resets openBankInfo first so that a value from an earlier check cannot
						// carry over. Only the last array element is kept.
						openBankInfo = null;
						// A non-array retData throws ClassCastException here, which the catch
						// below turns into a cancelled dialog plus exceptionFilter.
						JSONArray array = (JSONArray) result.retData;
						for (int i = 0; i < array.length(); i++) {
							JSONObject jo = array.getJSONObject(i);
							openBankInfo = OpenBankInfo.construct(jo);
						}
						defaultHandler.sendEmptyMessage(CHECK_BANK_DONE);
					} else if (result.retCode.equals("1041")) {
						defaultHandler.sendEmptyMessage(BANK_NOT_SUPPORT);
					} else {
						defaultHandler.sendEmptyMessage(ERROR_MSG);
					}
				} catch (Exception e) {
					defaultHandler.sendEmptyMessage(DIALOG_CANCEL);
					exceptionFilter(e);
				}
			}
		}).start();
	}

	public class CardDataAdapter extends BaseAdapter {
		private Context context;

		public CardDataAdapter(Context context) {
			this.context = context;
		}

		public class Holder {
			private TextView nameText;
			private TextView cardText;
			private ImageView imgBank;
			private ImageView imageView;
		}

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the row map. Callers read rows from lists instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Recycled views carry their Holder in the tag, so the findViewById lookups run once
			// per inflated view.
			if (convertView == null) {
				convertView = LinearLayout.inflate(context,
						R.layout.shoudan_combination_up_down_image, null);
				holder = new Holder();
				holder.nameText = (TextView) convertView
						.findViewById(R.id.id_combination_up_down_image_up);
				holder.cardText = (TextView) convertView
						.findViewById(R.id.id_combination_up_down_image_down);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.id_combination_up_down_image_image);
				holder.imgBank = (ImageView) convertView
						.findViewById(R.id.img_yihang);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.nameText
					.setText(lists.get(position).get("name"));
			holder.cardText.setText(Util.formatCardNumberWithStar(lists.get(
					position).get("cardNo")));
			// The icon file is looked up under three names in turn: "<bankCodeZ>.png", then
			// "<bankCode>.png", then "<subCode>.png". The first non-null drawable wins, and if
			// none is found the background is set to null.
			Drawable drawbleBank = ImageUtil.getDrawbleFromAssets(lists.get(
					position).get("bankCodeZ")
					+ ".png");
			if (drawbleBank == null) {
				drawbleBank = ImageUtil.getDrawbleFromAssets(lists.get(
						position).get("bankCode")
						+ ".png");
				if (drawbleBank == null) {
					drawbleBank = ImageUtil
							.getDrawbleFromAssets(lists.get(position).get(
									"subCode")
									+ ".png");
				}
			}
			holder.imgBank.setBackgroundDrawable(drawbleBank);
			holder.imgBank.setVisibility(View.VISIBLE);
			// The image's tag holds the row's cardId, which OnClick reads back. The position tags
			// on the other views are what itemOnTouchListener reads.
			holder.imageView.setTag(lists.get(position).get("cardId"));
			holder.imageView.setOnClickListener(OnClick);
			holder.nameText.setTag(position);
			holder.cardText.setTag(position);
			holder.imgBank.setTag(position);
			return convertView;
		}

		/**
		 * 列表单击，显示详细银行卡信息
		 */
		public View.OnClickListener OnClick = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context,
						RemittanceEditHistoryCardActivity.class);
				String id = (String) view.getTag();
				intent.putExtra("id", id);
				// Request code 1556 is the one onActivityResult checks to handle a deletion made
				// on the edit screen.
				startActivityForResult(intent, 1556);
			}
		};
	}

	/**
	 * On a down event it shows the row's image, and on cancel it hides it. On an up event it reads
	 * the Holder from the view's tag and the position from imgBank's tag, then starts the same
	 * bank check as a tap. Returning true consumes every event.
	 */
	private View.OnTouchListener itemOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			ImageView imgBank = (ImageView) v
					.findViewById(R.id.id_combination_up_down_image_image);
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				imgBank.setVisibility(View.VISIBLE);
				break;
			case MotionEvent.ACTION_UP:
				CardDataAdapter.Holder holder = (CardDataAdapter.Holder) v.getTag();
				onListViewClick((Integer) holder.imgBank.getTag());
				break;
			case MotionEvent.ACTION_CANCEL:
				imgBank.setVisibility(View.GONE);
				break;
			}
			return true;
		}
	};

	/**
	 * Does the same as onItemClick: it records the row's subCode and position, then checks the
	 * bank.
	 */
	private void onListViewClick(int position) {
		checkBankCode = lists.get(position).get("subCode");
		pos = position;
		checkBank();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null intent means the child returned without data, so neither branch can run.
		if (data == null) {
			return;
		}
		if (requestCode == 1556) {
			boolean isDelete = data.getBooleanExtra("isdelete", false);
			String tag = data.getStringExtra("id");
			if (isDelete) {
				for (int i = 0; i < lists.size(); i++) {
					HashMap<String, String> map = (HashMap<String, String>) lists
							.get(i);
					// The returned id is compared with the row's "cardId".
					// Only the first matching row is removed.
					if (map.get("cardId").equals(tag)) {
						lists.remove(map);
						break;
					}
				}
				// Refreshes the list after the removal. The adapter reads lists directly, so the
				// removed row disappears.
				adapter.notifyDataSetChanged();
			}
			// Once the last row is gone, switches to the tips text just as UPDATE_UI does for an
			// empty load.
			if (lists.size() == 0) {
				tipsText.setVisibility(View.VISIBLE);
				listLayout.setVisibility(View.GONE);
			}
		}
		// For request 1638, copies the eight extras into a new intent for
		// RemittanceOrderInputActivity and finishes with result code 1, so this screen's caller
		// receives them.
		if (requestCode == 1638) {
			String cardNumber = data.getStringExtra("cardNumber");
			String name = data.getStringExtra("name");
			String bank = data.getStringExtra("bank");
			String bankCode = data.getStringExtra("bankCode");
			String subCode = data.getStringExtra("subCode");
			String subName = data.getStringExtra("subName");
			String bankCodeZ = data.getStringExtra("bankCodeZ");
			String savMark = data.getStringExtra("savMark");
			Intent intent = new Intent(this, RemittanceOrderInputActivity.class);
			intent.putExtra("cardNumber", cardNumber);
			intent.putExtra("name", name);
			intent.putExtra("bank", bank);
			intent.putExtra("subName", subName);
			intent.putExtra("bankCode", bankCode);
			intent.putExtra("subCode", subCode);
			intent.putExtra("bankCodeZ", bankCodeZ);
			intent.putExtra("savMark", savMark);
			setResult(1, intent);
			finish();
		}
	}
}
