package com.elrilia.launcherlab.common.glext.effect.layer;

import com.elrilia.launcherlab.common.glext.effect.filter.GLImageFilter;
import com.elrilia.launcherlab.common.glext.effect.filter.GLImageFilterLayer;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;

/**
 * A filter layer that runs one effect over the part of a drawable under a panel, e.g. the
 * frosted background behind the guide panel. The result is cached until reset() or a new offset.
 */
public class GLEffectLayer extends GLImageFilterLayer {

	private int mOffsetX;
	private int mOffsetY;

	public GLEffectLayer(int width, int height) {
		super(width, height);
	}

	/**
	 * Replaces the current effect; null leaves the layer without one, so apply returns the
	 * captured part unfiltered.
	 */
	public void setEffect(GLImageFilter effect) {
		removeAll();
		if (effect != null) {
			addFilter(effect);
		}
		requestGaussBlurRender();
	}

	/**
	 * Where the layer's top left corner sits on the drawable given to apply.
	 */
	public void setOffset(int offsetX, int offsetY) {
		if (offsetX != mOffsetX || offsetY != mOffsetY) {
			mOffsetX = offsetX;
			mOffsetY = offsetY;
			setRenderOffset(offsetX, offsetY);
			requestGaussBlurRender();
		}
	}

	/**
	 * Returns the effect applied to the layer-sized part of drawable at the offset, bounded to
	 * the layer's size.
	 */
	public GLDrawable apply(GLCanvas canvas, GLDrawable drawable) {
		return render(canvas, drawable);
	}

	/**
	 * Drops the cached result, so the next apply captures and filters the drawable again.
	 */
	public void reset() {
		requestGaussBlurRender();
	}

	public void release() {
		destroy();
	}
}
