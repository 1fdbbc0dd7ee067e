/*
 * Emboss filter built on the 3x3 convolution filter. Its kernel comes from a single intensity
 * value that scales every weight except the centre one.
 */
package com.elrilia.launcherlab.common.glext.effect.filter;

public class GLImageEmbossFilter extends GLImage3x3ConvolutionFilter {
	
	public GLImageEmbossFilter() {
		mFilterShader = new GLImageEmbossFilterShader();
	}
	
	public GLImageEmbossFilter(float intensity) {
		mFilterShader = new GLImageEmbossFilterShader(intensity);
	}
	
	public void setIntensity(float intensity) {
		((GLImageEmbossFilterShader)mFilterShader).setIntensity(intensity);
	}
	
	public static class GLImageEmbossFilterShader extends GLImage3x3ConvolutionFilterShader {
		
		private float mIntensity;

		public GLImageEmbossFilterShader() {
			this(1.0f);
		}

		public GLImageEmbossFilterShader(float intensity) {
			// Builds the kernel right away, so a new shader always has one; the no-argument
			// constructor uses intensity 1.
			setIntensity(intensity);
		}
		
		public void setIntensity(float intensity) {
			mIntensity = intensity;
			// With intensity 1 the kernel rows are -2 -1 0, -1 1 1 and 0 1 2. At intensity 0 only
			// the centre weight of 1 remains.
			setConvolutionKernel(new float[]{-2.0f * mIntensity, -mIntensity, 0.0f,
					-mIntensity, 1.0f, mIntensity,
					0.0f, mIntensity, 2.0f * mIntensity});
		}
		
		public float getIntensity() {
			return mIntensity;
		}
	}
}
