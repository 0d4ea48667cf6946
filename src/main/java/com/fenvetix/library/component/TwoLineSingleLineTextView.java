/*
 * A row that inflates a layout with two stacked lines and one centred text into the inherited
 * middle container. It caches the three text views and gives one setter for each of them.
 */
package com.fenvetix.library.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.fenvetix.library.R;

/**
 * 图标条目中间放两项：左边上下两行文字，右边一行文字（居中文字）。
 */
public class TwoLineSingleLineTextView extends IconItemView {

	private TextView firstLineText;
	private TextView secondLineText;
	private TextView centerText;

	public TwoLineSingleLineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// With attachToRoot true the inflated views go inside the container; inflate's return
		// value is not kept.
		LayoutInflater.from(context).inflate(R.layout.l_twoitemtextview, getLeftTextContainer(), true);
		// findViewById searches the whole row, including the base layout, so these ids must not
		// also appear in the base layout or the wrong view may be found.
		firstLineText = (TextView) findViewById(R.id.first_item_up_line_text);
		secondLineText = (TextView) findViewById(R.id.first_item_down_line_text);
		centerText = (TextView) findViewById(R.id.second_item_text);
	}

	public void setFirstLineText(CharSequence text) {
		firstLineText.setText(text);
	}

	public void setSecondLineText(CharSequence text) {
		secondLineText.setText(text);
	}

	public void setCenterText(CharSequence text) {
		centerText.setText(text);
	}
}
