/*
 * A horizontally paged screen-preview strip defers its show and hide transitions until layout, and
 * it turns hard flings into multi-screen jumps. startShowAnimation and startHideAnimation only
 * store a runnable, and the next onLayout with children runs it once against the first child.
 * Touch up or cancel arms mFlingPending, which onFlingStart consumes. A fling above a velocity
 * threshold gets its duration and travel from a constant-deceleration model and jumps that many
 * screens. The workspace's deferred invalidate is turned on when such a fling starts and off again
 * when the scroll finishes.
 */
package com.elrilia.launcherlab.adding;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.animation.TranslateAnimation;
import com.go.gl.view.GLView;
import com.elrilia.launcherlab.common.bll.MessageManager;
import com.elrilia.launcherlab.common.enums.TouchState;
import com.elrilia.launcherlab.workspace.Workspace;

public class AddingScreenPreview extends ScreensContentView {
    private static final int STATE_NORMAL = 0;
    private static final int STATE_OUT = 1;
    private static final int MAX_SCREEN_NUM = 10;
    private static final int MILLISECOND_TO_SECOND = 1000;
    private static final float INCH_PER_METER = 39.37f;
    private static final float DOT_PER_INCH = 160f;
    private int mState = STATE_OUT;
    /**
     * Transition waiting for the next layout pass; null when none is pending.
     */
    private AnimationRunnable mAnimationRunnable = null;

    public AddingScreenPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        Interpolator interpolator = InterpolatorFactory.getInterpolator(5);
        mScroller.setInterpolator(interpolator);

        // Deceleration in pixels per second squared: gravity times 39.37 inches per metre times
        // pixels per inch times scroll friction; at density 2 (320 ppi) and friction 0.015 this is
        // about 9.807*39.37*320*0.015 ≈ 1853.
        float ppi = DOT_PER_INCH * context.getResources().getDisplayMetrics().density;
        mDeceleration = SensorManager.GRAVITY_EARTH * INCH_PER_METER * ppi
                * ViewConfiguration.getScrollFriction();
        // Heavy-fling threshold; the sum is integer-divided, so if the two limits were 50 and 4000
        // the threshold would be 4050/16 = 253 px/s.
        mHeavyFlingVelocity = (ViewConfiguration.getMinimumFlingVelocity() + ViewConfiguration
                .getMaximumFlingVelocity()) / 16;

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        final int childCount = getChildCount();
        // Runs the pending transition once children exist, then clears it so later layouts do not
        // replay it.
        if (childCount > 0 && mAnimationRunnable != null) {
            mAnimationRunnable.run(getChildAt(0));
            mAnimationRunnable = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Both up and cancel arm the flag whatever the touch state; onFlingStart reshapes
                // a fling only after this.
                if (mTouchState == TouchState.SCROLL) {
                    mFlingPending = true;
                }
                mFlingPending = true;
                break;
        }

