package com.elrilia.launcherlab.common.scroller;

/**
 * What a {@link ShellScroller} tells the view that it scrolls. When the listener is a GLView (or
 * an android View) the scroller also moves it with scrollTo.
 */
public interface ShellScrollerListener {

	public ShellScroller getScroller();

	public void setScroller(ShellScroller scroller);

	/**
	 * @param newScroll
	 *            the offset now, in pixels along the scroller's orientation
	 * @param oldScroll
	 *            the offset before
	 */
	public void onScrollChanged(int newScroll, int oldScroll);

	/**
	 * The drag or fling has come to rest.
	 * 
	 * @param currentScroll
	 *            the offset it rests at
	 */
	public void onScrollFinish(int currentScroll);
}
