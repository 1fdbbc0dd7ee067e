/*
 * Plain stand-in for the com.go.gl OpenGL view toolkit: GL work queued with
 * GLCanvas.addRenderable (which runs none here).
 */
package com.go.gl.graphics;

public interface Renderable {
	void run(long time, RenderContext context);
}
