/*
 * Lets a caller drag a row of this list as a floating window and drop it at another position.
 * onInterceptTouchEvent saves the down point. startDragging later uses that point to find the row
 * and to place the supplied View over it through WindowManager. While a floating view, a valid
 * position and a DropViewListener all exist, onTouchEvent takes over. It moves the window, tracks
 * the row under the finger, auto-scrolls near the top and bottom thirds, and on release removes
 * the window and reports start and end positions.
 */
package com.elrilia.launcherlab.workspace.xscreen.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLListView;

public class GLDragListView extends GLListView {
	private Context mContext;

	private WindowManager mWindowManager;
	private WindowManager.LayoutParams mLayoutParams;

	// 拖拽的目标项目
	private int mDragCurrentPostion;
	// 拖拽的起始位置
	private int mDragStartPosition;

	// 拖拽项目的View
	private View mDragView;

	// 放手时的监听
	private DropViewListener mDropViewListener;

	// Touch事件down时的Y,X值
	private int mDragMotionY;
	private int mDragMotionX;
	private int mDragMotionRawY;
	private int mDragMotionRawX;
	/**
	 * Screen position of the list's origin, taken as raw minus local coordinates of the down
	 * event.
	 */
	private int mDragOffSetY;
	private int mDragOffsetX;

	/**
	 * Finger offset inside the dragged row, so the row keeps its place under the finger instead of
	 * jumping.
	 */
	private int mDragPointY;
	private int mDragPointX;

	private int mUpperBound;
	private int mLowerBound;

	private int mScaledTouchSlop;
	private final float mAlpha = 0.9f;

	public GLDragListView(Context context, AttributeSet s) {
		super(context, s);
		mContext = context;
		mWindowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		mScaledTouchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();

	}

	public GLDragListView(Context context) {
		super(context);
		mContext = context;
		mWindowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		mScaledTouchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		int actionCode = action & MotionEvent.ACTION_MASK;

		if (actionCode == MotionEvent.ACTION_DOWN) {
			//移动的起始点
			mDragMotionX = (int) ev.getX();
			mDragMotionY = (int) ev.getY();
			//起始点的屏幕坐标
			mDragMotionRawX = (int) ev.getRawX();
			mDragMotionRawY = (int) ev.getRawY();
		}

		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mDragView != null && mDragCurrentPostion != -1
				&& mDropViewListener != null) {
			switch (ev.getAction()) {
			// 抬起的代表停止拖动
			case MotionEvent.ACTION_UP:
				stopDragging();
				// Positions outside the adapter range are not reported; the window is removed in
				// both cases.
				if (mDragCurrentPostion >= 0 && mDragCurrentPostion < getCount()) {
					mDropViewListener.drop(mDragStartPosition, mDragCurrentPostion);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				stopDragging();
				break;
			case MotionEvent.ACTION_MOVE:
				int moveX = (int) ev.getX();
				int moveY = (int) ev.getY();
				dragView(moveX, moveY);
				// 当拖动的位置不小于高度的1/3时重新设定mUpperBound
				if (moveY >= getHeight() / 3) {
					mUpperBound = getHeight() / 3;
				}
				// 当拖动的位置不大于高度的2/3时重新设定mLowerBound
				if (moveY <= getHeight() * 2 / 3) {
					mLowerBound = getHeight() * 2 / 3;
				}
				int scrollSpeed = 0;
				if (moveY > mLowerBound) {
					// 滚得越快
					if (getLastVisiblePosition() < getCount() - 1) {
						// With height 900 and a lower bound of 600, a finger below 750 scrolls 16
						// px per step and one between 600 and 750 scrolls 4. Once the last row is
						// visible it creeps by 1.
						scrollSpeed = moveY > (getHeight() + mLowerBound) / 2 ? 16 : 4;
					} else {
						scrollSpeed = 1;
					}
				} else if (moveY < mUpperBound) {
					// 滚得越快
					scrollSpeed = moveY < mUpperBound / 2 ? -16 : -4;
					// Upward scrolling stops once the first row is fully shown below the top
					// padding.
					if (getFirstVisiblePosition() == 0
							&& getChildAt(0).getTop() >= getPaddingTop()) {
						scrollSpeed = 0;
					}
				}
				if (scrollSpeed != 0) {
					smoothScrollBy(scrollSpeed, 30);
				}
				break;
			default:
				break;
			}
			return true;
		}

		return super.onTouchEvent(ev);

	}

