/*
 * Draws a color drawable as a square that grows from the container's center until it covers the
 * whole container, then fades it out. setLarge starts a 150 ms grow animation and setDismiss a 300
 * ms fade. Every frame of either animation calls invalidateSelf, so draw reruns and reads the
 * current animated value of mAnim to size or fade the square. mLargeFlag, mDismissFlag and
 * mDismissWaitFlag track the phase, and a dismiss requested during the grow is deferred until the
 * grow finishes. The container is held weakly and supplies the size, and draw expects setColor to
 * have supplied the drawable.
 */
package com.elrilia.launcherlab.workspace.xscreen.edit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.view.GLView;

import java.lang.ref.WeakReference;

/**
 * 特效Drawable
 */
public class XBackground extends GLDrawable {

    // 放大/缩小动画
    private ValueAnimator mAnim;
    // Drawable纯色
    private Drawable mColorPaint;
    // 装载当前Drawable的View
    private WeakReference<GLView> mContainer;
    // 是否处于放大状态
    private boolean mLargeFlag = false;
    // 是否正在缩小还原
    private boolean mDismissFlag = false;
    /**
     * Set when a waiting dismiss arrives while the grow animation still runs; the grow's end
     * listener consumes it and starts the fade.
     */
    private boolean mDismissWaitFlag = false;

    public XBackground() {
    }

    public XBackground(GLView container) {
        mContainer = new WeakReference<GLView>(container);
    }

    /**
     * Clears the previous container's background before replacing it, so the old view stops
     * pointing at this drawable.
     */
    public void setContainer(GLView container) {
        if (mContainer != null && mContainer.get() != null) {
            mContainer.get().setBackgroundDrawable(null);
        }
        mContainer = new WeakReference<GLView>(container);
    }

    public void setColor(Drawable color) {
        mColorPaint = color;
    }

    /**
     * 放大动画
     */
    public void setLarge() {
        // Listeners are removed before cancel because cancel also fires onAnimationEnd, which
        // would otherwise run a pending deferred dismiss on the animation being replaced.
        if (mAnim != null) {
            mAnim.removeAllListeners();
            mAnim.cancel();
        }
        mLargeFlag = true;
        mDismissFlag = false;
        mDismissWaitFlag = false;

        mAnim = ValueAnimator.ofFloat(0, 1);
        mAnim.setDuration(150);
        mAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidateSelf();
            }
        });
        mAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs the deferred dismiss without waiting, since the grow is now finished.
                if (mDismissWaitFlag) {
                    mDismissWaitFlag = false;
                    setDismiss(false);
                }
            }
        });
        mAnim.start();

    }

    /**
     * 缩小动画
     */
    public void setDismiss() {
        setDismiss(true);
    }

    /**
     * With wait true, a running grow postpones the fade until it ends; with wait false, the fade
     * starts at once and replaces mAnim.
     */
    public void setDismiss(boolean wait) {
        // Nothing to shrink unless enlarged, and a second call during the fade is ignored.
        if (!mLargeFlag || mDismissFlag)
            return;

        if (wait && mAnim.isRunning()) {
            mDismissWaitFlag = true;
            return;
        }

        mDismissFlag = true;

        mAnim = ValueAnimator.ofFloat(1, 0);
        mAnim.setDuration(300);
        mAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidateSelf();
            }
        });
        mAnim.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing mLargeFlag makes draw return early, so nothing is painted after the
                // fade ends.
                mLargeFlag = false;
                mDismissFlag = false;
                mDismissWaitFlag = false;
            }
        });
        mAnim.start();
    }

    @Override
    public void draw(GLCanvas canvas) {
        // 未处于放大状态
        if (!mLargeFlag)
            return;

        if (mContainer == null) {
            return;
        }
        GLView container = mContainer.get();
        if (container == null) {
            return;
        }

        int w = container.getWidth();
        if (w <= 0) {
            return;
        }
        int h = container.getHeight();
        if (h <= 0) {
            return;
        }

        // The value is 0 at the start of the grow and at the end of the fade, so neither frame
        // paints anything.
        float animvalue = (Float) mAnim.getAnimatedValue();
        if (animvalue <= 0 || animvalue > 1) {
            return;
        }

        float radio;
        if (!mDismissFlag) {
            // Example with w=400 and h=600 at animvalue 0.5: radio = 600 × 0.5 × 1.414 = 424.2,
            // and the translate below puts the square's origin at (-12.1, 87.9), centered on the
            // container.
            radio = Math.max(w, h) * animvalue * 1.414f;
        } else {
            // During the fade the square stays at full size, 848.4 in the example above, and only
            // its alpha changes.
            radio = Math.max(w, h) * 1 * 1.414f;
        }

        canvas.save();
        canvas.clipRect(0, 0, w, h);
        canvas.translate((w - radio) / 2, (h - radio) / 2);
        int oldalpha = canvas.getAlpha();
        if (mDismissFlag) {
            // Alpha falls from 255 to 0 as the fade value goes from 1 to 0; the old alpha is
            // restored afterwards so later drawing is unaffected.
            canvas.setAlpha((int) (animvalue * 255));
        }

        mColorPaint.setBounds(0, 0, (int) radio, (int) radio);
        canvas.drawDrawable(mColorPaint);
        if (mDismissFlag) {
            canvas.setAlpha(oldalpha);
        }
        canvas.restore();

    }
}
