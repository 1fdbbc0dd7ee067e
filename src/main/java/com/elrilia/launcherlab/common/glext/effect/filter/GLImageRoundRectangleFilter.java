package com.elrilia.launcherlab.common.glext.effect.filter;

import android.opengl.GLES20;

/**
 * Cuts the image to a rectangle of the given size with rounded corners: pixels outside it become
 * transparent, with a one pixel soft edge. The radius is in pixels and is capped at half the
 * shorter side, so a radius as big as the height gives a capsule.
 */
public class GLImageRoundRectangleFilter extends GLImageFilter {

	public GLImageRoundRectangleFilter(float radius) {
		mFilterShader = new GLImageRoundRectangleFilterShader(radius);
	}

	public void setRadius(float radius) {
		((GLImageRoundRectangleFilterShader) mFilterShader).setRadius(radius);
	}

	/**
	 * Size of the rectangle in pixels; it spans the whole texture.
	 */
	public void setSize(int width, int height) {
		((GLImageRoundRectangleFilterShader) mFilterShader).setSize(width, height);
	}

	public static class GLImageRoundRectangleFilterShader extends GLImageFilterShader {
		/**
		 * d is the signed distance in pixels from the rounded outline, negative inside.
		 */
		public static final String ROUND_RECTANGLE_FRAGMENT_SHADER = "precision highp float;\n"
				+ "varying vec2 textureCoordinate;\n"
				+ "\n"
				+ "uniform sampler2D inputImageTexture;\n"
				+ "uniform vec2 size;\n"
				+ "uniform float radius;\n"
				+ "\n"
				+ "void main()\n"
				+ "{\n"
				+ "    vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n"
				+ "    vec2 halfSize = 0.5 * size;\n"
				+ "    float r = min(radius, min(halfSize.x, halfSize.y));\n"
				+ "    vec2 q = abs(textureCoordinate * size - halfSize) - (halfSize - vec2(r));\n"
				+ "    float d = length(max(q, 0.0)) + min(max(q.x, q.y), 0.0) - r;\n"
				+ "    gl_FragColor = vec4(textureColor.rgb, textureColor.a * clamp(0.5 - d, 0.0, 1.0));\n"
				+ "}";

		private float mRadius;
		private float mWidth;
		private float mHeight;
		private int mRadiusLocation;
		private int mSizeLocation;

		public GLImageRoundRectangleFilterShader(float radius) {
			super(NO_FILTER_VERTEX_SHADER, ROUND_RECTANGLE_FRAGMENT_SHADER);
			mRadius = radius;
		}

		public void setRadius(float radius) {
			mRadius = radius;
		}

		public void setSize(int width, int height) {
			mWidth = width;
			mHeight = height;
		}

		@Override
		public void updateValue() {
			GLES20.glUniform1f(mRadiusLocation, mRadius);
			GLES20.glUniform2f(mSizeLocation, mWidth, mHeight);
		}

		@Override
		protected boolean onProgramCreated() {
			if (!super.onProgramCreated()) {
				return false;
			}
			mRadiusLocation = getUniformLocation("radius");
			mSizeLocation = getUniformLocation("size");
			return true;
		}
	}
}
