/*
 * Draws a ring-shaped arc inside the rect that the ShapeImageView base passes to onDrawShape. The
 * stroke paint's width is the gap between mInsideRadius and mOutsideRadius. The radius setters
 * keep the two radii ordered, then updatePaint resizes the fill stroke and, through
 * setShadowLayer, the shadow stroke. setDegree and setDegreeOffset choose the start angle and
 * sweep passed to Canvas.drawArc.
 */
package com.elrilia.launcherlab.workspace.xscreen.widget;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * 能够画圆弧，环形
 * 
 */
public class ArcImageView extends ShapeImageView {
    // 画圆弧 设置了该参数之后画的弧会随着偏移量发生变化
    protected float mDegreeOffset = 0.0f;
    private boolean mReversalY = false;
    private Matrix mMatrix = null;
    private Camera mCamera = null;

    /**
     * Both radii are insets from the edge of the drawing rect, so mOutsideRadius marks the ring's
     * outer edge and mInsideRadius its inner edge; the setters keep mInsideRadius >=
     * mOutsideRadius.
     */
    protected float mOutsideRadius; // 外径
    protected float mInsideRadius; // 内径
    protected float mStartDegree; // 第一个点的角度
    protected float mEndDegree; // 最后一个点的角度

    public ArcImageView(Context context) {
        super(context);
    }

    public ArcImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArcImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDegree(float start, float end) {
        mStartDegree = start;
        mEndDegree = end;
        postInvalidate();
    }

    /**
     * Only added to the start angle, so it rotates the arc without changing its sweep; -90 moves
     * the start from three o'clock to twelve.
     */
    public void setDegreeOffset(float offset) {
        mDegreeOffset = offset;
    }

    public void setInsideRadius(float radius) {
        if (radius < mOutsideRadius) {
            // 当radius比mOutsideRadius小的时候修改mOutsideRadius
            mOutsideRadius = radius;
        }
        mInsideRadius = radius;
        updatePaint();
    }

    public void setOutsideRadius(float radius) {
        if (radius > mInsideRadius) {
            // 当radius比mInsideRadius大的时候修改mInsideRadius
            mInsideRadius = radius;
        }
        mOutsideRadius = radius;
        updatePaint();
    }

    private void updatePaint() {
        float width = mInsideRadius - mOutsideRadius;
        if (mShapePaint == null) {
            mShapePaint = new Paint();
            mShapePaint.setStyle(Paint.Style.STROKE);
        }
        mShapePaint.setStrokeWidth(width);
        // Reapplies the current shadow so its stroke follows the new ring thickness; it has no
        // effect until a positive shadow radius is set.
        this.setShadowLayer(mShadowRadio, mShadowOffsetX, mShadowOffsetY, mShadowColor);
        postInvalidate();
    }

    @Override
    public void setFillColor(int color) {
        if (mShapePaint == null) {
            mShapePaint = new Paint();
            mShapePaint.setAntiAlias(true);
            mShapePaint.setStyle(Paint.Style.STROKE);
        }
        mShapePaint.setColor(color);
        postInvalidate();
    }

    @Override
    public void setShadowLayer(int radio, int offsetx, int offsety, int color) {
        if (radio > 0) {
            boolean relayout = false;
            // 判断阴影效果改变是否影响布局改动
            if (mShadowRadio != radio || mShadowOffsetX != offsetx || mShadowOffsetY != offsety) {
                relayout = true;
            }
            mShadowRadio = radio;
            mShadowOffsetX = offsetx;
            mShadowOffsetY = offsety;
            mShadowColor = color;
            if (mShadowPaint == null) {
                mShadowPaint = new Paint();
                mShadowPaint.setAntiAlias(true);
                mShadowPaint.setStyle(Paint.Style.STROKE);
            }
            // The shadow stroke is 2 px thinner than the ring, e.g. 8 px for a 10 px ring; under 2
            // px the shadow paint is dropped and a later call creates a fresh one.
            float v = mInsideRadius - mOutsideRadius - 2;
            if (v < 0.0f) {
                mShadowPaint = null;
            } else {
                mShadowPaint.setStrokeWidth(mInsideRadius - mOutsideRadius - 2);
                mShadowPaint.setShadowLayer(radio, offsetx, offsety, color);
            }
            if (relayout) {
                requestLayout();
            }
            postInvalidate();
        }
    }

    public void setReversalY(boolean reversal) {
        mReversalY = reversal;
    }

    @Override
    public void onDrawShape(Canvas canvas, RectF rc, Paint paint) {
        // 在计算rect的大小的时候要考虑到环形 扇形都要减去一半内径才是适合的大小。
        rc.set(rc.left + mOutsideRadius / 2 + mInsideRadius / 2,
                rc.top + mOutsideRadius / 2 + mInsideRadius / 2, rc.right - mOutsideRadius / 2
                        - mInsideRadius / 2, rc.bottom - mOutsideRadius / 2 - mInsideRadius / 2);
        // The rect was shrunk by (outside + inside) / 2 per side so the centered stroke spans
        // outside to inside px in from the edge: with 10 and 20 the inset is 15 and a 10 px stroke
        // covers 10 to 20.
        canvas.drawArc(rc, mStartDegree + mDegreeOffset, mEndDegree - mStartDegree, false, paint);
        // Restores the caller's rect to its original bounds so the inset does not leak out of this
        // method.
        rc.set(rc.left - mOutsideRadius / 2 - mInsideRadius / 2, rc.top - mOutsideRadius / 2
                - mInsideRadius / 2, rc.right + mOutsideRadius / 2 + mInsideRadius / 2, rc.bottom
                + mOutsideRadius / 2 + mInsideRadius / 2);
    }

}
