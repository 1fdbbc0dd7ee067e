/*
 * Builds and drives a separable Gaussian blur. At construction the blur radius is treated as the
 * Gaussian sigma, turned into an even sample radius, and used to generate matching vertex and
 * fragment shader sources. The vertex shader precomputes up to 7 pairs of offset coordinates, and
 * the fragment shader sums weighted texture reads at them. Any further pairs become extra reads in
 * the fragment shader. The nested shader class alternates between a vertical and a horizontal step
 * on successive updateValue calls, so two consecutive passes give a full 2D blur.
 */
package com.elrilia.launcherlab.common.glext.effect.filter;

import android.opengl.GLES20;

public class GLImageGaussBlurFilter extends GLImageFilter {
	
	/**
	 * Only set by the three-argument constructor and returned by getScale; nothing else in this
	 * class reads it.
	 */
	private float mScale = 1.0f;
	
	/**
	 * With sigma 30 the sample radius is 46, which gives 23 merged sample pairs per side: 7 go
	 * through varyings and 16 become fragment-shader overflow reads.
	 */
	public GLImageGaussBlurFilter() {
		float blurRadius = 30;
		float spacing = 0.5f;
		String vertexShader = vertexShaderForOptimizedBlurOfRadius(caculateSampleRadius(blurRadius), blurRadius, true);
		String fragmentShader = fragmentShaderForOptimizedBlurOfRadius(caculateSampleRadius(blurRadius), blurRadius, true);
		mFilterShader = new GLImageGaussBlurFilterShader(vertexShader, fragmentShader, spacing);
	}
	
	public GLImageGaussBlurFilter(float blurRadius, float spacing) {
		String vertexShader = vertexShaderForOptimizedBlurOfRadius(caculateSampleRadius(blurRadius), blurRadius, true);
		String fragmentShader = fragmentShaderForOptimizedBlurOfRadius(caculateSampleRadius(blurRadius), blurRadius, true);
		mFilterShader = new GLImageGaussBlurFilterShader(vertexShader, fragmentShader, spacing);
	}
	
	public GLImageGaussBlurFilter(float blurRadius, float spacing, float scale) {
		String vertexShader = vertexShaderForOptimizedBlurOfRadius(caculateSampleRadius(blurRadius), blurRadius, true);
		String fragmentShader = fragmentShaderForOptimizedBlurOfRadius(caculateSampleRadius(blurRadius), blurRadius, true);
		mFilterShader = new GLImageGaussBlurFilterShader(vertexShader, fragmentShader, spacing);
		mScale = scale;
	}

	/**
	 * The shader divides spacing by these sizes, and they start at 0, so this must be called
	 * before the first pass is drawn.
	 */
	public void setSize(int width, int height) {
		((GLImageGaussBlurFilterShader) mFilterShader).setSize(width, height);
	}
	
	public void setSpacing(float spacing) {
		((GLImageGaussBlurFilterShader) mFilterShader).setSpacing(spacing);
	}
	
	public float getSpacing() {
		return ((GLImageGaussBlurFilterShader) mFilterShader).getSpacing();
	}
	
	public float getScale() {
		return mScale;
	}
	
	/**
	 * Finds the distance at which the normalised Gaussian density drops to 1/256. For sigma 30:
	 * sqrt(2π·900)≈75.2, 75.2/256≈0.294, ln≈-1.225, sqrt(-2·900·-1.225)≈46.96, floor gives 46. If
	 * sigma is 0 or the log turns positive (sigma above about 102), the square root is NaN and the
	 * short cast yields 0.
	 */
	private int caculateSampleRadius(float blurRadius) {
		final double minimumWeightToFindEdgeOfSamplingArea = 1.0/256.0;
		short calculatedSampleRadius = (short)(Math.floor(Math.sqrt(-2.0 * Math.pow(blurRadius, 2.0) * Math.log(Math.sqrt(2.0 * Math.PI * Math.pow(blurRadius, 2.0)) * minimumWeightToFindEdgeOfSamplingArea))));
		// round an odd sample radius up to the next even one
		return (short)(calculatedSampleRadius % 2 + calculatedSampleRadius);
    }

