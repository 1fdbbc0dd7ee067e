/*
 * Quantizes each channel into even steps: the constructor starts at 10 levels, setColorLevels
 * forwards new counts, and updateValue sends the stored count to the colorLevels uniform on the
 * next bound pass.
 */
package com.elrilia.launcherlab.common.glext.effect.filter;

import android.opengl.GLES20;

/**
 * Rounds every channel to the nearest of colorLevels + 1 steps between 0 and 1, e.g. 2 levels
 * leave 0, 0.5 and 1.
 */
public class GLImagePosterizeFilter extends GLImageFilter {

	public GLImagePosterizeFilter() {
		mFilterShader = new GLImagePosterizeFilterShader(10);
	}

	public void setColorLevels(int colorLevels) {
		((GLImagePosterizeFilterShader) mFilterShader).setColorLevels(colorLevels);
	}

	public static class GLImagePosterizeFilterShader extends GLImageFilterShader {
		public static final String POSTERIZE_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
				+ "\n"
				+ "uniform sampler2D inputImageTexture;\n"
				+ "uniform highp float colorLevels;\n"
				+ "\n"
				+ "void main()\n"
				+ "{\n"
				+ "    highp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n"
				+ "    gl_FragColor = vec4(floor(textureColor.rgb * colorLevels + vec3(0.5)) / colorLevels, textureColor.a);\n"
				+ "}";

		/**
		 * Kept as an int; glUniform1f receives it widened to a float, because the shader divides
		 * by it as a float.
		 */
		private int mColorLevels;
		private int mColorLevelsLocation;

		public GLImagePosterizeFilterShader(int colorLevels) {
			super(NO_FILTER_VERTEX_SHADER, POSTERIZE_FRAGMENT_SHADER);
			mColorLevels = colorLevels;
		}

		public void setColorLevels(int colorLevels) {
			mColorLevels = colorLevels;
		}

		@Override
		public void updateValue() {
			// With 10 levels a channel of 0.34 becomes floor(3.4 + 0.5) / 10 = 0.3, and 0.36
			// becomes 0.4.
			GLES20.glUniform1f(mColorLevelsLocation, mColorLevels);
		}

		@Override
		protected boolean onProgramCreated() {
			if (!super.onProgramCreated()) {
				return false;
			}
			mColorLevelsLocation = getUniformLocation("colorLevels");
			return true;
		}
	}
}
