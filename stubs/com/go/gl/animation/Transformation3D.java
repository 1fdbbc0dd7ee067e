// Plain stand-in for the com.go.gl OpenGL view toolkit: what an Animation applies to a view at
// one moment, an alpha and a 4x4 matrix (column-major as android.opengl.Matrix uses it, y axis
// pointing up, so a view spans y from 0 down to -height).
package com.go.gl.animation;

public class Transformation3D {
	private final float[] mMatrix = new float[16];
	private final float[] mTemp = new float[16];
	private float mAlpha;

	public Transformation3D() {
		clear();
	}

	public void clear() {
		setIdentity(mMatrix);
		mAlpha = 1f;
	}

	/** The 4x4 matrix itself, to be changed in place (android.opengl.Matrix calls). */
	public float[] getMatrix() {
		return mMatrix;
	}

	public float getAlpha() {
		return mAlpha;
	}

	public void setAlpha(float alpha) {
		mAlpha = alpha;
	}

	public void set(Transformation3D t) {
		System.arraycopy(t.mMatrix, 0, mMatrix, 0, 16);
		mAlpha = t.mAlpha;
	}

	/** Applies t after this one's own matrix is applied to a point: this = this * t. */
	public void compose(Transformation3D t) {
		mAlpha *= t.mAlpha;
		multiply(mTemp, mMatrix, t.mMatrix);
		System.arraycopy(mTemp, 0, mMatrix, 0, 16);
	}

	/** Moves by (dx, dy) in view pixels (y down). */
	public void translate(float dx, float dy) {
		float[] m = mMatrix;
		for (int i = 0; i < 4; i++) {
			m[12 + i] += m[i] * dx - m[4 + i] * dy;
		}
	}

	/** Scales about (px, py) in view pixels (y down). */
	public void scale(float sx, float sy, float px, float py) {
		translate(px, py);
		for (int i = 0; i < 4; i++) {
			mMatrix[i] *= sx;
			mMatrix[4 + i] *= sy;
		}
		translate(-px, -py);
	}

	/**
	 * The 2-D part of the matrix as an android Matrix in view pixels (y down), written into out
	 * (a new one when out is null); depth and perspective are dropped.
	 */
	public android.graphics.Matrix getMatrix2D(android.graphics.Matrix out) {
		if (out == null) {
			out = new android.graphics.Matrix();
		}
		float[] m = mMatrix;
		out.setValues(new float[] { m[0], -m[4], m[12], -m[1], m[5], -m[13], 0, 0, 1 });
		return out;
	}

	static void setIdentity(float[] m) {
		for (int i = 0; i < 16; i++) {
			m[i] = i % 5 == 0 ? 1f : 0f;
		}
	}

	static void multiply(float[] out, float[] a, float[] b) {
		for (int col = 0; col < 4; col++) {
			for (int row = 0; row < 4; row++) {
				float sum = 0;
				for (int k = 0; k < 4; k++) {
					sum += a[k * 4 + row] * b[col * 4 + k];
				}
				out[col * 4 + row] = sum;
			}
		}
	}
}
