/*
 * Turns a drag held near the left or right edge of a paged ScrollerViewGroup into a page turn.
 * Each touch passed to checkScrollState is tested against edge zones that are scroll_zone pixels
 * wide. Entering a zone schedules a ScrollRunnable after SCROLL_DELAY ms if a neighbouring page
 * exists, and moving back toward the middle cancels it. A two-value state allows one pending
 * scroll per zone entry, and dragEnd cancels any pending scroll and drops the listener.
 */
package com.elrilia.launcherlab.common.drag;

import android.content.Context;
import android.content.res.Resources;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.MessageManager;
import com.elrilia.launcherlab.common.views.ScrollerViewGroup;

public class DragScrollerController {

	public static final int SCROLL_LEFT = 0;

	public static final int SCROLL_RIGHT = 1;

	public static final int SCROLL_NONE = -1;

	private static final int SCROLL_OUTSIDE_ZONE = 0;

	private static final int SCROLL_WAITING_IN_ZONE = 1;

	public static final int SCROLL_DELAY = 700;

	private ScrollerViewGroup mContentView;

	private int mScrollZone;

	private ScrollRunnable mScrollRunnable = new ScrollRunnable();

	private int mScrollState = SCROLL_OUTSIDE_ZONE;

	private ScrollZoneListener mScrollZoneListener;

	public DragScrollerController(ScrollerViewGroup content, Context context) {
		Resources resources = context.getResources();
		mScrollZone = resources.getDimensionPixelSize(R.dimen.scroll_zone);
		mContentView = content;
	}

	/**
	 * Only x is tested. While the state is waiting, further moves inside the same zone schedule
	 * nothing more.
	 */
	public void checkScrollState(int x, int y) {
		if (x < mScrollZone) {
			// left
			if (mScrollState == SCROLL_OUTSIDE_ZONE) {
				mScrollState = SCROLL_WAITING_IN_ZONE;
				// The state becomes waiting even when no page lies in that direction, so nothing
				// scrolls until the touch leaves the zone and comes back.
				if (isCanScroll(SCROLL_LEFT)) {
					mScrollRunnable.setDirection(SCROLL_LEFT);
					mContentView.postDelayed(mScrollRunnable, SCROLL_DELAY);
					if (mScrollZoneListener != null) {
						mScrollZoneListener.onScrollZoneShow(SCROLL_LEFT);
					}
				}
			}
		} else if (x > mContentView.getWidth() - mScrollZone) {
			// right
			if (mScrollState == SCROLL_OUTSIDE_ZONE) {
				mScrollState = SCROLL_WAITING_IN_ZONE;
				if (isCanScroll(SCROLL_RIGHT)) {
					mScrollRunnable.setDirection(SCROLL_RIGHT);
					mContentView.postDelayed(mScrollRunnable, SCROLL_DELAY);
					if (mScrollZoneListener != null) {
						mScrollZoneListener.onScrollZoneShow(SCROLL_RIGHT);
					}
				}
			}
		} else {
			// do not scroll
			clearScrollRunnable();
			if (mScrollZoneListener != null) {
				mScrollZoneListener.onScrollZoneHide(SCROLL_NONE);
			}
		}
	}

	public boolean isCanScroll(int direction) {
		int curScreen = mContentView.getCurrentScreen();
		// Example: on page 0 of 5, left gives -1 and right gives 1, so only right is allowed; on
		// page 4, right gives 5 and is refused.
		int destScreen = curScreen + (direction == SCROLL_LEFT ? -1 : 1);
		if (destScreen >= 0 && destScreen < mContentView.getScreenCount()) {
			return true;
		} else {
			return false;
		}
	}

	private void clearScrollRunnable() {
		mContentView.removeCallbacks(mScrollRunnable);
		if (mScrollState == SCROLL_WAITING_IN_ZONE) {
			mScrollState = SCROLL_OUTSIDE_ZONE;
			mScrollRunnable.setDirection(SCROLL_RIGHT);
		}
	}

	public void setScrollZoneListener(ScrollZoneListener scrollZoneListener) {
		mScrollZoneListener = scrollZoneListener;
	}

	public void dragEnd() {
		clearScrollRunnable();
		mScrollZoneListener = null;
	}

	public interface ScrollZoneListener {
		public void onScrollZoneShow(int scrollZone);

		public void onScrollZoneHide(int scrollZone);
	}

	private class ScrollRunnable implements Runnable {

		private int mDirection;

		ScrollRunnable() {
		}

		public void run() {
			if (mContentView != null) {
				if (mDirection == SCROLL_LEFT) {
					mContentView.scrollLeft();
					MessageManager.getInstance().sendMessage(-1, 9, 7, null);
				} else {
					mContentView.scrollRight();
					MessageManager.getInstance().sendMessage(-1, 9, 8, null);
				}
				// Resetting to outside lets the next checkScrollState call still inside the zone
				// schedule another turn, so holding at the edge keeps paging every SCROLL_DELAY
				// ms.
				mScrollState = SCROLL_OUTSIDE_ZONE;
			}
		}

		void setDirection(int direction) {
			mDirection = direction;
		}
	}
}
