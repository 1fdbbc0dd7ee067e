/*
 * Draws a button that shows its hit icon while pressed: touch down switches to it and release or
 * cancel switches back. Touch events still go on to GLView, so click listeners fire as usual. Both
 * icons are sized into a centred square whenever the size or the icons change. cleanup clears the
 * icons and unregisters any ISwitcherActioner kept in the tag.
 */
package com.elrilia.launcherlab.controlcenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.view.GLView;
import com.elrilia.launcherlab.controlcenter.action.ISwitcherActioner;

/**
 * 拥有两种状态的普通按钮
 */
public class SimpleButton extends GLView {

	private boolean mState = false;
	private GLDrawable mIconOff;
	private GLDrawable mIconhit;

	public SimpleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(GLCanvas canvas) {
		super.onDraw(canvas);
		if (mState) {
			if (mIconhit != null) {
				mIconhit.draw(canvas);
			}
		} else {
			if (mIconOff != null) {
				mIconOff.draw(canvas);
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		// Masking keeps only the action code and drops the pointer-index bits.
		action &= 0xff;
		switch (action) {
		
		case MotionEvent.ACTION_DOWN:
			mState = true;
			invalidate();
			break;
			
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: 
			mState = false;
			invalidate();
			break;
			
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Icon bounds depend on the view size, which is zero before layout, so they are recomputed
		// here.
		setIconBounds();
	}

	public void setmIcon(GLDrawable iconOff, GLDrawable iconOn) {
		mIconhit = iconOn;
		mIconOff = iconOff;
		setIconBounds();
	}

	// 设置图标位置
	private void setIconBounds() {
		if (mIconOff != null) {
			setIconBounds(mIconOff);
		}
		if (mIconhit != null) {
			setIconBounds(mIconhit);
		}
		invalidate();
	}
	
	private void setIconBounds(GLDrawable icon) {
		// The icon is a square whose side is the smaller inner dimension, centred in the full
		// view: width 100, height 80 and padding 10 on every side give side min(80, 60) = 60, left
		// (100 - 60) / 2 = 20 and top (80 - 60) / 2 = 10.
		int iconW = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom());
		int iconL = (getWidth() - iconW) / 2;
		int iconT = (getHeight() - iconW) / 2;
		icon.setBounds(iconL, iconT, iconL + iconW, iconT + iconW);
	}
	
	@Override
	public void cleanup() {
		if (mIconOff != null) {
			mIconOff.clear();
			mIconOff = null;
		}
		if (mIconhit != null) {
			mIconhit.clear();
			mIconhit = null;
		}
		Object obj = getTag();
		if (obj != null && obj instanceof ISwitcherActioner) {
			((ISwitcherActioner) obj).unregisterReceiver();
			setTag(null);
		}
		super.cleanup();
	}

}
