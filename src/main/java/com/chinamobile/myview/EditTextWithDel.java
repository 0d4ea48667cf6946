/*
 * Shows the delete icon as the right compound drawable only while the field is focused and holds
 * text. The icon is rechecked after every text change and every focus change. A touch released
 * over the right edge clears the text.
 */
package com.chinamobile.myview;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.chinamobile.schebao.R;

/**
 * 带删除按钮的输入框：有焦点且有内容时右边显示删除图标，点击图标清空内容。
 */
public class EditTextWithDel extends EditText {

	private Drawable deleteIcon;

	public EditTextWithDel(Context context) {
		// Delegates so both constructors load the icon and add the watcher.
		this(context, null);
	}

	public EditTextWithDel(Context context, AttributeSet attrs) {
		super(context, attrs);
		deleteIcon = getResources().getDrawable(R.drawable.del);
		// setCompoundDrawables draws a drawable at its own bounds, so without them the icon would
		// have zero size.
		deleteIcon.setBounds(0, 0, deleteIcon.getIntrinsicWidth(), deleteIcon.getIntrinsicHeight());
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateDeleteIcon();
			}
		});
		// Sets the first state, including text given in XML, which the super constructor sets
		// before the watcher exists.
		updateDeleteIcon();
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateDeleteIcon();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Index 2 is the right drawable in the order left, top, right, bottom.
		Drawable right = getCompoundDrawables()[2];
		// Hit test on release only. For example, with width 300, right padding 10 and icon width
		// 40, a touch at any x of 250 or more clears the field.
		if (right != null && event.getAction() == MotionEvent.ACTION_UP
				&& event.getX() >= getWidth() - getPaddingRight() - right.getBounds().width()) {
			// setText fires afterTextChanged, which hides the icon because the length is now 0.
			setText("");
			// Consuming the event keeps the EditText from handling this touch itself.
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void updateDeleteIcon() {
		Drawable[] drawables = getCompoundDrawables();
		boolean show = isFocused() && length() > 0;
		// The other three drawables are kept as they are.
		setCompoundDrawables(drawables[0], drawables[1], show ? deleteIcon : null, drawables[3]);
	}
}
