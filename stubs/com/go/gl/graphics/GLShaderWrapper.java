/*
 * Plain stand-in for the com.go.gl OpenGL view toolkit: a shader effect set on a GLDrawable; the
 * stand-in draws no shaders, so its hooks are never called.
 */
package com.go.gl.graphics;

public class GLShaderWrapper {
	public void onDraw(RenderContext context) {
	}

	public GLShaderProgram onRender(RenderContext context) {
		return null;
	}

	protected void onProgramBind() {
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
