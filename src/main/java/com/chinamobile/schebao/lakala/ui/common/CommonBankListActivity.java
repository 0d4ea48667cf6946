/*
 * Lets the user pick a bank from a list fetched through CommonServiceManager and hands the choice
 * back to the calling screen. initUI reads the busid and selected-bank extras, sets the title from
 * busid and starts getBankList. Its worker thread fills lists and sends message codes, which
 * handleMessage turns into progress-dialog, list or toast updates. BankListAdapter draws lists
 * with icons through the shared ScrollBitmap, which onDestroy recycles, and tapping a row finishes
 * with result code 2457 and the chosen OpenBankInfo.
 */
package com.chinamobile.schebao.lakala.ui.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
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
import com.chinamobile.schebao.lakala.common.graphic.ImageUtil;
import com.chinamobile.schebao.lakala.common.graphic.ScrollBitmap;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.datadefine.OpenBankInfo;
import com.chinamobile.schebao.lakala.datadefine.ResultForService;
import com.chinamobile.schebao.lakala.ui.custom.BaseTranActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonBankListActivity extends BaseTranActivity implements
		AdapterView.OnItemClickListener {

	private ListView bankListView;
	private BankListAdapter adapter;
	private CommonServiceManager manager;
	/**
	 * Starts as a new empty list in initUI, is filled by the worker thread in getBankList, and is
	 * read by the adapter and by handleMessage once UPDATE_UI arrives.
	 */
	private ArrayList<OpenBankInfo> lists = null;
	private ScrollBitmap mScrollBitmap;
	/**
	 * Message codes sent by getBankList's worker thread and dispatched in handleMessage.
	 */
	private final int DIALOG_SHOW = 0;
	private final int DIALOG_CANCEL = 1;
	private final int UPDATE_UI = 2;
	private final int ERROR_MSG = 3;
	/**
	 * Name of the bank preselected by the caller, from the "selectBank" extra, compared with each
	 * bankname when the list arrives.
	 */
	private String bank = null;
	/**
	 * errMsg of the last service result, shown as a toast on ERROR_MSG.
	 */
	private String info = null;
	private int pos = 999;
	private String busId = "";
	private LinearLayout layout;
	private static final String busidKey = "busidKey";

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			finish();
		}
	};
	
	/**
	 * busid decides both the title and which bank list is fetched, since initUI passes it to
	 * getBankListForPay.
	 */
	public static Intent getIntent(Context context,String selectBank,String busid){
		Intent intent = new Intent(context, CommonBankListActivity.class);
		intent.putExtra("selectBank", selectBank);
		intent.putExtra(busidKey, busid);
		return intent;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zzhk1_bank_list);
		initUI();
	}

	@Override
	protected void onDestroy() {
		if (mScrollBitmap != null) {
			mScrollBitmap.recycle();
		}

		super.onDestroy();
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

		// The title is set twice: this first choice separates "M50001" from every other busid, and
		// the chain below overrides it for "168", "M20021" and "18I", while "M50010", "M50001" and
		// "17L" keep it.
		busId = getIntent().getStringExtra(busidKey);
		if(busId.equals("M50001")){
			navigationBar.setTitle(R.string.signing_bank_list);
		}else{
			navigationBar.setTitle(R.string.receiver_bank);
		}
		
		layout = (LinearLayout) findViewById(R.id.linearLayout5);
		// Stays hidden until a non-empty list arrives in UPDATE_UI.
		layout.setVisibility(View.INVISIBLE);
		bankListView = (ListView) findViewById(R.id.bank_list);
		bankListView.setOnItemClickListener(this);

		bank = getIntent().getStringExtra("selectBank");

		if ("168".equals(busId)) {
			navigationBar.setTitle(R.string.txt_daikuanyinhang);
		} else if ("M50010".equals(busId) || "M50001".equals(busId)
				|| "17L".equals(busId)) {
		} else if ("M20021".equals(busId)) {
			navigationBar.setTitle(R.string.remit_pay_bank);
		}else if("18I".equals(busId)){
			navigationBar.setTitle(R.string.signing_reditCard_bank_list);
		}
		
		lists = new ArrayList<OpenBankInfo>();
		// One loader shared by every row for bank icons, recycled in onDestroy.
		mScrollBitmap = new ScrollBitmap(1, 30, null, this, false);
		getBankList();
	}

	public class BankListAdapter extends BaseAdapter {
		private Context context;

		public BankListAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return lists.size();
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
			Holder holder = null;
			// Rows are reused: a view is inflated and its two child views cached in a Holder tag
			// only when convertView is null.
			if (null == convertView) {
				convertView = LinearLayout.inflate(context,
						R.layout.common_item_bank_list, null);

				holder = new Holder();
				holder.nameText = (TextView) convertView
						.findViewById(R.id.bank_list_item_text);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.bank_list_item_image);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			OpenBankInfo openBankInfo = lists.get(position);

			holder.imageView.setId(position);
			holder.nameText.setText(openBankInfo.bankname);
			// Clearing the image and background first keeps a reused row from showing the previous
			// bank's icon while the new one loads.
			holder.imageView.setVisibility(View.VISIBLE);
			holder.imageView.setImageDrawable(null);
			holder.imageView.setBackgroundDrawable(null);
			mScrollBitmap
					.loadImage(holder.imageView, openBankInfo.bankimg, true);
			// If loadImage left no drawable set, the icon from the local cache is used as the
			// background instead.
			if (holder.imageView.getDrawable() == null) {
				holder.imageView.setBackgroundDrawable(ImageUtil
						.BitmapToDrawable(ScrollBitmap
								.getBitmapFromLocalCache(openBankInfo.bankimg,
										CommonBankListActivity.this)));
			}

			return convertView;
		}

		public class Holder {
			private TextView nameText;
			private ImageView imageView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		OpenBankInfo openBankInfo = lists.get(arg2);
		Intent intent = new Intent();
		intent.putExtra("openBankInfo", openBankInfo);
		// The caller gets result code 2457 with the chosen bank under the "openBankInfo" extra.
		setResult(2457, intent);
		finish();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case DIALOG_SHOW:
			progressWithNoMsgDialog.show();
			break;
		case DIALOG_CANCEL:
			progressWithNoMsgDialog.cancel();
			break;
		case UPDATE_UI:
			// The loop stops at the first bankname equal to the preselected bank; an empty reply
			// hides the list area instead, and the dialog is cancelled in both cases.
			if (lists.size() > 0) {
				for (int i = 0; i < lists.size(); i++) {
					if (bank != null && lists.get(i).bankname.equals(bank)) {
						pos = i;
						break;
					}
				}
				layout.setVisibility(View.VISIBLE);
				adapter = new BankListAdapter(CommonBankListActivity.this);
				bankListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			} else {
				layout.setVisibility(View.INVISIBLE);
			}
			progressWithNoMsgDialog.cancel();
			break;
		case ERROR_MSG:
			progressWithNoMsgDialog.cancel();
			Util.toast(info);
			break;
		default:
			break;
		}
		return true;
	}

	private void getBankList() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Everything in this run method works off the UI thread; lists is filled
				// completely before UPDATE_UI is sent, so the adapter is built over the whole
				// result.
				defaultHandler.sendEmptyMessage(DIALOG_SHOW);
				try {
					manager = CommonServiceManager.getInstance();
					ResultForService result = manager.getBankListForPay("",busId);
					info = result.errMsg;

					// Only "0000" counts as success; a success whose retData is not a JSONArray
					// still sends UPDATE_UI with an empty list, which hides the list area.
					if (result.retCode.equals("0000")) {
						Object retData = result.retData;
						if (retData instanceof JSONArray) {

							JSONArray array = (JSONArray) retData;
							for (int i = 0; i < array.length(); i++) {
								JSONObject jo = array.getJSONObject(i);
								OpenBankInfo openBankInfo = OpenBankInfo
										.construct(jo);
								lists.add(openBankInfo);

							}
						}
						defaultHandler.sendEmptyMessage(UPDATE_UI);
					} else {
						defaultHandler.sendEmptyMessage(ERROR_MSG);
					}
				} catch (Exception e) {
					// Any failure while fetching or parsing cancels the dialog and passes the
					// exception to exceptionFilter; banks added before the failure stay in lists,
					// but no UPDATE_UI is sent.
					defaultHandler.sendEmptyMessage(DIALOG_CANCEL);
					exceptionFilter(e);
				}
			}
		}).start();
	}
}
