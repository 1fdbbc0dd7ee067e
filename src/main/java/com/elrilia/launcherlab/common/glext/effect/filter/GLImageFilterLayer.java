/*
 * Runs a source drawable through an ordered chain of image filters using offscreen framebuffers,
 * and returns the cached output as a drawable. render first captures the clipped, offset source
 * into one full-size buffer. It then alternates between two full-size buffers so that each filter
 * reads the previous output. Gaussian blur filters sit at the front of the chain and go through a
 * separate downscaled path. Results stay cached until requestRender or requestGaussBlurRender sets
 * the refresh flags; filter list changes and the texture-invalidate callback also set them.
 * saveEffectToBitmap renders one frame into a temporary buffer and delivers its pixels later as a
 * Bitmap.
 */
package com.elrilia.launcherlab.common.glext.effect.filter;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.os.Handler;
import android.util.Log;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.graphics.GLFramebuffer;
import com.go.gl.graphics.RenderContext;
import com.go.gl.graphics.Renderable;
import com.go.gl.graphics.TextureListener;
import com.go.gl.graphics.TextureManager;

import java.nio.IntBuffer;
import java.util.LinkedList;

public class GLImageFilterLayer implements TextureListener {
	/**
	 * Gaussian blur filters are inserted at the head and all others at the tail, so render applies
	 * every blur before any other filter.
	 */
	private final LinkedList<GLImageFilter> mFilters;

	/**
	 * Ping-pong pair sized to the layer: mSwapFBO2 first holds the captured source, and each
	 * filter then writes into the buffer it is not reading from.
	 */
	private final GLFramebuffer mSwapFBO1;
	private final GLFramebuffer mSwapFBO2;
	private GLFramebuffer mScaleFBO;
	private GLFramebuffer mPassFBO1;
	private GLFramebuffer mPassFBO2;

	/**
	 * Both flags start true so the first render draws everything; the blur flag only forces the
	 * downscaled blur passes to be redone.
	 */
	private boolean mRequestRefresh = true;
    private boolean mRequestRefreshGaussblur = true;
	protected int mWidth = 0;
	protected int mHeight = 0;
    private float mSpaceing; // gauss blur size for mScaleFBO,mPassFBO1,mPassFBO2
    private int mScaleWidth; // size of mScaleFBO,mPassFBO1,mPassFBO2
    private int mScaleHeight;
	private int mAlpha = 255;
	private Rect mClipRect;
	private int mOffsetX;
	private int mOffsetY;

	public GLImageFilterLayer(int width, int height) {
		mWidth = width;
		mHeight = height;
		mClipRect = new Rect(0, 0, mWidth, mHeight);
		mFilters = new LinkedList<GLImageFilter>();
		mSwapFBO1 = new GLFramebuffer(mWidth, mHeight, true, 0, 0, false);
		mSwapFBO1.register();
		mSwapFBO2 = new GLFramebuffer(mWidth, mHeight, true, 0, 0, false);
		mSwapFBO2.register();

        TextureManager.getInstance().registerTextureListener(this);
    }

    @Override
    public void onTextureInvalidate() {
        requestRender();
        requestGaussBlurRender();
        mIsFboConverToBitmapRunning = false;
    }

	public void destroy() {
		removeAll();
		if (mSwapFBO1 != null) {
			mSwapFBO1.unregister();
			mSwapFBO1.clear();
		}
		if (mSwapFBO2 != null) {
			mSwapFBO2.unregister();
			mSwapFBO2.clear();
		}
		if (mScaleFBO != null) {
			mScaleFBO.unregister();
			mScaleFBO.clear();
		}
		if (mPassFBO1 != null) {
			mPassFBO1.unregister();
			mPassFBO1.clear();
		}
		if (mPassFBO2 != null) {
			mPassFBO2.unregister();
			mPassFBO2.clear();
		}

        TextureManager.getInstance().unRegisterTextureListener(this);
	}

	public void addFilter(GLImageFilter filter) {
		filter.register();
		if (filter instanceof GLImageGaussBlurFilter) {
			mFilters.addFirst(filter);
		} else {
			mFilters.addLast(filter);
		}
		requestRender();
	}

	public void addFilters(LinkedList<GLImageFilter> filters) {
		for (int i = 0; i < filters.size(); i++) {
			GLImageFilter filter = filters.get(i);
			addFilter(filter);
		}
		requestRender();
	}

	public void removeFilter(GLImageFilter filter) {
		filter.unregister();
		mFilters.remove(filter);
		requestRender();
	}

	/**
	 * Clears mCurrentFBO but not mRequestRefresh, so a following render with no refresh pending
	 * returns the caller's own drawable instead of a buffer.
	 */
	public void removeAll() {
		while (mFilters.size() > 0) {
			GLImageFilter filter = mFilters.removeFirst();
			filter.unregister();
		}
		mAlpha = 255;
		mCurrentFBO = null;
	}

	public boolean hasFilterEffect() {
		return mFilters.size() > 0;
	}

	public void alpha(int alpha) {
		mAlpha = alpha;
	}

	public int alpha() {
		return mAlpha;
	}

