/*
 * Plain stand-in for the com.go.gl OpenGL view toolkit: a texture-drawing shader program that is
 * never built.
 */
package com.go.gl.graphics;

public class TextureShader extends GLShaderProgram {
	public TextureShader(String vertexShader, String fragmentShader) {
	}

	public void setAlpha(float alpha) {
	}

	public void setMatrix(float[] matrix, int offset) {
	}
}
