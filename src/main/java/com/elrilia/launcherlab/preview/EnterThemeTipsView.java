/*
 * A linear layout whose alpha can be set from outside; draw applies it only when the canvas is at
 * full opacity, so a lower alpha already set by a parent is left unchanged.
 */
package com.elrilia.launcherlab.preview;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLLinearLayout;

/**
 * 可设置透明度的提示视图
 */
public class EnterThemeTipsView extends GLLinearLayout {

	private int mAlpha = 255;
	public EnterThemeTipsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void draw(GLCanvas canvas) {
		if (canvas.getAlpha() == 255) {
			canvas.setAlpha(mAlpha);
		}
		super.draw(canvas);
	}
	
	public void setViewAlpha(int alpha) {
		mAlpha = alpha;
	}
}
