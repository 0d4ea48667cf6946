/*
 * Shows one dot image per page in a LinearLayout and marks the current page with a second image.
 * Each constructor clears the layout, adds the dots and marks page 0. setCurrentPosition moves the
 * mark by resetting the previously marked dot.
 */
package com.chinamobile.schebao.lakala.ui.custom;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chinamobile.schebao.R;

public class PageIndicator {

	private ImageView imageViews[]; // 标记图片

	private int mPageAmount = 0; // 总页数

	/**
	 * Starts at 0 to match the dot that the constructors mark first.
	 */
	private int previousSelectedIndex = 0;
	private int selectedDrawableId = R.drawable.page_block_on;
	private int drawableId = R.drawable.page_block;

	// 初始化程序
	public PageIndicator(Context context, LinearLayout logoLineLayout,
			int pageAmount) {
		// A negative count fails when the array is created. A count of zero adds no dots and makes
		// every setCurrentPosition call do nothing.
		mPageAmount = pageAmount;

		// 建立存放标记图片的数组
		imageViews = new ImageView[mPageAmount];

		// 将布局管理器中添加的所有的标记图片先删除再添加
		logoLineLayout.removeAllViews();

		// 利用一个循环逐个实例化标记图片并用setImageResource方法为其赋图片，
		// 然后就把这些新创建的并加载了相应图片的控件添加给布局管理器。
		for (int i = 0; i < mPageAmount; i++) {
			imageViews[i] = new ImageView(context);

			// The 10px left padding spaces the dots apart.
			imageViews[i].setPadding(10, 0, 0, 0);

			imageViews[i].setImageResource(drawableId);

			logoLineLayout.addView(imageViews[i]);
		}

		if (imageViews.length > 0) {
			imageViews[0].setImageResource(selectedDrawableId);
		}
	}

	// 初始化程序
	public PageIndicator(Context context, LinearLayout logoLineLayout,
			int pageAmount, int drawableId, int selectedDrawableId) {
		// Builds the same layout as the first constructor, but with images chosen by the caller.
		this.selectedDrawableId = selectedDrawableId;
		this.drawableId = drawableId;

		mPageAmount = pageAmount;

		// 建立存放标记图片的数组
		imageViews = new ImageView[mPageAmount];

		// 将布局管理器中添加的所有的标记图片先删除再添加
		logoLineLayout.removeAllViews();

		// 利用一个循环逐个实例化标记图片并用setImageResource方法为其赋图片，
		// 然后就把这些新创建的并加载了相应图片的控件添加给布局管理器。
		for (int i = 0; i < mPageAmount; i++) {
			imageViews[i] = new ImageView(context);

			imageViews[i].setPadding(10, 0, 0, 0);

			imageViews[i].setImageResource(drawableId);

			logoLineLayout.addView(imageViews[i]);
		}

		if (imageViews.length > 0) {
			imageViews[0].setImageResource(selectedDrawableId);
		}
	}

	/**
	 * 设置当前位置
	 * 
	 * @param position
	 *            索引位置
	 */
	public void setCurrentPosition(int position) {
		// 判断当前位置所在的位置是否越界，如果在范围内则进入if，更新指示图片的信息，进行切换

		if (position < mPageAmount && position >= 0) {

			// Out-of-range positions are skipped by the check above. For example, with 3 pages,
			// moving from 0 to 2 resets dot 0, marks dot 2 and remembers 2.
			imageViews[previousSelectedIndex].setImageResource(drawableId);

			imageViews[position].setImageResource(selectedDrawableId);

			previousSelectedIndex = position;
		}
	}
}
