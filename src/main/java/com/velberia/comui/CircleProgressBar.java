/*
 * Draws a progress ring. setMax and setProgress store a value and invalidate the view. onDraw then
 * paints a grey full circle and, over it, a blue arc that covers the progress share of 360
 * degrees.
 */
package com.velberia.comui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top as a download goes on (progress out of max).
 */
public class CircleProgressBar extends View {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private int mMax = 100;
	private int mProgress = 0;

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
	}

	public void setMax(int max) {
		mMax = max;
		invalidate();
	}

	public void setProgress(int progress) {
		mProgress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The stroke is a tenth of the shorter side, but at least 2 px. For example, a 48x48 view
		// gets 4.8 and a 10x10 view gets 2.
		float stroke = Math.max(2, Math.min(getWidth(), getHeight()) / 10f);
		mPaint.setStrokeWidth(stroke);
		// A stroke is centred on the oval's edge, so insetting by the stroke keeps the line inside
		// the view.
		mOval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		mPaint.setColor(Color.LTGRAY);
		canvas.drawArc(mOval, 0, 360, false, mPaint);
		mPaint.setColor(Color.rgb(0x21, 0x76, 0xD2));
		// The arc starts at -90, the top. For example, progress 25 of 100 sweeps 90 degrees. A max
		// of 0 or less draws no blue arc.
		canvas.drawArc(mOval, -90, mMax > 0 ? 360f * mProgress / mMax : 0, false, mPaint);
	}
}
