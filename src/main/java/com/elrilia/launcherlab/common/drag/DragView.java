/*
 * Draws another GLView as a floating copy that follows the finger during a drag, scaled about its
 * centre. show sizes the copy to the original, places it under the touch, adds it to the top
 * container and then animates a pick-up scale from 1 to mAnimScale. move repositions it on each
 * touch, and animateViewIntoPosition glides it to a drop spot, removes it and runs a callback.
 */
package com.elrilia.launcherlab.common.drag;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.view.GLViewParent;
import com.elrilia.launcherlab.common.views.GLTopContainer;

public class DragView extends GLView {

	/** 当前缩放 */
	private float mScale = 1f;
	/** 动画最大缩放 */
	private float mAnimScale = 1.2f;
	private static final float ANIMSCALE = 1.2f;
	private ValueAnimator mAnim;
	/** Registration x, y is the offset from the touch location to the upper left hand corner of the view being dragged. */
	private int mRegistrationX;
	private int mRegistrationY;
	private GLView mGLView;
	private GLTopContainer mDragLayer;

	public DragView(GLTopContainer dragLayer, GLView view, int registrationX, int registrationY) {
		super(dragLayer.getContext());
		mDragLayer = dragLayer;
		mGLView = view;
		mRegistrationX = registrationX;
		mRegistrationY = registrationY;

		mAnim = new ValueAnimator();
		mAnim.setFloatValues(0f, 1f);
		mAnim.setDuration(150);
		mAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float t = (Float) animation.getAnimatedValue();
				// Interpolates the scale linearly; for example, t = 0.5 with the default 1.2 gives
				// 1.1. If the view has been detached, the animation is cancelled.
				mScale = 1f + t * (mAnimScale - 1f);
				if (getGLParent() == null) {
					animation.cancel();
				}
				invalidate();
			}
		});
	}

	public void setAnimScale(float scale) {
		mAnimScale = scale;
	}

	protected void dispatchDraw(GLCanvas canvas) {
		canvas.save();
		canvas.scale(mScale, mScale, getWidth() / 2, getHeight() / 2);
		mGLView.draw(canvas);
		super.dispatchDraw(canvas);
		canvas.restore();
	}

	/**
	 * Move this view so that it follows the touch location.
	 */
	void move(int touchX, int touchY) {
		GLTopContainer.LayoutParams lp = (GLTopContainer.LayoutParams) getLayoutParams();
		if (lp == null) {
			lp = new GLTopContainer.LayoutParams(0, 0);
		}
		// Registration offsets keep the grabbed point under the finger; for example, registration
		// (20, 30) and touch (100, 200) put the top-left at (80, 170). Offsetting by the
		// difference moves the view without a layout pass.
		lp.x = touchX - mRegistrationX;
		lp.y = touchY - mRegistrationY;
		offsetLeftAndRight(lp.x - getLeft());
		offsetTopAndBottom(lp.y - getTop());
		invalidate();
	}

	public void show(int touchX, int touchY) {
		GLTopContainer.LayoutParams lp = new GLTopContainer.LayoutParams(0, 0);
		lp.width = mGLView.getWidth();
		lp.height = mGLView.getHeight();
		lp.customPosition = true;
		setLayoutParams(lp);
		lp.x = touchX - mRegistrationX;
		lp.y = touchY - mRegistrationY;
		offsetLeftAndRight(lp.x - getLeft());
		offsetTopAndBottom(lp.y - getTop());
		mDragLayer.addView(this);
		// Starts on a later frame, after the view has been added to the container.
		post(new Runnable() {
			@Override
			public void run() {
				mAnim.start();
			}
		});
	}

	void remove() {
		final GLViewParent parent = getGLParent();
		if (parent != null) {
			((GLViewGroup) parent).removeView(this);
		}
	}

	public GLView getOriginator() {
		return mGLView;
	}

	public void animateViewIntoPosition(GLView child, int duration, final int viewLeft, final int viewTop, final Runnable onCompleteRunnable) {
		animateViewIntoPosition(child, duration, viewLeft, viewTop, 1f, onCompleteRunnable);
	}

	public void animateViewIntoPosition(GLView child, int duration, final int viewLeft, final int viewTop, final float scale,
			final Runnable onCompleteRunnable) {
		final int fromX = getLeft();
		final int fromY = getTop();
		GLView parent = (GLView) child.getGLParent();
		// The target parent's padding is added to the given left and top to form the end position.
		final int toX = viewLeft + parent.getPaddingLeft();
		final int toY = viewTop + parent.getPaddingTop();
		// The pick-up animation is cancelled and replaced so its updates stop overwriting mScale
		// during the glide.
		mAnim.cancel();
		mAnim = new ValueAnimator();
		mAnim.setFloatValues(0f, 1f);
		mAnim.setDuration(duration);
		mAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float t = (Float) animation.getAnimatedValue();
				// Scale runs from the fixed 1.2 to the requested scale, not from mAnimScale, while
				// the position moves linearly from the current corner to the target.
				mScale = ANIMSCALE + t * (scale - ANIMSCALE);
				int x = (int) (fromX + t * (toX - fromX));
				int y = (int) (fromY + t * (toY - fromY));
				offsetLeftAndRight(x - getLeft());
				offsetTopAndBottom(y - getTop());
				if (getGLParent() == null) {
					animation.cancel();
				}
				invalidate();
			}
		});
		mAnim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// onAnimationEnd also fires after a cancel, so the view is removed and the
				// callback runs even when detachment stops the glide early.
				remove();
				if (onCompleteRunnable != null) {
					onCompleteRunnable.run();
				}
			}
		});
		mAnim.start();
	}
	
	public void dragAnd() {
		remove();
	}

}
