/*
 * An image filter whose vertex shader gives the fragment shader nine texture coordinates: the
 * current texel and its eight neighbours, each one step away. The step sizes are the texel width
 * and height uniforms. They either follow the output size through a line size or are set by hand,
 * and once either is set by hand, output size changes stop recomputing them. Values are stored on
 * the inner shader and sent to GL only in updateValue.
 */
package com.elrilia.launcherlab.common.glext.effect.filter;

import android.opengl.GLES20;

public class GLImage3x3TextureSamplingFilter extends GLImageFilter {
	
	public GLImage3x3TextureSamplingFilter() {
		mFilterShader = new GLImage3x3TextureSamplingFilterShader();
	}
	
	public GLImage3x3TextureSamplingFilter(String fragmentShader) {
		mFilterShader = new GLImage3x3TextureSamplingFilterShader(fragmentShader);
	}
	
	/**
	 * These casts rely on every constructor of this class installing a
	 * GLImage3x3TextureSamplingFilterShader.
	 */
	public void setTexelWidth(float texelWidth) {
		((GLImage3x3TextureSamplingFilterShader)mFilterShader).setTexelWidth(texelWidth);
	}
	
	public void setTexelHeight(float texelHeight) {
		((GLImage3x3TextureSamplingFilterShader)mFilterShader).setTexelHeight(texelHeight);
	}
	
	public void setLineSize(float lineSize) {
		((GLImage3x3TextureSamplingFilterShader)mFilterShader).setLineSize(lineSize);
	}
	
	public static class GLImage3x3TextureSamplingFilterShader extends GLImageFilterShader {
		
		private int mUniformTexelWidthLocation;
		private int mUniformTexelHeightLocation;
		
		private float mTexelWidth;
		private float mTexelHeight;
		
		/**
		 * Set by either texel setter; while true, onOutputSizeChanged leaves the hand-set steps
		 * alone.
		 */
		private boolean mHasOverriddenImageSizeFactor = false;
		
		/**
		 * Step size in output pixels, kept so that a resize can recompute the texel steps.
		 */
		private float mLineSize = 1f;
		
		public GLImage3x3TextureSamplingFilterShader() {
			// The default fragment stage samples only the centre coordinate, so it draws the image
			// unchanged.
			this("varying highp vec2 vTextureCoordinate;\n" +
					 " \n" +
					 "uniform sampler2D inputImageTexture;\n" +
					 " \n" +
					 "void main()\n" +
					 "{\n" +
					 "    gl_FragColor = texture2D(inputImageTexture, vTextureCoordinate);\n" +
					 "}");
		}
		
		/**
		 * In each row's vec4, xy holds the left neighbour and zw the right one, while the matching
		 * vec2 holds the middle column. The top row is offset by minus texelHeight and the bottom
		 * row by plus texelHeight.
		 */
		public final static String THREE_X_THREE_TEXTURE_SAMPLING_VERTEX_SHADER = "" +
					 "attribute vec3 aPosition;\n" +
					 "attribute vec2 aTexCoord;\n" +
					 "uniform mat4 uMVPMatrix;\n" +
					 "\n" +
					 "uniform highp float texelWidth; \n" +
					 "uniform highp float texelHeight; \n" +
					 "\n" +
					 "varying vec2 vTextureCoordinate;\n" +
					 "varying vec4 textureCoordinate;\n" +
					 "\n" +
					 "varying vec2 vTopTextureCoordinate;\n" +
					 "varying vec4 topTextureCoordinate;\n" +
					 "\n" +
					 "varying vec2 vBottomTextureCoordinate;\n" +
					 "varying vec4 bottomTextureCoordinate;\n" +
					 "\n" +
					 "void main()\n" +
					 "{\n" +
					 "    gl_Position = uMVPMatrix * vec4(aPosition, 1.0);\n" +
					 "\n" +
					 "    vec2 widthStep = vec2(texelWidth, 0.0);\n" +
					 "    vec2 heightStep = vec2(0.0, texelHeight);\n" +
					 "    vec2 widthHeightStep = vec2(texelWidth, texelHeight);\n" +
					 "    vec2 widthNegativeHeightStep = vec2(texelWidth, -texelHeight);\n" +
					 "\n" +
					 "    vTextureCoordinate = aTexCoord;\n" +
					 "    textureCoordinate.xy = aTexCoord - widthStep;\n" +
					 "    textureCoordinate.zw = aTexCoord + widthStep;\n" +
					 "\n" +
					 "    vTopTextureCoordinate = aTexCoord - heightStep;\n" +
					 "    topTextureCoordinate.xy = aTexCoord - widthHeightStep;\n" +
					 "    topTextureCoordinate.zw = aTexCoord + widthNegativeHeightStep;\n" +
					 "\n" +
					 "    vBottomTextureCoordinate = aTexCoord + heightStep;\n" +
					 "    bottomTextureCoordinate.xy = aTexCoord - widthNegativeHeightStep;\n" +
					 "    bottomTextureCoordinate.zw = aTexCoord + widthHeightStep;\n" +
					 "}";
		
		public GLImage3x3TextureSamplingFilterShader(String fragmentShader) {
			super(THREE_X_THREE_TEXTURE_SAMPLING_VERTEX_SHADER, fragmentShader);
		}
		
		@Override
		public void onOutputSizeChanged(int width, int height) {
			super.onOutputSizeChanged(width, height);
			
			// Recomputes the steps from the last line size, so a line keeps the same width in
			// output pixels after a resize.
			if(!mHasOverriddenImageSizeFactor)
			{
				setLineSize(mLineSize);
			}
		}
		
		public void setTexelWidth(float texelWidth) {
			mHasOverriddenImageSizeFactor = true;
			mTexelWidth = texelWidth;
		}
		
		public void setTexelHeight(float texelHeight) {
			mHasOverriddenImageSizeFactor = true;
			mTexelHeight = texelHeight;
		}
		
		/**
		 * Steps are line size divided by output size in texture units, e.g. size 1 on a 200x100
		 * output gives 0.005 and 0.01. This does not clear the override flag, so if a texel setter
		 * ran earlier, later resizes still skip recomputing.
		 */
		public void setLineSize(float size) {
			mLineSize = size;
			mTexelWidth = size / getOutputWidth();
			mTexelHeight = size / getOutputHeight();
		}
		
		@Override
		public void updateValue() {
			// Runs from the filter's render path right after binding, so these values land in this
			// program.
			GLES20.glUniform1f(mUniformTexelWidthLocation, mTexelWidth);
			GLES20.glUniform1f(mUniformTexelHeightLocation, mTexelHeight);
		}
		
		@Override
		protected boolean onProgramCreated() {
			if (!super.onProgramCreated()) {
				return false;
			}
			
			mUniformTexelWidthLocation = getUniformLocation("texelWidth");
			mUniformTexelHeightLocation = getUniformLocation("texelHeight");
			return true;
		}
	}
}
