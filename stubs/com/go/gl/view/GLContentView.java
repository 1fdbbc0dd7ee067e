/*
 * Plain stand-in for the com.go.gl OpenGL view toolkit (no GL surface): an android View that
 * hosts the GLView tree. It forwards measure, layout, touch, key and window focus to the root and
 * draws the tree in onDraw through a GLCanvas wrapping the android Canvas.
 */
package com.go.gl.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.go.gl.graphics.GLCanvas;

public class GLContentView extends View {
	private final GLFrameLayout mRoot;
	private GLView mContent;
	private FrameLayout mOverlay;
	private boolean mInLayout;

	/** The second argument (a translucent surface) has no meaning without GL. */
	public GLContentView(Context context, boolean translucent) {
		super(context);
		GLView.setApplicationContext(context);
		mRoot = new GLFrameLayout(context);
		mRoot.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	/** Replaces the main GL view (kept beneath the views added by addContentGlView). */
	public void setContentGlView(GLView view) {
		if (mContent != null) {
			mRoot.removeView(mContent);
		}
		mContent = view;
		if (view != null) {
			mRoot.addView(view, 0);
		}
	}

	/** Adds a GL view above the content. */
	public void addContentGlView(GLView view) {
		mRoot.addView(view);
	}

	public GLView findGLViewById(int id) {
		return mRoot.findViewById(id);
	}

	/** The android views drawn over this one. */
	public void setOverlayedViewGroup(FrameLayout overlay) {
		mOverlay = overlay;
	}

	public void changePixelFormat(boolean translucent) {
	}

	/** Releases the whole GL tree. */
	public void cleanup() {
		mRoot.cleanup();
	}

	void requestGLLayout() {
		if (!mInLayout) {
			requestLayout();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mRoot.dispatchAttachedToWindow(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		mRoot.dispatchDetachedFromWindow();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		mInLayout = true;
		try {
			mRoot.measure(widthMeasureSpec, heightMeasureSpec);
		} finally {
			mInLayout = false;
		}
		setMeasuredDimension(resolveSize(mRoot.getMeasuredWidth(), widthMeasureSpec),
				resolveSize(mRoot.getMeasuredHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		mInLayout = true;
		try {
			if (mRoot.getMeasuredWidth() != right - left
					|| mRoot.getMeasuredHeight() != bottom - top) {
				mRoot.measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
			}
			mRoot.layout(0, 0, right - left, bottom - top);
		} finally {
			mInLayout = false;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mRoot.draw(new GLCanvas(canvas));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mRoot.dispatchTouchEvent(event);
		return true;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return mRoot.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		mRoot.onWindowFocusChanged(hasWindowFocus);
	}
}
