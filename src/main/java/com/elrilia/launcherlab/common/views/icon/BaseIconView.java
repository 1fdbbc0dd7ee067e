/*
 * Base icon layout that passes its press state to the child with id model: touched while a finger
 * is down, and cleared on release, cancel or long press.
 */
package com.elrilia.launcherlab.common.views.icon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.go.gl.view.GLLinearLayout;
import com.elrilia.launcherlab.R;

/**
 * <br>功能详细描述:所有图标类的父类
 */
public class BaseIconView extends GLLinearLayout{
	private GLModel3DView model3DView;
	
	public BaseIconView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		model3DView = (GLModel3DView) findViewById(R.id.model);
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
	
	/**
	 * A long press clears the pressed look at once, before the long-click handling runs, instead
	 * of waiting for the finger to lift.
	 */
	@Override
	public boolean performLongClick() {
		if (model3DView != null) {
			model3DView.setTouched(false);
		}
		return super.performLongClick();
	}
}
