package com.elrilia.launcherlab.workspace.xscreen.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * Draws a rectangle that fills the given rect, with rounded corners when an edge radio is set.
 * Fill, image, border and shadow come from ShapeImageView.
 */
public class SquareImageView extends ShapeImageView {
    /**
     * Corner rounding in pixels, measured against the shorter side: 0 gives sharp corners and a
     * value equal to the shorter side gives fully round ends (corner radius = half of it). Larger
     * values are clamped there.
     */
    private int mEdgeRadio = 0;

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置圆角
     * @param radio 圆角大小, 0 为直角
     */
    public void setEdgeRadio(int radio) {
        if (mEdgeRadio != radio) {
            mEdgeRadio = radio;
            postInvalidate();
        }
    }

    @Override
    public void onDrawShape(Canvas canvas, RectF rc, Paint paint) {
        if (mEdgeRadio <= 0) {
            canvas.drawRect(rc, paint);
            return;
        }
        float half = Math.min(rc.width(), rc.height()) / 2;
        float radius = Math.min(mEdgeRadio / 2.0f, half);
        canvas.drawRoundRect(rc, radius, radius, paint);
    }
}
