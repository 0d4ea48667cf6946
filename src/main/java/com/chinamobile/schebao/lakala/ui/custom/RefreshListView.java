/*
 * ListView that follows its own scrolling and, on each scroll-state change, tells an
 * OnLoadDataListener how many data rows have been reached; the caller can compare this with its
 * data size to load more. onScroll keeps currentLastItem current, and onScrollStateChanged
 * forwards it. onRefreshComplete recomputes it after new data arrives, when no scroll may have
 * happened since.
 */
package com.chinamobile.schebao.lakala.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 可分页加载的ListView：滚动状态改变时通知监听者，并给出最后一个可见的数据行。
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnLoadDataListener {
		/**
		 * @param currentLastItem 到最后一个可见行为止的数据行数（不含表头），
		 *            e.g. the list's data count when its end is visible
		 */
		void onScrollStateChanged(AbsListView view, int scrollState, int currentLastItem);
	}

	private OnLoadDataListener onLoadDataListener;
	private int currentLastItem;

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The view is its own scroll listener; another setOnScrollListener call would replace it
		// and stop these callbacks.
		setOnScrollListener(this);
	}

	public void setonLoadDataListener(OnLoadDataListener listener) {
		this.onLoadDataListener = listener;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// firstVisibleItem + visibleItemCount is the 1-based position of the last visible row;
		// subtracting headers counts data rows only. With one header, first visible 5 and 10
		// visible, this gives 14.
		currentLastItem = firstVisibleItem + visibleItemCount - getHeaderViewsCount();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (onLoadDataListener != null) {
			onLoadDataListener.onScrollStateChanged(view, scrollState, currentLastItem);
		}
	}

	/**
	 * 数据加载完成：按当前可见的行重新计算最后一个可见的数据行
	 */
	public void onRefreshComplete() {
		// getLastVisiblePosition is 0-based, hence +1, so the value matches the count that
		// onScroll computes.
		currentLastItem = getLastVisiblePosition() + 1 - getHeaderViewsCount();
	}
}
