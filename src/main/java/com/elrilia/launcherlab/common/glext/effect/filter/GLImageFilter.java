/*
 * Base wrapper that pairs a filter with an inner GLImageFilterShader and forwards size changes,
 * register, unregister and texture invalidation to it. Drawing goes through onRender, which binds
 * the shader, sets the context's matrix and lets updateValue push the subclass's uniforms. It
 * returns the shader to draw with, or null when binding fails. Subclass constructors replace
 * mFilterShader after this default one is created.
 */
package com.elrilia.launcherlab.common.glext.effect.filter;

import com.go.gl.graphics.GLShaderProgram;
import com.go.gl.graphics.GLShaderWrapper;
import com.go.gl.graphics.RenderContext;

public class GLImageFilter extends GLShaderWrapper {
	
	/**
	 * Integer ids for filter types, running consecutively from 100 to 124.
	 */
	public static final int NONE = 100;
	public static final int BRIGHTNESS = 101;		// 亮度
	public static final int COLORINVERT = 102;
	public static final int COLORMATRIX = 103;
	public static final int CONTRAST = 104;
	public static final int EMBOSS = 105;
	public static final int EXPOSURE = 106;
	public static final int GAMMA = 107;
	public static final int GAUSSBLUR = 108;
	public static final int GRAYSCALE = 109;
	public static final int HIGHLIGHTSHADOW = 110;
	public static final int HUE = 111;
	public static final int MONOCHROME = 112;
	public static final int OPACITY = 113;
	public static final int PIXELATION = 114;
	public static final int POSTERIZE = 115;
	public static final int RGB = 116;
	public static final int SATURATION = 117;
	public static final int SEPIA = 118;			// 怀旧
	public static final int SHARPEN = 119;
	public static final int VIGNETTE = 120;
	public static final int WHITEBALANCE = 121;
	public static final int CONVOLUTION3x3 = 122;
	public static final int TEXTURESAMPLING3x3 = 123;
	public static final int OILPAINT = 124;						//油画

	/**
	 * Always assigned by a constructor; subclasses overwrite it with their own shader type and
	 * cast it back in their setters.
	 */
	protected GLImageFilterShader mFilterShader;
	
	public GLImageFilter() {
		mFilterShader = new GLImageFilterShader();
	}
	
	public GLImageFilterShader getFliterShader() {
		return mFilterShader;
	}
	
	public void onOutputSizeChanged(int width, int height) {
		if (mFilterShader != null) {
			mFilterShader.onOutputSizeChanged(width, height);
		}
	}
	
	@Override
	public void register() {
		super.register();
		if (mFilterShader != null) {
			mFilterShader.register();
		}
	}
	
	@Override
	public void unregister() {
		super.unregister();
		if (mFilterShader != null) {
			mFilterShader.unregister();
		}
	}
	
	@Override
	public void onTextureInvalidate() {
		super.onTextureInvalidate();
		if (mFilterShader != null) {
			mFilterShader.onTextureInvalidate();
		}
	}
	
	@Override
	public void onDraw(RenderContext rc) {
		
	}

	@Override
	public GLShaderProgram onRender(RenderContext rc) {
		if (mFilterShader.bind()) {
			mFilterShader.setMatrix(rc.matrix, 0);
			// Called after the bind above, so the subclass uniforms reach the program now in use.
			mFilterShader.updateValue();
			return mFilterShader;
		}
		return null;
	}

	@Override
	protected boolean onProgramCreated() {
		return false;
	}

	@Override
	protected void onProgramBind() {
		
	}
}
