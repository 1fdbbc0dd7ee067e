package com.elrilia.launcherlab.common.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.go.gl.graphics.BitmapGLDrawable;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLView;
import com.elrilia.launcherlab.common.drag.DragController;

/**
 * The root of the launcher's GL views (workspace, dock, drawer, previews …) and the layer that
 * drag views float in. While a drag controller is set it sees every touch first and takes those
 * of a drag. Children with {@link LayoutParams#customPosition} are placed at their x and y.
 * <p>
 * While drawing to the frame buffer is on, each frame of the children is first drawn into an
 * off-screen bitmap, which is then shown; {@link #getFBODrawable()} hands out the frame so overlays
 * can draw the desktop under them (plain or blurred): a child that asks while it is drawn gets the
 * children drawn before it, never itself or the layers over it.
 */
public class GLTopContainer extends GLFrameLayout {
	private DragController mDragController;
	private boolean mDrawingToFBO;
	/** True while the children are drawn into the back bitmap and no child has asked for the frame. */
	private boolean mFillingFBO;
	/**
	 * The children are drawn into the back bitmap, then shown. A frame that no child asked for is
	 * handed out whole and the two bitmaps take turns, so a reader drawing it later never draws
	 * into it; a child that asks while drawn gets a copy of what lies under it.
	 */
	private Bitmap mFrontBitmap;
	private Bitmap mBackBitmap;
	private BitmapGLDrawable mFBODrawable;

	public GLTopContainer(Context context) {
		super(context);
	}

	public GLTopContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDragController(DragController dragController) {
		mDragController = dragController;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mDragController != null && mDragController.onInterceptTouchEvent(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mDragController != null) {
			return mDragController.onTouchEvent(ev);
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			GLView child = getChildAt(i);
			if (child.getVisibility() != GONE && child.getLayoutParams() instanceof LayoutParams) {
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				if (lp.customPosition) {
					child.layout(lp.x, lp.y, lp.x + lp.width, lp.y + lp.height);
				}
			}
		}
	}

	// ---- frame buffer

	/** From the next frame on, the children are drawn into the frame buffer first. */
	public void enableDrawingToFBO() {
		mDrawingToFBO = true;
		invalidate();
	}

	/** The children are drawn straight again; the last frame stays available. */
	public void disableDrawingToFBO() {
		mDrawingToFBO = false;
		invalidate();
	}

	/** The last frame drawn into the frame buffer, or null when none has been. */
	public GLDrawable getFBODrawable() {
		if (mFillingFBO) {
			publishFBO(mBackBitmap.copy(Bitmap.Config.ARGB_8888, false));
		}
		return mFBODrawable;
	}

	/** The frame handed out from now on. */
	private void publishFBO(Bitmap frame) {
		mFillingFBO = false;
		mFBODrawable = new BitmapGLDrawable(getResources(), frame);
		mFBODrawable.setBounds(0, 0, frame.getWidth(), frame.getHeight());
	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		int width = getWidth();
		int height = getHeight();
		if (!mDrawingToFBO || width <= 0 || height <= 0) {
			super.dispatchDraw(canvas);
			return;
		}
		if (mBackBitmap == null || mBackBitmap.getWidth() != width || mBackBitmap.getHeight() != height) {
			mBackBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}
		mBackBitmap.eraseColor(0);
		mFillingFBO = true;
		super.dispatchDraw(new GLCanvas(new Canvas(mBackBitmap)));
		Bitmap frame = mBackBitmap;
		if (mFillingFBO) {
			mBackBitmap = mFrontBitmap != null && mFrontBitmap.getWidth() == width
					&& mFrontBitmap.getHeight() == height ? mFrontBitmap : null;
			mFrontBitmap = frame;
			publishFBO(frame);
		}
		BitmapGLDrawable shown = new BitmapGLDrawable(getResources(), frame);
		shown.setBounds(0, 0, width, height);
		shown.draw(canvas);
	}

	// ---- capture

	/**
	 * Draws the child into a bitmap of its size on the next turn of the main looper and hands it
	 * to the listener (null when the child has no size yet).
	 */
	public void requestCaptureChild(final GLView child, final GLView.OnBitmapCapturedListener listener) {
		post(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				if (child.getWidth() > 0 && child.getHeight() > 0) {
					bitmap = Bitmap.createBitmap(child.getWidth(), child.getHeight(),
							Bitmap.Config.ARGB_8888);
					child.draw(new GLCanvas(new Canvas(bitmap)));
				}
				listener.onBitmapCaptured(bitmap);
			}
		});
	}

	@Override
	public void cleanup() {
		super.cleanup();
		mDragController = null;
		mFBODrawable = null;
		mFrontBitmap = null;
		mBackBitmap = null;
	}

	/**
	 * Frame layout params that can also put a child at a fixed place: with customPosition the
	 * child's top left corner is at x, y.
	 */
	public static class LayoutParams extends FrameLayout.LayoutParams {
		public int x;
		public int y;
		public boolean customPosition;

		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}
}
