/*
 * A GL view wrapper that hosts a plain CircleProgressView filling it, created at inflate.
 * setProportion2 stores the progress and forwards it to that view. It keeps itself square the same
 * way its container does.
 */
package com.evlarix.lscreen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.go.gl.view.GLViewWrapper;

public class CircleWrapperView extends GLViewWrapper {
	private float proportion;

	public CircleWrapperView(Context context) {
		super(context);
	}

	public CircleWrapperView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		setupCircleView();
	}

	public void setupCircleView() {
		setView(new CircleProgressView(getContext()),
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setProportion2(float proportion) {
		this.proportion = proportion;
		((CircleProgressView) getView()).setProportion(proportion);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
	}

}
