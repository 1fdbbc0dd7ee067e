/*
 * Tones the image toward one fixed color: the constructor starts at full intensity, setIntensity
 * forwards new values, and updateValue sends both the intensity and the color to their uniforms on
 * the next bound pass.
 */
package com.elrilia.launcherlab.common.glext.effect.filter;

import android.opengl.GLES20;

/**
 * Tints the image's luminance with one color (a warm brown), overlay style: black stays black,
 * white stays white and mid grays take the tint. The intensity mixes the tinted image over the
 * original, 0 leaving it as is and 1 fully toned.
 */
public class GLImageMonochromeFilter extends GLImageFilter {

	public GLImageMonochromeFilter() {
		mFilterShader = new GLImageMonochromeFilterShader(1.0f);
	}

	public void setIntensity(float intensity) {
		((GLImageMonochromeFilterShader) mFilterShader).setIntensity(intensity);
	}

	public static class GLImageMonochromeFilterShader extends GLImageFilterShader {
		/**
		 * Below luminance 0.5 the tint is scaled up from black, and above it the inverse tint is
		 * scaled down from white; at exactly 0.5 both give filterColor, so the two halves meet
		 * without a jump.
		 */
		public static final String MONOCHROME_FRAGMENT_SHADER = "precision lowp float;\n"
				+ "\n"
				+ "varying highp vec2 textureCoordinate;\n"
				+ "\n"
				+ "uniform sampler2D inputImageTexture;\n"
				+ "uniform float intensity;\n"
				+ "uniform vec3 filterColor;\n"
				+ "\n"
				+ "const mediump vec3 luminanceWeighting = vec3(0.2125, 0.7154, 0.0721);\n"
				+ "\n"
				+ "void main()\n"
				+ "{\n"
				+ "    lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n"
				+ "    float luminance = dot(textureColor.rgb, luminanceWeighting);\n"
				+ "    vec3 dark = 2.0 * luminance * filterColor;\n"
				+ "    vec3 light = vec3(1.0) - 2.0 * (1.0 - luminance) * (vec3(1.0) - filterColor);\n"
				+ "    vec3 toned = luminance < 0.5 ? dark : light;\n"
				+ "    gl_FragColor = vec4(mix(textureColor.rgb, toned, intensity), textureColor.a);\n"
				+ "}";

		private float mIntensity;
		/**
		 * No setter exists, so every pass sends these same rgb values as filterColor.
		 */
		private final float[] mColor = { 0.6f, 0.45f, 0.3f };
		private int mIntensityLocation;
		private int mFilterColorLocation;

		public GLImageMonochromeFilterShader(float intensity) {
			super(NO_FILTER_VERTEX_SHADER, MONOCHROME_FRAGMENT_SHADER);
			mIntensity = intensity;
		}

		public void setIntensity(float intensity) {
			mIntensity = intensity;
		}

		@Override
		public void updateValue() {
			GLES20.glUniform1f(mIntensityLocation, mIntensity);
			// Count 1 and offset 0 send the three floats of mColor as one vec3; luminance 0.25,
			// for example, tones to 0.5 times that color, (0.3, 0.225, 0.15).
			GLES20.glUniform3fv(mFilterColorLocation, 1, mColor, 0);
		}

		@Override
		protected boolean onProgramCreated() {
			if (!super.onProgramCreated()) {
				return false;
			}
			mIntensityLocation = getUniformLocation("intensity");
			mFilterColorLocation = getUniformLocation("filterColor");
			return true;
		}
	}
}
