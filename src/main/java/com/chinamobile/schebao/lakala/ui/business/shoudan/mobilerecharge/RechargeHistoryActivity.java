/*
 * Shows the user's saved mobile-recharge numbers and lets them pick one, or edit or delete an
 * entry. onCreate builds the views, then getHistoryData fetches the list on a worker thread,
 * appends name and phone maps to lists and signals handleMessage, which switches between the
 * loading view, the empty-state tip and the list and attaches a DataAdapter. Tapping a row returns
 * its phone number to the caller as RESULT_OK; tapping a row's image opens
 * RechargeEditHistoryDataActivity with request code 1556. onActivityResult then removes or renames
 * the entry at the returned position and refreshes the adapter.
 */
package com.chinamobile.schebao.lakala.ui.business.shoudan.mobilerecharge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.bll.service.CommonServiceManager;
import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.lakala.common.log.Debugger;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.datadefine.ResultForService;
import com.chinamobile.schebao.lakala.ui.custom.BaseActivity;
import com.chinamobile.schebao.lakala.ui.custom.ListViewBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RechargeHistoryActivity extends BaseActivity{

	private LinearLayout listLayout;
	private RelativeLayout loadingLayout;
	private TextView tipsText;
	private DataAdapter adapter = null;
	private ListView listView;
	/**
	 * Filled by the worker thread and read by the adapter; each map has the keys phone and name,
	 * and its index is the position passed to and back from the edit screen.
	 */
	private List<Map<String, String>> lists;
	/**
	 * 存储错误信息的变量
	 */
	private String info = "";
	/**
	 * Message codes posted by getHistoryData and handled in handleMessage.
	 */
	private final int DIALOG_SHOW = 0;
	private final int DIALOG_CANCEL = 1;
	private final int UPDATE_UI = 2;
	private final int ERROR_MSG = 3;
	/**
	 * Renders the outer lists field directly, so edits to lists show after notifyDataSetChanged.
	 */
	public class DataAdapter extends ListViewBaseAdapter {

		private Context context;
		
		public DataAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the index itself rather than the map; row data is always read from lists by
			// position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public class Holder {
			private TextView nameText;
			private TextView phoneText;
			private ImageView imageView;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Child views are looked up only when a row is inflated; the Holder is cached in the
			// view's tag and reused for recycled rows.
			if (convertView == null) {
				convertView = LinearLayout.inflate(context,
						R.layout.history_mobilenumber_list_item, null);
				holder = new Holder();
				holder.nameText = (TextView)convertView.findViewById(R.id.id_combination_left_text);
				holder.phoneText = (TextView)convertView.findViewById(R.id.id_combination_middle_text);
				holder.imageView = (ImageView)convertView.findViewById(R.id.id_combination_right_image);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			setViewStyle(position, convertView, getCount());
			String string = lists.get(position).get("name");
			// Names longer than 6 characters are cut, e.g. "Grandmother" (11 characters) shows as
			// "Grandm..."; empty names are set as they are.
			if(!Util.isEmpty(string)&&string.length()>6){
				string = string.substring(0, 6).concat("...");
			}
			holder.nameText.setText(string);
			holder.phoneText.setText(lists.get(position).get("phone"));

			// Tags are set on every bind because a recycled view may still carry another row's
			// index; the image tag is what the edit click reads.
			holder.imageView.setTag(position);
			holder.imageView.setOnClickListener(OnClick);
			holder.nameText.setTag(position);
			holder.phoneText.setTag(position);
			return convertView;
		}
		
		public View.OnClickListener OnClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, RechargeEditHistoryDataActivity.class);
				// The Integer tag becomes a string extra; the edit screen returns it and
				// onActivityResult parses it again.
				String text = "" + v.getTag();
				intent.putExtra("position", text);
				intent.putExtra("phone", lists.get(Integer.parseInt(text))
						.get("phone"));
				intent.putExtra("name", lists.get(Integer.parseInt(text))
						.get("name"));
				// 1556 is the request code matched in onActivityResult; this is the outer
				// activity's startActivityForResult.
				startActivityForResult(intent, 1556);
			}
		};
	}
	private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The intent is only handed to setResult, so the caller receives just the phone extra;
			// the target class plays no part.
			Intent intent = new Intent(RechargeHistoryActivity.this, RechargeOrderInputActivity.class);
			intent.putExtra("phone", lists.get(position).get("phone"));
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoudan_mobile_recharge_history);
		initUI();
		// The fetch starts after initUI, so lists and the views exist when the worker's messages
		// arrive.
		getHistoryData();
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
		navigationBar.setTitle(R.string.recharge_history);
		loadingLayout = (RelativeLayout) findViewById(R.id.dialog_layout);
		listView = (ListView) findViewById(R.id.data_list);
		listView.setOnItemClickListener(onItemClick);
		tipsText = (TextView) findViewById(R.id.tips_text);
		listLayout = (LinearLayout) findViewById(R.id.list_layout);
		// The list stays hidden until UPDATE_UI finds at least one entry.
		listLayout.setVisibility(View.GONE);
		lists = new ArrayList<Map<String, String>>();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case DIALOG_SHOW:
			loadingLayout.setVisibility(View.VISIBLE);
			break;
		case DIALOG_CANCEL:
			loadingLayout.setVisibility(View.GONE);
			break;
		case UPDATE_UI:
			loadingLayout.setVisibility(View.GONE);
			// A new adapter is attached when UPDATE_UI arrives with entries; with zero entries the
			// tip text is shown instead.
			if (lists.size() > 0) {
				tipsText.setVisibility(View.GONE);
				listLayout.setVisibility(View.VISIBLE);
				adapter = new DataAdapter(RechargeHistoryActivity.this);
				listView.setAdapter(adapter);
			} else {
				tipsText.setVisibility(View.VISIBLE);
				listLayout.setVisibility(View.GONE);
			}
			break;
		case ERROR_MSG:
			loadingLayout.setVisibility(View.GONE);
			Util.toast(info);
			break;
		}
		return true;
	}

	private void getHistoryData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Posted from the worker, so the loading view is shown on the handler's
					// thread.
					defaultHandler.sendEmptyMessage(DIALOG_SHOW);
					CommonServiceManager manager = CommonServiceManager.getInstance();
					ResultForService result = 
							manager.getRechargeMobile(Parameters.user.userName);
					String retCode = result.retCode;
					Object retData = result.retData;
					// info is stored before the retCode check so the ERROR_MSG case can toast it.
					info = result.errMsg;
					if (retCode.equals("0000")) {
						// A success code whose retData is not a JSONArray adds nothing, which
						// leads to the empty-state tip.
						if (retData instanceof JSONArray) {
							JSONArray objlist = (JSONArray) retData;
							for (int i = 0; i < objlist.length(); i++) {
								JSONObject jo = objlist.getJSONObject(i);
								String mobile = jo.getString("mobileNo");
								String mobileMark = jo.getString("mobileMark");
								// Both a null value and the literal text "null" become an empty
								// name.
								if (mobileMark == null||mobileMark.equals("null")) {
									mobileMark = "";
								}
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("phone", mobile);
								map.put("name", mobileMark);
								lists.add(map);
							}
						}
						defaultHandler.sendEmptyMessage(UPDATE_UI);
					} else {
						defaultHandler.sendEmptyMessage(ERROR_MSG);
					}
				} catch (Exception e) {
					// Any exception, including a JSON error part way through the array, hides the
					// loading view and passes the exception to exceptionFilter; entries already
					// added stay in lists, but UPDATE_UI is not sent.
					defaultHandler.sendEmptyMessage(DIALOG_CANCEL);
					exceptionFilter(e);
				}
			}
		}).start();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled edits return no data and leave the list as it is.
		if (null == data) {
			return;
		}
		if (requestCode == 1556 && resultCode == RESULT_OK) {
			boolean isDelete = data.getBooleanExtra("isdelete", false);
			
			// -1 marks a position that could not be parsed.
			int position = -1;
			try{
				position = Integer.parseInt(data.getStringExtra("position"));
			}catch(Exception e){
				new Debugger().log(e);
			}
			
			// A delete removes the entry at the returned index and shows the tip once the list
			// becomes empty.
			if (isDelete) {
				lists.remove(position);
				adapter.notifyDataSetChanged();
				if (lists.size() == 0) {
					tipsText.setVisibility(View.VISIBLE);
					listLayout.setVisibility(View.GONE);
				}
			} else {
				String name = data.getStringExtra("name");
				// The rename is applied only when the position parsed, but the adapter is
				// refreshed either way.
				if(position!=-1){
					lists.get(position).put("name", name);
				}
				adapter.notifyDataSetChanged();
			}
		}
	}
}
