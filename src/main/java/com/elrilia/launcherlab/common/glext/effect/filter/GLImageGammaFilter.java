/*
 * Applies a power curve to each channel: the constructor starts the shader at gamma 1, setGamma
 * forwards new values, and updateValue sends the stored value to the gamma uniform on the next
 * bound pass.
 */
package com.elrilia.launcherlab.common.glext.effect.filter;

import android.opengl.GLES20;

/**
 * Raises every channel to the power gamma: 1 leaves the image as is, values above 1 darken the
 * mid tones and values below 1 lighten them.
 */
public class GLImageGammaFilter extends GLImageFilter {

	public GLImageGammaFilter() {
		mFilterShader = new GLImageGammaFilterShader(1.0f);
	}

	public void setGamma(float gamma) {
		((GLImageGammaFilterShader) mFilterShader).setGamma(gamma);
	}

	public static class GLImageGammaFilterShader extends GLImageFilterShader {
		public static final String GAMMA_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
				+ "\n"
				+ "uniform sampler2D inputImageTexture;\n"
				+ "uniform lowp float gamma;\n"
				+ "\n"
				+ "void main()\n"
				+ "{\n"
				+ "    lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n"
				+ "    gl_FragColor = vec4(pow(textureColor.rgb, vec3(gamma)), textureColor.a);\n"
				+ "}";

		private float mGamma;
		private int mGammaLocation;

		public GLImageGammaFilterShader(float gamma) {
			super(NO_FILTER_VERTEX_SHADER, GAMMA_FRAGMENT_SHADER);
			mGamma = gamma;
		}

		public void setGamma(float gamma) {
			mGamma = gamma;
		}

		@Override
		public void updateValue() {
			// With gamma 2 a channel of 0.5 drops to 0.25, and with 0.5 a channel of 0.25 rises to
			// 0.5; for gamma above zero, 0 and 1 stay fixed.
			GLES20.glUniform1f(mGammaLocation, mGamma);
		}

		@Override
		protected boolean onProgramCreated() {
			if (!super.onProgramCreated()) {
				return false;
			}
			// Set only after the base program succeeded.
			mGammaLocation = getUniformLocation("gamma");
			return true;
		}
	}
}