	public int width() {
		return mWidth;
	}

	public int height() {
		return mHeight;
	}

	public void requestRender() {
		mRequestRefresh = true;
		mCurrentFBO = null;
	}

    public void requestGaussBlurRender(){
        requestRender();
        mRequestRefreshGaussblur = true;
    }

	public void setClipRect(Rect rect) {
		mClipRect.set(rect);
	}

	public void setClipRect(int left, int top, int right, int bottom) {
		mClipRect.set(left, top, right, bottom);
	}

	public void setRenderOffset(int offsetX, int offsetY) {
		mOffsetX = offsetX;
		mOffsetY = offsetY;
	}

	private GLFramebuffer mCurrentFBO;

	/**
	 * Does the filter work only when a refresh is pending; otherwise it returns the drawable of
	 * the last output buffer. The returned drawable gets this layer's alpha and full-size bounds,
	 * and that includes the caller's drawable when it is passed through.
	 */
	public GLDrawable render(GLCanvas canvas, GLDrawable drawable) {
		GLDrawable result = drawable;

		if (mRequestRefresh) {
			mRequestRefresh = false;
			mCurrentFBO = mSwapFBO2;
			mCurrentFBO.bind(canvas);
			mCurrentFBO.setClearColorOnBind(0);
			canvas.save();
			canvas.reset();
			canvas.clipRect(mClipRect);
			// The offset is subtracted so that content at (offsetX, offsetY) lands at the buffer
			// origin.
			canvas.translate(-mOffsetX, -mOffsetY);
			result.draw(canvas);
			canvas.restore();
			mCurrentFBO.unbind(canvas);
			result = mCurrentFBO.getDrawable();

			int count = mFilters.size();
			for (int i = 0; i < count; ++i) {
				// With three filters: the source is in mSwapFBO2, filter 0 writes mSwapFBO1,
				// filter 1 writes mSwapFBO2 and filter 2 writes mSwapFBO1, which stays current.
				// Starting with mSwapFBO1 keeps the first filter from writing into the buffer it
				// reads.
				mCurrentFBO = (i % 2 == 0 ? mSwapFBO1 : mSwapFBO2);
				mCurrentFBO.bind(canvas);
				mCurrentFBO.setClearColorOnBind(0);
				canvas.save();
				canvas.reset();
				GLImageFilter filter = mFilters.get(i);
				if (filter instanceof GLImageGaussBlurFilter) {
					GLImageGaussBlurFilter blurFilter = (GLImageGaussBlurFilter) filter;
					// The blur output carries full-size bounds, so the downscaled result is
					// stretched back up into the swap buffer.
					GLDrawable blur = renderGaussBlur(canvas, result, blurFilter);
					blur.draw(canvas);
				} else {
					// Each non-blur filter is given the bound buffer's viewport size before it is
					// applied as a shader over the previous output.
					filter.onOutputSizeChanged(canvas.getViewportWidth(), canvas.getViewportHeight());
					result.setShaderWrapper(filter);
					result.draw(canvas);
					result.setShaderWrapper(null);
				}
				canvas.restore();
				mCurrentFBO.unbind(canvas);
				result = mCurrentFBO.getDrawable();
			}
		}

		if (mCurrentFBO != null) {
			result = mCurrentFBO.getDrawable();
		}
		result.setAlpha(mAlpha);
		result.setBounds(0, 0, mWidth, mHeight);
		return result;
	}

