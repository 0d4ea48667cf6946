/*
 * Shows the stored readers and lets the user change the default reader or remove one. The activity
 * and its adapter share one list. refresh reloads that list from DBManager, tells the adapter to
 * redraw and switches between the list and an empty-state tip. A tap opens a two-item dialog. Each
 * choice writes to DBManager on the main thread and then calls refresh, so the screen always shows
 * what is stored.
 */
package com.chinamobile.schebao.lakala.ui.business.shoudan.devicemanagement;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.ui.business.shoudan.database.DBManager;
import com.chinamobile.schebao.lakala.ui.business.shoudan.devicetools.NLDevice;
import com.chinamobile.schebao.lakala.ui.custom.BaseActivity;
import com.chinamobile.schebao.lakala.ui.custom.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备管理: lists the Bluetooth readers kept in DBManager. Tapping one offers to make it the
 * default reader (the one the next discovery looks for) or to delete it.
 */
public class DeviceManagementActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * The adapter holds this same List object, so it is refilled in place and never reassigned;
	 * assigning a new list would leave the adapter showing the old one.
	 */
	private final List<NLDevice> devices = new ArrayList<NLDevice>();
	private DeviceListAdapter adapter;
	private ListView deviceList;
	private TextView tipsText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_devices_management);
		// initUI must run first, because refresh uses the adapter and the views it creates.
		initUI();
		refresh();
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
		navigationBar.setTitle("设备管理");
		deviceList = (ListView) findViewById(R.id.lv_device_list);
		tipsText = (TextView) findViewById(R.id.tips_text);
		adapter = new DeviceListAdapter(this);
		deviceList.setAdapter(adapter);
		deviceList.setOnItemClickListener(this);
	}

	/**
	 * Reloads the readers, each with its default mark, from the database.
	 */
	private void refresh() {
		devices.clear();
		devices.addAll(DBManager.getInstance().getDevices());
		// The adapter is notified right after the list changes, so it never draws from a list
		// whose size it has not been told about.
		adapter.notifyDataSetChanged();
		if (devices.isEmpty()) {
			deviceList.setVisibility(View.GONE);
			tipsText.setVisibility(View.VISIBLE);
			tipsText.setText("暂无设备");
		} else {
			tipsText.setVisibility(View.GONE);
			deviceList.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the same list the adapter draws from, so it picks the row that was
		// tapped.
		final NLDevice device = devices.get(position);
		new AlertDialog.Builder(this)
				.setTitle(deviceName(device))
				.setItems(new String[] { "设为默认设备", "删除设备" },
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Index 0 is the first dialog item, "设为默认设备"; any other index is
								// the second, "删除设备".
								if (which == 0) {
									DBManager.getInstance().setDeviceDefault(
											device.getMacAddress());
									// Reloading moves the "（默认）" mark from the old default row to
									// the new one.
									refresh();
								} else {
									confirmDelete(device);
								}
							}
						}).show();
	}

	/**
	 * The row is removed only on the positive button; the negative button has no listener and just
	 * closes the dialog.
	 */
	private void confirmDelete(final NLDevice device) {
		new AlertDialog.Builder(this)
				.setMessage("确定删除设备 " + deviceName(device) + " ？")
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DBManager.getInstance().deleteDevice(device.getMacAddress());
						refresh();
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	private String deviceName(NLDevice device) {
		String name = device.getName();
		// A reader with a null or empty name is shown by its address, for example in the dialog
		// title.
		return (name == null || name.length() == 0) ? device.getMacAddress() : name;
	}

	private class DeviceListAdapter extends BaseListAdapter<NLDevice> {

		public DeviceListAdapter(Context context) {
			mContext = context;
			// Points the adapter at the activity's own list, the shared list described at the
			// field.
			mdatas = devices;
		}

		@Override
		protected View bindView(NLDevice device, int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A recycled row view is reused, and only its two texts are rewritten below.
				convertView = View.inflate(mContext, R.layout.common_two_line_item, null);
			}
			TextView firstLine = (TextView) convertView.findViewById(R.id.first_line_text);
			TextView secondLine = (TextView) convertView.findViewById(R.id.second_line_text);
			String name = deviceName(device);
			// The default reader gets "（默认）" appended to its shown name.
			if (device.isDefault()) {
				name = name + "（默认）";
			}
			firstLine.setText(name);
			secondLine.setText(device.getMacAddress());
			return convertView;
		}
	}
}
