package com.fenvetix.library.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.fenvetix.library.R;

/**
 * 单行条目：图标条目中间放一行文字。
 */
public class SingleLineTextView extends IconItemView {

	private TextView leftText;

	public SingleLineTextView(Context context) {
		this(context, null);
	}

	public SingleLineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		leftText = new TextView(context);
		leftText.setSingleLine(true);
		getLeftTextContainer().addView(leftText);

		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SingleLineTextView);
			leftText.setText(a.getString(R.styleable.SingleLineTextView_leftText));
			leftText.setHint(a.getString(R.styleable.SingleLineTextView_leftHint));
			if (a.hasValue(R.styleable.SingleLineTextView_leftTextColor)) {
				leftText.setTextColor(a.getColor(R.styleable.SingleLineTextView_leftTextColor, 0));
			}
			if (a.hasValue(R.styleable.SingleLineTextView_leftTextSize)) {
				leftText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						a.getDimension(R.styleable.SingleLineTextView_leftTextSize, 0));
			}
			a.recycle();
		}
	}
}
