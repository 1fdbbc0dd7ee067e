package com.elrilia.launcherlab.common.glext.metaballmenu;

import android.graphics.Color;
import android.opengl.GLES20;

import com.elrilia.launcherlab.common.glext.effect.filter.GLImageFilter;
import com.elrilia.launcherlab.common.glext.effect.filter.GLImageFilterShader;
import com.go.gl.graphics.GLShaderProgram;
import com.go.gl.graphics.RenderContext;

/**
 * A filter for the metaball menu's passes, built from the caller's fragment shader. That shader
 * reads inputImageTexture and textureCoordinate and may use two uniforms: color (vec4, the ball
 * color) and alpha (float, the alpha the drawable is drawn with).
 */
public class GLImageMetaballFilter extends GLImageFilter {

	public GLImageMetaballFilter(String fragmentShader) {
		mFilterShader = new GLImageMetaballFilterShader(fragmentShader);
	}

	/**
	 * Takes an RGB color such as 0xEA406C; its alpha byte is not used, the ball color is always
	 * opaque.
	 */
	public void setColor(int color) {
		((GLImageMetaballFilterShader) mFilterShader).setColor(color);
	}

	@Override
	public GLShaderProgram onRender(RenderContext rc) {
		// The draw's alpha reaches the shader through updateValue, which runs inside onRender.
		((GLImageMetaballFilterShader) mFilterShader).mAlpha = rc.alpha;
		return super.onRender(rc);
	}

	public static class GLImageMetaballFilterShader extends GLImageFilterShader {

		private final float[] mColor = { 0.0f, 0.0f, 0.0f, 1.0f };
		private float mAlpha = 1.0f;
		private int mColorLocation;
		private int mAlphaLocation;

		public GLImageMetaballFilterShader(String fragmentShader) {
			super(NO_FILTER_VERTEX_SHADER, fragmentShader);
		}

		public void setColor(int color) {
			mColor[0] = Color.red(color) / 255.0f;
			mColor[1] = Color.green(color) / 255.0f;
			mColor[2] = Color.blue(color) / 255.0f;
		}

		@Override
		public void updateValue() {
			GLES20.glUniform4fv(mColorLocation, 1, mColor, 0);
			GLES20.glUniform1f(mAlphaLocation, mAlpha);
		}

		@Override
		protected boolean onProgramCreated() {
			if (!super.onProgramCreated()) {
				return false;
			}
			mColorLocation = getUniformLocation("color");
			mAlphaLocation = getUniformLocation("alpha");
			return true;
		}
	}
}
