/*
 * Plain stand-in for the com.go.gl OpenGL view toolkit (no renderer): a GLView that holds
 * children, as android.view.ViewGroup. It dispatches touch, drawing, attach and cleanup to them
 * and uses android layout params and measure specs.
 */
package com.go.gl.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.go.gl.graphics.GLCanvas;

import java.util.ArrayList;

public abstract class GLViewGroup extends GLView implements GLViewParent {
	static final int FLAG_CLIP_CHILDREN = 0x1;

	protected int mGroupFlags = FLAG_CLIP_CHILDREN;

	private final ArrayList<GLView> mChildren = new ArrayList<GLView>();
	private GLView mTouchTarget;

	public GLViewGroup(Context context) {
		super(context);
	}

	public GLViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GLViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// ---- children ----

	public int getChildCount() {
		return mChildren.size();
	}

	public GLView getChildAt(int index) {
		return index < 0 || index >= mChildren.size() ? null : mChildren.get(index);
	}

	public int indexOfChild(GLView child) {
		return mChildren.indexOf(child);
	}

	public void addView(GLView child) {
		addView(child, -1);
	}

	public void addView(GLView child, int index) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = generateDefaultLayoutParams();
		}
		addView(child, index, params);
	}

	public void addView(GLView child, int width, int height) {
		ViewGroup.LayoutParams params = generateDefaultLayoutParams();
		params.width = width;
		params.height = height;
		addView(child, -1, params);
	}

	public void addView(GLView child, ViewGroup.LayoutParams params) {
		addView(child, -1, params);
	}

	public void addView(GLView child, int index, ViewGroup.LayoutParams params) {
		requestLayout();
		invalidate();
		addViewInner(child, index, params);
	}

	protected boolean addViewInLayout(GLView child, int index, ViewGroup.LayoutParams params,
			boolean preventRequestLayout) {
		addViewInner(child, index, params);
		return true;
	}

	private void addViewInner(GLView child, int index, ViewGroup.LayoutParams params) {
		if (child.mParent != null) {
			throw new IllegalStateException("The specified child already has a parent. "
					+ "You must call removeView() on the child's parent first.");
		}
		if (!checkLayoutParams(params)) {
			params = generateLayoutParams(params);
		}
		child.setLayoutParams(params);
		if (index < 0 || index > mChildren.size()) {
			index = mChildren.size();
		}
		mChildren.add(index, child);
		child.mParent = this;
		if (mHost != null) {
			child.dispatchAttachedToWindow(mHost);
		}
	}

	public void removeView(GLView view) {
		if (removeViewInner(view)) {
			requestLayout();
			invalidate();
		}
	}

	private boolean removeViewInner(GLView view) {
		int index = mChildren.indexOf(view);
		if (index < 0) {
			return false;
		}
		detachChild(mChildren.remove(index));
		return true;
	}

	private void detachChild(GLView child) {
		if (mTouchTarget == child) {
			mTouchTarget = null;
		}
		child.clearFocus();
		if (child.mHost != null) {
			child.dispatchDetachedFromWindow();
		}
		child.mParent = null;
	}

	public void removeAllViews() {
		removeAllViewsInLayout();
		requestLayout();
		invalidate();
	}

	public void removeAllViewsInLayout() {
		for (int i = mChildren.size() - 1; i >= 0; i--) {
			detachChild(mChildren.remove(i));
		}
	}

	public void clearDisappearingChildren() {
	}

	public void setAnimationCacheEnabled(boolean enabled) {
	}

	public void setClipChildren(boolean clipChildren) {
		mGroupFlags = clipChildren ? mGroupFlags | FLAG_CLIP_CHILDREN
				: mGroupFlags & ~FLAG_CLIP_CHILDREN;
	}

	@Override
	GLView findViewTraversal(int id) {
		if (id == getId()) {
			return this;
		}
		for (int i = 0; i < mChildren.size(); i++) {
			GLView v = mChildren.get(i).findViewTraversal(id);
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	@Override
	void dispatchAttachedToWindow(GLContentView host) {
		super.dispatchAttachedToWindow(host);
		for (int i = 0; i < mChildren.size(); i++) {
			mChildren.get(i).dispatchAttachedToWindow(host);
		}
	}

	@Override
	void dispatchDetachedFromWindow() {
		for (int i = 0; i < mChildren.size(); i++) {
			mChildren.get(i).dispatchDetachedFromWindow();
		}
		super.dispatchDetachedFromWindow();
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		for (int i = 0; i < mChildren.size(); i++) {
			mChildren.get(i).onWindowFocusChanged(hasWindowFocus);
		}
	}

	@Override
	public void cleanup() {
		super.cleanup();
		for (int i = mChildren.size() - 1; i >= 0 && i < mChildren.size(); i--) {
			mChildren.get(i).cleanup();
		}
	}

	// ---- layout params ----

	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/** Layout params from an XML child's layout_* attributes. */
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new ViewGroup.MarginLayoutParams(getContext(), attrs);
	}

	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return p;
	}

	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p != null;
	}

	// ---- measure and layout ----

	protected void measureChild(GLView child, int parentWidthMeasureSpec,
			int parentHeightMeasureSpec) {
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		child.measure(getChildMeasureSpec(parentWidthMeasureSpec, mPaddingLeft + mPaddingRight,
				lp.width), getChildMeasureSpec(parentHeightMeasureSpec, mPaddingTop
				+ mPaddingBottom, lp.height));
	}

	protected void measureChildWithMargins(GLView child, int parentWidthMeasureSpec,
			int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		child.measure(getChildMeasureSpec(parentWidthMeasureSpec, mPaddingLeft + mPaddingRight
				+ horizontalMargins(lp) + widthUsed, lp.width), getChildMeasureSpec(
				parentHeightMeasureSpec, mPaddingTop + mPaddingBottom + verticalMargins(lp)
						+ heightUsed, lp.height));
	}

	public static int getChildMeasureSpec(int spec, int padding, int childDimension) {
		return ViewGroup.getChildMeasureSpec(spec, padding, childDimension);
	}

	static int horizontalMargins(ViewGroup.LayoutParams lp) {
		return lp instanceof ViewGroup.MarginLayoutParams
				? ((ViewGroup.MarginLayoutParams) lp).leftMargin
						+ ((ViewGroup.MarginLayoutParams) lp).rightMargin : 0;
	}

	static int verticalMargins(ViewGroup.LayoutParams lp) {
		return lp instanceof ViewGroup.MarginLayoutParams
				? ((ViewGroup.MarginLayoutParams) lp).topMargin
						+ ((ViewGroup.MarginLayoutParams) lp).bottomMargin : 0;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	// ---- drawing ----

	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		long drawingTime = getDrawingTime();
		for (int i = 0; i < mChildren.size(); i++) {
			GLView child = mChildren.get(i);
			if (child.getVisibility() == VISIBLE || child.getAnimation() != null) {
				drawChild(canvas, child, drawingTime);
			}
		}
	}

	/** Draws a child at its place; returns whether it is still animating. */
	protected boolean drawChild(GLCanvas canvas, GLView child, long drawingTime) {
		int saveCount = canvas.save();
		canvas.translate(child.mLeft, child.mTop);
		child.draw(canvas);
		canvas.restoreToCount(saveCount);
		return child.getAnimation() != null;
	}

	@Override
	void onAnimationFinished() {
		onAnimationEnd();
	}

	/** Called when an animation started on this group ends. */
	protected void onAnimationEnd() {
	}

	// ---- touch and keys ----

	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	/** Whether the point (in this group's coordinates) falls in the child; gives the local point. */
	protected boolean isTransformedTouchPointInView(float x, float y, GLView child,
			PointF outLocalPoint) {
		float localX = x + mScrollX - child.mLeft;
		float localY = y + mScrollY - child.mTop;
		boolean inside = localX >= 0 && localY >= 0 && localX < child.getWidth()
				&& localY < child.getHeight();
		if (inside && outLocalPoint != null) {
			outLocalPoint.set(localX, localY);
		}
		return inside;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			mTouchTarget = null;
		}
		if (action == MotionEvent.ACTION_DOWN || mTouchTarget != null) {
			if (onInterceptTouchEvent(ev)) {
				if (mTouchTarget != null) {
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					dispatchToChild(cancel, mTouchTarget);
					cancel.recycle();
					mTouchTarget = null;
					return true;
				}
			} else if (action == MotionEvent.ACTION_DOWN) {
				for (int i = mChildren.size() - 1; i >= 0; i--) {
					GLView child = mChildren.get(i);
					// A hidden child takes touches only while its animation runs, not when a
					// fill-after animation has ended (a closed panel).
					if ((child.getVisibility() == VISIBLE
							|| child.getAnimation() != null && !child.getAnimation().hasEnded())
							&& isTransformedTouchPointInView(ev.getX(), ev.getY(), child, null)
							&& dispatchToChild(ev, child)) {
						mTouchTarget = child;
						return true;
					}
				}
			} else {
				GLView target = mTouchTarget;
				if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
					mTouchTarget = null;
				}
				return dispatchToChild(ev, target);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean dispatchToChild(MotionEvent ev, GLView child) {
		float dx = mScrollX - child.mLeft;
		float dy = mScrollY - child.mTop;
		ev.offsetLocation(dx, dy);
		boolean handled = child.dispatchTouchEvent(ev);
		ev.offsetLocation(-dx, -dy);
		return handled;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		for (int i = mChildren.size() - 1; i >= 0; i--) {
			GLView child = mChildren.get(i);
			if (child.getVisibility() == VISIBLE && child.dispatchKeyEvent(event)) {
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
}
