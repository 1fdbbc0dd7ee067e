package com.elrilia.launcherlab.common.l;

/**
 * A view of thumbnails that a {@link TouchScroller} scrolls; it is told of each move of the
 * offset and when the scroll comes to rest.
 */
public interface ThumbnailProvider {

	/**
	 * @param newScroll
	 *            the offset now, in pixels along the scroll mode's axis
	 * @param oldScroll
	 *            the offset before
	 */
	public void onScrollChanged(int newScroll, int oldScroll);

	/**
	 * @param scroll
	 *            the offset the scroll rests at
	 */
	public void onScrollFinished(int scroll);
}
