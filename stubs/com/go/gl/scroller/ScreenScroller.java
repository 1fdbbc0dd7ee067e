// Plain stand-in for the com.go.gl OpenGL view toolkit: pages a view through equal screens. It
// keeps the scroll offset (screen i starts at i * screen size), follows drags, snaps or flings to
// a screen with a timed animation on the main looper's clock (also advanced by
// computeScrollOffset() from draw code), scrolls the listener's view to the offset, and tells the
// listener of each step. It draws the visible screens through the listener's SubScreenContainer.
// In cycle mode the screens wrap around: the offset runs on past the last screen into the first.
package com.go.gl.scroller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.scroller.effector.subscreeneffector.SubScreenContainer;
import com.go.gl.scroller.effector.subscreeneffector.SubScreenEffector;
import com.go.gl.view.GLView;

public class ScreenScroller {
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	private static final int IDLE = 0;
	private static final int DRAGGING = 1;
	private static final int ANIMATING = 2;
	private static final long FRAME_MS = 16;
	private static final float MIN_FLING_DP_PER_S = 300f;

	private final ScreenScrollerListener mListener;
	private final float mMinFlingVelocity;
	private int mOrientation = HORIZONTAL;
	private int mScreenCount;
	private int mScreenWidth;
	private int mScreenHeight;
	private int mScreenSize;
	private int mCurrentScreen;
	private int mDstScreen;
	private int mScroll;
	private int mDuration = 500;
	private Interpolator mInterpolator = new DecelerateInterpolator(1.5f);
	private int mMaxOvershootPercent = 50;
	private boolean mGoShortPathEnabled = true;
	private boolean mInterruptFlipEnabled = true;
	private SubScreenEffector mEffector;
	private Drawable mBackground;
	private boolean mCycle;

