/*
 * Plain stand-in for the com.go.gl OpenGL view toolkit: draws a bitmap stretched over a GLGrid's
 * vertices with Canvas.drawBitmapMesh (a Texture holder has no pixels and draws nothing).
 */
package com.go.gl.graphics.geometry;

import android.graphics.Bitmap;
import android.graphics.Paint;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.Texture;

public class TextureGLObjectRender {
	private Bitmap mBitmap;
	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public void setTexture(Bitmap bitmap) {
		mBitmap = bitmap;
	}

	public void setTexture(Texture texture) {
		mBitmap = null;
	}

	public void draw(GLCanvas canvas, GLGrid grid) {
		if (mBitmap == null || mBitmap.isRecycled()) {
			return;
		}
		float[] positions = grid.mPositionArray;
		float[] verts = new float[positions.length / 3 * 2];
		for (int i = 0, j = 0; j < verts.length; i += 3) {
			verts[j++] = positions[i];
			verts[j++] = -positions[i + 1];
		}
		mPaint.setAlpha(canvas.getAlpha());
		canvas.getCanvas().drawBitmapMesh(mBitmap, grid.getDivX(), grid.getDivY(), verts, 0, null, 0, mPaint);
	}

	public void clear() {
		mBitmap = null;
	}
}
