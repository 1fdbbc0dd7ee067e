/*
 * Plain stand-in for the com.go.gl OpenGL view toolkit: draws the android drawable it wraps (a
 * NinePatchDrawable, or any other kind that GLDrawable.getDrawable has no class for) through the
 * GLCanvas, with its bounds, padding and state.
 */
package com.go.gl.graphics;

import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

public class NinePatchGLDrawable extends GLDrawable {
	private final Drawable mDrawable;

	public NinePatchGLDrawable(NinePatchDrawable drawable) {
		this((Drawable) drawable);
	}

	NinePatchGLDrawable(Drawable drawable) {
		mDrawable = drawable;
		mIntrinsicWidth = drawable.getIntrinsicWidth();
		mIntrinsicHeight = drawable.getIntrinsicHeight();
		mOpaque = drawable.getOpacity();
		setBounds(drawable.getBounds());
	}

	@Override
	public void draw(GLCanvas canvas) {
		canvas.drawDrawable(mDrawable);
	}

	@Override
	public void setAlpha(int alpha) {
		super.setAlpha(alpha);
		mDrawable.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		super.setColorFilter(cf);
		mDrawable.setColorFilter(cf);
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		mDrawable.setBounds(bounds);
	}

	@Override
	public boolean getPadding(Rect padding) {
		return mDrawable.getPadding(padding);
	}

	@Override
	public boolean isStateful() {
		return mDrawable.isStateful();
	}

	@Override
	protected boolean onStateChange(int[] state) {
		return mDrawable.setState(state);
	}
}
