/*
 * Builds its rows in code. Each addList call clears the layout and, for each TransferInfoEntity,
 * adds a horizontal row with a gray label and a right-aligned value, with 1-pixel lines between
 * rows when asked. The value's color is set in order: black, then priceRed for emphasis, then the
 * entity's own color when hasValueColor is set, so an explicit color overrides emphasis.
 */
package com.chinamobile.schebao.lakala.ui.business.shoudan.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.ui.business.shoudan.payment.TransferInfoEntity;

import java.util.List;

/**
 * 竖排的“标签：内容”列表，用于交易确认、结果和详情。
 * Rows are plain views (not a ListView), so the whole list scrolls with its screen.
 */
public class VerticalListView extends LinearLayout {

	public VerticalListView(Context context) {
		// The one-argument constructor delegates with null attributes so the orientation is set in
		// one place.
		this(context, null);
	}

	public VerticalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/** 显示列表，替换原来的行；行间有分割线，背景不变 */
	public void addList(Context context, List<TransferInfoEntity> list) {
		fillRows(context, list, true);
	}

	/**
	 * 显示列表，替换原来的行
	 * @param showDivider 行间是否画分割线
	 * @param backgroundColor 列表背景色
	 */
	public void addList(Context context, List<TransferInfoEntity> list, boolean showDivider,
			int backgroundColor) {
		setBackgroundColor(backgroundColor);
		fillRows(context, list, showDivider);
	}

	private void fillRows(Context context, List<TransferInfoEntity> list, boolean showDivider) {
		removeAllViews();
		// 8dp converted to pixels for the screen's density; for example, 16 px at density 2.0.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
				getResources().getDisplayMetrics());
		for (int i = 0; i < list.size(); i++) {
			// i > 0 puts lines only between rows: three rows get two lines, and an empty list adds
			// nothing.
			if (showDivider && i > 0) {
				View line = new View(context);
				line.setBackgroundColor(getResources().getColor(R.color.line_color));
				addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
			}
			TransferInfoEntity entity = list.get(i);
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(padding, padding, padding, padding);

			TextView name = new TextView(context);
			name.setText(entity.getName());
			name.setTextColor(getResources().getColor(R.color.font_gray));
			row.addView(name, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

			TextView value = new TextView(context);
			value.setText(entity.getValue());
			value.setGravity(Gravity.RIGHT);
			value.setTextColor(getResources().getColor(R.color.black));
			if (entity.isEmphasis()) {
				value.setTypeface(Typeface.DEFAULT_BOLD);
				value.setTextColor(getResources().getColor(R.color.priceRed));
			}
			if (entity.hasValueColor()) {
				value.setTextColor(entity.getValueColor());
			}
			// Zero width with weight 1 gives the value all the row space left after the label, so
			// right gravity puts its text at the row's right edge.
			row.addView(value, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

			addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}
}
