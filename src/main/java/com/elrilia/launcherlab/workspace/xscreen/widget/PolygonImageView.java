/*
 * Supplies the outline for ShapeImageView: a polygon whose vertices are fractions of the given
 * rect, chosen by mEdges (six by default). Each vertex scales with width and height, so the
 * polygon stretches with the rect's aspect ratio.
 */
package com.elrilia.launcherlab.workspace.xscreen.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

public class PolygonImageView extends ShapeImageView {
    private int mEdges = 6;
    private int mEdgeRadio = 0;

    public PolygonImageView(Context context) {
        super(context);
    }
    
    public PolygonImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public PolygonImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public void setEdges(int edges) {
        // Any value is accepted; onDrawShape maps unsupported counts to the octagon.
        mEdges = edges;
        postInvalidate();
    }
    
    public void setEdgeRadio(int radio) {
        mEdgeRadio = radio;
        postInvalidate();
    }

    @Override
    public void onDrawShape(Canvas canvas, RectF rc, Paint paint) {
    	// Counts 3 to 6 and 8 have their own path; 7 and every other value, including those below
    	// 3, draw the octagon.
    	switch (mEdges) {
    	case 3:
    		draw3(canvas, rc, paint);
    		break;
    	case 4:
    		draw4(canvas, rc, paint);
    		break;
    	case 5:
    		draw5(canvas, rc, paint);
    		break;
    	case 6:
    		draw6(canvas, rc, paint);
    		break;
    	case 7:
    		draw7(canvas, rc, paint);
    		break;
    	case 8:
    		draw8(canvas, rc, paint);
    		break;
    	default:
    		draw8(canvas, rc, paint);
    		break;
    	}
    }
    
    // 绘制三边
    private void draw3(Canvas canvas, RectF rc, Paint paint) {
    	Path path = new Path();
    	// Apex at top centre, base along the bottom edge.
    	path.moveTo(rc.left + rc.width() / 2, rc.top);
    	path.lineTo(rc.right, rc.bottom);
    	path.lineTo(rc.left, rc.bottom);
    	path.close();
    	canvas.drawPath(path, paint);
    }
    
    // 绘制4边
    private void draw4(Canvas canvas, RectF rc, Paint paint) {
    	canvas.drawRect(rc, paint);
    }
    
    // 绘制5边
    private void draw5(Canvas canvas, RectF rc, Paint paint) {
    	Path path = new Path();
    	path.moveTo(rc.left + rc.width() / 2, rc.top);
    	// Shoulder points sit a third of the way down each side, and the base is inset a fifth of
    	// the width; in 100×100 the points are (50,0), (100,33.3), (80,100), (20,100), (0,33.3).
    	path.lineTo(rc.right, rc.top + rc.height() / 3);
    	path.lineTo(rc.right - rc.width() / 5, rc.bottom);
    	path.lineTo(rc.left + rc.width() / 5, rc.bottom);
    	path.lineTo(rc.left, rc.top + rc.height() / 3);
    	path.close();
    	canvas.drawPath(path, paint);
    }
    
    // 绘制6边
    private void draw6(Canvas canvas, RectF rc, Paint paint) {
    	Path path = new Path();
    	// Flat top and bottom run from a quarter to three quarters of the width, with the side
    	// points at mid-height.
    	path.moveTo(rc.left + rc.width() / 4, rc.top);
    	path.lineTo(rc.left + rc.width() * 3 / 4, rc.top);
    	path.lineTo(rc.left + rc.width(), rc.top + rc.height() / 2);
    	path.lineTo(rc.left + rc.width() * 3 / 4, rc.top + rc.height());
    	path.lineTo(rc.left + rc.width() / 4, rc.top + rc.height());
    	path.lineTo(rc.left, rc.top + rc.height() / 2);
    	path.close();
    	canvas.drawPath(path, paint);
    }
    
    private void draw7(Canvas canvas, RectF rc, Paint paint) {
    	// Seven edges have no path of their own, so the octagon is drawn.
    	draw8(canvas, rc, paint);
    }
    
    // 绘制8边
    private void draw8(Canvas canvas, RectF rc, Paint paint) {
    	// m is √2, and each side is split 1 : √2 : 1 so that on a square all eight edges are
    	// equal. For width 100, corners are cut at 100/3.414 ≈ 29.3, the middle edge is ≈ 41.4,
    	// and each diagonal is 29.3 × √2 ≈ 41.4.
    	final float m = 1.4142135f; //1.4142135623730950488016887242097
    	Path path = new Path();
    	path.moveTo(rc.left + rc.width() / (1 + m + 1), rc.top);
    	path.lineTo(rc.left + rc.width() * (1 + m) / (1 + m + 1), rc.top);
    	path.lineTo(rc.right, rc.top + rc.height() / (1 + m + 1));
    	path.lineTo(rc.right, rc.top + rc.height() * (1 + m) / (1 + m + 1));
    	path.lineTo(rc.left + rc.width() * (1 + m) / (1 + m + 1), rc.bottom);
    	path.lineTo(rc.left + rc.width() / (1 + m + 1), rc.bottom);
    	path.lineTo(rc.left, rc.top + rc.height() * (1 + m) / (1 + m + 1));
    	path.lineTo(rc.left, rc.top + rc.height() / (1 + m + 1));
    	path.close();
    	canvas.drawPath(path, paint);
    }
}
