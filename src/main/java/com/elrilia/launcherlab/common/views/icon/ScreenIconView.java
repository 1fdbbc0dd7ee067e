/*
 * Screen icon that clips drawing to a 3 px inset when its model child has no model, and sets the
 * child's touched state around touches.
 */
package com.elrilia.launcherlab.common.views.icon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.go.gl.graphics.GLCanvas;
import com.elrilia.launcherlab.R;

public class ScreenIconView extends BaseIconView{
	private GLModel3DView model3DView;
	
	public ScreenIconView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		model3DView = (GLModel3DView) findViewById(R.id.model);
	}
	
	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		// Needs the model child to exist, because it is read here without a null check. A 100 x
		// 100 icon clips to 3,3 through 97,97.
		if (model3DView.getModel() == null) {
			canvas.clipRect(3.0F, 3.0F, getWidth() - 3, getHeight() - 3);
		}
		super.dispatchDraw(canvas);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent motionEvent) {
		switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (model3DView != null) {
					model3DView.setTouched(true);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				if (model3DView != null) {
					model3DView.setTouched(false);
				}
				break;
		}
		return super.dispatchTouchEvent(motionEvent);
	}
	
}
