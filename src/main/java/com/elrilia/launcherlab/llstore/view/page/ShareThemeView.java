package com.elrilia.launcherlab.llstore.view.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.go.gl.view.GLView;
import com.elrilia.launcherlab.adding.LineContentView;

/**
 * The share screen's theme images, one image a page, paged sideways. ShareThemeLayout adds them
 * with plain layout params; each goes after the last.
 */
public class ShareThemeView extends LineContentView {

	public ShareThemeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setRowsAndColumns(1, 1);
	}

	@Override
	public void addView(GLView child, ViewGroup.LayoutParams params) {
		addViewForIndex(child, getChildCount());
		setScreenCount(getPageCount());
	}
}
