package com.elrilia.launcherlab.guide;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Drawable of one point of a screen indicator: it draws the image given for the selected state
 * over its own bounds, with its own alpha and colour filter. Without an image it draws nothing.
 */
public class IndicatorDrawable extends Drawable {

	private Drawable mSelectedDrawable;
	private int mAlpha = 255;
	private ColorFilter mColorFilter;

	public IndicatorDrawable() {
	}

	public void setSelectedDrawable(Drawable drawable) {
		mSelectedDrawable = drawable;
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		if (mSelectedDrawable == null) {
			return;
		}
		mSelectedDrawable.setBounds(getBounds());
		mSelectedDrawable.setAlpha(mAlpha);
		mSelectedDrawable.setColorFilter(mColorFilter);
		mSelectedDrawable.draw(canvas);
	}

	@Override
	public void setAlpha(int alpha) {
		mAlpha = alpha;
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		mColorFilter = colorFilter;
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
