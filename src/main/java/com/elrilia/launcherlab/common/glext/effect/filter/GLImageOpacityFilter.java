/*
 * Fades the image by scaling alpha: the constructor starts at opacity 1, setOpacity forwards new
 * values, and updateValue sends the stored value to the opacity uniform on the next bound pass.
 */
package com.elrilia.launcherlab.common.glext.effect.filter;

import android.opengl.GLES20;

/**
 * Multiplies the alpha by the opacity: 1 leaves the image as is, 0 makes it transparent.
 */
public class GLImageOpacityFilter extends GLImageFilter {

	public GLImageOpacityFilter() {
		mFilterShader = new GLImageOpacityFilterShader(1.0f);
	}

	public void setOpacity(float opacity) {
		((GLImageOpacityFilterShader) mFilterShader).setOpacity(opacity);
	}

	public static class GLImageOpacityFilterShader extends GLImageFilterShader {
		public static final String OPACITY_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
				+ "\n"
				+ "uniform sampler2D inputImageTexture;\n"
				+ "uniform lowp float opacity;\n"
				+ "\n"
				+ "void main()\n"
				+ "{\n"
				+ "    lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n"
				+ "    gl_FragColor = vec4(textureColor.rgb, textureColor.a * opacity);\n"
				+ "}";

		private float mOpacity;
		private int mOpacityLocation;

		public GLImageOpacityFilterShader(float opacity) {
			super(NO_FILTER_VERTEX_SHADER, OPACITY_FRAGMENT_SHADER);
			mOpacity = opacity;
		}

		public void setOpacity(float opacity) {
			mOpacity = opacity;
		}

		@Override
		public void updateValue() {
			// Opacity 0.5 turns alpha 0.8 into 0.4; the rgb values go out unchanged, so only the
			// alpha channel carries the fade.
			GLES20.glUniform1f(mOpacityLocation, mOpacity);
		}

		@Override
		protected boolean onProgramCreated() {
			if (!super.onProgramCreated()) {
				return false;
			}
			// Looked up only after the base program was created.
			mOpacityLocation = getUniformLocation("opacity");
			return true;
		}
	}
}
