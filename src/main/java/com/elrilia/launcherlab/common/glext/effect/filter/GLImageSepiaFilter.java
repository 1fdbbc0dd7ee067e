package com.elrilia.launcherlab.common.glext.effect.filter;

import android.opengl.GLES20;

/**
 * Old photo tone: the sepia color matrix, mixed over the original by the intensity (0 leaves the
 * image as is, 1 is full sepia).
 */
public class GLImageSepiaFilter extends GLImageFilter {

	public GLImageSepiaFilter() {
		mFilterShader = new GLImageSepiaFilterShader(1.0f);
	}

	public void setIntensity(float intensity) {
		((GLImageSepiaFilterShader) mFilterShader).setIntensity(intensity);
	}

	public static class GLImageSepiaFilterShader extends GLImageFilterShader {
		/**
		 * Each output channel is a weighted sum of r, g and b; the matrix constructor takes
		 * columns, so row i of the sepia matrix is read across the three vec3s.
		 */
		public static final String SEPIA_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
				+ "\n"
				+ "uniform sampler2D inputImageTexture;\n"
				+ "uniform lowp float intensity;\n"
				+ "\n"
				+ "const mediump mat3 sepiaMatrix = mat3(0.393, 0.349, 0.272,\n"
				+ "                                      0.769, 0.686, 0.534,\n"
				+ "                                      0.189, 0.168, 0.131);\n"
				+ "\n"
				+ "void main()\n"
				+ "{\n"
				+ "    lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n"
				+ "    lowp vec3 sepia = min(sepiaMatrix * textureColor.rgb, vec3(1.0));\n"
				+ "    gl_FragColor = vec4(mix(textureColor.rgb, sepia, intensity), textureColor.a);\n"
				+ "}";

		private float mIntensity;
		private int mIntensityLocation;

		public GLImageSepiaFilterShader(float intensity) {
			super(NO_FILTER_VERTEX_SHADER, SEPIA_FRAGMENT_SHADER);
			mIntensity = intensity;
		}

		public void setIntensity(float intensity) {
			mIntensity = intensity;
		}

		@Override
		public void updateValue() {
			GLES20.glUniform1f(mIntensityLocation, mIntensity);
		}

		@Override
		protected boolean onProgramCreated() {
			if (!super.onProgramCreated()) {
				return false;
			}
			mIntensityLocation = getUniformLocation("intensity");
			return true;
		}
	}
}
