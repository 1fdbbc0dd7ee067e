package com.elrilia.launcherlab.common.graphics.effector.subscreen;

import android.graphics.Canvas;

import com.elrilia.launcherlab.common.scroller.ScreenScroller;

/**
 * The paging effect a {@link ScreenScroller} draws its screens with while they move: each screen
 * in view is placed by the effect type and drawn by the scroller's {@link SubScreenContainer}.
 */
public class SubScreenEffector {
	/** Screens slide side by side. */
	public static final int TYPE_SLIDE = 0;
	/** The leaving screen shrinks and fades as the next one slides in. */
	public static final int TYPE_ZOOM = 1;
	/** The two screens cross-fade in place. */
	public static final int TYPE_FADE = 2;

	protected ScreenScroller mScroller;
	protected SubScreenContainer mContainer;
	protected int mType = TYPE_SLIDE;

	public SubScreenEffector(ScreenScroller scroller) {
		mScroller = scroller;
		if (scroller.getListener() instanceof SubScreenContainer) {
			mContainer = (SubScreenContainer) scroller.getListener();
		}
	}

	public void setType(int type) {
		mType = type;
	}

	/** Lets go of the scroller and container; the effector draws nothing after. */
	public void recycle() {
		mScroller = null;
		mContainer = null;
	}

	/**
	 * Draws the screens in view (the canvas at the view's scroll); false when the effector cannot,
	 * so the scroller draws them plainly.
	 */
	public boolean onDraw(Canvas canvas) {
		if (mScroller == null || mContainer == null || mScroller.getScreenWidth() <= 0) {
			return false;
		}
		int width = mScroller.getScreenWidth();
		int offset = mScroller.getCurrentScreenDrawingOffset();
		drawScreen(canvas, mScroller.getDrawingScreenA(), offset, width);
		drawScreen(canvas, mScroller.getDrawingScreenB(), offset + width, width);
		return true;
	}

	/**
	 * Draws one screen whose start is offset pixels from the viewport's start (offset runs from
	 * -width, gone to the left, through 0, in view, to width, gone to the right).
	 */
	protected void drawScreen(Canvas canvas, int screen, int offset, int width) {
		if (screen < 0) {
			return;
		}
		float shown = 1f - Math.min(1f, Math.abs((float) offset) / width);
		int height = mScroller.getScreenHeight();
		int saveCount;
		switch (mType) {
		case TYPE_ZOOM:
			saveCount = canvas.saveLayerAlpha(null, (int) (255 * shown));
			canvas.translate(mScroller.getScroll() + offset, 0);
			if (offset < 0) {
				float scale = 0.5f + shown / 2;
				canvas.translate(-offset, 0);
				canvas.scale(scale, scale, width / 2f, height / 2f);
			}
			break;
		case TYPE_FADE:
			saveCount = canvas.saveLayerAlpha(null, (int) (255 * shown));
			canvas.translate(mScroller.getScroll(), 0);
			break;
		default:
			saveCount = canvas.save();
			canvas.translate(mScroller.getScroll() + offset, 0);
			break;
		}
		drawContent(canvas, screen);
		canvas.restoreToCount(saveCount);
	}

	/** Draws the screen's content at the canvas origin. */
	protected void drawContent(Canvas canvas, int screen) {
		mContainer.drawScreen(canvas, screen);
	}
}
