package com.elrilia.launcherlab.common.glext.effect.filter;

import android.opengl.GLES20;

/**
 * Turns every color's hue by the given angle in degrees, e.g. -30 shifts hues by a twelfth of the
 * color wheel; 0 leaves the image as is. The color is rotated about the gray axis, so grays and
 * the luminance sum r+g+b stay as they were.
 */
public class GLImageHueFilter extends GLImageFilter {

	public GLImageHueFilter() {
		this(0.0f);
	}

	public GLImageHueFilter(float hue) {
		mFilterShader = new GLImageHueFilterShader(hue);
	}

	public void setHue(float hue) {
		((GLImageHueFilterShader) mFilterShader).setHue(hue);
	}

	public static class GLImageHueFilterShader extends GLImageFilterShader {
		/**
		 * Rodrigues' rotation of the rgb vector about the unit gray axis k:
		 * v cos + (k x v) sin + k (k . v)(1 - cos).
		 */
		public static final String HUE_FRAGMENT_SHADER = "precision highp float;\n"
				+ "varying highp vec2 textureCoordinate;\n"
				+ "\n"
				+ "uniform sampler2D inputImageTexture;\n"
				+ "uniform mediump float hueAdjust;\n"
				+ "\n"
				+ "const vec3 grayAxis = vec3(0.57735027, 0.57735027, 0.57735027);\n"
				+ "\n"
				+ "void main()\n"
				+ "{\n"
				+ "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
				+ "    float c = cos(hueAdjust);\n"
				+ "    float s = sin(hueAdjust);\n"
				+ "    vec3 rgb = color.rgb * c + cross(grayAxis, color.rgb) * s\n"
				+ "            + grayAxis * dot(grayAxis, color.rgb) * (1.0 - c);\n"
				+ "    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), color.a);\n"
				+ "}";

		private float mHue;
		private int mHueLocation;

		public GLImageHueFilterShader(float hue) {
			super(NO_FILTER_VERTEX_SHADER, HUE_FRAGMENT_SHADER);
			mHue = hue;
		}

		public void setHue(float hue) {
			mHue = hue;
		}

		@Override
		public void updateValue() {
			// Degrees on the Java side, radians in the shader.
			GLES20.glUniform1f(mHueLocation, (float) Math.toRadians(mHue % 360.0f));
		}

		@Override
		protected boolean onProgramCreated() {
			if (!super.onProgramCreated()) {
				return false;
			}
			mHueLocation = getUniformLocation("hueAdjust");
			return true;
		}
	}
}
