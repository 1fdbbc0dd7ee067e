/*
 * Page indicator for the folder grid. Every point uses the same selected-dot bitmap whatever type
 * is asked for. On each draw, the canvas draw color is set from folder_indicator_color before the
 * superclass draws the points.
 */
package com.elrilia.launcherlab.folder;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import com.go.gl.graphics.BitmapGLDrawable;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.views.indicator.IndicatorItem;
import com.elrilia.launcherlab.common.views.indicator.IndicatorView;

public class FolderIndicatorView extends IndicatorView {

	/**
	 * 构造方法
	 * @param context
	 * @param attrs
	 */
	public FolderIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
    @Override
	protected IndicatorItem createPoint(int type) {
		// type is ignored, so all points look the same; each call makes a fresh IndicatorItem and
		// GL drawable.
		BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(R.drawable.screen_preview_indicator_black_selected);
		IndicatorItem point = new IndicatorItem();
		GLDrawable icon = new BitmapGLDrawable(drawable);
		point.setItemIcon(icon);
		return point;
	}
    
    @Override
    protected void dispatchDraw(GLCanvas canvas) {
    	canvas.setDrawColor(getResources().getColor(R.color.folder_indicator_color));
    	super.dispatchDraw(canvas);
    }
}
