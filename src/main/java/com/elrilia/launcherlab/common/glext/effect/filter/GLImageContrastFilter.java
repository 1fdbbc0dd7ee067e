/*
 * Stretches or flattens color around mid gray: the constructors put a contrast shader into the
 * inherited mFilterShader, setContrast forwards to it, and the shader holds the factor until
 * updateValue sends it to the contrast uniform on the next bound pass.
 */
package com.elrilia.launcherlab.common.glext.effect.filter;

import android.opengl.GLES20;

/**
 * Scales every channel's distance from mid gray: 1 leaves the image as is, 0 gives flat gray and
 * values above 1 raise the contrast.
 */
public class GLImageContrastFilter extends GLImageFilter {

	public GLImageContrastFilter() {
		this(1.0f);
	}

	public GLImageContrastFilter(float contrast) {
		mFilterShader = new GLImageContrastFilterShader(contrast);
	}

	public void setContrast(float contrast) {
		((GLImageContrastFilterShader) mFilterShader).setContrast(contrast);
	}

	public static class GLImageContrastFilterShader extends GLImageFilterShader {
		public static final String CONTRAST_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
				+ "\n"
				+ "uniform sampler2D inputImageTexture;\n"
				+ "uniform lowp float contrast;\n"
				+ "\n"
				+ "void main()\n"
				+ "{\n"
				+ "    lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n"
				+ "    gl_FragColor = vec4((textureColor.rgb - vec3(0.5)) * contrast + vec3(0.5), textureColor.a);\n"
				+ "}";

		private float mContrast;
		private int mContrastLocation;

		public GLImageContrastFilterShader(float contrast) {
			super(NO_FILTER_VERTEX_SHADER, CONTRAST_FRAGMENT_SHADER);
			mContrast = contrast;
		}

		public void setContrast(float contrast) {
			mContrast = contrast;
		}

		@Override
		public void updateValue() {
			// With contrast 2 a channel of 0.7 becomes (0.2 * 2) + 0.5 = 0.9 and 0.3 becomes 0.1;
			// with 0 every channel lands on 0.5.
			GLES20.glUniform1f(mContrastLocation, mContrast);
		}

		@Override
		protected boolean onProgramCreated() {
			if (!super.onProgramCreated()) {
				return false;
			}
			// The lookup runs only once the base program exists; otherwise false is passed up.
			mContrastLocation = getUniformLocation("contrast");
			return true;
		}
	}
}
