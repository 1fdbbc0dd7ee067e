/*
 * Image view whose outline is chosen at run time: ShapeImageView calls onDrawShape with the target
 * rectangle and paint, and the stored type picks an oval (0) or a rectangle (1, the default).
 */
package com.elrilia.launcherlab.workspace.xscreen.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

public class XShapeImageView extends ShapeImageView {
	private int mType = 1;

	public XShapeImageView(Context context) {
		super(context);
	}

	public XShapeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XShapeImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setShapeType(int type) {
		mType = type;
		// postInvalidate queues the redraw through the view's message loop, so the type can be
		// changed from a background thread.
		postInvalidate();
	}

	@Override
	public void onDrawShape(Canvas canvas, RectF rc, Paint paint) {
		switch (mType) {
		case 0: // circle
			drawCirlceShape(canvas, rc, paint);
			break;
		case 1: // square
			drawSquareShape(canvas, rc, paint);
			break;
		// Any other type value draws no shape at all.
		default:
			break;
		}
	}

	private void drawCirlceShape(Canvas canvas, RectF rc, Paint paint) {
		canvas.drawOval(rc, paint);
	}

	private void drawSquareShape(Canvas canvas, RectF rc, Paint paint) {
		canvas.drawRect(rc, paint);
	}

}
