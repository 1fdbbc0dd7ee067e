/*
 * Scales the three color channels independently: the constructors fix the factors in the shader,
 * which has no setters, and updateValue sends them to three separate uniforms on each bound pass.
 */
package com.elrilia.launcherlab.common.glext.effect.filter;

import android.opengl.GLES20;

/**
 * Multiplies the red, green and blue channels by their own factors, e.g. 1.16, 1, 0.84 warms the
 * image and 0, 0, 0 turns it black while keeping its alpha.
 */
public class GLImageRGBFilter extends GLImageFilter {

	public GLImageRGBFilter() {
		// All factors at 1 multiply every channel by one, leaving the image as it is.
		this(1.0f, 1.0f, 1.0f);
	}

	public GLImageRGBFilter(float red, float green, float blue) {
		mFilterShader = new GLImageRGBFilterShader(red, green, blue);
	}

	public static class GLImageRGBFilterShader extends GLImageFilterShader {
		public static final String RGB_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
				+ "\n"
				+ "uniform sampler2D inputImageTexture;\n"
				+ "uniform highp float red;\n"
				+ "uniform highp float green;\n"
				+ "uniform highp float blue;\n"
				+ "\n"
				+ "void main()\n"
				+ "{\n"
				+ "    highp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n"
				+ "    gl_FragColor = vec4(textureColor.r * red, textureColor.g * green, textureColor.b * blue, textureColor.a);\n"
				+ "}";

		private float mRed;
		private float mGreen;
		private float mBlue;
		private int mRedLocation;
		private int mGreenLocation;
		private int mBlueLocation;

		public GLImageRGBFilterShader(float red, float green, float blue) {
			super(NO_FILTER_VERTEX_SHADER, RGB_FRAGMENT_SHADER);
			mRed = red;
			mGreen = green;
			mBlue = blue;
		}

		@Override
		public void updateValue() {
			// Each factor is its own float uniform; 1.16, 1 and 0.84 turn a gray of 0.5 into 0.58,
			// 0.5 and 0.42.
			GLES20.glUniform1f(mRedLocation, mRed);
			GLES20.glUniform1f(mGreenLocation, mGreen);
			GLES20.glUniform1f(mBlueLocation, mBlue);
		}

		@Override
		protected boolean onProgramCreated() {
			if (!super.onProgramCreated()) {
				return false;
			}
			// All three lookups run only after the base program was created; a failure there skips
			// them and returns false.
			mRedLocation = getUniformLocation("red");
			mGreenLocation = getUniformLocation("green");
			mBlueLocation = getUniformLocation("blue");
			return true;
		}
	}
}
