/*
 * A horizontal paged container drawn on a GL canvas: a ScreenScroller does the paging and a
 * CoupleScreenEffector places the screens while a scroll runs. onInterceptTouchEvent takes over a
 * drag once it passes the touch slop within 60 degrees of horizontal, and it and onTouchEvent both
 * feed the scroller. computeScroll advances the scroller each frame. dispatchDraw lets the
 * scroller draw through the drawScreen callbacks while it moves, or draws only the current child
 * when it is still, and eases the background offset toward the scroll position. Screen changes go
 * to an optional ScrollerObserver.
 */
package com.elrilia.launcherlab.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.scroller.ScreenScroller;
import com.go.gl.scroller.ScreenScrollerListener;
import com.go.gl.scroller.effector.subscreeneffector.SubScreenContainer;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.elrilia.launcherlab.common.effectors.CoupleScreenEffector;
import com.elrilia.launcherlab.common.enums.TouchState;
import com.elrilia.launcherlab.common.views.celllayout.CellLayout;

public class ScrollerViewGroup extends GLViewGroup implements
		ScreenScrollerListener, SubScreenContainer {
	protected ScreenScroller mScroller;
	protected TouchState mTouchState;
	/**
	 * Pointer position at ACTION_DOWN, the origin for the slop and angle tests.
	 */
	protected float mTouchX, mTouchY;
	/**
	 * Absolute X/Y distance from the down point, frozen at the first move that passes the touch
	 * slop; mInterceptTouchMoved records that it has passed.
	 */
	protected float mInterceptTouchMoveX, mInterceptTouchMoveY;
	protected boolean mInterceptTouchMoved;
	private CoupleScreenEffector mCurScreenEffector;
	// mIsWallPaperScrollDelay用于控制壁纸与screen的同步性,该变量为false时，壁纸与screen同步，否则
	// 通过BACKGROUND_MOVE_SCALE控制壁纸移动的缩放比例
	private boolean mIsWallPaperScrollDelay = true;
	/**
	 * Offset handed to drawBackground; equals getScroll() when the delay flag is false, otherwise
	 * eases toward it in dispatchDraw.
	 */
	private int mBackgroundOffset;
	private static final int SCROLLING_DURATION = 750;
	private static final float BACKGROUND_MOVE_SCALE = 0.08f;
	protected ScrollerObserver mScrollerObserver;
	/**
	 * Tangent of π/3 radians (60°), about 1.732: the steepest dy/dx ratio still counted as a
	 * horizontal drag.
	 */
	public static final float TAN_60 = (float) Math.tan(1.0471975824055166);
	public static final float SCROLL_MINDEGREE = 60;
	/**
	 * Alpha from 0 to 255, set on the canvas before screens are drawn; changed through setAlpha.
	 */
	protected int mAlpha = 255;
	public static final int HALF_CIRCLE_ANGLE = 180;

	public ScrollerViewGroup(Context context) {
		super(context);
		init(context);
	}

	public ScrollerViewGroup(Context context, AttributeSet attr) {
		super(context, attr);
		init(context);
	}

	private void init(Context context) {
		// The scroller must exist first, because the effector is built on mScroller.
		initScreenScroller(context);
		initEffector();
	}

	private void initScreenScroller(Context context) {
		mScroller = new ScreenScroller(context, this);
		mScroller.setBackgroundAlwaysDrawn(true);
		mScroller.setInteruptFlipEnable(false);
		mScroller.setMaxOvershootPercent(0);
		mScroller.setInterpolator(InterpolatorFactory.getInterpolator(
				1, 0,
				new float[] { 8 }));
		// Page animations last 750 ms by default; scrollLeft and scrollRight pass 500 ms instead.
		mScroller.setDuration(SCROLLING_DURATION);
	}

	/**
	 * Public, so calling it again replaces the effector; depth is switched on here, and drawScreen
	 * switches it off once the scroller reports a nonzero depth.
	 */
	public void initEffector() {
		mCurScreenEffector = new CoupleScreenEffector(mScroller, 1, 2);
		mCurScreenEffector.setVerticalSlide(false);
		mCurScreenEffector.setBackgroundEnable(false);
		mCurScreenEffector.setType(0);
		mScroller.setDepthEnabled(true);
		mScroller.setEffector(mCurScreenEffector);
	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		if (!mIsWallPaperScrollDelay) {
			mBackgroundOffset = mScroller.getScroll();
		}
		if (!mScroller.isFinished()) {
			// The always-drawn flag is off only around this explicit draw and goes back to true,
			// the value set in initScreenScroller.
			mScroller.setBackgroundAlwaysDrawn(false);
			mScroller.drawBackground(canvas, mBackgroundOffset);
			mScroller.setBackgroundAlwaysDrawn(true);
			canvas.setAlpha(mAlpha);
			// The scroller draws the moving screens by calling back into drawScreen.
			mScroller.onDraw(canvas);
		} else {
			mScroller.setBackgroundAlwaysDrawn(false);
			mScroller.drawBackground(canvas, mBackgroundOffset);
			mScroller.setBackgroundAlwaysDrawn(true);
			// 没有动画时只绘制当前屏
			int currentScreen = mScroller.getCurrentScreen();
			GLView currentChild = getChildAt(currentScreen);
			if (currentChild != null && currentChild.getVisibility() == VISIBLE) {
				canvas.setAlpha(mAlpha);
				drawChild(canvas, currentChild, getDrawingTime());
			}
		}

		if (mIsWallPaperScrollDelay) {
			int scroll = mScroller.getScroll();
			if (mBackgroundOffset != scroll) {
				// Scroll span of all screens, counting a single screen as one page; e.g. 720-pixel
				// screens and 3 screens give 1440, with a half screen of 360.
				int maxScroll = mScroller.getScreenSize()
						* Math.max(mScroller.getScreenCount() - 1, 1);
				int halfScreenSize = (int) (mScroller.getScreenSize() * 0.5);
				// 循环滚动时，壁纸偏移跳到另一端
				if (mBackgroundOffset <= halfScreenSize
						&& scroll >= maxScroll - halfScreenSize) {
					mBackgroundOffset += mScroller.getScreenSize() + maxScroll;
				} else if (mBackgroundOffset >= maxScroll - halfScreenSize
						&& scroll <= halfScreenSize) {
					mBackgroundOffset -= mScroller.getScreenSize() + maxScroll;
				}

				// Closes 8% of the remaining gap per frame and at least 1 pixel, so it never
				// stalls; e.g. offset 0 and scroll 720 give round(57.6) = 58, then 8% of the
				// remaining 662 next frame.
				int delta = Math.round((scroll - mBackgroundOffset)
						* BACKGROUND_MOVE_SCALE);
				mBackgroundOffset += scroll > mBackgroundOffset ? Math.max(1,
						delta) : Math.min(-1, delta);

				// Asks for another frame so the easing goes on after the scroll stops, until the
				// offset reaches scroll.
				invalidate();
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Each screen is one view-sized page, so the scroller's page size has to follow the view
		// size.
		mScroller.setScreenSize(w, h);
	}

	@Override
	public void computeScroll() {
		// Advances the scroller's animation by one step.
		mScroller.computeScrollOffset();
	}

	@Override
	public void onFlingIntercepted() {

	}

	@Override
	public void onScrollChanged(int newScroll, int oldScroll) {
	}

	@Override
	public void onFlingStart() {
	}

	@Override
	public void onScrollStart() {

	}

	@Override
	public void onScreenChanged(int newScreen, int oldScreen) {
		// The new screen goes first, into the parameter the interface calls currentScreen.
		if (mScrollerObserver != null) {
			mScrollerObserver.onScreenChanged(newScreen, oldScreen,
					ScrollerViewGroup.this);
		}
	}

	@Override
	public void onScrollFinish(int currentScreen) {

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int touchSlop = getTouchSlop();
		int total = ev.getAction();
		int action = total & MotionEvent.ACTION_MASK;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// A new gesture starts unclaimed, but the DOWN still reaches the scroller so it sees
			// the gesture from its start.
			mTouchState = TouchState.RESET;
			mTouchX = ev.getX();
			mTouchY = ev.getY();
			mInterceptTouchMoveX = 0;
			mInterceptTouchMoveY = 0;
			mInterceptTouchMoved = false;
			mScroller.onTouchEvent(ev, MotionEvent.ACTION_DOWN);
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			mTouchState = TouchState.RESET;
			break;
		case MotionEvent.ACTION_MOVE:
			// Left and right movement pixels
			if (!mInterceptTouchMoved) {
				mInterceptTouchMoveX = Math.abs(ev.getX() - mTouchX);
				mInterceptTouchMoveY = Math.abs(ev.getY() - mTouchY);
				mInterceptTouchMoved = mInterceptTouchMoveX > touchSlop
						|| mInterceptTouchMoveY > touchSlop;
			}

			// E.g. dx 20, dy 30: 30 ≤ 34.6, so the drag is claimed; dx 10, dy 20: 20 > 17.3, so it
			// stays with the children, and since the distances are frozen that verdict holds for
			// the whole gesture.
			if (mInterceptTouchMoved
					&& mInterceptTouchMoveY <= mInterceptTouchMoveX * TAN_60) {
				mTouchState = TouchState.SCROLL;
				mScroller.onTouchEvent(ev, action);
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			break;
		case MotionEvent.ACTION_POINTER_UP:
			break;
		}

		// Returning true routes the rest of the gesture to onTouchEvent.
		return mTouchState != TouchState.RESET ? true : false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int total = event.getAction();
		int action = total & MotionEvent.ACTION_MASK;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mScroller.onTouchEvent(event, action);
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			mScroller.onTouchEvent(event, action);
			mTouchState = TouchState.RESET;
			break;
		case MotionEvent.ACTION_MOVE:
			// Left and right movement pixels
			if (event.getPointerCount() < 2) {
				mScroller.onTouchEvent(event, action);
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			break;
		case MotionEvent.ACTION_POINTER_UP:
			break;
		}
		// Consumes every event so the gesture keeps arriving here.
		return true;
	}

	@Override
	public void drawScreen(GLCanvas canvas, int screen) {

		if (mScroller.getCurrentDepth() != 0.0f) {
			mScroller.setDepthEnabled(false);
		}
		GLView cell = getChildAt(screen);
		if (cell != null && cell.getVisibility() == GLView.VISIBLE) {

			canvas.save();
			canvas.translate(0, getPaddingTop());
			// Nothing is drawn here once the scroller has finished, because dispatchDraw then
			// draws the current child itself.
			if (!mScroller.isFinished()) {
				if (cell.isDrawingCacheEnabled()) {
					GLDrawable cache = cell.getDrawingCache(canvas);
					// The cached drawing is used only while its bitmap and texture are still
					// alive; otherwise the view draws itself.
					if (cache != null && !cache.isBitmapRecycled()
							&& cache.getTexture() != null
							&& !cache.getTexture().isCleared()) {
						cache.draw(canvas);
					} else {
						cell.draw(canvas);
					}
				} else {
					cell.draw(canvas);
				}
			}
			canvas.restore();
		}
	}
	
	@Override
	public void drawScreen(GLCanvas canvas, int screen, int alpha) {
		if (mScroller.getCurrentDepth() != 0.0f) {
			mScroller.setDepthEnabled(false);
		}
		// Same steps as the two-argument form, but the child must be a CellLayout or the cast
		// throws.
		CellLayout cell = (CellLayout) getChildAt(screen);
		if (cell != null && cell.getVisibility() == GLView.VISIBLE) {

			canvas.save();
			canvas.translate(0, getPaddingTop());
			if (!mScroller.isFinished()) {
				if (cell.isDrawingCacheEnabled()) {
					GLDrawable cache = cell.getDrawingCache(canvas);
					if (cache != null && !cache.isBitmapRecycled()
							&& cache.getTexture() != null
							&& !cache.getTexture().isCleared()) {
						cache.draw(canvas);
					} else {
						cell.draw(canvas);
					}
				} else {
					cell.draw(canvas);
				}
			}
			canvas.restore();
		}
	}

	@Override
	public ScreenScroller getScreenScroller() {
		return mScroller;
	}

	@Override
	public void setScreenScroller(ScreenScroller scroller) {
		this.mScroller = scroller;
	}

	public void scrollLeft() {
		// Moves one screen back over 500 ms; the index is not bound-checked here.
		mScroller.gotoScreen(mScroller.getCurrentScreen() - 1, 500, false);
	}

	public void scrollRight() {
		mScroller.gotoScreen(mScroller.getCurrentScreen() + 1, 500, false);
	}

	public int getScreenCount() {
		return mScroller.getScreenCount();
	}

	public int getCurrentScreen() {
		return mScroller.getCurrentScreen();
	}

	public void setCurrentScreen(int dstScreen) {
		mScroller.setCurrentScreen(dstScreen);
	}

	@Override
	public void setAlpha(int alpha) {
		// Stored for dispatchDraw, which applies it to the canvas; invalidate makes it take
		// effect.
		mAlpha = alpha;
		invalidate();
	}
	
	public void setScreenCount(int screenCount) {
		mScroller.setScreenCount(screenCount);
		int currentScreen = mScroller.getCurrentScreen();
		// Clamps the current screen to the last valid index, e.g. count 3 with current 4 gives 2;
		// a count of 0 leaves the current screen untouched.
		if (screenCount > 0) {
			if (currentScreen >= screenCount) {
				currentScreen = screenCount - 1;
			}
			mScroller.setCurrentScreen(currentScreen);
		}
		if (mScrollerObserver != null) {
			// Passes the same screen as both arguments so the observer refreshes after the count
			// changes.
			mScrollerObserver.onScreenChanged(getCurrentScreen(), getCurrentScreen(),
					ScrollerViewGroup.this);
		}
	}
	
	/**
	 * Gets screen changes with the new screen as the first argument and the old as the second, as
	 * onScreenChanged and setScreenCount pass them.
	 */
	public static interface ScrollerObserver {

		void onScreenChanged(int currentScreen, int newScreen,
				ScrollerViewGroup scrollerViewGroup);

		boolean isHandlerScreenChanged();

		void setHandlerScreenChanged(boolean mHandlerScreenChanged);

		boolean isCanAnimation();

		void setCanAnimation(boolean mCanAnimation);
	}

	public ScrollerObserver getScrollerObserver() {
		return mScrollerObserver;
	}

	public void setScrollerObserver(ScrollerObserver mScrollerObserver) {
		this.mScrollerObserver = mScrollerObserver;
		if (mScrollerObserver != null) {
			// Reports the current screen at once, so a new observer starts in step with the
			// scroller.
			mScrollerObserver.onScreenChanged(getCurrentScreen(), getCurrentScreen(), ScrollerViewGroup.this);
		}
	}
}
