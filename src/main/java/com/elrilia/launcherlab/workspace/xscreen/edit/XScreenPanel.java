/*
 * Gives a GL layout panel an animated show, hide and dismiss, using animations that subclasses
 * supply; with none supplied, show just switches visibility. show records the target state in
 * mIsShow, runs the animation with its end transform kept, and on completion posts visible() or
 * invisible() 10 ms later. A 500 ms fallback runnable, removed on completion, clears the animating
 * flag and applies mIsShow if the end callback never comes. Callers poll mIsShow and mIsAnim
 * through isShow and isAnim.
 */
package com.elrilia.launcherlab.workspace.xscreen.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import com.go.gl.animation.Animation;
import com.go.gl.view.GLLinearLayout;

public class XScreenPanel extends GLLinearLayout {

	protected boolean mIsShow = false;
	private boolean mIsAnim = false;
	public static final int ANIM_DURATION = 250;

	public XScreenPanel(Context context) {
		super(context);
	}

	public XScreenPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void show(boolean isShow) {
		// mIsShow is set before any animation runs, so isShow() reports the target state while the
		// panel is still moving.
		mIsShow = isShow;
		if (isShow) {
			// 展开动画
			Animation anim = getExpandAnim();
			if (anim != null) {
				anim.setDuration(getAnimDuration());
				anim.setInterpolator(new DecelerateInterpolator());
				// setFillAfter holds the panel at its end translation until the animation is
				// cleared.
				anim.setFillAfter(true);
				anim.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						mIsAnim = false;
						getHandler().postDelayed(new Runnable() {

							@Override
							public void run() {
								visible();
							}
						}, 10);
						// Cancelling the fallback keeps it from applying visibility again after
						// the posted call.
						getHandler().removeCallbacks(mAnimResetRunable);
					}
				});
				mIsAnim = true;
				startAnimation(anim);
				// The fallback fires 500 ms after the start, whatever getAnimDuration returns.
				getHandler().postDelayed(mAnimResetRunable, 500);
			} else {
				visible();
			}
		} else {
			// 收起动画
			Animation anim = getClosedAnim();
			if (anim != null) {
				anim.setDuration(getAnimDuration());
				anim.setInterpolator(new DecelerateInterpolator());
				anim.setFillAfter(true);
				anim.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						mIsAnim = false;
						getHandler().postDelayed(new Runnable() {

							@Override
							public void run() {
								invisible();
							}
						}, 10);
						getHandler().removeCallbacks(mAnimResetRunable);
					}
				});
				mIsAnim = true;
				startAnimation(anim);
				getHandler().postDelayed(mAnimResetRunable, 500);
			} else {
				invisible();
			}
		}
	}

	/**
	 * Unlike show, this clears mIsShow at once, before its animation runs, and its end callback
	 * changes no visibility. Only the fallback, if the end callback has not removed it, calls
	 * invisible(); without a dismiss animation, only the flag changes.
	 */
	public void dismiss() {
		// 划走动画
		Animation anim = getDismissAnim();
		if (anim != null) {
			anim.setDuration(getAnimDuration());
			anim.setInterpolator(new DecelerateInterpolator());
			anim.setFillAfter(true);
			anim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					mIsAnim = false;
					getHandler().postDelayed(new Runnable() {

						@Override
						public void run() {
						}
					}, 10);
					getHandler().removeCallbacks(mAnimResetRunable);
				}
			});
			mIsAnim = true;
			startAnimation(anim);
			getHandler().postDelayed(mAnimResetRunable, 500);
		}
		mIsShow = false;
	}

	public boolean isShow() {
		return mIsShow;
	}

	public void setShow(boolean show) {
		mIsShow = show;
	}

	protected void visible() {
		setVisibility(VISIBLE);
	}

	protected void invisible() {
		setVisibility(INVISIBLE);
	}

	public boolean isAnim() {
		return mIsAnim;
	}

	private Runnable mAnimResetRunable = new Runnable() {

		@Override
		public void run() {
			mIsAnim = false;
			if (mIsShow) {
				visible();
			} else {
				invisible();
			}
		}
	};

	protected Animation getExpandAnim() {
		return null;
	}

	protected Animation getClosedAnim() {
		return null;
	}

	protected Animation getDismissAnim() {
		// Defaults to the closing animation, so a subclass that defines only getClosedAnim still
		// animates on dismiss.
		return getClosedAnim();
	}

	protected long getAnimDuration() {
		return ANIM_DURATION;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		super.dispatchTouchEvent(ev);
		return true;
	}

}
