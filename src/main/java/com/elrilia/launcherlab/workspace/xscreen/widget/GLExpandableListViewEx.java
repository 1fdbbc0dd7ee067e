/*
 * An expandable GL list that differs from its base only in drawing: dispatchDraw clips to the
 * view's own bounds before its children are drawn.
 */
package com.elrilia.launcherlab.workspace.xscreen.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.widget.GLExpandableListView;

/**
 * NOT support drag.
 */
public class GLExpandableListViewEx extends GLExpandableListView {

	public GLExpandableListViewEx(Context context) {
		super(context);
	}

	public GLExpandableListViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GLExpandableListViewEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		// The clip runs from the origin to the view's width and height, so rows partly scrolled
		// out are cut at the edges.
		canvas.clipRect(0, 0, getWidth(), getHeight());
		super.dispatchDraw(canvas);
	}
}
