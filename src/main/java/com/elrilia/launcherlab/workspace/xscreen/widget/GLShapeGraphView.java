/*
 * A GL view wrapper whose hit area and touch handling come from the XScreenElement stored in its
 * tag. getHitRect reports the element's absolute position and size in place of the layout
 * position. Each ACTION_DOWN records a click under the element's stat type and id, then starts the
 * shared click animation before normal dispatch.
 */
package com.elrilia.launcherlab.workspace.xscreen.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.go.gl.view.GLViewWrapper;
import com.elrilia.launcherlab.common.stats.ClickTracker;
import com.elrilia.launcherlab.workspace.xscreen.animation.AnimationManager;
import com.elrilia.launcherlab.workspace.xscreen.data.XScreenElement;

/**
 * 
 * 该view的点击范围取自其tag中元素的绝对坐标与尺寸。
 *
 */
public class GLShapeGraphView extends GLViewWrapper {

	public GLShapeGraphView(Context context) {
		super(context);
	}
	public GLShapeGraphView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public GLShapeGraphView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void getHitRect(Rect outRect) {
		// use absolute x, y coordinates instead of relative position coordinates
		XScreenElement ele = (XScreenElement) getTag();
		// For an element at x 10 with width 50, the rect spans from left 10 to right 60.
		int left = ele.x, top = ele.y, right = ele.x + ele.width, bottom = ele.y + ele.height;
		outRect.set(left, top, right, bottom);
	}

	/**
	 * 按下时统计点击并启动点击动画
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch(ev.getAction()){
			case MotionEvent.ACTION_DOWN:
				if( getTag()!=null && getTag() instanceof XScreenElement){
					//统计点击
					ClickTracker.getInstance().track(((XScreenElement) getTag()).statType, ((XScreenElement) getTag()).statId);
				}
				// The animation starts on every down event, even when the tag holds no element,
				// and the event still goes on to the wrapper's own dispatch.
				AnimationManager.getInstance().startAnimation(this);
				break;
			default:break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
