package com.elrilia.launcherlab.common.glext.effect.filter;

import android.opengl.GLES20;

/**
 * Mosaic: cuts the image into square blocks of the given size in output pixels and fills each
 * block with the color at its center. A size of 1 leaves the image as is.
 */
public class GLImagePixelationFilter extends GLImageFilter {

	public GLImagePixelationFilter() {
		this(1.0f);
	}

	public GLImagePixelationFilter(float pixel) {
		mFilterShader = new GLImagePixelationFilterShader(pixel);
	}

	public void setPixel(float pixel) {
		((GLImagePixelationFilterShader) mFilterShader).setPixel(pixel);
	}

	public static class GLImagePixelationFilterShader extends GLImageFilterShader {
		public static final String PIXELATION_FRAGMENT_SHADER = "precision highp float;\n"
				+ "varying vec2 textureCoordinate;\n"
				+ "\n"
				+ "uniform sampler2D inputImageTexture;\n"
				+ "uniform vec2 blockSize;\n"
				+ "\n"
				+ "void main()\n"
				+ "{\n"
				+ "    vec2 samplePos = textureCoordinate - mod(textureCoordinate, blockSize) + 0.5 * blockSize;\n"
				+ "    gl_FragColor = texture2D(inputImageTexture, samplePos);\n"
				+ "}";

		private float mPixel;
		private int mBlockSizeLocation;

		public GLImagePixelationFilterShader(float pixel) {
			super(NO_FILTER_VERTEX_SHADER, PIXELATION_FRAGMENT_SHADER);
			mPixel = pixel;
		}

		public void setPixel(float pixel) {
			mPixel = pixel;
		}

		@Override
		public void updateValue() {
			// Block size in texture coordinates, e.g. 20 px on a 400x800 output gives 0.05 by
			// 0.025. Needs the output size, which the filter layer sets before each pass.
			GLES20.glUniform2f(mBlockSizeLocation, mPixel / getOutputWidth(), mPixel / getOutputHeight());
		}

		@Override
		protected boolean onProgramCreated() {
			if (!super.onProgramCreated()) {
				return false;
			}
			mBlockSizeLocation = getUniformLocation("blockSize");
			return true;
		}
	}
}