	private int mState = IDLE;
	private boolean mScrolling;
	private int mAnimFrom;
	private int mAnimTo;
	private long mAnimStart;
	private int mAnimDuration;
	private FastVelocityTracker mTracker;
	private float mLastTouch;
	private float mDownY;
	private float mTouchDeltaY;
	private boolean mTouchIgnored;
	private float mFlingVelocity;
	private Handler mHandler;
	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			computeScrollOffset();
			if (mState == ANIMATING) {
				mHandler.postDelayed(this, FRAME_MS);
			}
		}
	};

	public ScreenScroller(Context context, ScreenScrollerListener listener) {
		mListener = listener;
		float density = context != null ? context.getResources().getDisplayMetrics().density : 1f;
		mMinFlingVelocity = MIN_FLING_DP_PER_S * density;
	}

	// ---- sizes and settings

	public void setScreenCount(int count) {
		mScreenCount = Math.max(0, count);
	}

	public int getScreenCount() {
		return mScreenCount;
	}

	public void setScreenSize(int width, int height) {
		mScreenWidth = width;
		mScreenHeight = height;
		mScreenSize = mOrientation == HORIZONTAL ? width : height;
		if (mState == ANIMATING) {
			mAnimTo = mDstScreen * mScreenSize;
		} else if (mState == IDLE) {
			setScroll(mCurrentScreen * mScreenSize, false);
		}
		if (mEffector != null) {
			mEffector.onSizeChanged();
		}
	}

	public int getScreenSize() {
		return mScreenSize;
	}

	public int getScreenWidth() {
		return mScreenWidth;
	}

	public int getScreenHeight() {
		return mScreenHeight;
	}

	public int getOrientation() {
		return mOrientation;
	}

	public void setDuration(int duration) {
		mDuration = Math.max(0, duration);
	}

	public void setInterpolator(Interpolator interpolator) {
		if (interpolator != null) {
			mInterpolator = interpolator;
		}
	}

	/** How far, in percent of a screen, a drag may pull past the first or last screen. */
	public void setMaxOvershootPercent(int percent) {
		mMaxOvershootPercent = Math.max(0, percent);
	}

	// Snap overshoot, page padding, background caching and depth are the GL renderer's; the
	// stand-in's snap follows the interpolator alone and the background is drawn when asked.
	public void setOvershootPercent(int percent) {
	}

	public void setPadding(float padding) {
	}

	public void setBackgroundAlwaysDrawn(boolean always) {
	}

	public void setDepthEnabled(boolean enabled) {
	}

	/** Depth of the pages while paging; the stand-in has no 3-D depth, so always 0. */
	public float getCurrentDepth() {
		return 0f;
	}

	public void setGoShortPathEnabled(boolean enabled) {
		mGoShortPathEnabled = enabled;
	}

	/** Whether a touch during a snap stops it; when not, the gesture is ignored until it ends. */
	public void setInteruptFlipEnable(boolean enabled) {
		mInterruptFlipEnabled = enabled;
	}

	public void setEffector(SubScreenEffector effector) {
		mEffector = effector;
	}

	/** Turns wrapping from the last screen to the first on or off for the listener's scroller. */
	public static void setCycleMode(ScreenScrollerListener listener, boolean cycle) {
		ScreenScroller scroller = listener.getScreenScroller();
		if (scroller != null) {
			scroller.mCycle = cycle;
		}
	}

	/** The wallpaper drawn behind the screens by drawBackground. */
	public void setBackground(Drawable background) {
		mBackground = background;
		invalidateView();
	}

	// ---- state

	public int getCurrentScreen() {
		return mCurrentScreen;
	}

	public int getDstScreen() {
		return mDstScreen;
	}

	public int getScroll() {
		return mScroll;
	}

	public boolean isFinished() {
		return mState == IDLE;
	}

	/** Where the current screen is drawn relative to the viewport: its start less the scroll. */
	public int getCurrentScreenOffset() {
		return virtualCurrent() * mScreenSize - mScroll;
	}

	/** The same for the first or second of the screens being drawn. */
	public float getCurrentScreenDrawingOffset(boolean first) {
		return (virtualA() + (first ? 0 : 1)) * mScreenSize - mScroll;
	}

	/** The screen at the viewport's start, or -1 in an overscroll before the first. */
	public int getDrawingScreenA() {
		return realScreen(virtualA());
	}

	/** The screen coming in after the first, or -1 when the scroll rests on a screen. */
	public int getDrawingScreenB() {
		if (mScreenSize <= 0 || Math.floorMod(mScroll, mScreenSize) == 0) {
			return -1;
		}
		return realScreen(virtualA() + 1);
	}

	/**
	 * Screen positions count on past the ends in cycle mode ("virtual" screens); these map them to
	 * real screens, -1 where there is none.
	 */
	private int virtualA() {
		return mScreenSize > 0 ? Math.floorDiv(mScroll, mScreenSize) : mCurrentScreen;
	}

	private int virtualCurrent() {
		return mCycle && mScreenSize > 0 ? Math.floorDiv(mScroll + mScreenSize / 2, mScreenSize) : mCurrentScreen;
	}

	private int realScreen(int virtual) {
		if (mScreenCount <= 0) {
			return -1;
		}
		if (mCycle) {
			return Math.floorMod(virtual, mScreenCount);
		}
		return virtual >= 0 && virtual < mScreenCount ? virtual : -1;
	}

	public int getTouchDeltaY() {
		return (int) mTouchDeltaY;
	}

	/** Speed of the last release, pixels per second; positive moves toward lower screens. */
	public float getFlingVelocity() {
		return mFlingVelocity;
	}

	// ---- moving

	/** Jumps to a screen; the listener hears of the change, as after a snap. */
	public void setCurrentScreen(int screen) {
		stopAnimation();
		mState = IDLE;
		int old = mCurrentScreen;
		mCurrentScreen = clampScreen(screen);
		mDstScreen = mCurrentScreen;
		setScroll(mCurrentScreen * mScreenSize, false);
		if (mCurrentScreen != old) {
			mListener.onScreenChanged(mCurrentScreen, old);
		}
	}

	/**
	 * Animates to a screen over duration ms (0: jumps there). In cycle mode it goes the short way
	 * round, or with short paths off it moves by the difference from the current screen.
	 */
	public void gotoScreen(int screen, int duration, boolean noElastic) {
		if (!mCycle || mScreenCount <= 0) {
			startScroll(clampScreen(screen), duration);
			return;
		}
		int steps = screen - mCurrentScreen;
		if (mGoShortPathEnabled) {
			steps = Math.floorMod(steps, mScreenCount);
			if (steps > mScreenCount / 2) {
				steps -= mScreenCount;
			}
		}
		startScroll(virtualCurrent() + steps, duration);
	}

	/** Puts the scroll back on the current screen when at rest, and the view at the scroll. */
	public void invalidateScroll() {
		if (mState == IDLE) {
			setScroll(mCurrentScreen * mScreenSize, true);
		}
		applyScrollToView();
	}

	/** Advances a running snap to the present time. */
	public void computeScrollOffset() {
		if (mState != ANIMATING) {
			return;
		}
		long elapsed = SystemClock.uptimeMillis() - mAnimStart;
		if (mAnimDuration <= 0 || elapsed >= mAnimDuration) {
			setScroll(mAnimTo, true);
			finishScroll();
			return;
		}
		float t = mInterpolator.getInterpolation((float) elapsed / mAnimDuration);
		setScroll(mAnimFrom + Math.round((mAnimTo - mAnimFrom) * t), true);
	}

	public void onTouchEvent(MotionEvent ev, int action) {
		float pos = mOrientation == HORIZONTAL ? ev.getX() : ev.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mTracker = new FastVelocityTracker();
			mTracker.addMovement(ev);
			mLastTouch = pos;
			mDownY = ev.getY();
			mTouchDeltaY = 0;
			mTouchIgnored = false;
			if (mState == ANIMATING) {
				if (mInterruptFlipEnabled) {
					stopAnimation();
					mState = DRAGGING;
					mListener.onFlingIntercepted();
				} else {
					mTouchIgnored = true;
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mTouchIgnored) {
				break;
			}
			if (mTracker == null) {
				mTracker = new FastVelocityTracker();
				mLastTouch = pos;
				mDownY = ev.getY();
			}
			mTracker.addMovement(ev);
			mTouchDeltaY = ev.getY() - mDownY;
			int delta = (int) (mLastTouch - pos);
			if (delta == 0) {
				break;
			}
			mLastTouch -= delta;
			if (mState != DRAGGING) {
				stopAnimation();
				mState = DRAGGING;
				notifyScrollStart();
			}
			int over = mScreenSize * mMaxOvershootPercent / 100;
			int max = Math.max(0, mScreenCount - 1) * mScreenSize;
			setScroll(mCycle ? mScroll + delta : Math.max(-over, Math.min(mScroll + delta, max + over)), true);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mTouchIgnored) {
				mTouchIgnored = false;
				break;
			}
			if (mState != DRAGGING) {
				break;
			}
			mTracker.addMovement(ev);
			mTracker.computeCurrentVelocity(1000);
			mFlingVelocity = mOrientation == HORIZONTAL ? mTracker.getXVelocity() : mTracker.getYVelocity();
			mTracker = null;
			boolean fling = action == MotionEvent.ACTION_UP && Math.abs(mFlingVelocity) > mMinFlingVelocity
					&& mScreenSize > 0;
			int target;
			if (fling) {
				target = Math.floorDiv(mScroll, mScreenSize) + (mFlingVelocity > 0 ? 0 : 1);
			} else {
				target = mScreenSize > 0 ? Math.floorDiv(mScroll + mScreenSize / 2, mScreenSize) : mCurrentScreen;
			}
			if (!mCycle) {
				target = clampScreen(target);
			}
			int distance = Math.abs(target * mScreenSize - mScroll);
			int duration = mScreenSize > 0 ? (int) ((long) mDuration * Math.min(distance, mScreenSize) / mScreenSize) : 0;
			startScroll(target, duration);
			if (fling) {
				mListener.onFlingStart();
			}
			break;
		default:
			break;
		}
	}

	/** Scrolls to a (virtual) screen position. */
	private void startScroll(int screen, int duration) {
		stopAnimation();
		mDstScreen = mCycle ? Math.max(0, realScreen(screen)) : screen;
		mAnimFrom = mScroll;
		mAnimTo = screen * mScreenSize;
		mAnimStart = SystemClock.uptimeMillis();
		mAnimDuration = duration;
		mState = ANIMATING;
		notifyScrollStart();
		if (duration <= 0 || mAnimFrom == mAnimTo) {
			setScroll(mAnimTo, true);
			finishScroll();
			return;
		}
		if (mHandler == null) {
			mHandler = new Handler(Looper.getMainLooper());
		}
		mHandler.postDelayed(mTick, FRAME_MS);
		invalidateView();
	}

	private void finishScroll() {
		stopAnimation();
		mState = IDLE;
		if (mCycle) {
			setScroll(mDstScreen * mScreenSize, false);
		}
		if (mCurrentScreen != mDstScreen) {
			int old = mCurrentScreen;
			mCurrentScreen = mDstScreen;
			mListener.onScreenChanged(mCurrentScreen, old);
		}
		mScrolling = false;
		mListener.onScrollFinish(mCurrentScreen);
		invalidateView();
	}

	private void notifyScrollStart() {
		if (!mScrolling) {
			mScrolling = true;
			mListener.onScrollStart();
		}
	}

	private void stopAnimation() {
		if (mHandler != null) {
			mHandler.removeCallbacks(mTick);
		}
	}

	/** Sets the offset; with followScreen the current screen becomes the one mostly in view. */
	private void setScroll(int scroll, boolean followScreen) {
		if (scroll == mScroll) {
			return;
		}
		int old = mScroll;
		mScroll = scroll;
		applyScrollToView();
		mListener.onScrollChanged(scroll, old);
		if (followScreen && mScreenSize > 0 && mScreenCount > 0) {
			int nearest = Math.floorDiv(scroll + mScreenSize / 2, mScreenSize);
			int screen = mCycle ? realScreen(nearest) : clampScreen(nearest);
			if (screen != mCurrentScreen) {
				int oldScreen = mCurrentScreen;
				mCurrentScreen = screen;
				mListener.onScreenChanged(screen, oldScreen);
			}
		}
	}

	private int clampScreen(int screen) {
		return Math.max(0, Math.min(screen, mScreenCount - 1));
	}

	private void applyScrollToView() {
		int x = mOrientation == HORIZONTAL ? mScroll : 0;
		int y = mOrientation == HORIZONTAL ? 0 : mScroll;
		if (mListener instanceof GLView) {
			GLView view = (GLView) mListener;
			if (view.getScrollX() != x || view.getScrollY() != y) {
				view.scrollTo(x, y);
				view.invalidate();
			}
		} else if (mListener instanceof View) {
			View view = (View) mListener;
			if (view.getScrollX() != x || view.getScrollY() != y) {
				view.scrollTo(x, y);
			}
		}
	}

	private void invalidateView() {
		if (mListener instanceof GLView) {
			((GLView) mListener).invalidate();
		} else if (mListener instanceof View) {
			((View) mListener).postInvalidate();
		}
	}

	// ---- drawing

	/**
	 * Draws the background over the viewport (the canvas at the view's scroll); a background wider
	 * than a screen moves by its extra width as offset runs from the first to the last screen.
	 */
	public void drawBackground(GLCanvas canvas, int offset) {
		if (mBackground == null || mScreenWidth <= 0) {
			return;
		}
		int width = Math.max(mScreenWidth, mBackground.getIntrinsicWidth());
		int maxScroll = Math.max(1, (mScreenCount - 1) * mScreenSize);
		int shift = (int) ((long) (width - mScreenWidth) * Math.max(0, Math.min(offset, maxScroll)) / maxScroll);
		int left = mOrientation == HORIZONTAL ? mScroll - shift : 0;
		int top = mOrientation == HORIZONTAL ? 0 : mScroll;
		mBackground.setBounds(left, top, left + width, top + mScreenHeight);
		canvas.drawDrawable(mBackground);
	}

	/**
	 * Draws the screens in view through the effector, or else each at its place (the canvas is
	 * taken as already moved by the view's scroll).
	 */
	public void onDraw(GLCanvas canvas) {
		if (mEffector != null && mEffector.onDraw(canvas)) {
			return;
		}
		if (!(mListener instanceof SubScreenContainer) || mScreenCount <= 0) {
			return;
		}
		SubScreenContainer container = (SubScreenContainer) mListener;
		int last = getDrawingScreenB() < 0 ? 0 : 1;
		for (int i = 0; i <= last; i++) {
			int screen = realScreen(virtualA() + i);
			if (screen < 0) {
				continue;
			}
			int at = (virtualA() + i) * mScreenSize;
			canvas.save();
			canvas.translate(mOrientation == HORIZONTAL ? at : 0, mOrientation == HORIZONTAL ? 0 : at);
			container.drawScreen(canvas, screen);
			canvas.restore();
		}
	}

	public ScreenScrollerListener getListener() {
		return mListener;
	}
}
