/*
 * Plain stand-in for the com.go.gl OpenGL view toolkit: fills its bounds with one colour, as
 * android's ColorDrawable does.
 */
package com.go.gl.graphics;

import android.graphics.Color;
import android.graphics.PixelFormat;

public class ColorGLDrawable extends GLDrawable {
	private final int mColor;

	public ColorGLDrawable(int color) {
		mColor = color;
		int alpha = Color.alpha(color);
		mOpaque = alpha == 255 ? PixelFormat.OPAQUE : alpha == 0 ? PixelFormat.TRANSPARENT : PixelFormat.TRANSLUCENT;
	}

	@Override
	public void draw(GLCanvas canvas) {
		int alpha = Color.alpha(mColor) * mAlpha / 255;
		canvas.fillRect(getBounds(), (mColor & 0xFFFFFF) | (alpha << 24));
	}
}
