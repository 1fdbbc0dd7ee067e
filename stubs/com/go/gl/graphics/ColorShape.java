/*
 * Plain stand-in for the com.go.gl OpenGL view toolkit: a coloured GL vertex shape; drawing it does
 * nothing.
 */
package com.go.gl.graphics;

public class ColorShape {
	public ColorShape(int color) {
	}

	public void draw(GLCanvas canvas, int components, float[] vertices, int offset, int count, boolean flag) {
	}
}
