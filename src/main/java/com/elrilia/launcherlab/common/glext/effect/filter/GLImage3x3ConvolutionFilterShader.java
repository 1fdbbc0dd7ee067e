/*
 * The fragment shader adds the nine samples, each weighed by its kernel entry, and writes the sum
 * as the colour with the centre pixel's alpha. The kernel lives in a Java array and is sent to the
 * convolutionMatrix uniform on each updateValue, after the base class's own values; its location
 * is looked up once the program is built. The default kernel is the identity, so the image passes
 * through unchanged.
 */
package com.elrilia.launcherlab.common.glext.effect.filter;

import android.opengl.GLES20;

import com.elrilia.launcherlab.common.glext.effect.filter.GLImage3x3TextureSamplingFilter.GLImage3x3TextureSamplingFilterShader;

/**
 * Weighs the nine samples of the 3x3 sampling shader with a kernel and keeps the center's alpha.
 */
public class GLImage3x3ConvolutionFilterShader extends GLImage3x3TextureSamplingFilterShader {

	/**
	 * The kernel is uploaded untransposed, so convolutionMatrix[0] holds the kernel's top row,
	 * [1] the middle row and [2] the bottom row, each from left to right.
	 */
	public static final String THREE_X_THREE_CONVOLUTION_FRAGMENT_SHADER = "precision highp float;\n"
			+ "\n"
			+ "uniform sampler2D inputImageTexture;\n"
			+ "uniform mediump mat3 convolutionMatrix;\n"
			+ "\n"
			+ "varying vec2 vTextureCoordinate;\n"
			+ "varying vec4 textureCoordinate;\n"
			+ "varying vec2 vTopTextureCoordinate;\n"
			+ "varying vec4 topTextureCoordinate;\n"
			+ "varying vec2 vBottomTextureCoordinate;\n"
			+ "varying vec4 bottomTextureCoordinate;\n"
			+ "\n"
			+ "void main()\n"
			+ "{\n"
			+ "    vec4 center = texture2D(inputImageTexture, vTextureCoordinate);\n"
			+ "    vec3 left = texture2D(inputImageTexture, textureCoordinate.xy).rgb;\n"
			+ "    vec3 right = texture2D(inputImageTexture, textureCoordinate.zw).rgb;\n"
			+ "    vec3 top = texture2D(inputImageTexture, vTopTextureCoordinate).rgb;\n"
			+ "    vec3 topLeft = texture2D(inputImageTexture, topTextureCoordinate.xy).rgb;\n"
			+ "    vec3 topRight = texture2D(inputImageTexture, topTextureCoordinate.zw).rgb;\n"
			+ "    vec3 bottom = texture2D(inputImageTexture, vBottomTextureCoordinate).rgb;\n"
			+ "    vec3 bottomLeft = texture2D(inputImageTexture, bottomTextureCoordinate.xy).rgb;\n"
			+ "    vec3 bottomRight = texture2D(inputImageTexture, bottomTextureCoordinate.zw).rgb;\n"
			+ "\n"
			+ "    vec3 result = topLeft * convolutionMatrix[0][0] + top * convolutionMatrix[0][1] + topRight * convolutionMatrix[0][2];\n"
			+ "    result += left * convolutionMatrix[1][0] + center.rgb * convolutionMatrix[1][1] + right * convolutionMatrix[1][2];\n"
			+ "    result += bottomLeft * convolutionMatrix[2][0] + bottom * convolutionMatrix[2][1] + bottomRight * convolutionMatrix[2][2];\n"
			+ "\n"
			+ "    gl_FragColor = vec4(result, center.a);\n"
			+ "}";

	/**
	 * Nine weights, row by row from the top left.
	 */
	private float[] mConvolutionKernel = { 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f };
	/**
	 * Set in onProgramCreated; updateValue uploads to it, so it needs the program to exist first.
	 */
	private int mConvolutionMatrixLocation;

	public GLImage3x3ConvolutionFilterShader() {
		super(THREE_X_THREE_CONVOLUTION_FRAGMENT_SHADER);
	}

	/**
	 * The array is held as given, so it needs at least nine entries, and later changes to it show
	 * on the next updateValue.
	 */
	public void setConvolutionKernel(float[] convolutionKernel) {
		mConvolutionKernel = convolutionKernel;
	}

	@Override
	public void updateValue() {
		super.updateValue();
		// One matrix, untransposed: entry 4 weighs the centre sample; with a kernel such as
		// {-2,-1,0,-1,1,1,0,1,2} the top left sample is weighed by -2 and the bottom right by 2.
		GLES20.glUniformMatrix3fv(mConvolutionMatrixLocation, 1, false, mConvolutionKernel, 0);
	}

	@Override
	protected boolean onProgramCreated() {
		// When the base class fails to set up the program, the uniform is not looked up and the
		// failure is passed on.
		if (!super.onProgramCreated()) {
			return false;
		}
		mConvolutionMatrixLocation = getUniformLocation("convolutionMatrix");
		return true;
	}
}