    /**
     * blurRadius here is the even sample radius and sigma is the caller's blur radius; the
     * generated shader outputs texture coordinates already offset along the step direction.
     */
    private String vertexShaderForOptimizedBlurOfRadius(int blurRadius, float sigma, boolean varyingVec4) {
    	
    	String shaderString = "";
    	
        // A zero sample radius produces an empty shader source instead of a program.
        if(blurRadius == 0) {
            return shaderString;
        }
        
        double[] standardGaussianWeights = new double[blurRadius + 1];
        double sumOfWeights = 0.0;
        int glslBlurRadius;
        for(glslBlurRadius = 0; glslBlurRadius < blurRadius + 1; ++glslBlurRadius){
            // Gaussian density at integer distance glslBlurRadius from the centre, using the given
            // sigma.
            standardGaussianWeights[glslBlurRadius] = 1.0 / Math.sqrt(2.0 * Math.PI * Math.pow(sigma, 2.0)) * Math.exp(-Math.pow(glslBlurRadius, 2.0) / (2.0 * Math.pow(sigma, 2.0)));
            if(glslBlurRadius == 0){
                sumOfWeights += standardGaussianWeights[glslBlurRadius];
            }else{
                // Every non-centre weight occurs on both sides of the centre, so it is counted
                // twice, and after the division below w0 + 2·(w1+…+wr) equals 1.
                sumOfWeights += 2.0 * standardGaussianWeights[glslBlurRadius];
            }
        }
        
        for(glslBlurRadius = 0; glslBlurRadius < blurRadius + 1; ++glslBlurRadius){
        	standardGaussianWeights[glslBlurRadius] /= sumOfWeights;
        }
        
        // Each offset merges two neighbouring texels, giving ceil(r/2) pairs, and at most 7 are
        // passed as varyings.
        int numberOfOptimizedOffsets = Math.min(blurRadius / 2 + (blurRadius % 2), 7);
        double[] optimizedGaussianOffsets = new double[numberOfOptimizedOffsets];
        int i;
        for(i = 0; i < numberOfOptimizedOffsets; ++i){
            double firstWeight = standardGaussianWeights[i*2+1];
            double secondWeight = standardGaussianWeights[i*2+2];
            double optimizedWeight = firstWeight + secondWeight;
            
            // The weighted mean of positions 2i+1 and 2i+2. For i=0 it lies between 1 and 2,
            // nearer 1 because w1 > w2, so with linear filtering one read there blends both texels
            // in proportion w1:w2.
            optimizedGaussianOffsets[i] = ((double)(i*2+1) * firstWeight + (i*2+2) * secondWeight) / optimizedWeight;
        }

        shaderString = "attribute vec4 aPosition;\n"
        		+"attribute vec4 aTexCoord;\n"   
                + "\n"
                + "uniform mat4 uMVPMatrix;\n"
                + "uniform float uTexelWidthOffset;\n"
                + "uniform float uTexelHeightOffset;\n"
                + "\n";
        if (varyingVec4) {
        	// Each vec4 holds the +offset coordinate in xy and the mirrored −offset coordinate in
        	// zw, so 7 pairs need 8 varyings including the centre.
        	shaderString += "varying vec4 vBlurCoordinates[" + (short)(numberOfOptimizedOffsets + 1) + "];\n";
        } else {
        	shaderString += "varying vec2 vBlurCoordinates[" + (short)(numberOfOptimizedOffsets*2+1) + "];\n";
        }
        shaderString += "\n"
                + "\n"
                + "void main()\n"
                + "{\n"
                + "    gl_Position = uMVPMatrix * aPosition;\n"
                + "    \n"
                + "    vec2 singleStepOffset = vec2(uTexelWidthOffset, uTexelHeightOffset);\n";
        
        if (varyingVec4) {
        	shaderString += "    vBlurCoordinates[0].xy = aTexCoord.xy;\n";
        	for(i = 0; i < numberOfOptimizedOffsets; ++i){
        		shaderString += "    vBlurCoordinates[" + (short)(i+1) + "].xy = aTexCoord.xy + singleStepOffset * " +  optimizedGaussianOffsets[i] + ";\n";
        		shaderString += "    vBlurCoordinates[" + (short)(i+1) + "].zw = aTexCoord.xy - singleStepOffset * " + optimizedGaussianOffsets[i] + ";\n";
        	}
        } else {
        	shaderString += "    vBlurCoordinates[0] = aTexCoord.xy;\n";
        	for(i = 0; i < numberOfOptimizedOffsets; ++i){
        		shaderString += "    vBlurCoordinates[" + (short)(i*2+1) + "] = aTexCoord.xy + singleStepOffset * " +  optimizedGaussianOffsets[i] + ";\n";
        		shaderString += "    vBlurCoordinates[" + (short)(i*2+2) + "] = aTexCoord.xy - singleStepOffset * " + optimizedGaussianOffsets[i] + ";\n";
        	}
        }
        shaderString += "}\n";
        return shaderString;
    }
    
