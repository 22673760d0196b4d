/*
 * Draws a circular progress ring with a percentage label, placed in a square taken from the view's
 * shorter side. setProgress stores the value and calls invalidate, so the next onDraw sweeps
 * progress/max of a full turn. setMax only stores max, so a new max shows on the next redraw. One
 * Paint is reused for the track, the arc and the text, and each step sets the options it needs.
 */
package com.alderex.upark.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class RoundProgressView extends View {

	/**
	 * 画笔对象
	 */
	private Paint paint = new Paint();

	/**
	 * 绘制区域边长
	 */
	private int size;
	/**
	 * 偏移
	 */
	private int offsetX;

	/**
	 * 背景圆颜色
	 */
	private int trackColor = Color.argb(100, 137, 201, 151);
	/**
	 * 背景圆半透明光晕
	 */
	private int glowColor = Color.argb(100, 137, 201, 208);
	/**
	 * 背景圆粗度
	 */
	private int trackStrokeWidth = 6;
	/**
	 * 进度圆粗度
	 */
	private int progressStrokeWidth = 16;
	/**
	 * 文字颜色
	 */
	private int textColor = Color.rgb(137, 201, 151);
	/**
	 * 文字大小
	 */
	private float textSize = 60;

	/**
	 * 当前进度
	 */
	private float progress = 0.5f;

	/**
	 * 最大值
	 */
	private float max = 1.0f;
	private int viewHeight;

	public RoundProgressView(Context context) {
		super(context);
	}

	public RoundProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public float getMax() {
		return max;
	}

	public float getProgress() {
		return progress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		size = this.getWidth();
		viewHeight = this.getHeight();
		// A view wider than it is tall is centered horizontally. With width 300 and height 200,
		// offsetX becomes 50 and size becomes 200.
		if (size > viewHeight) {
			offsetX = (size - viewHeight) / 2;
			size = viewHeight;
		}
		// The circle's box runs from 1/6 to 5/6 of size. For size 200, inset is 33, so the box
		// spans 33 to 165.
		int inset = size / 6;

		Rect rect1 = new Rect(offsetX, 0, offsetX + size, viewHeight);
		RectF rect = new RectF(rect1);

		/**
		 * 画背景圆
		 */
		paint.setStrokeWidth(trackStrokeWidth);
		paint.setColor(trackColor);
		paint.setStyle(Paint.Style.STROKE);

		RectF oval = new RectF(new Rect(offsetX + inset, inset, offsetX + inset
				* 5, inset * 5));
		canvas.drawArc(oval, 0, 360, false, paint);

		/**
		 * 画进度圆
		 */
		paint.setStrokeWidth(progressStrokeWidth);
		paint.setColor(trackColor);

		// The arc starts at 90 degrees, the bottom of the circle, and sweeps clockwise. Progress
		// 0.5 with max 1 sweeps 180 degrees. The arc relies on the STROKE style set before the
		// track was drawn.
		canvas.drawArc(oval, 90, progress * 360 / max, false, paint);

		/**
		 * 画文字
		 */
		paint.setTextSize(textSize);
		paint.setColor(textColor);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.CENTER);
		// The percentage is truncated, not rounded: 0.756 of 1 gives 75.
		int percent = (int) (progress * 100 / max);
		String showPercent = percent + "";
		// The baseline sits textSize/3 below the vertical middle, which roughly centers the
		// digits. With height 200 and text size 60, the baseline is at 120.
		canvas.drawText(
				showPercent + "%",
				size / 2 + offsetX,
				viewHeight / 2 + textSize / 3,
				paint);
	}

	public void setMax(float max) {
		this.max = max;
	}

	public void setProgress(float progress) {
		this.progress = progress;
		invalidate();
	}

}
