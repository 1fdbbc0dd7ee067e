/*
 * Shifts every color channel by one brightness value: the constructors put a brightness shader
 * into the inherited mFilterShader, setBrightness forwards to it, and the shader holds the value
 * until updateValue sends it to the brightness uniform on the next bound pass.
 */
package com.elrilia.launcherlab.common.glext.effect.filter;

import android.opengl.GLES20;

/**
 * Adds the brightness to every color channel: 0 leaves the image as is, -1 turns it black and 1
 * white.
 */
public class GLImageBrightnessFilter extends GLImageFilter {

	public GLImageBrightnessFilter() {
		this(0.0f);
	}

	public GLImageBrightnessFilter(float brightness) {
		mFilterShader = new GLImageBrightnessFilterShader(brightness);
	}

	public void setBrightness(float brightness) {
		((GLImageBrightnessFilterShader) mFilterShader).setBrightness(brightness);
	}

	public static class GLImageBrightnessFilterShader extends GLImageFilterShader {
		public static final String BRIGHTNESS_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
				+ "\n"
				+ "uniform sampler2D inputImageTexture;\n"
				+ "uniform lowp float brightness;\n"
				+ "\n"
				+ "void main()\n"
				+ "{\n"
				+ "    lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n"
				+ "    gl_FragColor = vec4(textureColor.rgb + vec3(brightness), textureColor.a);\n"
				+ "}";

		private float mBrightness;
		private int mBrightnessLocation;

		public GLImageBrightnessFilterShader(float brightness) {
			super(NO_FILTER_VERTEX_SHADER, BRIGHTNESS_FRAGMENT_SHADER);
			mBrightness = brightness;
		}

		public void setBrightness(float brightness) {
			mBrightness = brightness;
		}

		@Override
		public void updateValue() {
			// For example 0.2 raises a channel of 0.5 to 0.7, while 0.9 on 0.3 gives 1.2, which a
			// fixed-point target clamps to 1.
			GLES20.glUniform1f(mBrightnessLocation, mBrightness);
		}

		@Override
		protected boolean onProgramCreated() {
			if (!super.onProgramCreated()) {
				return false;
			}
			// The lookup runs only after the base program was created; a failure there returns
			// false.
			mBrightnessLocation = getUniformLocation("brightness");
			return true;
		}
	}
}