	/**
	 * 停止拖动，清除ＵＩ
	 */
	public void stopDragging() {
		if (mDragView != null) {
			mWindowManager.removeView(mDragView);
			mDragView = null;
		}
	}

	/**
	 * 当拖动的时候需要增加的动作
	 */
	private void dragView(int x, int y) {
		if (mDragView != null) {
			// 设置透明度
			mLayoutParams.alpha = mAlpha;
			// Only y follows the finger; x keeps its startDragging value, so the floating row
			// moves straight up and down.
			mLayoutParams.y = y - mDragPointY + mDragOffSetY;
			mWindowManager.updateViewLayout(mDragView, mLayoutParams);
		}
		// Sampled at x 0. Over a divider or a gap pointToPosition gives -1, and the last valid
		// target is kept.
		int tempPosition = pointToPosition(0, y);
		if (tempPosition != -1) {
			mDragCurrentPostion = tempPosition;
		}

		int scrollSpeed = 0;

		if (y < mUpperBound) {
			scrollSpeed = 8;
		} else if (y > mLowerBound) {
			scrollSpeed = -8;
		}
		if (scrollSpeed != 0) {
			GLView view = getChildAt(mDragCurrentPostion - getFirstVisiblePosition());
			int top = view.getTop();
			// Nudges the target row 8 px down near the top and 8 px up near the bottom by
			// re-anchoring the selection on its current top.
			setSelectionFromTop(mDragCurrentPostion, top + scrollSpeed);
		}

	}

	public void startDragging(View view) {
		// Removes any earlier floating window so only one is attached at a time.
		stopDragging();
		int position = pointToPosition(mDragMotionX, mDragMotionY);
		if (position == -1) {
			return;
		}
		mDragStartPosition = position;
		mDragCurrentPostion = position;
		GLViewGroup item = (GLViewGroup) getChildAt(position - getFirstVisiblePosition());
		mDragPointX = mDragMotionX - item.getLeft();
		mDragPointY = mDragMotionY - item.getTop();

		mDragOffsetX = mDragMotionRawX - mDragMotionX;
		mDragOffSetY = mDragMotionRawY - mDragMotionY;

		int height = getHeight();
		mUpperBound = Math.min(mDragMotionY - mScaledTouchSlop, height / 3);
		mLowerBound = Math.max(mDragMotionY + mScaledTouchSlop, height * 2 / 3);

		mLayoutParams = new WindowManager.LayoutParams();
		mLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		// Example: row top 120, down y 150 and raw y 450 give mDragPointY 30 and mDragOffSetY 300,
		// so the window's y is 420, which is the row's top on screen.
		mLayoutParams.x = mDragMotionX - mDragPointX + mDragOffsetX;
		mLayoutParams.y = mDragMotionY - mDragPointY + mDragOffSetY;
		mLayoutParams.width = getWidth();
		mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// The window is neither focusable nor touchable, so it never takes input and the list
		// keeps receiving the move and up events that steer the drag.
		mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		mLayoutParams.format = PixelFormat.TRANSLUCENT;
		mLayoutParams.windowAnimations = 0;

		mDragView = view;

		mWindowManager.addView(mDragView, mLayoutParams);

	}

	public void setDropViewListener(DropViewListener dropViewListener) {
		mDropViewListener = dropViewListener;
	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		// Clips to the list's own rectangle so rows scrolled partly past an edge don't draw
		// outside it.
		canvas.clipRect(0, 0, getWidth(), getHeight());
		super.dispatchDraw(canvas);
	}

	public interface DropViewListener {
		void drop(int from, int to);
	}

}
