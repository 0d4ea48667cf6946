package com.chinamobile.schebao.lakala.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.chinamobile.schebao.R;

/**
 * 上方带一条横线的按钮。
 * Clicks, touches and the enabled state belong to this whole view, so a click listener sees this
 * view's id; the inner button only shows the text and the pressed state.
 */
public class BtnWithTopLine extends LinearLayout {

	private Button button;

	public BtnWithTopLine(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		View topLine = new View(context);
		topLine.setBackgroundColor(getResources().getColor(R.color.line_color));
		addView(topLine, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
		button = new Button(context);
		// The view's own background shows through until setBtnBackgroundDrawable is called.
		button.setBackgroundDrawable(null);
		button.setClickable(false);
		button.setFocusable(false);
		button.setDuplicateParentStateEnabled(true);
		addView(button, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setClickable(true);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BtnWithTopLine);
		button.setText(a.getString(R.styleable.BtnWithTopLine_btn_text));
		a.recycle();
	}

	public void setText(int resId) {
		button.setText(resId);
	}

	public void setBtnText(String text) {
		button.setText(text);
	}

	public void setBtnBackgroundDrawable(Drawable drawable) {
		button.setBackgroundDrawable(drawable);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		button.setEnabled(enabled);
	}
}
