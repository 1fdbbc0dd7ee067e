/*
 * Draws each page of a horizontal or vertical scroll as a card that shrinks, fades and turns about
 * its vertical axis as it moves away from rest, optionally overlaid with a nine-patch highlight.
 * mRatio is zero until onSizeChanged runs, which leaves every page at full size and alpha;
 * onSizeChanged also drops the cached highlight so the next draw rebuilds it at the current mWidth
 * and mHeight. onDrawScreen transforms the canvas, then, when the background is enabled, sets the
 * highlight alpha and calls drawLight inside a clip that trims mShadowPadding from both sides.
 */
package com.elrilia.launcherlab.common.effectors.subscreeneffector;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.drawable.NinePatchDrawable;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.graphics.NinePatchGLDrawable;
import com.go.gl.scroller.effector.subscreeneffector.MSubScreenEffector;
import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.R;

public class CardScaleEffector extends MSubScreenEffector {
    /**
     * Degrees of Y-axis turn per unit of lost scale: at the minimum scale of 0.7 the turn is 200 ×
     * 0.3 = 60 degrees.
     */
    static final float MAX_ANGLE = 200.0f;
    static final float SCALEMIN = 0.7f;
    static final int MIN_ALPHA = 0;
    static final int RADIUS = 1;
    /**
     * Pages shrink from mScaleMax at rest toward mScaleMin at one full screen away.
     */
    float mScaleMin = SCALEMIN;
    float mScaleMax = 1.0f;

    Matrix mMatrix = new Matrix();
    Camera mCamera = new Camera();

    /**
     * Set in onSizeChanged to (π/2)/mScreenSize, so sin(mRatio × offset) runs from 0 at rest to ±1
     * one screen away.
     */
    float mRatio;
    
    private GLDrawable mLight;
    private float mShadowPadding;

    public CardScaleEffector() {
        mCombineBackground = false;
        // Pixel inset read from resources; onDrawScreen clips this much off the left and right of
        // the highlight.
        mShadowPadding = LauncherApplication.getInstance().getApplicationContext().getResources()
                .getDimensionPixelSize(R.dimen.card_effect_shadow_padding);
    }

    @Override
    public void onSizeChanged() {
        super.onSizeChanged();
        mRatio = (float) (Math.PI / 2 / mScreenSize);
        // The old highlight's bounds were fixed to the former mWidth and mHeight, so it is
        // released and left for drawLight or onDrawScreen to recreate.
        if (mLight != null) {
            mLight.clear();
            mLight = null;
        }
    }

    /**
     * Draws the cached highlight, building it lazily as onDrawScreen does, shifted by the negated
     * current-screen offset for the current screen, or by one mScreenSize to the right (first) or
     * left (otherwise) for the neighbour. The caller sets its alpha first.
     */
    public void drawLight(GLCanvas canvas, int index, boolean first) {
        if (mLight == null) {
            NinePatchDrawable drawable = (NinePatchDrawable) LauncherApplication.getInstance().getApplicationContext()
                    .getResources().getDrawable(R.drawable.panel_highlight);
            mLight = new NinePatchGLDrawable(drawable);
            mLight.setBounds(0, 0, mWidth, mHeight);
        }
        canvas.save();
        int offset = mScroller.getCurrentScreenOffset();
        if (index == mScroller.getCurrentScreen()) {
            offset = -offset;
        } else if (first) offset = mScreenSize - offset;
        else offset = -mScreenSize - offset;
        canvas.translate(offset, 0);
        mLight.draw(canvas);
        canvas.translate(-offset, 0);
        canvas.restore();
    }

    @Override
    protected boolean onDrawScreen(GLCanvas canvas, int index, int screenOffset, boolean first) {
        float offset = mScroller.getCurrentScreenDrawingOffset(first);
        mNeedQuality = true;

        if (mLight == null) {
            NinePatchDrawable drawable = (NinePatchDrawable) LauncherApplication.getInstance().getApplicationContext()
                    .getResources().getDrawable(R.drawable.panel_highlight);
            mLight = new NinePatchGLDrawable(drawable);
            mLight.setBounds(0, 0, mWidth, mHeight);
        }

        // Trace at half a screen away: ratio = sin(π/4) ≈ 0.707, sinRatio = 0.5, scale = 1 − 0.3 ×
        // 0.5 = 0.85.
        float ratio = (float) Math.sin(mRatio * offset);
        float sinRatio = ratio * ratio;
        float scale = mScaleMax - (mScaleMax - mScaleMin) * sinRatio;
        float sign = 1f;
        // The first page is pushed along the scroll axis by the size it lost, 0.15 × 1000 = 150 px
        // for a 1000 px screen at scale 0.85; the other page instead gets sign −1, which reverses
        // its turn.
        if (first) {
            offset += (mScreenSize * (1f - scale));
        } else {
            sign = -1f;
        }
        
        // At sinRatio 0.5 the page alpha is 127, while lightAlpha equals 255 × |ratio|, about 180,
        // so the highlight grows stronger as the page leaves.
        mAlpha = (int) (255 - 255 * sinRatio);
        int lightAlpha = (int) (255 - 255 * (1 - Math.abs(ratio)));

        // The cross-axis translate centres the shrunk card: at scale 0.85 it moves by 7.5% of the
        // height (or width when vertical).
        if (this.mOrientation == 0) {
            canvas.translate(mScroll + offset , (1 - scale) / 2f * mHeight);
        } else {
            canvas.translate((1 - scale) / 2f * mWidth, mScroll + offset);
        }

        float x = (first) ? (mWidth / 2f) : (mWidth / 2f);
        float y = 0.5f * mHeight;
        // At scale 0.85 the angle is 200 × (−0.15) × sign = −30 × sign, so the first page turns
        // +30 degrees and the other −30.
        float rotateAngle = MAX_ANGLE*(scale - mScaleMax)*sign;
        // rotate around the screen center on the Y axis, then scale down
        canvas.translate(x, y);
        canvas.rotateAxisAngle(-rotateAngle, 0, 1, 0);
        canvas.translate(-x, -y);
        canvas.scale(scale, scale);

        if (isBackgroundEnabled()) {
            canvas.save();
            canvas.clipRect(mShadowPadding, 0, mWidth - mShadowPadding, mHeight);
            mLight.setAlpha(lightAlpha);
            drawLight(canvas, index, first);
            canvas.restore();
        }
        return true;
    }

}
