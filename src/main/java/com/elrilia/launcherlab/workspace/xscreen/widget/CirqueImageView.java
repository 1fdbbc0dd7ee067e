/*
 * Overrides ArcImageView so that mInsideRadius alone is the stroke width of every paint, leaving
 * mOutsideRadius out of the drawing. When a background color has been set, onDrawShape draws a
 * full background circle first and then the arc over it; without one it draws only the arc.
 */
package com.elrilia.launcherlab.workspace.xscreen.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * 圆形控件 可以设置前景和背景同时存在的效果
 */
public class CirqueImageView extends ArcImageView {
    private Paint mBackgroundPaint = null;

    public CirqueImageView(Context context) {
        super(context);
    }

    public CirqueImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CirqueImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDrawShape(Canvas canvas, RectF rc, Paint paint) {
        // Insets by half the stroke width so the centered stroke stays inside the rect; a 20 px
        // width moves each side in by 10.
        rc.set(rc.left + mInsideRadius / 2, rc.top + mInsideRadius / 2, rc.right - mInsideRadius
                / 2, rc.bottom - mInsideRadius / 2);
        if (mBackgroundPaint != null) {
            canvas.drawArc(rc, 0, 360, false, mBackgroundPaint);
            // Only the shape paint gets the start angle and sweep; any other paint is drawn as a
            // full circle over the background.
            if (paint == mShapePaint) {
                canvas.drawArc(rc, mStartDegree + mDegreeOffset, mEndDegree - mStartDegree, false, paint);
            } else {
                canvas.drawArc(rc, 0, 360, false, paint);
            }
        } else {
            canvas.drawArc(rc, mStartDegree + mDegreeOffset, mEndDegree - mStartDegree, false, paint);
        }
        // Restores the caller's rect to its original bounds.
        rc.set(rc.left - mInsideRadius / 2, rc.top - mInsideRadius / 2, rc.right + mInsideRadius / 2,
                rc.bottom + mInsideRadius / 2);
    }

    /**
     * 背景画笔颜色
     * 
     * @param color
     */
    public void setBackgroundPaintColor(int color) {
        if (mBackgroundPaint == null) {
            mBackgroundPaint = new Paint();
            mBackgroundPaint.setAntiAlias(true);
            mBackgroundPaint.setStyle(Paint.Style.STROKE);
        }
        mBackgroundPaint.setColor(color);
        // Width follows the current mInsideRadius; later setInsideRadius calls keep it in step.
        mBackgroundPaint.setStrokeWidth(mInsideRadius);
    }

    /**
     * 设置内径，同时作为各画笔的宽度
     * 
     * @param width 内径宽度
     */
    @Override
    public void setInsideRadius(float width) {
        // Unlike the parent, mOutsideRadius is left untouched and the value is the stroke width
        // itself.
        mInsideRadius = width;
        if (mShapePaint == null) {
            mShapePaint = new Paint();
            mShapePaint.setStyle(Paint.Style.STROKE);
        }
        mShapePaint.setStrokeWidth(width);
        if (mShadowPaint != null) {
            mShadowPaint.setStrokeWidth(width);
        }
        if (mBackgroundPaint != null) {
            mBackgroundPaint.setStrokeWidth(width);
        }
        postInvalidate();
    }

}
