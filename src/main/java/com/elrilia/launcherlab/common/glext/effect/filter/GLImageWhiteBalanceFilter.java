package com.elrilia.launcherlab.common.glext.effect.filter;

import android.opengl.GLES20;

/**
 * Color temperature in kelvin, 5000 being neutral: higher values warm the image (more red, less
 * blue) and lower values cool it. Every 1000 K moves red and blue by 10 percent, capped at 50.
 */
public class GLImageWhiteBalanceFilter extends GLImageFilter {

	public GLImageWhiteBalanceFilter() {
		mFilterShader = new GLImageWhiteBalanceFilterShader(5000.0f);
	}

	public void setTemperature(float temperature) {
		((GLImageWhiteBalanceFilterShader) mFilterShader).setTemperature(temperature);
	}

	public static class GLImageWhiteBalanceFilterShader extends GLImageFilterShader {
		public static final float NEUTRAL_TEMPERATURE = 5000.0f;

		public static final String WHITE_BALANCE_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
				+ "\n"
				+ "uniform sampler2D inputImageTexture;\n"
				+ "uniform lowp float warmth;\n"
				+ "\n"
				+ "void main()\n"
				+ "{\n"
				+ "    lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n"
				+ "    lowp vec3 balanced = textureColor.rgb * vec3(1.0 + warmth, 1.0, 1.0 - warmth);\n"
				+ "    gl_FragColor = vec4(clamp(balanced, 0.0, 1.0), textureColor.a);\n"
				+ "}";

		private float mTemperature;
		private int mWarmthLocation;

		public GLImageWhiteBalanceFilterShader(float temperature) {
			super(NO_FILTER_VERTEX_SHADER, WHITE_BALANCE_FRAGMENT_SHADER);
			mTemperature = temperature;
		}

		public void setTemperature(float temperature) {
			mTemperature = temperature;
		}

		@Override
		public void updateValue() {
			// e.g. 6500 K gives a warmth of 0.15: red times 1.15, blue times 0.85.
			float warmth = (mTemperature - NEUTRAL_TEMPERATURE) / 10000.0f;
			GLES20.glUniform1f(mWarmthLocation, Math.max(-0.5f, Math.min(0.5f, warmth)));
		}

		@Override
		protected boolean onProgramCreated() {
			if (!super.onProgramCreated()) {
				return false;
			}
			mWarmthLocation = getUniformLocation("warmth");
			return true;
		}
	}
}
