/*
 * Extends a texture shader with two more uniforms, a shadow color and a shadow alpha. Their
 * locations are looked up once the program is created, and the setters upload values straight to
 * them.
 */
package com.elrilia.launcherlab.common.glext.effect;

import android.opengl.GLES20;

import com.go.gl.graphics.TextureShader;

public class GLShadowShader extends TextureShader {
	
	private int mShadowColorHandle;
	
	private int mShadowAlphaHandle;

	public GLShadowShader(String vertexShader, String fragmentShader) {
		super(vertexShader, fragmentShader);
	}
	
	/**
	 * glUniform writes into the program currently in use, so bind this shader first; the array
	 * must hold at least four floats.
	 */
	public void setShadowColor(float[] color) {
		GLES20.glUniform4fv(mShadowColorHandle, 1, color, 0);
	}
	
	public void setShadowAlpha(float alpha) {
		GLES20.glUniform1f(mShadowAlphaHandle, alpha);
	}
	
	@Override
	protected boolean onProgramCreated() {
		if (!super.onProgramCreated()) {
			return false;
		}
		
		mShadowColorHandle = getUniformLocation("uShadowColor");
		mShadowAlphaHandle = getUniformLocation("uAlpha");
		return true;
	}
}
