/*
 * A row that puts one single-line TextView into the inherited middle container. Its text comes
 * from the leftText XML attribute. The view is created after super(), once the container exists,
 * and no reference to it is kept, so this class offers no way to change the text later.
 */
package com.fenvetix.library.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fenvetix.library.R;

/**
 * 单行条目：图标条目中间放一行文字。
 */
public class SingleLineTextView extends IconItemView {

	public SingleLineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TextView leftText = new TextView(context);
		leftText.setSingleLine(true);
		getLeftTextContainer().addView(leftText);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SingleLineTextView);
		// getString gives null when the attribute is absent, and setText(null) leaves the line
		// empty.
		leftText.setText(a.getString(R.styleable.SingleLineTextView_leftText));
		a.recycle();
	}
}
