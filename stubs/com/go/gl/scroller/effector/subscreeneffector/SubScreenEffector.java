// Plain stand-in for the com.go.gl OpenGL view toolkit: holds the paging effect a ScreenScroller
// draws its screens with; subclasses pick mEffector in setType.
package com.go.gl.scroller.effector.subscreeneffector;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.scroller.ScreenScroller;

public class SubScreenEffector {
	protected MSubScreenEffector mEffector;
	protected MSubScreenEffector[] mRandomEffectors;
	protected int mCurrentIndex = -1;
	/** No type yet, so the first setType of any type takes effect. */
	protected int mType = -1;
	protected int mQuality;
	protected SubScreenContainer mContainer;
	protected ScreenScroller mScroller;

	public SubScreenEffector(ScreenScroller scroller) {
		mScroller = scroller;
		if (scroller.getListener() instanceof SubScreenContainer) {
			mContainer = (SubScreenContainer) scroller.getListener();
		}
	}

	public void setType(int type) {
		mType = type;
	}

	public void setDrawQuality(int quality) {
		mQuality = quality;
		if (mEffector != null) {
			mEffector.setDrawQuality(quality);
		}
	}

	public void onSizeChanged() {
		if (mEffector != null) {
			mEffector.onSizeChanged();
		}
	}

	/** Draws the screens in view with the effect; false when there is none. */
	public boolean onDraw(GLCanvas canvas) {
		return mEffector != null && mEffector.drawScreens(canvas);
	}
}
