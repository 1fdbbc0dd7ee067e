/*
 * A tip strip that consumes every touch reaching its own handler and draws at an alpha that can be
 * set from outside.
 */
package com.elrilia.launcherlab.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLLinearLayout;

public class SwipUpTipsView extends GLLinearLayout {

	private int mAlpha = 0xff;

	public SwipUpTipsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHasPixelOverlayed(false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {		
		// Returning true consumes every event that reaches this handler, so none falls through to
		// the parent.
		return true;
	}

	@Override
	public void draw(GLCanvas canvas) {
		// The stored alpha applies only when the canvas is fully opaque, leaving any fade already
		// set untouched.
		if (canvas.getAlpha() == 255) {
			canvas.setAlpha(mAlpha);
		}
		super.draw(canvas);
	}
	
	public void setViewAlpha(int alpha){
		mAlpha = alpha;
	}
}
