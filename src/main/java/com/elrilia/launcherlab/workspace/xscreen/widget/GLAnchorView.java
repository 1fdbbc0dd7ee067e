/*
 * Draws one anchor marker over the inflated children at one of nine positions on a square
 * background. A touch moves the marker to whichever position is nearest the finger. Every
 * constructor runs initView and then initData, which loads the images and builds the nine-point
 * table that dispatchDraw and checkAnchorPoint read. mDrawIndex is the shared state: onTouchEvent
 * and setAnchorIndex write it, dispatchDraw reads it, and a registered listener hears each change
 * made by touch. Touch is ignored while setIsXGroup(true) is in force.
 */
package com.elrilia.launcherlab.workspace.xscreen.widget;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLLayoutInflater;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.utils.DrawUtils;

public class GLAnchorView extends GLFrameLayout {

	private int mDrawIndex = 8; // 0~7周边8个点, 8表示中心点
	/**
	 * Index held just before the current touch event was handled; -1 until the first event
	 * arrives.
	 */
	private int mOldDrawIndex = -1;

	/**
	 * Intrinsic width of the center image; dispatchDraw uses it to offset every marker, the corner
	 * and side ones included.
	 */
	private int mAnchorWidth;
	private int mAnchorBgWidth;
	private int mWidthCenter;
	/**
	 * Gap between the view's top-left and the background square; every anchor point and draw
	 * offset adds it.
	 */
	private int mPadding;
	private boolean mIsXGroup = false;