    /**
     * Must be built with the same blurRadius, sigma and varyingVec4 as the vertex shader, because
     * the varying array size and index layout have to match.
     */
    private String fragmentShaderForOptimizedBlurOfRadius(int blurRadius, float sigma, boolean varyingVec4) {
    	
    	String shaderString = "";
    	
    	if(blurRadius == 0) {
            return shaderString;
        }
        
        double[] standardGaussianWeights = new double[blurRadius + 1];
        double sumOfWeights = 0.0;
        int glslBlurRadius;
        for(glslBlurRadius = 0; glslBlurRadius < blurRadius + 1; ++glslBlurRadius){
            standardGaussianWeights[glslBlurRadius] = 1.0 / Math.sqrt(2.0 * Math.PI * Math.pow(sigma, 2.0)) * Math.exp(-Math.pow(glslBlurRadius, 2.0) / (2.0 * Math.pow(sigma, 2.0)));
            if(glslBlurRadius == 0){
                sumOfWeights += standardGaussianWeights[glslBlurRadius];
            }else{
                sumOfWeights += 2.0 * standardGaussianWeights[glslBlurRadius];
            }
        }
        
        for(glslBlurRadius = 0; glslBlurRadius < blurRadius + 1; ++glslBlurRadius){
        	standardGaussianWeights[glslBlurRadius] /= sumOfWeights;
        }
        
        int numberOfOptimizedOffsets = Math.min(blurRadius / 2 + (blurRadius % 2), 7);
        // The uncapped pair count; the difference from the capped count is what the overflow loop
        // below reads directly.
        int trueNumberOfOptimizedOffsets = blurRadius / 2 + (blurRadius % 2);

        shaderString = "uniform sampler2D uInputImageTexture;\n"
                        + "uniform highp float uTexelWidthOffset;\n"
                        + "uniform highp float uTexelHeightOffset;\n"
                        + "\n";
        
        if (varyingVec4) {
        	shaderString += "varying highp vec4 vBlurCoordinates[" + (short)(numberOfOptimizedOffsets + 1) + "];\n";
        } else {
        	shaderString += "varying highp vec2 vBlurCoordinates[" + (short)(numberOfOptimizedOffsets*2+1) + "];\n";
        }
        shaderString += "\n"
                + "\n"
                + "void main()\n"
                + "{\n"
                + "    lowp vec4 sum = vec4(0.0);\n";
        
        if (varyingVec4) {
        	// The centre texel is read once, with its unmerged weight.
        	shaderString += "    sum += texture2D(uInputImageTexture, vBlurCoordinates[0].xy) * " + standardGaussianWeights[0] + ";\n";
            for(int i = 0; i < numberOfOptimizedOffsets; ++i){
                double firstWeight = standardGaussianWeights[i*2+1];
                double secondWeight = standardGaussianWeights[i*2+2];
                double optimizedWeight = firstWeight + secondWeight;

                shaderString += "    sum += texture2D(uInputImageTexture, vBlurCoordinates[" + (short)(i+1) + "].xy) * " + optimizedWeight + ";\n";
                // The merged weight applies to both the + and − read, matching the doubled
                // counting in the normalisation.
                shaderString += "    sum += texture2D(uInputImageTexture, vBlurCoordinates[" + (short)(i+1) + "].zw) * " + optimizedWeight + ";\n";
            }
        } else {
        	shaderString += "    sum += texture2D(uInputImageTexture, vBlurCoordinates[0]) * " + standardGaussianWeights[0] + ";\n";
            for(int i = 0; i < numberOfOptimizedOffsets; ++i){
                double firstWeight = standardGaussianWeights[i*2+1];
                double secondWeight = standardGaussianWeights[i*2+2];
                double optimizedWeight = firstWeight + secondWeight;

                shaderString += "    sum += texture2D(uInputImageTexture, vBlurCoordinates[" + (short)(i*2+1) + "]) * " + optimizedWeight + ";\n";
                shaderString += "    sum += texture2D(uInputImageTexture, vBlurCoordinates[" + (short)(i*2+2) + "]) * " + optimizedWeight + ";\n";
            }
        }
        
        // Overflow pairs are computed in the fragment shader from the centre coordinate, because
        // only 7 pairs fit in the varyings. For radius 46 that is pairs 7 through 22.
        if(trueNumberOfOptimizedOffsets > numberOfOptimizedOffsets) {
            shaderString += "    highp vec2 singleStepOffset = vec2(uTexelWidthOffset, uTexelHeightOffset);\n";
            
            for(int currentOverlowTextureRead = numberOfOptimizedOffsets; currentOverlowTextureRead < trueNumberOfOptimizedOffsets; ++currentOverlowTextureRead) {
                double firstWeight = standardGaussianWeights[currentOverlowTextureRead*2+1];
                double secondWeight = standardGaussianWeights[currentOverlowTextureRead*2+2];
                
                double optimizedWeight = firstWeight + secondWeight;
                double optimizedOffset = ((currentOverlowTextureRead*2+1) * firstWeight + (currentOverlowTextureRead*2+2) * secondWeight) / optimizedWeight;

                shaderString += "    sum += texture2D(uInputImageTexture, vBlurCoordinates[0].xy + singleStepOffset * " + optimizedOffset + ") * " + optimizedWeight + ";\n";
                shaderString += "    sum += texture2D(uInputImageTexture, vBlurCoordinates[0].xy - singleStepOffset * " + optimizedOffset + ") * " + optimizedWeight + ";\n";
            }
        }
        shaderString += "    gl_FragColor = sum;\n}\n";
        
        return shaderString;
    }
    
