/*
 * A compound row widget. It inflates its fixed layout into itself, caches the child views, and
 * gives setters for the left icon and for the right-side text, arrow and vertical line. The left
 * icon can also come from the leftIconSrc XML attribute, read once in the constructor. The middle
 * container exists only after this constructor has inflated the layout, so subclasses may fill it
 * only after super() returns. ItemType and OnClickItemListener give callers a type for reporting
 * which part of a row was clicked.
 */
package com.fenvetix.library.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvetix.library.R;

/**
 * 一行条目：左边图标、中间内容、右边竖线/文字/图标/箭头。
 * Subclasses put their own text views into the middle container (getLeftTextContainer).
 */
public class IconItemView extends LinearLayout {

	/** 条目中可单独点击的部分 */
	public enum ItemType {
		RightText
	}

	/**
	 * The callback pairs the clicked view with the ItemType of the part that was hit.
	 */
	public interface OnClickItemListener {
		void OnClickItem(View view, ItemType type);
	}

	private ImageView leftIcon;
	private ViewGroup leftTextContainer;
	private View rightLine;
	private TextView rightText;
	private ImageView rightArrow;

	public IconItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Passing attachToRoot true adds the layout's children straight into this LinearLayout,
		// which is why the findViewById calls below find them.
		LayoutInflater.from(context).inflate(R.layout.l_rowitemview, this, true);
		leftIcon = (ImageView) findViewById(R.id.left_icon);
		leftTextContainer = (ViewGroup) findViewById(R.id.left_text_container);
		rightLine = findViewById(R.id.right_line);
		rightText = (TextView) findViewById(R.id.right_text);
		rightArrow = (ImageView) findViewById(R.id.right_arrow);

		// Only leftIconSrc is read here. When the attribute is absent the drawable is null, and
		// setImageDrawable(null) leaves the icon empty.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IconItemView);
		setLeftIconDrawable(a.getDrawable(R.styleable.IconItemView_leftIconSrc));
		// recycle hands the TypedArray back to the shared pool, so it must not be read after this
		// line.
		a.recycle();
	}

	/** 中间内容的容器，子类把自己的文字放进去 */
	protected ViewGroup getLeftTextContainer() {
		return leftTextContainer;
	}

	public ImageView getLeftIconImageView() {
		return leftIcon;
	}

	public void setLeftIconResource(int resId) {
		leftIcon.setImageResource(resId);
	}

	public void setLeftIconDrawable(Drawable drawable) {
		leftIcon.setImageDrawable(drawable);
	}

	public void setRightText(int resId) {
		rightText.setText(resId);
	}

	public void setRightText(CharSequence text) {
		rightText.setText(text);
	}

	public void setRightTextColor(int color) {
		rightText.setTextColor(color);
	}

	public void setRightTextBackgroundResource(int resId) {
		rightText.setBackgroundResource(resId);
	}

	/** 单位：像素 */
	public void setRightTextPadding(int left, int top, int right, int bottom) {
		rightText.setPadding(left, top, right, bottom);
	}

	/** 单位：像素 */
	public void setRightTextMarginRight(int margin) {
		setMarginRight(rightText, margin);
	}

	public void setRightTextVisibility(int visibility) {
		rightText.setVisibility(visibility);
	}

	public void setRightArrowVisibility(int visibility) {
		rightArrow.setVisibility(visibility);
	}

	public void setRightArrowResource(int resId) {
		rightArrow.setImageResource(resId);
	}

	/** 是否显示右边的竖线 */
	public void setVerticalLine(boolean show) {
		// GONE rather than INVISIBLE, so a hidden line also gives up its space in the row.
		rightLine.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/** 单位：像素 */
	public void setVerticalLineMarginRight(int margin) {
		setMarginRight(rightLine, margin);
	}

	private static void setMarginRight(View view, int margin) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// Only views whose parent hands out margin-aware LayoutParams are changed; for others the
		// call does nothing. Setting the params back makes the view lay out again with the new
		// margin.
		if (params instanceof MarginLayoutParams) {
			((MarginLayoutParams) params).rightMargin = margin;
			view.setLayoutParams(params);
		}
	}
}