	public GLAnchorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		initData();

	}

	public GLAnchorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
		initData();
	}

	private void initView(Context context) {
		GLLayoutInflater inflater = GLLayoutInflater.from(context);
		inflater.inflate(R.layout.xscreen_anchorview, this);

	}

	private GLDrawable mDrawable;

	private void initData() {
		mAnchorBg = GLDrawable.getDrawable(getResources(),
				R.drawable.custom_tools_anchor_bg);
		mAnchorCenter = GLDrawable.getDrawable(getResources(),
				R.drawable.custom_tools_anchor_center);
		mAnchorCorner = GLDrawable.getDrawable(getResources(),
				R.drawable.custom_tools_anchor_corner);
		mAnchorSide = GLDrawable.getDrawable(getResources(),
				R.drawable.custom_tools_anchor_side);

		// 初始化显示的小锚点时用到的值
		mDrawable = mAnchorCenter;
		mAnchorWidth = mAnchorCenter.getIntrinsicWidth();
		mAnchorBgWidth = mAnchorBg.getIntrinsicWidth();
		mWidthCenter = mAnchorBgWidth / 2;
		mPadding = DrawUtils.dip2px(15);
		// 锚点坐标
		mAnchorPoint = new Point[9];
		// Points run clockwise from the top-left corner, with 8 in the middle. With a 100 px
		// background and 15 px padding they are 0 (15,15), 1 (65,15), 2 (115,15), 3 (115,65), 4
		// (115,115), 5 (65,115), 6 (15,115), 7 (15,65) and 8 (65,65).
		mAnchorPoint[0] = new Point(mPadding, mPadding);
		mAnchorPoint[1] = new Point(mWidthCenter + mPadding, mPadding);
		mAnchorPoint[2] = new Point(mAnchorBgWidth + mPadding, mPadding);
		mAnchorPoint[3] = new Point(mAnchorBgWidth + mPadding, mWidthCenter
				+ mPadding);
		mAnchorPoint[4] = new Point(mAnchorBgWidth + mPadding, mAnchorBgWidth
				+ mPadding);
		mAnchorPoint[5] = new Point(mWidthCenter + mPadding, mAnchorBgWidth
				+ mPadding);
		mAnchorPoint[6] = new Point(mPadding, mAnchorBgWidth + mPadding);
		mAnchorPoint[7] = new Point(mPadding, mWidthCenter + mPadding);
		mAnchorPoint[8] = new Point(mWidthCenter + mPadding, mWidthCenter
				+ mPadding);

	}

	public GLAnchorView(Context context) {
		super(context);
		initView(context);
		initData();
	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {

		// Children draw first so the marker lands on top; save and restore keep this marker's
		// rotation and translation out of later drawing.
		super.dispatchDraw(canvas);

		if (mDrawable != null) {
			canvas.save();
			// One corner image and one side image serve all four corners and sides by rotating the
			// canvas about the z axis. An index outside 0 to 8 matches no case, so the current
			// drawable is drawn with no offset.
			switch (mDrawIndex) {
			case 0:
				mDrawable = mAnchorCorner;
				canvas.translate(-mAnchorWidth / 2 + mPadding, -mAnchorWidth
						/ 2 + mPadding);
				break;
			case 1:
				mDrawable = mAnchorSide;
				canvas.rotateAxisAngle(-90, 0, 0, 1);
				canvas.translate(-mAnchorWidth / 2 + mPadding, -(mAnchorBgWidth
						- mAnchorWidth)
						+ mAnchorWidth / 2 - mPadding);
				break;
			case 2:
				mDrawable = mAnchorCorner;
				canvas.translate(mAnchorBgWidth + mAnchorWidth / 2 + mPadding,
						-mAnchorWidth / 2 + mPadding);
				canvas.rotateAxisAngle(-90, 0, 0, 1);
				break;
			case 3:
				mDrawable = mAnchorSide;
				canvas.rotateAxisAngle(180, 0, 0, 1);
				canvas.translate(-mAnchorBgWidth - mAnchorWidth / 2 - mPadding,
						-mAnchorBgWidth / 2 - mAnchorWidth / 2 - mPadding);
				break;
			case 4:
				mDrawable = mAnchorCorner;
				canvas.translate(mAnchorBgWidth - mAnchorWidth
						+ (mAnchorBgWidth - mAnchorWidth) / 2 + mPadding,
						mAnchorBgWidth + mAnchorWidth / 2 + mPadding);
				canvas.rotateAxisAngle(180, 0, 0, 1);
				break;
			case 5:
				mDrawable = mAnchorSide;
				canvas.rotateAxisAngle(90, 0, 0, 1);
				canvas.translate(-mAnchorBgWidth - mAnchorWidth / 2 - mPadding,
						(mAnchorBgWidth - mAnchorWidth) / 2 + mPadding);
				break;
			case 6:
				mDrawable = mAnchorCorner;
				canvas.translate(-mAnchorWidth / 2 + mPadding, mAnchorBgWidth
						+ mAnchorWidth / 2 + mPadding);
				canvas.rotateAxisAngle(90, 0, 0, 1);
				break;
			case 7:
				mDrawable = mAnchorSide;
				canvas.translate(-mAnchorWidth / 2 + mPadding,
						(mAnchorBgWidth - mAnchorWidth) / 2 + mPadding);
				break;
			case 8:
				mDrawable = mAnchorCenter;
				// With a 100 px background, a 20 px center image and 15 px padding, the shift is
				// 40 + 15 = 55 on each axis, which is point 8 at (65,65) less half the image
				// width.
				canvas.translate((mAnchorBgWidth - mAnchorWidth) / 2 + mPadding,
						(mAnchorBgWidth - mAnchorWidth) / 2 + mPadding);
				break;
			}
			mDrawable.draw(canvas);
			canvas.restore();
		}

	}

	// 锚View的背景
	private GLDrawable mAnchorBg;
	// 锚View中心点图片
	private GLDrawable mAnchorCenter;
	// 锚View四个角的锚点
	private GLDrawable mAnchorCorner;
	// 锚View四个边的锚点
	private GLDrawable mAnchorSide;

	private Point[] mAnchorPoint;

	public interface OnAnchorChangedListener {
		public void onAnchorChanged(int newAnchor, int oldAnchor);
	}

	private OnAnchorChangedListener mListener;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		/**
		 * 0~7周边8个点, 8表示中心点 如果是xGroup 就不能移动锚点
		 */
		if (!mIsXGroup) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			int action = event.getAction();
			// Recorded on every event, so the listener gets the index from just before this event,
			// not from the start of the gesture.
			mOldDrawIndex = mDrawIndex;
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				mDrawIndex = checkAnchorPoint(x, y);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mDrawIndex = checkAnchorPoint(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				mDrawIndex = checkAnchorPoint(x, y);
				break;
			default:
				break;
			}
			// Down, move, up and cancel all snap to the nearest point. The listener and a redraw
			// fire only when the index changes, so a finger held near one point gives a single
			// callback.
			if (mDrawIndex != mOldDrawIndex) {
				if (mListener != null) {
					mListener.onAnchorChanged(mDrawIndex, mOldDrawIndex);
				}
				invalidate();
			}
		}

		// Returns true even while anchors are locked, so the view consumes the gesture either way.
		return true;
	}

	/**
	 * Unlike a touch, this neither notifies the listener nor calls invalidate, and it stores the
	 * value without a range check.
	 */
	public void setAnchorIndex(int anchor) {
		mDrawIndex = anchor;
	}

	/**
	 * 设置是否为XGroup,是的话不能移动锚点
	 */
	public void setIsXGroup(boolean value) {
		mIsXGroup = value;
	}

	public int getAnchorIndex() {
		return mDrawIndex;
	}

	/**
	 * 计算离触摸点最近的锚点
	 */
	private int checkAnchorPoint(int x, int y) {
		int index = -1;
		// No starting limit, so the nearest point wins however far the finger is. The strict
		// compare keeps the lower index on a tie.
		int length = Integer.MAX_VALUE;
		for (int i = 0; i < mAnchorPoint.length; i++) {
			// Squared distance is enough for comparison, so no square root is taken. With the
			// table above and a touch at (100,20), point 2 gives 15² + 5² = 250 and point 1 gives
			// 35² + 5² = 1250, so point 2 wins.
			int length2 = (int) (Math.pow(mAnchorPoint[i].x - x, 2) + Math
					.pow(mAnchorPoint[i].y - y, 2));
			if (length > length2) {
				length = length2;
				index = i;
			}
		}
		return index;
	}

	@Override
	public void cleanup() {
		super.cleanup();
		if (mAnchorBg != null) {
			mAnchorBg.clear();
			mAnchorBg = null;
		}
		if (mAnchorCenter != null) {
			mAnchorCenter.clear();
			mAnchorCenter = null;
		}
		if (mAnchorCorner != null) {
			mAnchorCorner.clear();
			mAnchorCorner = null;
		}
		if (mAnchorSide != null) {
			mAnchorSide.clear();
			mAnchorSide = null;
		}
		mAnchorPoint = null;
	}

	public void setOnAnchorChangedListener(OnAnchorChangedListener listener) {
		this.mListener = listener;
	}
}
