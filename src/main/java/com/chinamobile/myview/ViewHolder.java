package com.chinamobile.myview;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表行的子View缓存：第一次按id查找后保存在行的tag中，行被复用时直接取出。
 * The row's tag is taken for this cache, so callers must not set their own tag on the row.
 */
public class ViewHolder {

	private ViewHolder() {
	}

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int id) {
		SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			view.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = view.findViewById(id);
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}
}
