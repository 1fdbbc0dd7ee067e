/*
 * Combines several filter layers into one image and then runs the group's own filter chain over
 * it. render draws every child layer, each fed the same input, in list order into one shared
 * buffer, and then passes that buffer to the inherited render. The child pass stays cached until
 * requestLayerRender, which also invalidates the inherited cache.
 */
package com.elrilia.launcherlab.common.glext.effect.filter;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.graphics.GLFramebuffer;

import java.util.LinkedList;

public class GLImageFilterLayerGroup extends GLImageFilterLayer {

	private final LinkedList<GLImageFilterLayer> mLayers;
	private final GLFramebuffer mFBO;
	/**
	 * Starts true so the first render with children composes them.
	 */
	private boolean mRequestLayerRefresh = true;

	public GLImageFilterLayerGroup(int width, int height) {
		super(width, height);
		mLayers = new LinkedList<GLImageFilterLayer>();
		mFBO = new GLFramebuffer(width, height, true, 0, 0, false);
		mFBO.register();
	}

	public void addFilterLayer(GLImageFilterLayer layer) {
		mLayers.add(layer);
		requestLayerRender();
	}

	public void addFilterLayers(LinkedList<GLImageFilterLayer> layers) {
		mLayers.addAll(layers);
		requestLayerRender();
	}

	public void removeFilterLayer(int index) {
		if (index < mLayers.size() && index >= 0) {
			mLayers.remove(index);
			requestLayerRender();
		}
	}

	public void removeFilterLayer(GLImageFilterLayer layer) {
		mLayers.remove(layer);
		requestLayerRender();
	}

	@Override
	public void removeAll() {
		super.removeAll();
		// Each child's own filters are removed as the child is taken out of the list.
		while (mLayers.size() > 0) {
			GLImageFilterLayer layer = mLayers.removeFirst();
			layer.removeAll();
		}
		requestLayerRender();
	}

	@Override
	public boolean hasFilterEffect() {
		if (super.hasFilterEffect()) {
			return true;
		} else {
			int count = mLayers.size();
			for (int i = 0; i < count; ++i) {
				GLImageFilterLayer layer = mLayers.get(i);
				if (layer.hasFilterEffect()) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Also requests the inherited refresh, so the group's own filters rerun on the newly composed
	 * image.
	 */
	public void requestLayerRender() {
        requestGaussBlurRender();
		mRequestLayerRefresh = true;
	}

	@Override
	public GLDrawable render(GLCanvas canvas, GLDrawable drawable) {
		GLDrawable result = drawable;
		int count = mLayers.size();
		// With no children the input goes straight to the inherited filter chain.
		if (count > 0) {
			if (mRequestLayerRefresh) {
				mRequestLayerRefresh = false;
				mFBO.bind(canvas);
				mFBO.setClearColorOnBind(0);
				canvas.save();
				canvas.reset();
				for (int i = 0; i < count; ++i) {
					GLImageFilterLayer layer = mLayers.get(i);
					// Each child gets the group's input, not the previous child's output; the
					// outputs accumulate in mFBO, with later children drawn after earlier ones.
					GLDrawable temp = layer.render(canvas, result);
					temp.draw(canvas);
				}
				canvas.restore();
				mFBO.unbind(canvas);
			}
			result = mFBO.getDrawable();
		}
		return super.render(canvas, result);
	}

    @Override
    public void onTextureInvalidate() {
        super.onTextureInvalidate();
        // Children are refreshed too, and then the composition pass is marked stale.
        for (int i = 0; i < mLayers.size(); i++) {
            mLayers.get(i).onTextureInvalidate();
        }

        requestLayerRender();
    }

	@Override
	public void destroy() {
		super.destroy();
		if (mFBO != null) {
			mFBO.unregister();
			mFBO.clear();
		}
	}
}
