/*
 * Plain stand-in for the com.go.gl OpenGL view toolkit (its libGDX part): a GL sprite batch that
 * draws nothing.
 */
package com.go.gl.badlogic.gdx.graphics.g2d;

import com.go.gl.graphics.GLCanvas;

public class SpriteBatch {
	public SpriteBatch(int size) {
	}

	public void begin(GLCanvas canvas) {
	}

	public void setMVPMatrix(GLCanvas canvas) {
	}

	public void end() {
	}

	public void dispose() {
	}
}
