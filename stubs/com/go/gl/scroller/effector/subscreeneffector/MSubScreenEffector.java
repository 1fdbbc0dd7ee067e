// Plain stand-in for the com.go.gl OpenGL view toolkit: one paging effect. For each screen in
// view it lets onDrawScreen place the canvas (the default slides the screen to its place), then
// has the container draw the screen.
package com.go.gl.scroller.effector.subscreeneffector;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.scroller.ScreenScroller;

public abstract class MSubScreenEffector {
	protected ScreenScroller mScroller;
	protected SubScreenContainer mContainer;
	protected int mWidth;
	protected int mHeight;
	protected int mScreenSize;
	protected int mScroll;
	protected int mOrientation;
	protected int mAlpha = 255;
	protected int mQuality;
	protected boolean mVerticalSlide;
	protected boolean mCombineBackground = true;
	protected boolean mNeedQuality;

	public MSubScreenEffector() {
	}

	public void onAttach(SubScreenContainer container, ScreenScroller scroller) {
		mContainer = container;
		mScroller = scroller;
		onSizeChanged();
	}

	public void onDetach() {
		mContainer = null;
		mScroller = null;
	}

	public void onSizeChanged() {
		if (mScroller != null) {
			mWidth = mScroller.getScreenWidth();
			mHeight = mScroller.getScreenHeight();
			mScreenSize = mScroller.getScreenSize();
			mOrientation = mScroller.getOrientation();
		}
	}

	public void setDrawQuality(int quality) {
		mQuality = quality;
	}

	protected float interpolate(float from, float to, float t) {
		return from + (to - from) * t;
	}

	protected boolean isBackgroundEnabled() {
		return mCombineBackground;
	}

	/** The stand-in draws no wallpaper behind the screens. */
	protected void onDrawBackground(GLCanvas canvas, int screen, boolean first) {
	}

	/** Whether the second screen is drawn before the first. */
	protected boolean toReverse() {
		return false;
	}

	/**
	 * Places the canvas for a screen whose start is offset pixels from the viewport's start (the
	 * canvas being at the view's scroll); false skips the screen.
	 */
	protected boolean onDrawScreen(GLCanvas canvas, int screen, int offset, boolean first) {
		if (mOrientation == ScreenScroller.HORIZONTAL) {
			canvas.translate(mScroll + offset, 0);
		} else {
			canvas.translate(0, mScroll + offset);
		}
		return true;
	}

	/** Draws the screens in view; false when not attached. */
	boolean drawScreens(GLCanvas canvas) {
		if (mScroller == null || mContainer == null) {
			return false;
		}
		mScroll = mScroller.getScroll();
		int a = mScroller.getDrawingScreenA();
		int b = mScroller.getDrawingScreenB();
		int offsetA = (int) mScroller.getCurrentScreenDrawingOffset(true);
		if (toReverse()) {
			drawScreen(canvas, b, offsetA + mScroller.getScreenSize(), false);
			drawScreen(canvas, a, offsetA, true);
		} else {
			drawScreen(canvas, a, offsetA, true);
			drawScreen(canvas, b, offsetA + mScroller.getScreenSize(), false);
		}
		return true;
	}

	private void drawScreen(GLCanvas canvas, int screen, int offset, boolean first) {
		if (screen < 0) {
			return;
		}
		int saveCount = canvas.save();
		mAlpha = 255;
		if (onDrawScreen(canvas, screen, offset, first)) {
			if (mAlpha >= 255) {
				mContainer.drawScreen(canvas, screen);
			} else {
				mContainer.drawScreen(canvas, screen, mAlpha);
			}
		}
		canvas.restoreToCount(saveCount);
	}
}
