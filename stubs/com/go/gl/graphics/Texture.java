/*
 * Plain stand-in for the com.go.gl OpenGL view toolkit: a GL texture holder; no texture is ever
 * uploaded, so none is cleared.
 */
package com.go.gl.graphics;

public class Texture {
	public boolean isCleared() {
		return false;
	}
}
