/*
 * Draws a ring sized to the view: a grey full circle with a clockwise arc on top, starting from
 * the top. The arc sweeps progress times 360 degrees. The setters store a value and invalidate the
 * view; onDraw reads only the fields.
 */
package com.jalronor.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The watched ring on an episode: a full circle with an arc over the played share (0 to 1) of the
 * episode. An active ring is drawn in the highlight colour, an inactive one in grey.
 */
public class RoundProgressBar extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	private boolean active;
	private float progress;

	public RoundProgressBar(Context context) {
		super(context);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public final void setActive(boolean active) {
		this.active = active;
		invalidate();
	}

	public final void setProgress(float progress) {
		// Example: 1.4 is stored as 1 and -0.2 as 0, so the arc never sweeps past a full turn.
		this.progress = Math.max(0f, Math.min(1f, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Example: a 60 by 60 view gets a 6 px stroke. Anything under 20 px across gets the 2 px
		// minimum.
		float stroke = Math.max(2f, Math.min(getWidth(), getHeight()) / 10f);
		// Insetting by half the stroke keeps the line inside the view instead of clipping its
		// outer half.
		bounds.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.GRAY);
		canvas.drawOval(bounds, paint);
		paint.setColor(active ? Color.rgb(0x2e, 0xa7, 0xe0) : Color.LTGRAY);
		// Starting at -90 degrees puts zero at twelve o'clock. A progress of 0.25 sweeps 90
		// degrees, to three o'clock.
		canvas.drawArc(bounds, -90f, 360f * progress, false, paint);
	}
}
