/*
 * Plain stand-in for the com.go.gl OpenGL view toolkit: a GL framebuffer holder. Binding does not
 * redirect drawing, so what is drawn while it is bound goes to the canvas itself, and its drawable
 * (sized to the buffer) draws nothing.
 */
package com.go.gl.graphics;

import android.graphics.Color;

public class GLFramebuffer {
	private final GLDrawable mDrawable = new ColorGLDrawable(Color.TRANSPARENT);

	public GLFramebuffer(int width, int height, boolean flag1, int value1, int value2, boolean flag2) {
		mDrawable.setBounds(0, 0, width, height);
	}

	public void bind(GLCanvas canvas) {
	}

	public void unbind(GLCanvas canvas) {
	}

	public void setClearColorOnBind(int color) {
	}

	public GLDrawable getDrawable() {
		return mDrawable;
	}

	public void clear() {
	}

	public void onTextureInvalidate() {
	}

	public void register() {
	}

	public void unregister() {
	}
}
