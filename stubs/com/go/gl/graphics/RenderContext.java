/*
 * Plain stand-in for the com.go.gl OpenGL view toolkit: the state handed to a renderable or shader
 * on the GL thread (alpha and the model-view-projection matrix).
 */
package com.go.gl.graphics;

public class RenderContext {
	public float alpha = 1;
	public float[] matrix = new float[16];

	public static RenderContext acquire() {
		return new RenderContext();
	}
}
