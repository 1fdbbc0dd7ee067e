/*
 * Plain stand-in for the com.go.gl OpenGL view toolkit: a GLDrawable is an android Drawable that
 * also draws on a GLCanvas. Textures and shaders are only held; nothing is uploaded to GL.
 */
package com.go.gl.graphics;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.VectorDrawable;

public abstract class GLDrawable extends Drawable {
	protected int mIntrinsicWidth = -1;
	protected int mIntrinsicHeight = -1;
	protected int mOpaque = PixelFormat.TRANSLUCENT;
	int mAlpha = 255;
	ColorFilter mColorFilter;
	private Texture mTexture;
	private GLShaderWrapper mShaderWrapper;

	public static GLDrawable getDrawable(Resources res, int resId) {
		return getDrawable(res.getDrawable(resId));
	}

	/** Wraps an android Drawable in the GLDrawable of its kind; a GLDrawable is returned as is. */
	public static GLDrawable getDrawable(Drawable drawable) {
		if (drawable == null || drawable instanceof GLDrawable) {
			return (GLDrawable) drawable;
		}
		GLDrawable result;
		if (drawable instanceof BitmapDrawable) {
			result = new BitmapGLDrawable((BitmapDrawable) drawable);
		} else if (drawable instanceof NinePatchDrawable) {
			result = new NinePatchGLDrawable((NinePatchDrawable) drawable);
		} else if (drawable instanceof ColorDrawable) {
			result = new ColorGLDrawable(((ColorDrawable) drawable).getColor());
		} else if (drawable instanceof GradientDrawable) {
			result = new GradientGLDrawable((GradientDrawable) drawable);
		} else if (drawable instanceof VectorDrawable) {
			result = new VectorGLDrawable((VectorDrawable) drawable);
		} else {
			result = new NinePatchGLDrawable(drawable);
		}
		if (!drawable.getBounds().isEmpty()) {
			result.setBounds(drawable.getBounds());
		}
		return result;
	}

	public abstract void draw(GLCanvas canvas);

	/** Draws without the shader wrapper's effect; shaders do nothing here. */
	public void drawWithoutEffect(GLCanvas canvas) {
		draw(canvas);
	}

	@Override
	public void draw(Canvas canvas) {
		draw(new GLCanvas(canvas, false));
	}

	@Override
	public void setAlpha(int alpha) {
		mAlpha = alpha;
		invalidateSelf();
	}

	@Override
	public int getAlpha() {
		return mAlpha;
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		mColorFilter = cf;
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return mOpaque;
	}

	@Override
	public int getIntrinsicWidth() {
		return mIntrinsicWidth;
	}

	@Override
	public int getIntrinsicHeight() {
		return mIntrinsicHeight;
	}

	/** Frees what the drawable holds for GL. */
	public void clear() {
	}

	/** Lets go of the texture for a while; it is made again on the next draw. */
	public void yield() {
	}

	public void onTextureInvalidate() {
	}

	protected void register() {
	}

	protected void unregister() {
	}

	public void setBounds3D(float[] normals, int index, int count, int positionHandle, boolean autoTexture,
			boolean normal) {
	}

	public Bitmap getBitmap() {
		return null;
	}

	public boolean isBitmapRecycled() {
		return false;
	}

	public Texture getTexture() {
		return mTexture;
	}

	public void setTexture(Texture texture) {
		mTexture = texture;
	}

	public GLShaderWrapper getShaderWrapper() {
		return mShaderWrapper;
	}

	public void setShaderWrapper(GLShaderWrapper wrapper) {
		mShaderWrapper = wrapper;
	}
}
