/*
 * A row that inflates two stacked text lines into IconItemView's middle container. Only a hint can
 * be set on the first line and only text on the second, so the first line shows placeholder text
 * until something else writes to it through the view itself.
 */
package com.fenvetix.library.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.fenvetix.library.R;

/**
 * 两行条目：图标条目中间放上下两行文字。
 */
public class TwoLineTextView extends IconItemView {

	private TextView firstLineText;
	private TextView secondLineText;

	public TwoLineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This must run after super(), because getLeftTextContainer is filled in by the base
		// constructor.
		LayoutInflater.from(context).inflate(R.layout.l_twolinetextview, getLeftTextContainer(), true);
		firstLineText = (TextView) findViewById(R.id.first_line_text);
		secondLineText = (TextView) findViewById(R.id.second_line_text);
	}

	public void setFirstLineHint(CharSequence hint) {
		firstLineText.setHint(hint);
	}

	public void setSecondLineText(CharSequence text) {
		secondLineText.setText(text);
	}
}
