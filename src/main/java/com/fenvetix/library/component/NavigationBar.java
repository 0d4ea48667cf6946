/*
 * A title bar widget. It inflates its layout, caches the three text views, and routes clicks on
 * the back and action buttons through its single onClick to one listener, as NavigationBarItem
 * values. setActionBtnText makes the action button visible, and the two visibility setters can
 * hide or show either button afterwards. A click that comes before any listener is set is dropped.
 */
package com.fenvetix.library.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvetix.library.R;

/**
 * 导航栏：左边返回按钮、中间标题、右边操作按钮。
 * The action button stays hidden until it gets a text or is made visible.
 */
public class NavigationBar extends RelativeLayout implements View.OnClickListener {

	/** 导航栏上可点击的项 */
	public enum NavigationBarItem {
		back, action
	}

	public interface OnNavBarClickListener {
		void onNavItemClick(NavigationBarItem navBarItem);
	}

	private TextView backBtn;
	private TextView titleText;
	private TextView actionBtn;
	private OnNavBarClickListener onNavBarClickListener;

	public NavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.l_navigation_bar, this, true);
		backBtn = (TextView) findViewById(R.id.nav_back);
		titleText = (TextView) findViewById(R.id.nav_center_text);
		actionBtn = (TextView) findViewById(R.id.nav_right_btn);
		// Both buttons share this view as their click listener; onClick tells them apart by
		// reference.
		backBtn.setOnClickListener(this);
		actionBtn.setOnClickListener(this);
		// Hidden from the start, so a bar that never gets an action text shows only back and
		// title.
		actionBtn.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (onNavBarClickListener == null) {
			return;
		}
		// An identity comparison with the cached views; a click from any other view reports
		// nothing.
		if (v == backBtn) {
			onNavBarClickListener.onNavItemClick(NavigationBarItem.back);
		} else if (v == actionBtn) {
			onNavBarClickListener.onNavItemClick(NavigationBarItem.action);
		}
	}

	public void setOnNavBarClickListener(OnNavBarClickListener listener) {
		// Only one listener is held; a later call replaces the earlier one, and null turns
		// reporting off.
		this.onNavBarClickListener = listener;
	}

	public void setTitle(int resId) {
		titleText.setText(resId);
	}

	public void setTitle(CharSequence title) {
		titleText.setText(title);
	}

	/** 设置右边按钮文字，并显示按钮 */
	public void setActionBtnText(int resId) {
		// Resolves the string resource and then delegates, so the button also becomes visible.
		setActionBtnText(getContext().getText(resId));
	}

	public void setActionBtnText(CharSequence text) {
		actionBtn.setText(text);
		actionBtn.setVisibility(View.VISIBLE);
	}

	public void setActionBtnVisibility(int visibility) {
		// Can hide the button again after setActionBtnText has shown it.
		actionBtn.setVisibility(visibility);
	}

	public void setBackBtnVisibility(int visibility) {
		backBtn.setVisibility(visibility);
	}
}
