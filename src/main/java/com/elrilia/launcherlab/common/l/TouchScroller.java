package com.elrilia.launcherlab.common.l;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.go.gl.view.GLView;

/**
 * Scrolls a view over its content by touch along one axis: a drag moves the content (past either
 * end it moves at half speed, up to a third of the view), a release flings within the range or
 * springs back into it over the set duration. The offset is applied with scrollTo on the
 * provider's view.
 */
public class TouchScroller {
	public static final int MODE_HORIZONTAL = 0;
	public static final int MODE_VERTICAL = 1;

	private static final long FRAME_MS = 16;

	private final ThumbnailProvider mProvider;
	private final Scroller mScroller;
	private final int mMinFlingVelocity;
	private final int mMaxFlingVelocity;
	private int mMode = MODE_HORIZONTAL;
	private int mDuration = 250;
	private int mViewWidth;
	private int mViewHeight;
	private int mContentWidth;
	private int mContentHeight;
	private int mScroll;
	private float mLastTouch;
	private boolean mDragging;
	private boolean mAnimating;
	private VelocityTracker mVelocityTracker;
	private Handler mHandler;
	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			computeScroll();
			if (mAnimating) {
				mHandler.postDelayed(this, FRAME_MS);
			}
		}
	};

	public TouchScroller(Context context, ThumbnailProvider provider) {
		mProvider = provider;
		mScroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	/**
	 * @param mode
	 *            {@link #MODE_HORIZONTAL} (0) or {@link #MODE_VERTICAL} (1)
	 */
	public void setScrollMode(int mode) {
		mMode = mode == MODE_VERTICAL ? MODE_VERTICAL : MODE_HORIZONTAL;
	}

	/** How long, in ms, the spring back from past an end takes. */
	public void setDuration(int duration) {
		mDuration = Math.max(0, duration);
	}

	/**
	 * Size of the view and of its content; the offset is put back into the new range.
	 */
	public void setScrollRange(int viewWidth, int viewHeight, int contentWidth, int contentHeight) {
		mViewWidth = viewWidth;
		mViewHeight = viewHeight;
		mContentWidth = contentWidth;
		mContentHeight = contentHeight;
		if (!mDragging && !mAnimating && mScroll != clamp(mScroll)) {
			applyScroll(clamp(mScroll));
		}
	}

	public int getScroll() {
		return mScroll;
	}

	private int getMaxScroll() {
		if (mMode == MODE_HORIZONTAL) {
			return Math.max(0, mContentWidth - mViewWidth);
		}
		return Math.max(0, mContentHeight - mViewHeight);
	}

	private int viewSize() {
		return mMode == MODE_HORIZONTAL ? mViewWidth : mViewHeight;
	}

	public void onTouch(MotionEvent ev, int action) {
		float pos = mMode == MODE_HORIZONTAL ? ev.getX() : ev.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			stopAnimation();
			obtainTracker().clear();
			mVelocityTracker.addMovement(ev);
			mLastTouch = pos;
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mVelocityTracker == null) {
				obtainTracker();
				mLastTouch = pos;
			}
			mVelocityTracker.addMovement(ev);
			float delta = mLastTouch - pos;
			mLastTouch = pos;
			if (delta == 0) {
				break;
			}
			mDragging = true;
			int target = mScroll + Math.round(delta);
			if (target < 0 || target > getMaxScroll()) {
				// Past an end the content follows at half speed, at most a third of the view.
				int over = viewSize() / 3;
				target = mScroll + Math.round(delta / 2);
				target = Math.max(-over, Math.min(target, getMaxScroll() + over));
			}
			applyScroll(target);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mVelocityTracker == null) {
				break;
			}
			mVelocityTracker.addMovement(ev);
			mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
			int velocity = (int) -(mMode == MODE_HORIZONTAL ? mVelocityTracker.getXVelocity()
					: mVelocityTracker.getYVelocity());
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			boolean dragged = mDragging;
			mDragging = false;
			if (mScroll != clamp(mScroll)) {
				springBack();
			} else if (action == MotionEvent.ACTION_UP && Math.abs(velocity) > mMinFlingVelocity
					&& getMaxScroll() > 0) {
				if (mMode == MODE_HORIZONTAL) {
					mScroller.fling(mScroll, 0, velocity, 0, 0, getMaxScroll(), 0, 0);
				} else {
					mScroller.fling(0, mScroll, 0, velocity, 0, 0, 0, getMaxScroll());
				}
				startAnimation();
			} else if (dragged) {
				mProvider.onScrollFinished(mScroll);
			}
			break;
		default:
			break;
		}
	}

	/** Advances a running fling or spring back to the present time. */
	public void computeScroll() {
		if (!mAnimating) {
			return;
		}
		if (mScroller.computeScrollOffset()) {
			applyScroll(mMode == MODE_HORIZONTAL ? mScroller.getCurrX() : mScroller.getCurrY());
		}
		if (mScroller.isFinished()) {
			stopAnimation();
			mProvider.onScrollFinished(mScroll);
		}
	}

	/** Asks for the next frame while a fling or spring back runs. */
	public void afterDispatchDraw() {
		if (mAnimating) {
			invalidateView();
		}
	}

	private void springBack() {
		int target = clamp(mScroll);
		if (mMode == MODE_HORIZONTAL) {
			mScroller.startScroll(mScroll, 0, target - mScroll, 0, mDuration);
		} else {
			mScroller.startScroll(0, mScroll, 0, target - mScroll, mDuration);
		}
		startAnimation();
	}

	private VelocityTracker obtainTracker() {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		return mVelocityTracker;
	}

	private void startAnimation() {
		mAnimating = true;
		if (mHandler == null) {
			mHandler = new Handler(Looper.getMainLooper());
		}
		mHandler.removeCallbacks(mTick);
		mHandler.postDelayed(mTick, FRAME_MS);
		invalidateView();
	}

	private void stopAnimation() {
		if (mAnimating) {
			mScroller.forceFinished(true);
			mAnimating = false;
		}
		if (mHandler != null) {
			mHandler.removeCallbacks(mTick);
		}
	}

	private int clamp(int scroll) {
		return Math.max(0, Math.min(scroll, getMaxScroll()));
	}

	private void applyScroll(int scroll) {
		if (scroll == mScroll) {
			return;
		}
		int old = mScroll;
		mScroll = scroll;
		int x = mMode == MODE_HORIZONTAL ? scroll : 0;
		int y = mMode == MODE_HORIZONTAL ? 0 : scroll;
		if (mProvider instanceof GLView) {
			((GLView) mProvider).scrollTo(x, y);
		} else if (mProvider instanceof View) {
			((View) mProvider).scrollTo(x, y);
		}
		invalidateView();
		mProvider.onScrollChanged(scroll, old);
	}

	private void invalidateView() {
		if (mProvider instanceof GLView) {
			((GLView) mProvider).invalidate();
		} else if (mProvider instanceof View) {
			((View) mProvider).postInvalidate();
		}
	}
}
