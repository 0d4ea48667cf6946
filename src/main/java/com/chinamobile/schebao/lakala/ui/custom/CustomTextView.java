/*
 * Draws its own text as wrapped lines with a fixed 16dp paint and sizes its height to the number
 * of lines. setText(String) splits the text into lines that fit the screen width less 50 pixels.
 * onMeasure sets the height from the line count, and onDraw paints the lines top to bottom, one
 * pitch apart. The line array must be filled by setText(String) before the view is measured or
 * drawn.
 */
package com.chinamobile.schebao.lakala.ui.custom;

import java.util.Arrays;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.lakala.common.util.Util;

public class CustomTextView extends TextView {

	/** 画笔 */
	private Paint mPaint;

	/** 需要绘制的文本 */
	private String text;

	/** 自动换行划分后的每行数据 */
	private String[] textArray;

	/** 每行须绘制的Y坐标 */
	private float baseLine;

	public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		mPaint = new Paint();

		init();
	}

	public CustomTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomTextView(Context context) {
		this(context, null);
	}

	private void init() {
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setTextSize(getRawSize(TypedValue.COMPLEX_UNIT_DIP, 16));

		Paint.FontMetrics fm = mPaint.getFontMetrics();
		// The line pitch is the font's ascent-to-descent height plus a 10dp gap. It is also the
		// first baseline, so the first line sits one full pitch below the top.
		baseLine = (float) (fm.descent - fm.ascent + Util.dip2px(10,
				getContext()));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// For example, 3 lines at a 40px pitch give 3 * 40 + 10 = 130px. The width from the normal
		// measure is kept.
		float height = (textArray.length * baseLine + 10);

		// 重新设置自定义控件的宽高
		setMeasuredDimension(getMeasuredWidth(), (int) height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		float x = 0;
		float y = baseLine;

		for (String str : textArray) { // 循环遍历逐行将数组的数据写完
			canvas.drawText(str, x, y, mPaint);
			y += baseLine;
		}
	}

	/**
	 * Fits the text to the width one character at a time. Lines are collected in an array sized
	 * for the worst case and trimmed to the lines actually used.
	 */
	private String[] autoSplit(String content, Paint p, float width) {

		int length = content.length();
		float textSize = p.measureText(content);

		// Text that already fits is returned as a single line without scanning.
		if (textSize <= width) {
			String[] single = new String[1];
			single[0] = content;

			return single;
		}

		int start = 0; // 开始点
		int end = 1; // 结束点
		int i = 0; // 行数
		int size = (int) Math.ceil(textSize / width); // 根据所需宽度计算返回该文字需要几行显示，算法

		String[] lineContents = new String[Math.max(size, length)];

		while (start < length) {
			// When the window from start to end no longer fits, the line ends one character
			// earlier and the next line starts at that character. For example, with a width of 100
			// and characters 30 wide, "abcdefg" splits into "abc", "def" and "g".
			if (p.measureText(content, start, end) > width) { // 文本宽度超出控件宽度时
				lineContents[i] = (String) content.subSequence(start, end - 1);
				i++;
				start = end - 1;
			}

			if (end == length) { // 不足一行的文本漏下
				lineContents[i] = (String) content.subSequence(start, end);
				break;
			}

			end += 1;
		}

		return Arrays.copyOf(lineContents, i + 1);
	}

	/**
	 * 将指定单位的尺寸换算成像素值
	 */
	public float getRawSize(int unit, float size) {
		Context c = getContext();
		Resources r;

		if (c == null)
			r = Resources.getSystem();
		else
			r = c.getResources();

		return TypedValue.applyDimension(unit, size, r.getDisplayMetrics());
	}

	public void setText(String text) {
		this.text = text;

		// Calls with a String argument resolve to this overload. It fills the line array that
		// measuring and drawing use, and it does not pass the text to TextView's own setText.
		textArray = autoSplit(text, mPaint, Parameters.screenWidth - 50); // 第二个参数Paint
	}
}
