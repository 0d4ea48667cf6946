/*
 * Fills a menu grid with one icon per entry of a typed-array resource and marks one entry as
 * selected. The constructor copies every drawable out of the array before recycling it.
 * setSelectedIndex stores the choice and triggers a redraw, and getView gives the selected cell
 * the selected state and a gray background and every other cell the blue one.
 */
package com.chinamobile.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.chinamobile.schebao.R;

public class GvwMenuAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Drawable[] drawables;
	/**
	 * Starts at 0, so the first icon is selected before any call to setSelectedIndex.
	 */
	private int selectedIndex = 0;

	/**
	 * 构造Adapter
	 */
	public GvwMenuAdapter(Context context, int navIconRes) {
		Resources res = context.getResources();
		TypedArray images = res.obtainTypedArray(navIconRes);
		drawables = new Drawable[images.length()];
		for (int i = 0; i < drawables.length; i++)
			drawables[i] = images.getDrawable(i);
		images.recycle();

		inflater = LayoutInflater.from(context);
	}

	public void setSelectedIndex(int position) {
		selectedIndex = position;
		// Rebinds the visible cells so both the old and the new selection repaint.
		notifyDataSetChanged();
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	@Override
	public int getCount() {
		return drawables.length;
	}

	@Override
	public Object getItem(int id) {
		return drawables[id];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;

		// Inflates only when there is no recycled view, and stores the holder in the tag so reuse
		// skips findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.menu_item, null);
			viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.ivw_menu);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.icon.setImageDrawable(drawables[position]);
		// Both branches set the state and the background, since a recycled cell may carry the
		// other one.
		if (selectedIndex == position) {
			viewHolder.icon.setSelected(true);
			convertView.setBackgroundResource(R.color.shoudan_gray_1);
		} else {
			viewHolder.icon.setSelected(false);
			convertView.setBackgroundResource(R.color.titlebar_blue_1);
		}

		return convertView;
	}

	class ViewHolder {
		public ImageView icon;
	}
}
