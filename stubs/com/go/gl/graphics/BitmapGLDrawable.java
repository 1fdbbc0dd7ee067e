/*
 * Plain stand-in for the com.go.gl OpenGL view toolkit: draws its bitmap on the GLCanvas at its
 * bounds (at first its bitmap's size), as android's BitmapDrawable does; no texture is made.
 */
package com.go.gl.graphics;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

public class BitmapGLDrawable extends GLDrawable {
	private Bitmap mBitmap;
	/** The part of the bitmap drawn, set by setTexCoord; null is all of it. */
	private Rect mSource;

	public BitmapGLDrawable(Resources res, Bitmap bitmap) {
		this(new BitmapDrawable(res, bitmap));
	}

	public BitmapGLDrawable(BitmapDrawable drawable) {
		mBitmap = drawable.getBitmap();
		mIntrinsicWidth = drawable.getIntrinsicWidth();
		mIntrinsicHeight = drawable.getIntrinsicHeight();
		mOpaque = drawable.getOpacity();
		// A drawable with no bounds yet gets its bitmap's size, which callers read right away.
		Rect bounds = drawable.getBounds();
		setBounds(bounds.isEmpty() ? new Rect(0, 0, mIntrinsicWidth, mIntrinsicHeight) : bounds);
	}

	@Override
	public void draw(GLCanvas canvas) {
		if (mBitmap != null && mBitmap.isRecycled()) {
			// A bitmap saved to native memory is recycled by its owner but still drawable.
			Bitmap restored = BitmapTexture.restoreBitmapFromNativeMemory(mBitmap);
			if (restored != null) {
				mBitmap = restored;
			}
		}
		if (mBitmap != null && !mBitmap.isRecycled()) {
			canvas.drawBitmap(mBitmap, mSource, getBounds(), mAlpha, mColorFilter);
		}
	}

	/** Texture coordinates from 0 to 1 pick the part of the bitmap that is drawn. */
	public void setTexCoord(float u1, float v1, float u2, float v2) {
		if (mBitmap != null && !mBitmap.isRecycled()) {
			int w = mBitmap.getWidth();
			int h = mBitmap.getHeight();
			mSource = new Rect(Math.round(u1 * w), Math.round(v1 * h), Math.round(u2 * w), Math.round(v2 * h));
		}
	}

	@Override
	public Bitmap getBitmap() {
		return mBitmap;
	}

	@Override
	public boolean isBitmapRecycled() {
		return mBitmap == null || mBitmap.isRecycled();
	}
}
