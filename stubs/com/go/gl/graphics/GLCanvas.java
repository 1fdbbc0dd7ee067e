/*
 * Plain stand-in for the com.go.gl OpenGL view toolkit: the canvas draws through the
 * android.graphics.Canvas it wraps where a call has a Canvas twin; GL-only calls (blending, face
 * culling, 3-D turns, renderables) do nothing.
 */
package com.go.gl.graphics;

import java.util.ArrayList;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

public class GLCanvas {
	private static long sLastFrameTime;

	private final Canvas mCanvas;
	private final Matrix mBaseMatrix;
	private final float mDeltaTime;
	private final Paint mPaint = new Paint();
	/** One {save count, alpha} pair a save, so restore also gives back the alpha. */
	private final ArrayList<int[]> mSaved = new ArrayList<int[]>();
	private int mAlpha = 255;
	private int mDrawColor = Color.WHITE;

	/** A canvas for one frame; the time since the previous frame's canvas is the delta time. */
	public GLCanvas(Canvas canvas) {
		this(canvas, true);
	}

	GLCanvas(Canvas canvas, boolean newFrame) {
		mCanvas = canvas;
		mBaseMatrix = canvas.getMatrix();
		long now = SystemClock.uptimeMillis();
		mDeltaTime = newFrame && sLastFrameTime != 0 ? now - sLastFrameTime : 0;
		if (newFrame) {
			sLastFrameTime = now;
		}
	}

	public Canvas getCanvas() {
		return mCanvas;
	}

	public int getViewportWidth() {
		return mCanvas.getWidth();
	}

	public int getViewportHeight() {
		return mCanvas.getHeight();
	}

	/** Milliseconds since the previous frame. */
	public float getDeltaDrawingTime() {
		return mDeltaTime;
	}

	public int save() {
		int count = mCanvas.save();
		mSaved.add(new int[] { count, mAlpha });
		return count;
	}

	/** GL layers are offscreen targets; here the content goes straight to the canvas. */
	public int saveLayer(int left, int top, int right, int bottom, int flags) {
		return save();
	}

	public void restore() {
		if (!mSaved.isEmpty()) {
			mAlpha = mSaved.remove(mSaved.size() - 1)[1];
			mCanvas.restore();
		}
	}

	public void restoreToCount(int count) {
		boolean popped = false;
		while (!mSaved.isEmpty() && mSaved.get(mSaved.size() - 1)[0] >= count) {
			mAlpha = mSaved.remove(mSaved.size() - 1)[1];
			popped = true;
		}
		if (popped) {
			mCanvas.restoreToCount(count);
		}
	}

	/** Back to the matrix the canvas had when this GLCanvas was made. */
	public void reset() {
		mCanvas.setMatrix(mBaseMatrix);
	}

	public void translate(float dx, float dy) {
		mCanvas.translate(dx, dy);
	}

	public void scale(float sx, float sy) {
		mCanvas.scale(sx, sy);
	}

	public void scale(float sx, float sy, float px, float py) {
		mCanvas.scale(sx, sy, px, py);
	}

	public void rotate(float degrees) {
		mCanvas.rotate(degrees);
	}

	public void rotate(float degrees, float px, float py) {
		mCanvas.rotate(degrees, px, py);
	}

	public void rotateAxisAngle(float degrees, int x, int y, int z) {
	}

	public boolean clipRect(Rect rect) {
		return mCanvas.clipRect(rect);
	}

	public boolean clipRect(RectF rect) {
		return mCanvas.clipRect(rect);
	}

	public boolean clipRect(float left, float top, float right, float bottom) {
		return mCanvas.clipRect(left, top, right, bottom);
	}

	/** 0..255; multiplies into everything drawn until it is set again or a restore. */
	public void setAlpha(int alpha) {
		mAlpha = Math.max(0, Math.min(255, alpha));
	}

	public int getAlpha() {
		return mAlpha;
	}

	/** The colour of fillRect and drawRect. */
	public void setDrawColor(int color) {
		mDrawColor = color;
	}

	public void fillRect(float left, float top, float right, float bottom) {
		mCanvas.drawRect(left, top, right, bottom, colorPaint(mDrawColor, Paint.Style.FILL));
	}

	/** The outline, one pixel wide. */
	public void drawRect(float left, float top, float right, float bottom) {
		mCanvas.drawRect(left, top, right, bottom, colorPaint(mDrawColor, Paint.Style.STROKE));
	}

	/** A GLDrawable draws itself; an android Drawable is drawn at its bounds with this alpha. */
	public void drawDrawable(Drawable drawable) {
		if (drawable instanceof GLDrawable) {
			((GLDrawable) drawable).draw(this);
		} else if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null
				&& ((BitmapDrawable) drawable).getBitmap().isRecycled()) {
			// Recycled after BitmapTexture kept its pixels: drawn from the kept copy, filling the bounds.
			drawBitmap(((BitmapDrawable) drawable).getBitmap(), null, drawable.getBounds(),
					((BitmapDrawable) drawable).getPaint().getAlpha(), null);
		} else if (mAlpha == 255) {
			drawable.draw(mCanvas);
		} else if (mAlpha > 0) {
			int count = mCanvas.saveLayerAlpha(new RectF(drawable.getBounds()), mAlpha);
			drawable.draw(mCanvas);
			mCanvas.restoreToCount(count);
		}
	}

	public void setBlendMode(PorterDuff.Mode mode) {
	}

	public void setCullFaceEnabled(boolean enabled) {
	}

	/** A renderable runs GL commands on the GL thread; there is none here. */
	public void addRenderable(Renderable renderable, RenderContext context) {
	}

	void drawBitmap(Bitmap bitmap, Rect src, Rect dst, int alpha, ColorFilter filter) {
		mPaint.reset();
		mPaint.setFilterBitmap(true);
		mPaint.setAlpha(alpha * mAlpha / 255);
		mPaint.setColorFilter(filter);
		mCanvas.drawBitmap(BitmapTexture.pixels(bitmap), src, dst, mPaint);
	}

	void fillRect(Rect rect, int color) {
		mCanvas.drawRect(rect, colorPaint(color, Paint.Style.FILL));
	}

	private Paint colorPaint(int color, Paint.Style style) {
		mPaint.reset();
		mPaint.setStyle(style);
		mPaint.setColor(color);
		mPaint.setAlpha(Color.alpha(color) * mAlpha / 255);
		return mPaint;
	}
}
