/*
 * Plain stand-in for the com.go.gl OpenGL view toolkit (no renderer): a GLView that hosts a
 * plain android View, measuring, laying out and drawing it in its own place and handing it the
 * touches that fall on it.
 */
package com.go.gl.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.go.gl.graphics.GLCanvas;

public class GLViewWrapper extends GLView {
	private View mView;

	public GLViewWrapper(Context context) {
		super(context);
	}

	public GLViewWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GLViewWrapper(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public View getView() {
		return mView;
	}

	/** Wraps the view; without layout params it fills this one. */
	public void setView(View view, ViewGroup.LayoutParams lp) {
		mView = view;
		if (view != null) {
			view.setLayoutParams(lp != null ? lp : new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		requestLayout();
		invalidate();
	}

	/** Whether the wrapped view's redraws wait for the next frame; every frame redraws it here. */
	public void setUseDeferredInvalidate(boolean deferred) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mView == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		ViewGroup.LayoutParams lp = mView.getLayoutParams();
		int padW = mPaddingLeft + mPaddingRight;
		int padH = mPaddingTop + mPaddingBottom;
		mView.measure(ViewGroup.getChildMeasureSpec(widthMeasureSpec, padW, lp.width),
				ViewGroup.getChildMeasureSpec(heightMeasureSpec, padH, lp.height));
		setMeasuredDimension(resolveSize(mView.getMeasuredWidth() + padW, widthMeasureSpec),
				resolveSize(mView.getMeasuredHeight() + padH, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (mView != null) {
			mView.layout(mPaddingLeft, mPaddingTop, right - left - mPaddingRight,
					bottom - top - mPaddingBottom);
		}
	}

	@Override
	protected void onDraw(GLCanvas canvas) {
		if (mView == null || mView.getVisibility() != View.VISIBLE || canvas.getAlpha() == 0) {
			return;
		}
		// No window holds the wrapped view: its pre-draw listeners (a TextView scrolling its text
		// into view) run here before each frame, as the window runs them.
		mView.getViewTreeObserver().dispatchOnPreDraw();
		Canvas c = canvas.getCanvas();
		int count = canvas.getAlpha() < 255 ? c.saveLayerAlpha(null, canvas.getAlpha()) : c.save();
		// As a parent view's drawChild does: the view draws in its own scrolled coordinates.
		c.translate(mView.getLeft() - mView.getScrollX(), mView.getTop() - mView.getScrollY());
		mView.draw(c);
		c.restoreToCount(count);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (mView != null && isEnabled()) {
			event.offsetLocation(-mView.getLeft(), -mView.getTop());
			boolean handled = mView.dispatchTouchEvent(event);
			event.offsetLocation(mView.getLeft(), mView.getTop());
			if (handled) {
				return true;
			}
		}
		return super.dispatchTouchEvent(event);
	}
}