	/**
	 * Holds the uniform handles and the pass toggle. Each updateValue call sets the step for the
	 * next pass.
	 */
	public static class GLImageGaussBlurFilterShader extends GLImageFilterShader {

		private int mWidthOffsetH;
		private int mHeightOffsetH;
		private float mImageWidth;
		private float mImageHeight;
		/**
		 * Selects the direction for the next updateValue: 0 sets a vertical step and 1 sets a
		 * horizontal step.
		 */
		private int mFilterPassTimes = 0;

		private float mSpacing;
		
		public GLImageGaussBlurFilterShader(String vertexShader, String fragmentShader, float spacing) {
			super(vertexShader, fragmentShader);

			mSpacing = spacing;
		}
		
		public void setSize(int width, int height) {
			mImageWidth = width;
			mImageHeight = height;
		}
		
		public void setSpacing(float spacing) {
			mSpacing = spacing;
		}
		
		public float getSpacing() {
			return mSpacing;
		}
		
		@Override
		public void updateValue() {
			super.updateValue();
			// The value flips on every call, so callers must call this exactly once per pass,
			// vertical first, for the two passes to cover both axes.
			if (mFilterPassTimes == 0) {
				GLES20.glUniform1f(mWidthOffsetH, 0);
				// The step is in texture coordinates. For example, spacing 0.5 with a height of
				// 1000 gives 0.0005, which is half a texel per unit offset.
				GLES20.glUniform1f(mHeightOffsetH, mSpacing / mImageHeight);
				mFilterPassTimes = 1;
			} else if (mFilterPassTimes == 1) {
				GLES20.glUniform1f(mWidthOffsetH, mSpacing / mImageWidth);
				GLES20.glUniform1f(mHeightOffsetH, 0);
				mFilterPassTimes = 0;
			}
		}

		@Override
		protected boolean onProgramCreated() {
			if (!super.onProgramCreated()) {
				return false;
			} else {
				// These names must match the uniforms declared in both generated shaders.
				mWidthOffsetH = getUniformLocation("uTexelWidthOffset");
				mHeightOffsetH = getUniformLocation("uTexelHeightOffset");
				return true;
			}
		}
	}
}
