/*
 * Clips the image to the largest circle centred in the view, then strokes a ring inside that
 * circle.
 */
package com.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Draws its image in a circle, with the border that setBorder gives.
 */
public class CircleImageView extends ImageView {
	private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path circle = new Path();

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Until this is called the paint's stroke width is zero, so onDraw draws no ring.
	 */
	public void setBorder(int color, int width) {
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(color);
		borderPaint.setStrokeWidth(width);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		circle.reset();
		// The radius is half the shorter side, e.g. a 200 by 120 view gives radius 60 centred at
		// (100, 60).
		circle.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(circle);
		super.onDraw(canvas);
		// The clip is dropped before the ring so the stroke is not cut by it.
		canvas.restore();
		float border = borderPaint.getStrokeWidth();
		if (border > 0) {
			// Pulled in by half the width so the ring's outer edge meets the circle, e.g. width 4
			// on radius 60 strokes at 58.
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - border / 2, borderPaint);
		}
	}
}
