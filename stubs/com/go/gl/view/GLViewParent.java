/*
 * Plain stand-in for the com.go.gl OpenGL view toolkit: the parent of a GLView, as
 * android.view.ViewParent.
 */
package com.go.gl.view;

public interface GLViewParent {
	GLViewParent getGLParent();
}
