package com.elrilia.launcherlab.workspace.xscreen.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * Draws an ellipse that fills the given rect: a circle when the element is square. Fill, image,
 * border and shadow come from ShapeImageView.
 */
public class CircleImageView extends ShapeImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDrawShape(Canvas canvas, RectF rc, Paint paint) {
        canvas.drawOval(rc, paint);
    }
}
