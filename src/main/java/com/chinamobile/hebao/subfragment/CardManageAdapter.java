/*
 * Feeds a ListView with one row per AID byte array, showing the AID through CodecUtils.hexString
 * and the size stored for it in the shared map. The list and map are held by reference, so the row
 * count and sizes shown follow whatever the owner put in them before the list draws.
 */
package com.chinamobile.hebao.subfragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.myview.ViewHolder;
import com.chinamobile.schebao.R;
import com.newland.util.CodecUtils;

import java.util.List;
import java.util.Map;

public class CardManageAdapter extends BaseAdapter
{

	private LayoutInflater lif;
	private List<byte[]> aids;
	/**
	 * Keyed by byte[], which hashes by identity, so lookups succeed only with the same array
	 * instances that are held in aids.
	 */
	private Map<byte[], Integer> spsize;

	public CardManageAdapter(Context ctx, List<byte[]> aids, Map<byte[], Integer> spsize)
	{
		lif = LayoutInflater.from(ctx);
		this.aids = aids;
		this.spsize = spsize;
	}

	@Override
	public int getCount()
	{
		return aids.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the boxed position, not the AID; callers that want the array must index aids
		// themselves.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Rows are recycled, so a new row is inflated only when the ListView offers none to reuse.
		if (convertView == null)
		{
			convertView = lif.inflate(R.layout.carditem, parent, false);
		}
		ImageView icon = ViewHolder.get(convertView, R.id.icon);
		TextView name = ViewHolder.get(convertView, R.id.app_name);
		TextView size = ViewHolder.get(convertView, R.id.app_size);
		name.setText("AID:" + CodecUtils.hexString(aids.get(position)));
		// A missing map entry gives null, which String.valueOf renders as the text null.
		size.setText("占用卡内存：" + String.valueOf(spsize.get(aids.get(position))));
		return convertView;
	}

}