        return super.onTouchEvent(ev);

    }

    public void startShowAnimation() {
        // Only stores the transition; unlike startHideAnimation it does not request a layout, so
        // it runs on whichever layout pass comes next.
        mAnimationRunnable = new AnimationRunnable() {
            @Override
            public void run(GLView target) {

                // The pivot is the first child's centre. The strip starts scaled so that child
                // matches the source's height, for example 1200/300 = 4, and is shifted onto the
                // source's vertical centre, for example 600 - (900 + 150) = -450.
                final int tx = target.getWidth() / 2 + target.getLeft();
                final int ty = target.getHeight() / 2 + target.getTop();
                final Rect rect = new Rect();
                getGlobalVisibleRect(rect);
                int translateY = mViewSources.getHeight() / 2 - (rect.top + ty);
                float scale = (float) mViewSources.getHeight() / (float) target.getHeight();
                ScaleAnimation scaleAimation = new ScaleAnimation(scale, 1f, scale, 1f,
                        tx, ty);
                TranslateAnimation translateAnimation = new TranslateAnimation(-1, 0f,
                        translateY - 1, 0f);
                AnimationSet animation = new AnimationSet(false);
                animation.addAnimation(scaleAimation);
                animation.addAnimation(translateAnimation);
                animation.setDuration(350);
                animation.setFillAfter(false);
                startAnimation(animation);

                // Borders fade from alpha 0 to 255 over 200 ms after a 200 ms delay, so they
                // finish after the 350 ms zoom.
                ValueAnimator va = new ValueAnimator();
                va.setFloatValues(0f, 1f);
                va.setStartDelay(200);
                va.setDuration(200);
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        final float r = (Float) animation.getAnimatedValue();
                        int alpha = (int) (0 + r * 255);
                        setChildBorderAlpha(alpha);
                    }
                });
                va.start();

                Message msg = new Message();
                Bundle data = new Bundle();
                data.putBoolean("with_animation", false);
                msg.setData(data);
                // Sends message 1 to id 1 with with_animation set to false in its data bundle.
                MessageManager.getInstance().sendMessage(-1,
                        1,
                        1, msg);

            }
        };

    }

    public void startHideAnimation() {
        // Reverse of the show transition; fillAfter keeps the strip in its shrunk, shifted end
        // state.
        mAnimationRunnable = new AnimationRunnable() {
            @Override
            public void run(GLView target) {
                final int tx = target.getWidth() / 2 + target.getLeft();
                final int ty = target.getHeight() / 2 + target.getTop();
                final Rect rect = new Rect();
                getGlobalVisibleRect(rect);
                int translateY = mViewSources.getHeight() / 2 - (rect.top + ty);
                float scale = (float) mViewSources.getHeight() / (float) target.getHeight();
                ScaleAnimation scaleAimation = new ScaleAnimation(1f, scale, 1f, scale,
                        tx,
                        ty);
                TranslateAnimation translateAnimation = new TranslateAnimation(0f, -1,
                        0f, translateY - 1);
                AnimationSet animation = new AnimationSet(false);
                animation.addAnimation(scaleAimation);
                animation.addAnimation(translateAnimation);
                animation.setDuration(350);
                animation.setFillAfter(true);
                startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }
                });

                ValueAnimator va = new ValueAnimator();
                va.setFloatValues(0f, 1f);
                va.setDuration(200);
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        final float r = (Float) animation.getAnimatedValue();
                        // Borders fade from 255 to 0 with no delay.
                        int alpha = (int) (255 + r * (-255));
                        setChildBorderAlpha(alpha);
                    }
                });
                va.start();

            }
        };

        // Forces a layout pass so onLayout runs the stored transition.
        requestLayout();
    }

    interface AnimationRunnable {
        public void run(GLView target);
    };

    public void setChildBorderAlpha(int alpha) {
        // Casts every child, so every child must be a ScreenPreItemview.
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            ScreenPreItemview screenPreItemview = (ScreenPreItemview) getChildAt(i);
            screenPreItemview.setBorderAlpha(alpha);
        }
    }

    @Override
    public void onScrollFinish(int toScreen) {
        super.onScrollFinish(toScreen);
        ((Workspace) mViewSources).enableGLViewWrapperDeferredInvalidate(false);
        invalidate();
    }

    float mDeceleration;
    float mHeavyFlingVelocity;
    boolean mFlingPending;

    @Override
    public void onFlingStart() {
        // Acts only on flings armed by touch up or cancel. Below the heavy threshold nothing is
        // changed, so the scroller's own handling stands.
        if (mFlingPending) {
            ((Workspace) mViewSources).enableGLViewWrapperDeferredInvalidate(true);
            mFlingPending = false;
            float velocity = mScroller.getFlingVelocity();
            if (Math.abs(velocity) > mHeavyFlingVelocity) {
                final int currentScreen = getCurrentScreen();
                getScreenCount();

                // With v = 3000 px/s and a = 1853, the duration is 3000*1000/1853 ≈ 1619 ms. The
                // travel is 9e6/3706 ≈ 2428 px, which with a 720 px screen rounds to 3 screens,
                // capped at 20.
                final int duration = (int) (Math.abs(velocity) * MILLISECOND_TO_SECOND / mDeceleration);
                // 经过duration时间滚动匀减速到velocity=0的距离
                final float splX = velocity * velocity / 2 / mDeceleration;
                int splScrNum = Math.round(splX / mScroller.getScreenSize());
                final int maxSplHeavy = 20;
                if (splScrNum > maxSplHeavy) {
                    splScrNum = maxSplHeavy;
                }
                final int dstScreen = mScroller.getDstScreen();
                if (dstScreen == currentScreen && splScrNum == 0) {

                }
                // Short-path mode is off only for this jump and is restored right after it. A
                // positive velocity moves to a lower screen index and a negative one to a higher
                // index.
                mScroller.setGoShortPathEnabled(false);
                if (velocity > 0) {
                    mScroller.gotoScreen(currentScreen - splScrNum, duration, true);
                } else {
                    mScroller.gotoScreen(currentScreen + splScrNum, duration, true);
                }
                mScroller.setGoShortPathEnabled(true);
            }
        }
    }

}
