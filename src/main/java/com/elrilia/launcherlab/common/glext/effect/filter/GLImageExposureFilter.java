/*
 * Scales color by a power of two: the single constructor starts the shader at exposure 0,
 * setExposure forwards new stops to it, and updateValue sends the stored value to the exposure
 * uniform on the next bound pass.
 */
package com.elrilia.launcherlab.common.glext.effect.filter;

import android.opengl.GLES20;

/**
 * Exposure in stops: each step of 1 doubles the color, -1 halves it, 0 leaves it as is.
 */
public class GLImageExposureFilter extends GLImageFilter {

	public GLImageExposureFilter() {
		mFilterShader = new GLImageExposureFilterShader(0.0f);
	}

	public void setExposure(float exposure) {
		((GLImageExposureFilterShader) mFilterShader).setExposure(exposure);
	}

	public static class GLImageExposureFilterShader extends GLImageFilterShader {
		public static final String EXPOSURE_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
				+ "\n"
				+ "uniform sampler2D inputImageTexture;\n"
				+ "uniform highp float exposure;\n"
				+ "\n"
				+ "void main()\n"
				+ "{\n"
				+ "    highp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n"
				+ "    gl_FragColor = vec4(textureColor.rgb * pow(2.0, exposure), textureColor.a);\n"
				+ "}";

		private float mExposure;
		private int mExposureLocation;

		public GLImageExposureFilterShader(float exposure) {
			super(NO_FILTER_VERTEX_SHADER, EXPOSURE_FRAGMENT_SHADER);
			mExposure = exposure;
		}

		public void setExposure(float exposure) {
			mExposure = exposure;
		}

		@Override
		public void updateValue() {
			// The shader computes 2^exposure itself; with exposure 1 a channel of 0.3 doubles to
			// 0.6, and with -1 it halves to 0.15.
			GLES20.glUniform1f(mExposureLocation, mExposure);
		}

		@Override
		protected boolean onProgramCreated() {
			if (!super.onProgramCreated()) {
				return false;
			}
			// Reached only after the base program was created successfully.
			mExposureLocation = getUniformLocation("exposure");
			return true;
		}
	}
}
