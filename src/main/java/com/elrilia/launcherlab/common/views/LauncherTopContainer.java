/*
 * A FrameLayout that changes no layout or touch behaviour. Each touch override and addView pass
 * straight to FrameLayout. Its only extra work is logging through LogUtil, gated by
 * LogUtil.isLogOpen(), when an instance is built and when its size changes.
 */
package com.elrilia.launcherlab.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elrilia.launcherlab.common.utils.LogUtil;

import java.text.MessageFormat;

public class LauncherTopContainer extends FrameLayout {

	/**
	 * Each constructor logs which overload built the view, so inflation from XML can be told apart
	 * from creation in code.
	 */
	public LauncherTopContainer(Context context) {
		super(context);
		if (LogUtil.isLogOpen()) {
			LogUtil.i(this.getClass(), "new", "context");
		}
	}
	
	public LauncherTopContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (LogUtil.isLogOpen()) {
			LogUtil.i(this.getClass(), "new", "context, attrs");
		}
	}

	public LauncherTopContainer(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		if (LogUtil.isLogOpen()) {
			LogUtil.i(this.getClass(), "new", "context, attrs, defStyle");
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The MessageFormat string is only built when logging is open, and FrameLayout still gets
		// the change afterwards.
		if (LogUtil.isLogOpen()) {
			LogUtil.d(this.getClass(), "onSizeChanged", MessageFormat
					.format("w={0}, h={1}, oldw={2}, oldh={3}", w, h, oldw,
							oldh));
		}
		super.onSizeChanged(w, h, oldw, oldh);
	}

}
