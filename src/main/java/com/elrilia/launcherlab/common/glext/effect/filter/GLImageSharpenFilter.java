/*
 * Sharpens by pushing each pixel away from its four neighbors: the constructors put a sharpen
 * shader into the inherited mFilterShader, setSharpness forwards new values, and the shader, built
 * on the 3x3 sampling base, supplies only a fragment shader and adds its sharpness uniform to the
 * base's updates.
 */
package com.elrilia.launcherlab.common.glext.effect.filter;

import android.opengl.GLES20;

/**
 * Unsharp mask over the four direct neighbors: each pixel moves away from their average by the
 * sharpness. 0 leaves the image as is, negative values soften it.
 */
public class GLImageSharpenFilter extends GLImage3x3TextureSamplingFilter {

	public GLImageSharpenFilter() {
		this(0.0f);
	}

	public GLImageSharpenFilter(float sharpness) {
		mFilterShader = new GLImageSharpenFilterShader(sharpness);
	}

	public void setSharpness(float sharpness) {
		((GLImageSharpenFilterShader) mFilterShader).setSharpness(sharpness);
	}

	/**
	 * Reads the center and its left, right, top and bottom neighbors from the 3x3 sampling
	 * varyings.
	 */
	public static class GLImageSharpenFilterShader extends GLImage3x3TextureSamplingFilterShader {
		/**
		 * The varying names must match those that the base class's vertex shader writes;
		 * textureCoordinate holds the left sample in xy and the right in zw.
		 */
		public static final String SHARPEN_FRAGMENT_SHADER = "precision highp float;\n"
				+ "\n"
				+ "uniform sampler2D inputImageTexture;\n"
				+ "uniform float sharpness;\n"
				+ "\n"
				+ "varying vec2 vTextureCoordinate;\n"
				+ "varying vec4 textureCoordinate;\n"
				+ "varying vec2 vTopTextureCoordinate;\n"
				+ "varying vec2 vBottomTextureCoordinate;\n"
				+ "\n"
				+ "void main()\n"
				+ "{\n"
				+ "    vec4 center = texture2D(inputImageTexture, vTextureCoordinate);\n"
				+ "    vec3 left = texture2D(inputImageTexture, textureCoordinate.xy).rgb;\n"
				+ "    vec3 right = texture2D(inputImageTexture, textureCoordinate.zw).rgb;\n"
				+ "    vec3 top = texture2D(inputImageTexture, vTopTextureCoordinate).rgb;\n"
				+ "    vec3 bottom = texture2D(inputImageTexture, vBottomTextureCoordinate).rgb;\n"
				+ "    vec3 sharpened = center.rgb * (1.0 + 4.0 * sharpness) - (left + right + top + bottom) * sharpness;\n"
				+ "    gl_FragColor = vec4(sharpened, center.a);\n"
				+ "}";

		private float mSharpness;
		private int mSharpnessLocation;

		public GLImageSharpenFilterShader(float sharpness) {
			super(SHARPEN_FRAGMENT_SHADER);
			mSharpness = sharpness;
		}

		public void setSharpness(float sharpness) {
			mSharpness = sharpness;
		}

		@Override
		public void updateValue() {
			// The base upload runs first, so its uniforms are still sent alongside sharpness.
			super.updateValue();
			// The shader computes center + 4 * sharpness * (center - neighbor average); with
			// sharpness 0.5, a center of 0.6 and neighbors averaging 0.4, that is 0.6 * 3 - 1.6 *
			// 0.5 = 1.0.
			GLES20.glUniform1f(mSharpnessLocation, mSharpness);
		}

		@Override
		protected boolean onProgramCreated() {
			if (!super.onProgramCreated()) {
				return false;
			}
			mSharpnessLocation = getUniformLocation("sharpness");
			return true;
		}
	}
}
