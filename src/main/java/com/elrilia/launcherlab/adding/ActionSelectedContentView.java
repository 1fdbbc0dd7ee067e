/*
 * Clips drawing to the scrolled visible width, so children scrolled past the view's edges are cut
 * off there.
 */
package com.elrilia.launcherlab.adding;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.graphics.GLCanvas;

public class ActionSelectedContentView extends LineContentView {

	
	public ActionSelectedContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		canvas.clipRect(getScrollX(), 0, getScrollX() + getWidth(), getHeight());
		super.dispatchDraw(canvas);
	}
	

}
