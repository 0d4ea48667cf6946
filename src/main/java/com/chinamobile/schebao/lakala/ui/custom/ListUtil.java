/*
 * Fixes a ListView's height to the sum of its rows, dividers and padding, so that, placed in a
 * ScrollView, it shows every row instead of scrolling on its own.
 */
package com.chinamobile.schebao.lakala.ui.custom;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView工具
 */
public class ListUtil {

	/**
	 * Private constructor: the class is used only through its static method.
	 */
	private ListUtil() {
	}

	/**
	 * 按所有行的高度设置ListView的高度（ListView放在ScrollView中时用）
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built without a recycled view and measured at its natural size, with no
			// width or height limit.
			View item = adapter.getView(i, null, listView);
			item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows: 3 rows of 50 px, a 1 px divider and 4 px of padding top
		// and bottom give 150 + 2 + 8 = 160. An empty adapter gives just the padding.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0)
				+ listView.getPaddingTop() + listView.getPaddingBottom();
		listView.setLayoutParams(params);
	}
}
