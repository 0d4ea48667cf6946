/*
 * Builds a horizontal label-and-input row entirely in code, with no layout file: a wrap-content
 * label followed by a single-line EditText. Callers set the label and hint here, and read or
 * change the input through getEditText.
 */
package com.fenvetix.library.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 带标签的输入框：左边标签，右边输入框。
 */
public class LabelEditText extends LinearLayout {

	private TextView labelText;
	private EditText editText;

	public LabelEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		// Centres the label vertically against the taller input box.
		setGravity(Gravity.CENTER_VERTICAL);
		labelText = new TextView(context);
		addView(labelText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		editText = new EditText(context);
		editText.setSingleLine(true);
		// A width of 0 with weight 1 lets the input take all of the width the label leaves.
		addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	public void setLabelText(CharSequence text) {
		labelText.setText(text);
	}

	public void setHint(int resId) {
		editText.setHint(resId);
	}

	public EditText getEditText() {
		return editText;
	}
}
