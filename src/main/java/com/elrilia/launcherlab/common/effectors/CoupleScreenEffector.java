package com.elrilia.launcherlab.common.effectors;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.scroller.ScreenScroller;
import com.elrilia.launcherlab.common.effectors.subscreeneffector.SubScreenEffectorImp;

/**
 * The paging effect of a scroller view, as a couple of effect types: one for horizontal slides
 * and one for vertical slides (types as in {@link SubScreenEffectorImp}). setVerticalSlide picks
 * which of the two is drawn, and setType changes the one picked. With the background enabled the
 * effector also draws the scroller's background behind the screens.
 */
public class CoupleScreenEffector extends SubScreenEffectorImp {
	private int mHorizontalType;
	private int mVerticalType;
	private boolean mVerticalSlide;
	private boolean mBackgroundEnable = true;

	/**
	 * @param horizontalType
	 *            effect type for horizontal slides
	 * @param verticalType
	 *            effect type for vertical slides
	 */
	public CoupleScreenEffector(ScreenScroller scroller, int horizontalType, int verticalType) {
		super(scroller);
		mHorizontalType = horizontalType;
		mVerticalType = verticalType;
		super.setType(mHorizontalType);
	}

	/** Sets the effect type of the slide direction now picked. */
	@Override
	public void setType(int type) {
		if (mVerticalSlide) {
			mVerticalType = type;
		} else {
			mHorizontalType = type;
		}
		super.setType(type);
	}

	/** Picks the vertical (true) or the horizontal effect type of the couple. */
	public void setVerticalSlide(boolean verticalSlide) {
		mVerticalSlide = verticalSlide;
		super.setType(verticalSlide ? mVerticalType : mHorizontalType);
	}

	public void setBackgroundEnable(boolean enable) {
		mBackgroundEnable = enable;
	}

	@Override
	public boolean onDraw(GLCanvas canvas) {
		if (mEffector == null) {
			return false;
		}
		if (mBackgroundEnable) {
			mScroller.drawBackground(canvas, mScroller.getScroll());
		}
		return super.onDraw(canvas);
	}
}
