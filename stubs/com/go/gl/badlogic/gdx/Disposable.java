/*
 * Plain stand-in for the com.go.gl OpenGL view toolkit (its libGDX part): something that frees
 * its resources in dispose().
 */
package com.go.gl.badlogic.gdx;

public interface Disposable {
	void dispose();
}
