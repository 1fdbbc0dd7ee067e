/*
 * Plain stand-in for the com.go.gl OpenGL view toolkit: a grid of (divX + 1) x (divY + 1)
 * vertices, three floats each (x, y, z), row by row, spread evenly over the bounds. y grows
 * upwards as in GL, so a point at top t has y = -t.
 */
package com.go.gl.graphics.geometry;

public class GLGrid {
	private final int mDivX;
	private final int mDivY;
	protected float[] mPositionArray;

	public GLGrid(int divX, int divY, boolean flag) {
		mDivX = divX;
		mDivY = divY;
		mPositionArray = new float[(divX + 1) * (divY + 1) * 3];
	}

	protected int getDivX() {
		return mDivX;
	}

	protected int getDivY() {
		return mDivY;
	}

	/** Floats a row of vertices takes. */
	protected int getPositionArrayStride() {
		return (mDivX + 1) * 3;
	}

	public void setBounds(int left, int top, int right, int bottom) {
		onBoundsChange(left, top, right, bottom);
	}

	protected void onBoundsChange(float left, float top, float right, float bottom) {
		int index = 0;
		for (int j = 0; j <= mDivY; j++) {
			for (int i = 0; i <= mDivX; i++) {
				mPositionArray[index++] = left + (right - left) * i / mDivX;
				mPositionArray[index++] = -(top + (bottom - top) * j / mDivY);
				mPositionArray[index++] = 0;
			}
		}
	}

	/** The part of the texture laid over the grid; the whole texture is always used here. */
	public void setTexcoords(float u1, float v1, float u2, float v2) {
	}
}
