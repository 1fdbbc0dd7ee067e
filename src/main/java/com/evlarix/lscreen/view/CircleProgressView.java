/*
 * Draws a circular progress ring. A translucent full-circle track is drawn first, then a green arc
 * from twelve o'clock clockwise for the proportion of 360 degrees. A filled dot at each end of the
 * arc gives rounded caps. All geometry comes from onSizeChanged, so the view needs a size before
 * its first draw. setProportion stores the value and redraws.
 */
package com.evlarix.lscreen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressView extends View {
	Paint paint = new Paint();

	/**
	 * ARGB colours: white with a low alpha for the track, opaque green for the progress.
	 */
	int trackColor = 0x33ffffff;
	int progressColor = 0xff67d53c;
	
	private float proportion;
	private int strokeWidth;
	private RectF knobBounds;
	private RectF arcBounds;


	public CircleProgressView(Context context) {
		super(context);
	}

	public CircleProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		drawRing(canvas, trackColor, progressColor);
	}

	private void drawRing(Canvas canvas, int trackColor, int progressColor) {
		float proportion = this.proportion;
		paint.setAntiAlias(true);

		paint.setColor(trackColor);
		paint.setStrokeWidth(strokeWidth - 3);
		paint.setStyle(Paint.Style.STROKE);
		// An angle of -90 starts at the top. The track stroke is 3 px thinner than the progress
		// stroke, so the arc covers it.
		canvas.drawArc(arcBounds, -90, 360, false, paint);

		float x = arcBounds.left + arcBounds.width() / 2;
		float y = arcBounds.top + arcBounds.height() / 2;

		paint.setColor(progressColor);
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Paint.Style.STROKE);
		// For example, proportion 0.25 sweeps 90 degrees, from the top to three o'clock.
		canvas.drawArc(arcBounds, -90, 360 * proportion, false, paint);
		
		

		// Rounded cap at the start of the arc
		canvas.save();
		canvas.rotate(0, x, y);
		// knobBounds sits at the view centre. Moving it up by the arc radius places it on the
		// arc's start point.
		canvas.translate(1, -arcBounds.height() / 2);
		paint.setStrokeWidth(1);
		paint.setColor(progressColor);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawArc(knobBounds, 0, 360, false, paint);
		canvas.restore();
		

		
		// Rounded cap at the end of the arc
		canvas.save();
		// Rotating about the centre by the sweep angle carries the dot to the arc's end.
		canvas.rotate(360 * proportion, x, y);
		canvas.translate(-1, -arcBounds.height() / 2);
		paint.setStrokeWidth(1);
		paint.setColor(progressColor);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawArc(knobBounds, 0, 360, false, paint);
		canvas.restore();
		
		
	}

	public void setProportion(float proportion) {
		this.proportion = proportion;
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		int r = h / 2;
		if (w < h) {
			r = w / 2;
		}

		int x = w / 2;
		int y = h / 2;

		// Example for a 200×300 view: r is 100, stroke 10, and arc radius 90. With centre
		// (100,150), arcBounds is 10..190 across and 60..240 down, so the stroke, centred on the
		// path, stays inside the view.
		strokeWidth = (int) (r / 10f);

		r = r - strokeWidth;

		arcBounds = new RectF();
		arcBounds.left = x - r;
		arcBounds.top = y - r;
		arcBounds.right = x + r;
		arcBounds.bottom = y + r;
		
		knobBounds = new RectF();
		// A stroke-width square at the centre, so the cap dot's diameter matches the stroke.
		// Integer halving turns stroke 10 into ±5.
		knobBounds.left = x - strokeWidth / 2;
		knobBounds.top = y - strokeWidth / 2;
		knobBounds.right = x + strokeWidth / 2;
		knobBounds.bottom = y + strokeWidth / 2;
	}
	
	

}
