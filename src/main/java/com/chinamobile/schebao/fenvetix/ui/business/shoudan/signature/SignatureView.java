/*
 * Builds each stroke in path while the finger is down and turns moves into quadratic curves. When
 * the finger lifts, the stroke is drawn into signBitmap, which keeps all finished strokes. onDraw
 * shows the bitmap and then the stroke in progress. The bitmap is created in onSizeChanged, so
 * before the first layout clear erases nothing and both getters return null.
 */
package com.chinamobile.schebao.fenvetix.ui.business.shoudan.signature;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 手写签名的画板。
 * Strokes are drawn into a transparent bitmap of the view's size. getMarkBitmap puts that
 * signature over a white picture with the mark text repeated on it as a watermark.
 */
public class SignatureView extends View {

	/** 签名笔 */
	private Paint paint;
	/** 水印文字的画笔 */
	private Paint strPaint;
	private Path path = new Path();
	private Bitmap signBitmap;
	private Canvas signCanvas;
	private float lastX, lastY;

	public SignatureView(Context context) {
		super(context);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		// The stroke is 3dp wide, for example 9px at density 3.
		paint.setStrokeWidth(dp(3));

		strPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		strPaint.setColor(Color.LTGRAY);
		strPaint.setTextSize(dp(16));
	}

	private float dp(float value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// createBitmap needs positive sizes, so a zero size keeps the old bitmap.
		if (w <= 0 || h <= 0) {
			return;
		}
		Bitmap old = signBitmap;
		signBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		signCanvas = new Canvas(signBitmap);
		// Strokes so far are copied to the top left of the new bitmap. Anything beyond the new
		// size is cut off.
		if (old != null) {
			signCanvas.drawBitmap(old, 0, 0, null);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (signBitmap != null) {
			canvas.drawBitmap(signBitmap, 0, 0, null);
		}
		// Drawing the path over the bitmap shows the current stroke before the lift.
		canvas.drawPath(path, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Each touch starts a new path. Earlier strokes are already in the bitmap.
			path.reset();
			path.moveTo(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			// The last point is the control point and the curve ends halfway to the new point. For
			// example, a move from (10,10) to (20,30) ends the curve at (15,20).
			path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
			break;
		case MotionEvent.ACTION_UP:
			// Joins the last midpoint to the point where the finger lifted.
			path.lineTo(x, y);
			// Before the first layout there is no canvas, so the stroke is dropped.
			if (signCanvas != null) {
				signCanvas.drawPath(path, paint);
			}
			path.reset();
			break;
		default:
			return false;
		}
		// Saved for the next move's curve.
		lastX = x;
		lastY = y;
		invalidate();
		return true;
	}

	/** 清除签名 */
	public void clear() {
		path.reset();
		if (signBitmap != null) {
			// Keeps the bitmap and its size and only makes it transparent.
			signBitmap.eraseColor(Color.TRANSPARENT);
		}
		invalidate();
	}

	/** 签名原图（透明底），未布局时为null */
	public Bitmap getOriginalBitmap() {
		return signBitmap;
	}

	/**
	 * 带水印的签名图：白底，mark文字铺满，签名在最上层。未布局时为null
	 */
	public Bitmap getMarkBitmap(String mark) {
		if (signBitmap == null) {
			return null;
		}
		Bitmap result = Bitmap.createBitmap(signBitmap.getWidth(), signBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawColor(Color.WHITE);
		if (mark != null && mark.length() > 0) {
			// Rows are three text sizes apart. For example, a text size of 48px puts rows at 144,
			// 288 and so on.
			float lineHeight = strPaint.getTextSize() * 3;
			// Each copy's width plus a gap of two text sizes.
			float markWidth = strPaint.measureText(mark) + strPaint.getTextSize() * 2;
			for (float y = lineHeight; y < result.getHeight(); y += lineHeight) {
				for (float x = 0; x < result.getWidth(); x += markWidth) {
					canvas.drawText(mark, x, y, strPaint);
				}
			}
		}
		// Drawn last so the signature stays above the watermark.
		canvas.drawBitmap(signBitmap, 0, 0, null);
		return result;
	}

	/** 水印文字的画笔 */
	public Paint getPaint() {
		// Returns the paint itself, so changes to it alter later getMarkBitmap output.
		return strPaint;
	}
}
