package com.elrilia.launcherlab.common.scroller;

/**
 * What a {@link ScreenScroller} tells the android view whose screens it pages.
 */
public interface ScreenScrollerListener {

	public ScreenScroller getScreenScroller();

	public void setScreenScroller(ScreenScroller scroller);

	/** A touch stopped a running snap. */
	public void onFlingIntercepted();

	/** The scroll starts moving (a drag or a snap). */
	public void onScrollStart();

	/** A fast release goes on to the next or previous screen. */
	public void onFlingStart();

	public void onScrollChanged(int newScroll, int oldScroll);

	public void onScreenChanged(int newScreen, int oldScreen);

	/** The scroll rests on a screen. */
	public void onScrollFinish(int currentScreen);
}
