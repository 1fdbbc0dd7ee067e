/*
 * Draws a translucent white disc, alpha 50 of 255, centred in the view with a radius of half its
 * height.
 */
package com.evlarix.cleanplugln.powersave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PowerSaveCircleView extends View {
	private Paint paint = new Paint();
	public PowerSaveCircleView(Context context) {
		super( context);
	}
	public PowerSaveCircleView(Context context, AttributeSet attrs) {
		super( context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		drawCircleBackground(canvas);
	}

	private void drawCircleBackground(Canvas canvas) {
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setAlpha(50);
		// In a view wider than tall the disc touches the top and bottom edges; in a taller one it
		// is clipped at the sides.
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, getHeight() / 2, paint);
	}
}
