package com.chinamobile.schebao.lakala.ui.component;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.chinamobile.schebao.lakala.common.util.Util;

/**
 * 自动适应长度的 TextView<br>
 */
public class FitTextView extends TextView {
	private Context context;
	// 限定字体大小的范围
	private static final float MIN_TEXT_SIZE = 10;
	private static final float MAX_TEXT_SIZE = 14;

	private float maxTextSize;
	private float minTextSize;

	// 临时存放画笔对象
	private Paint mFitPaint;

	/*
	 * (non-Javadoc)
	 * 
	 * 构造方法
	 * 
	 * @param context
	 * 
	 * @see android.view.View#View(Context context)
	 */
	public FitTextView(Context context) {
		super(context);
		init(context);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * 构造方法
	 * 
	 * @param context
	 * 
	 * @param attrs
	 * 
	 * @see android.widget.TextView#TextView(Context context,AttributeSet attrs)
	 */
	public FitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * 构造方法
	 * 
	 * @param context
	 * 
	 * @param attrs
	 * 
	 * @param defStyle
	 * 
	 * @see android.widget.TextView#TextView(Context context,AttributeSet
	 * attrs,int defStyle)
	 */
	public FitTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 *            上下文
	 */
	private void init(Context context) {
		this.context = context;
		mFitPaint = getPaint();
		// 获取到 xml 布局文件中设置的 textSize 属性值
		maxTextSize = getTextSize()
				/ context.getResources().getDisplayMetrics().scaledDensity;
		// getTextSize() returns pixels, converted to sp before comparing with the 10–14 range. Any
		// value outside that range falls back to 14.
		if (maxTextSize < MIN_TEXT_SIZE || maxTextSize > MAX_TEXT_SIZE) {
			maxTextSize = MAX_TEXT_SIZE;
		}
		minTextSize = MIN_TEXT_SIZE;
	}

	/**
	 * 重设 textSize 以达到自适应长度
	 * 
	 * @param text
	 *            字符串内容
	 * @param realdWidth
	 *            宽度，不大于 0 时不处理
	 */

	public void reFitText(String text, int realdWidth) {
		if ("".equals(text) || null == text || text.length() == 0) {
			return;
		}
		if (0 >= realdWidth) {
			return;
		}

		// The limit is the passed width minus padding.
		final int TextViewWidth = realdWidth - getPaddingLeft()
				- getPaddingRight();
		float tempSize = maxTextSize;
		mFitPaint.setTextSize(Util.sp2px(tempSize, context));

		// Shrinks the size by 2 per step while the text is at least as wide as the limit, e.g. 14
		// → 12 → 10. Reaching 10 stops without measuring again, so the text can still overflow at
		// the minimum.
		while ((tempSize > minTextSize)
				&& (mFitPaint.measureText(text) >= TextViewWidth)) {
			tempSize -= 2;
			if (tempSize <= minTextSize) {
				tempSize = minTextSize;
				break;
			}
			mFitPaint.setTextSize(Util.sp2px(tempSize, context));
		}
		// setTextSize(float) takes sp, which matches the sp2px conversion used while measuring.
		setTextSize(tempSize);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.ViewTreeObserver.OnPreDrawListener#onPreDraw() 绘制之前的回调
	 */
	@Override
	public boolean onPreDraw() {

		return super.onPreDraw();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.TextView#onTextChanged(java.lang.CharSequence, int,
	 * int, int) 文本内容发生改变之后的回调
	 */
	@Override
	protected void onTextChanged(CharSequence text, int start,
			int lengthBefore, int lengthAfter) {

		super.onTextChanged(text, start, lengthBefore, lengthAfter);
	}

	/*
	 * (non-Javadoc) 修改 View 大小
	 * 
	 * @see android.widget.TextView#onSizeChanged(int, int, int, int)
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		super.onSizeChanged(w, h, oldw, oldh);
	}

}
