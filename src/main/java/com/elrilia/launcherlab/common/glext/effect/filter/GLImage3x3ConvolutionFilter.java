package com.elrilia.launcherlab.common.glext.effect.filter;

/**
 * Convolves the image with a 3x3 kernel (identity by default); subclasses such as the emboss
 * filter set their own shader with their kernel.
 */
public class GLImage3x3ConvolutionFilter extends GLImage3x3TextureSamplingFilter {

	public GLImage3x3ConvolutionFilter() {
		mFilterShader = new GLImage3x3ConvolutionFilterShader();
	}
}
