/*
 * Moves each color toward or away from its gray: the constructors put a saturation shader into the
 * inherited mFilterShader, setSaturation forwards new values, and updateValue sends the stored
 * value to the saturation uniform on the next bound pass.
 */
package com.elrilia.launcherlab.common.glext.effect.filter;

import android.opengl.GLES20;

/**
 * Mixes between the image's gray (0) and the image itself (1); values above 1 push the colors
 * further from gray.
 */
public class GLImageSaturationFilter extends GLImageFilter {

	public GLImageSaturationFilter() {
		this(1.0f);
	}

	public GLImageSaturationFilter(float saturation) {
		mFilterShader = new GLImageSaturationFilterShader(saturation);
	}

	public void setSaturation(float saturation) {
		((GLImageSaturationFilterShader) mFilterShader).setSaturation(saturation);
	}

	public static class GLImageSaturationFilterShader extends GLImageFilterShader {
		public static final String SATURATION_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
				+ "\n"
				+ "uniform sampler2D inputImageTexture;\n"
				+ "uniform lowp float saturation;\n"
				+ "\n"
				+ "const mediump vec3 luminanceWeighting = vec3(0.2125, 0.7154, 0.0721);\n"
				+ "\n"
				+ "void main()\n"
				+ "{\n"
				+ "    lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n"
				+ "    lowp float luminance = dot(textureColor.rgb, luminanceWeighting);\n"
				+ "    gl_FragColor = vec4(mix(vec3(luminance), textureColor.rgb, saturation), textureColor.a);\n"
				+ "}";

		private float mSaturation;
		private int mSaturationLocation;

		public GLImageSaturationFilterShader(float saturation) {
			super(NO_FILTER_VERTEX_SHADER, SATURATION_FRAGMENT_SHADER);
			mSaturation = saturation;
		}

		public void setSaturation(float saturation) {
			mSaturation = saturation;
		}

		@Override
		public void updateValue() {
			// Gray is the weighted luminance; for (0.8, 0.4, 0.2) it is about 0.47, so saturation
			// 0 gives 0.47 in every channel and 2 gives about 1.13, 0.33 and -0.07 before a
			// fixed-point target clamps them.
			GLES20.glUniform1f(mSaturationLocation, mSaturation);
		}

		@Override
		protected boolean onProgramCreated() {
			if (!super.onProgramCreated()) {
				return false;
			}
			// Set only after the base program succeeded.
			mSaturationLocation = getUniformLocation("saturation");
			return true;
		}
	}
}
