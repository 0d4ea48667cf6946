/*
 * Base adapter whose getView passes each row's item, position and recycled view to the subclass's
 * bindView. Count and items come straight from mdatas, so a subclass that points mdatas at a list
 * it changes only needs notifyDataSetChanged.
 */
package com.chinamobile.schebao.lakala.ui.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 数据列表Adapter基类：子类设置mContext、mdatas、mInflater，并实现bindView。
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mdatas;
	protected LayoutInflater mInflater;

	@Override
	public int getCount() {
		// A null mdatas gives zero rows, so the list never asks getItem or getView for a position.
		return mdatas == null ? 0 : mdatas.size();
	}

	@Override
	public T getItem(int position) {
		return mdatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids follow list order rather than the items.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bindView(getItem(position), position, convertView, parent);
	}

	/**
	 * @param convertView 可复用的行，可能为null
	 */
	protected abstract View bindView(T data, int position, View convertView, ViewGroup parent);
}
