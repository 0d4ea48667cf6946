/*
 * Binds a list of NLDevice objects to rows of the platform's two-line list layout, one row per
 * device in list order. Each device's name goes in the first line and its MAC in the second. Rows
 * handed back by the ListView are reused, and only new rows are inflated.
 */
package com.chinamobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.chinamobile.schebao.lakala.ui.business.shoudan.devicetools.NLDevice;

import java.util.List;

/**
 * 蓝牙设备列表：每行显示设备名和MAC地址。
 * The list is the caller's own; after changing it the caller calls notifyDataSetChanged.
 */
public class ListViewAdapter extends BaseAdapter {

	private List<NLDevice> devices;
	private LayoutInflater inflater;

	public ListViewAdapter(List<NLDevice> devices, Context context) {
		this.devices = devices;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the ListView asks for no row from it.
		return devices == null ? 0 : devices.size();
	}

	@Override
	public Object getItem(int position) {
		return devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows its row position and not the device.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflate only when there is no recycled row. attachToRoot is false because the
			// ListView adds the row itself.
			convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		NLDevice device = devices.get(position);
		TextView name = (TextView) convertView.findViewById(android.R.id.text1);
		TextView mac = (TextView) convertView.findViewById(android.R.id.text2);
		// A null name falls back to the MAC, so an unnamed device shows its MAC on both lines.
		name.setText(device.getName() == null ? device.getMacAddress() : device.getName());
		mac.setText(device.getMacAddress());
		return convertView;
	}
}
