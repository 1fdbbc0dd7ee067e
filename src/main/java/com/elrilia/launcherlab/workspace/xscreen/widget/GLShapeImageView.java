/*
 * Wraps a ShapeImageView so it can sit in the GL view tree, and reports its hit rectangle from the
 * XElement stored as its tag instead of from its layout bounds.
 */
package com.elrilia.launcherlab.workspace.xscreen.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.go.gl.view.GLViewWrapper;
import com.elrilia.launcherlab.workspace.xscreen.data.XElement;

public class GLShapeImageView extends GLViewWrapper {
    private ShapeImageView mShapeImageView;

	public GLShapeImageView(Context context) {
		super(context);
	}
	
	public GLShapeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public GLShapeImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setShapeImageView(ShapeImageView shape) {
	    mShapeImageView = shape;
	    setView(mShapeImageView, null);
	}
	
	
    /**
     * 获取子控件触摸区域，用来判断是否是触摸在子控件内的
     * @param outRect 返回的触摸区域范围
     */
	@Override
    public void getHitRect(Rect outRect) {
    	// The tag must already hold an XElement: a null tag throws NullPointerException here and
    	// any other type a ClassCastException.
    	XElement e = (XElement)getTag();
    	outRect.set(e.mX, e.mY, e.mX + e.mW, e.mY + e.mH);
    }
}