	/**
	 * 用来绘制高斯模糊
	 * 
	 * @param GLImageGaussBlurFilter
	 *            filter 要绘制的高斯模糊滤镜
	 * @see GLImageFilterLayer#render(GLCanvas canvas, GLDrawable drawable)
	 *      drawable为参数
	 */
	private GLDrawable renderGaussBlur(GLCanvas canvas, GLDrawable drawable,
			GLImageGaussBlurFilter filter) {
		GLDrawable result = drawable;

		float spaceing = filter.getSpacing();
		// The blur passes are redone only when the filter's spacing differs from the cached value
		// or a blur refresh was requested; otherwise the last mPassFBO2 output is reused
		// regardless of the drawable passed in.
		if (mSpaceing != spaceing || mRequestRefreshGaussblur) {
            mSpaceing = spaceing;
            mRequestRefreshGaussblur = false;
            float width = mWidth; 
            float height = mHeight; 

            // A 720 x 1280 layer at scale 0.25 gives 180 x 320; ceil rounds any fractional size
            // up.
            int scaleWidth = (int) Math.ceil(filter.getScale() * width);
            int scaleHeight = (int) Math.ceil(filter.getScale() * height);

            // The scale and pass buffers are reallocated whenever the scaled size changes.
            if (mScaleFBO != null && (scaleWidth != mScaleWidth || scaleHeight != mScaleHeight)) {
                mScaleFBO.unregister();
                mScaleFBO.clear();
                mScaleFBO = null;
                mPassFBO1.unregister();
                mPassFBO1.clear();
                mPassFBO1 = null;
                mPassFBO2.unregister();
                mPassFBO2.clear();
                mPassFBO2 = null;
            }
            if (mScaleFBO == null) {
                mScaleWidth = scaleWidth;
                mScaleHeight = scaleHeight;
                mScaleFBO = new GLFramebuffer(scaleWidth, scaleHeight, true, 0, 0, false);
                mScaleFBO.register();
            }
            canvas.save();
            canvas.reset();
            mScaleFBO.bind(canvas);
            mScaleFBO.setClearColorOnBind(0);
            // Shrinks the full-size source into the scaled buffer, here by 180/720 = 0.25 on each
            // axis.
            canvas.scale((float) scaleWidth / width, (float) scaleHeight / height);
            result.draw(canvas);
            mScaleFBO.unbind(canvas);
            canvas.restore();

            filter.setSize(scaleWidth, scaleHeight);
            if (mPassFBO1 == null) {
                mPassFBO1 = new GLFramebuffer(scaleWidth, scaleHeight, true, 0, 0, false);
                mPassFBO1.register();
            }
            canvas.save();
            canvas.reset();
            mPassFBO1.bind(canvas);
            mPassFBO1.setClearColorOnBind(0);
            result = mScaleFBO.getDrawable();
            result.setShaderWrapper(filter);
            result.draw(canvas);
            result.setShaderWrapper(null);
            mPassFBO1.unbind(canvas);
            canvas.restore();

            if (mPassFBO2 == null) {
                mPassFBO2 = new GLFramebuffer(scaleWidth, scaleHeight, true, 0, 0, false);
                mPassFBO2.register();
            }
            // The second pass applies the same filter again to the first pass's output, so the
            // image goes through it twice.
            canvas.save();
            canvas.reset();
            mPassFBO2.bind(canvas);
            mPassFBO2.setClearColorOnBind(0);
            result = mPassFBO1.getDrawable();
            result.setShaderWrapper(filter);
            result.draw(canvas);
            result.setShaderWrapper(null);
            mPassFBO2.unbind(canvas);
            canvas.restore();
        }
        // If no blur pass has ever run, mPassFBO2 is null and the input comes back with only its
        // bounds changed.
        if (mPassFBO2!=null) {
            result = mPassFBO2.getDrawable();
        }

		result.setBounds(0, 0, mWidth, mHeight);
		return result;
	}

    // 将特效当前一帧转成bitmap，bitmap是回调的， 使用时注意。
    private boolean mIsFboConverToBitmapRunning = false;

    public interface onFilterEffectToBitmapCallBack {
        public void onFilterEffectToBitmapCompleted(Bitmap bitmap);
    }

    /**
     * Does nothing while an earlier capture has not delivered its bitmap. It renders the layer
     * into a temporary full-size buffer and queues the pixel read while that buffer is still
     * bound.
     */
    public void saveEffectToBitmap(GLCanvas canvas, GLDrawable drawable,
            onFilterEffectToBitmapCallBack callBack) {
        if (!mIsFboConverToBitmapRunning) {
            mIsFboConverToBitmapRunning = true;
            GLFramebuffer fbo = new GLFramebuffer(mWidth, mHeight, true, 0, 0, false);
            fbo.bind(canvas);
            fbo.setClearColorOnBind(0);
            canvas.save();
            canvas.reset();
            render(canvas, drawable).draw(canvas);
            canvas.restore();
            canvas.addRenderable(new ConverBitmap(callBack), RenderContext.acquire());
            fbo.unbind(canvas);
            fbo.clear();
        }
    }

    private class ConverBitmap implements Renderable {
        /**
         * A no-argument Handler binds to the looper of the creating thread, which is the thread
         * that called saveEffectToBitmap.
         */
        private Handler mHandler = new Handler();
        private onFilterEffectToBitmapCallBack mCallback = null;

        ConverBitmap(onFilterEffectToBitmapCallBack callback) {
            mCallback = callback;
        }

        @Override
        public void run(long elapsedTime, RenderContext context) {
            final IntBuffer ib = IntBuffer.allocate(mWidth * mHeight);
            final IntBuffer ibt = IntBuffer.allocate(mWidth * mHeight);
            // Reads the full mWidth x mHeight area as RGBA bytes, one int per pixel, with GL's
            // origin at the bottom row.
            GLES20.glReadPixels(0, 0, mWidth, mHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ib);
            Log.d("qrt", "bitmap convert");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // GL rows start at the bottom; flip them for the bitmap
                    for (int i = 0; i < mHeight; i++) {
                        for (int j = 0; j < mWidth; j++) {
                            // With mHeight 4, GL row 0 becomes bitmap row 3 and row 3 becomes row
                            // 0.
                            ibt.put((mHeight - i - 1) * mWidth + j, ib.get(i * mWidth + j));
                        }
                    }
                    Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
                    bitmap.copyPixelsFromBuffer(ibt);
                    if (mCallback != null) {
                        mCallback.onFilterEffectToBitmapCompleted(bitmap);
                    }
                    // The guard is cleared only after delivery, so the next capture can start from
                    // here on.
                    mIsFboConverToBitmapRunning = false;
                    Log.d("qrt", "bitmap convert complete");
                }
            });
        }
    }
}
