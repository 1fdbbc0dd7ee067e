/*
 * Animates a panel by playing a fresh expand or close animation on each child, staggered 75 ms
 * apart, rather than moving the panel as a whole. Only the last child, which starts last, gets an
 * end listener; it clears mIsAnim and posts the final visibility call. A fallback runnable does
 * the same if that callback never arrives. show(isShow) animates by default, and show(isShow,
 * false) switches visibility at once.
 */
package com.elrilia.launcherlab.workspace.xscreen.edit;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.animation.Animation;
import com.go.gl.view.GLLinearLayout;

public class XScreenPanel2 extends GLLinearLayout {

	protected boolean mIsShow = false;
	private boolean mIsAnim = false;
	public static final int ANIM_DURATION = 250;

	public XScreenPanel2(Context context) {
		super(context);
	}

	public XScreenPanel2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void show(boolean isShow) {
		show(isShow, true);
	}

	public void show(boolean isShow, boolean hasAnim) {
		mIsShow = isShow;
		if (isShow) {
			// 展开动画
			Animation anim = null;
			// This first getExpandAnim result only tests whether the subclass supplies an
			// animation; the loop asks for a new one per child, since each needs its own start
			// offset.
			if (hasAnim) {
				anim = getExpandAnim();
			}
			if (anim != null) {
				// The panel is made visible before the children start so the staggered entry can
				// be seen.
				visible();
				long delay = 0;
				for (int i = 0; i < getChildCount(); i++) {
					anim = getExpandAnim();
					anim.setDuration(getAnimDuration());
					anim.setStartOffset(delay);
					anim.setFillAfter(true);
					// With four children the offsets are 0, 75, 150 and 225 ms, so with the 250 ms
					// default the last child ends at 475 ms.
					if (i == getChildCount() - 1) {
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
								getHandler().removeCallbacks(mAnimResetRunable);
							}
						});
					}
					getChildAt(i).startAnimation(anim);

					delay += 75;
				}
				mIsAnim = true;
				// With zero children nothing animates and no end listener is attached, so only
				// this 500 ms fallback clears mIsAnim.
				getHandler().postDelayed(mAnimResetRunable, 500);
			} else {
				visible();
			}
		} else {
			// 收起动画
			Animation anim = null;
			if (hasAnim) {
				anim = getClosedAnim();
			}
			if (anim != null) {
				long delay = 0;
				for (int i = 0; i < getChildCount(); i++) {
					anim = getClosedAnim();
					anim.setDuration(getAnimDuration());
					anim.setStartOffset(delay);
					anim.setFillAfter(true);
					if (i == getChildCount() - 1) {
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
					}
					getChildAt(i).startAnimation(anim);

					delay += 75;
				}
				mIsAnim = true;
				// This fallback scales with the child count, since delay is 75 ms per child after
				// the loop: four children give max(500, 300 + 250) = 550 ms before invisible() is
				// applied.
				getHandler().postDelayed(mAnimResetRunable, Math.max(500, delay + getAnimDuration()));
			} else {
				invisible();
			}
		}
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

	protected long getAnimDuration() {
		return ANIM_DURATION;
	}

}
