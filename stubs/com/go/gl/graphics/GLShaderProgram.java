/*
 * Plain stand-in for the com.go.gl OpenGL view toolkit: a GL shader program that is never built;
 * bind() fails, so callers skip their GL uniform calls.
 */
package com.go.gl.graphics;

public class GLShaderProgram {
	public boolean bind() {
		return false;
	}

	protected int getUniformLocation(String name) {
		return -1;
	}

	protected boolean onProgramCreated() {
		return true;
	}

	public void onTextureInvalidate() {
	}

	public void register() {
	}

	public void unregister() {
	}
}
