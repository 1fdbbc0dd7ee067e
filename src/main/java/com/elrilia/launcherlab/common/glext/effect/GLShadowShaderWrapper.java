/*
 * Renders a texture as a flat silhouette. The fragment shader keeps only the sampled alpha, scaled
 * by uAlpha, and paints it in the shadow color's RGB. Callers set the color and alpha on this
 * wrapper, and onRender binds the inner shader and uploads them together with the render context's
 * matrix and alpha.
 */
package com.elrilia.launcherlab.common.glext.effect;

import android.graphics.Color;

import com.go.gl.graphics.GLShaderProgram;
import com.go.gl.graphics.GLShaderWrapper;
import com.go.gl.graphics.RenderContext;

public class GLShadowShaderWrapper extends GLShaderWrapper {

	static final String TEXTURE_VERT = "uniform\t\tmat4 uMVPMatrix;\n"
		+ "attribute\tvec3 aPosition;\n"
		+ "attribute\tvec2 aTexCoord;\n"
		+ "varying\t\tvec2 vTextureCoord;\n"
		+ "void main()\n"
		+ "{\n"
		+ "\tgl_Position = uMVPMatrix * vec4(aPosition, 1);\n"
		+ "\tvTextureCoord = aTexCoord;\n"
		+ "}\n";

	static final String TEXTURE_FRAG = "precision mediump float;\n"
		+ "varying\tvec2 vTextureCoord;\n"
		+ "uniform\tsampler2D sTexture;\n"
		+ "uniform\tvec4 uShadowColor;\n"
		+ "uniform\tfloat uAlpha;\n"
		+ "void main()\n"
		+ "{\n"
		+ "\tgl_FragColor = texture2D(sTexture, vTextureCoord) * uAlpha;\n"
		+ "\tgl_FragColor = vec4(uShadowColor.rgb, gl_FragColor.a);\n"
		+ "}\n";
	
	private GLShadowShader mShadowShader = new GLShadowShader(TEXTURE_VERT, TEXTURE_FRAG);
	
	private float mAlpha = 1.0f;
	
	private float[] mShadowColor = new float[4];
	
	/**
	 * Splits a packed ARGB int into floats from 0 to 1, e.g. 0x80FF0000 gives red 1.0, green 0,
	 * blue 0 and alpha 128/255 ≈ 0.502.
	 */
	public void setShadowColor(int color) {
		mShadowColor[0] = Color.red(color) / 255.0f;
		mShadowColor[1] = Color.green(color) / 255.0f;
		mShadowColor[2] = Color.blue(color) / 255.0f;
		mShadowColor[3] = Color.alpha(color) / 255.0f;
	}
	
	public void setAlpha(float alpha) {
		mAlpha = alpha;
	}
	
	@Override
	public void onTextureInvalidate() {
		super.onTextureInvalidate();
		mShadowShader.onTextureInvalidate();
	}
	
	@Override
	public void onDraw(RenderContext rc) {
		
	}

	@Override
	public GLShaderProgram onRender(RenderContext rc) {
		// Uniforms are uploaded only after bind succeeds because they go to the bound program. The
		// shadow alpha combines this wrapper's alpha with the context's, e.g. 0.5 × 0.8 = 0.4.
		// Returns null when binding fails.
		if (mShadowShader.bind()) {
			mShadowShader.setAlpha(rc.alpha);
			mShadowShader.setMatrix(rc.matrix, 0);
			mShadowShader.setShadowColor(mShadowColor);
			mShadowShader.setShadowAlpha(mAlpha * rc.alpha);
			return mShadowShader;
		}
		return null;
	}

	@Override
	protected boolean onProgramCreated() {
		return false;
	}

	@Override
	protected void onProgramBind() {
		
	}
}
