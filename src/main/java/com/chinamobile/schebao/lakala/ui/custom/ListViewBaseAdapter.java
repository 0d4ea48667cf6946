/*
 * Base for list adapters whose rows get a rounded selector background chosen by position;
 * subclasses pass each row's position and the row count to setViewStyle.
 */
package com.chinamobile.schebao.lakala.ui.custom;

import android.view.View;
import android.widget.BaseAdapter;

import com.chinamobile.schebao.R;

/**
 * 列表Adapter基类：按行的位置设置圆角背景。
 */
public abstract class ListViewBaseAdapter extends BaseAdapter {

	/**
	 * 只有一行时四角圆角，第一行上圆角，最后一行下圆角，其余为中间行背景
	 */
	protected void setViewStyle(int position, View view, int count) {
		// The single-row case is checked first, because row 0 is then both first and last. With 3
		// rows, row 0 gets up, row 1 center and row 2 down.
		if (count == 1) {
			view.setBackgroundResource(R.drawable.bg_arrow_item_selector_all);
		} else if (position == 0) {
			view.setBackgroundResource(R.drawable.bg_arrow_item_selector_up);
		} else if (position == count - 1) {
			view.setBackgroundResource(R.drawable.bg_arrow_item_selector_down);
		} else {
			view.setBackgroundResource(R.drawable.bg_arrow_item_selector_center);
		}
	}
}
