/*
 * Draws a strip of equal segments, each the screen width divided by the segment count, with a
 * 6-pixel bar in the pressed text colour over the tab background at the selected segment.
 * setIndicator must run first to size the segments; switchIndicator moves the bar and redraws.
 */
package com.elrilia.launcherlab.workspace.xscreen.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLFrameLayout;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.utils.DrawUtils;

public class GLIndicator extends GLFrameLayout {
	private int mStart;
	private int mEnd = 0;
	private int mCount;
	private int mPerWidth;
	private int mColor;
	private boolean mIsSwitching = false;
	private long mStartTime = -1;

	public GLIndicator(Context context) {
		super(context);
		initView();
	}

	public GLIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public GLIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	public void setIndicator(int count){
		mCount = count;
		// Count must be positive, since 0 throws ArithmeticException. Example: 1080 px screen
		// width and 3 segments give 360 px each.
		mPerWidth = DrawUtils.sWidthPixels / count;
	}

	private void initView() {
		mColor = getResources().getColor(R.color.xscreen_text_selector_press);
		setBackgroundColor(getResources().getColor(R.color.xscreen_tab_selector_press));
	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		super.dispatchDraw(canvas);
		canvas.save();
			// The bar starts at mEnd * mPerWidth; with 360 px segments and mEnd 2 it fills x 720
			// to 1080.
			canvas.translate(mEnd * mPerWidth, 0);
			canvas.setDrawColor(mColor);
			canvas.fillRect(0, 0, mPerWidth, 6);
			canvas.translate(-(mEnd * mPerWidth), 0);
		canvas.restore();
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = widthMeasureSpec;
		// The height is fixed at 6 pixels, the bar's height.
		int height = 6;
		setMeasuredDimension(width, height);
	}

	/**
	 * The bar jumps straight to segment end; start is only recorded.
	 */
	public void switchIndicator(int start, int end){
		mStart = start;
		mEnd = end;
		if(mStart != mEnd){
			mIsSwitching = true;
		}
		invalidate();
	}
	
}
