/*
 * Plays a GIF resource decoded by android.graphics.Movie, looped and stretched to the view. setGif
 * decodes the resource, resets the start time and asks for layout and a redraw. onMeasure sizes
 * the view from the GIF's own size. onDraw picks the frame from the elapsed time and schedules the
 * next redraw while the GIF has a duration.
 */
package com.chinamobile.schebao.lakala.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * 播放GIF动画的View。
 * setGif plays the GIF resource in a loop, scaled to the view; stopGif stops it and draws nothing,
 * so the view's background shows.
 */
public class CustomGifView extends View {

	private Movie movie;
	private long movieStart;

	public CustomGifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Movie cannot draw on a hardware canvas.
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	/** 设置并开始播放GIF资源 */
	public void setGif(int resId) {
		InputStream in = getResources().openRawResource(resId);
		try {
			movie = Movie.decodeStream(in);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
		// Zero means "not started"; the next onDraw stores the real start time, so each setGif
		// plays from the first frame.
		movieStart = 0;
		requestLayout();
		invalidate();
	}

	/** 停止播放 */
	public void stopGif() {
		movie = null;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (movie == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		// resolveSize keeps the GIF's natural size unless the parent's measure spec limits or
		// fixes it.
		setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec),
				resolveSize(movie.height(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A zero width or height would make the scale factors below infinite.
		if (movie == null || movie.width() == 0 || movie.height() == 0) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (movieStart == 0) {
			movieStart = now;
		}
		int duration = movie.duration();
		// Taking the time modulo the duration loops the animation: for a 1000 ms GIF, 2350 ms
		// after the start shows the frame at 350 ms. A zero duration always shows time 0.
		movie.setTime(duration > 0 ? (int) ((now - movieStart) % duration) : 0);
		canvas.save();
		// Separate x and y factors fill the view without keeping the aspect ratio: a 100x50 GIF in
		// a 200x200 view is scaled by 2 and 4.
		canvas.scale((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
		movie.draw(canvas, 0, 0);
		canvas.restore();
		// Only an animated GIF keeps redrawing; a still image is drawn once.
		if (duration > 0) {
			invalidate();
		}
	}
}
