/*
 * A horizontal slider drawn on a GL canvas. It has a track between two side buttons and a thumb
 * that can be dragged along the track. The thumb's pixel position (mAdjustPosition) is the single
 * source of state. It is clamped to the track ends, or to an optional interrupt band. It is read
 * back as a percent of the track, mapped onto mMinValue..mMaxValue. Touch handling sorts each
 * gesture into a drag on the track, a tap (step, jump, cancel or OK), or a long press on a side
 * button; a long press drives a Handler loop that steps every 10 ms. init must run before the
 * other methods. setDrawable rebuilds sizes and hit areas, and onMeasure rescales the track to the
 * width the parent allows.
 */
package com.elrilia.launcherlab.workspace.xscreen.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLTextView;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.utils.DrawUtils;

import java.math.BigDecimal;

public class GLProgressBarView extends GLFrameLayout {

	/******************************************************************************
	 **************************** static value ************************************
	 ******************************************************************************/

	public static final int CLICK_TIME = 250;// 被认为是点击
	public static final int CLICK_DST = 10;// 被认为是点击
	public final static int PROGRESSBAR_TYPE_TRIM = 0;
	public final static int PROGRESSBAR_TYPE_OK = 1;
	/**
	 * Milliseconds a press on a side button must last, within MOTIONX and MOTIONY of the down
	 * point, before a move event starts the repeating step.
	 */
	private static final int MOTIONTIME = 500;
	private static final int MOTIONX = DrawUtils.dip2px(5);
	private static final int MOTIONY = DrawUtils.dip2px(5);
	/**
	 * Pixel gap between a side button and the track; the track starts at mNarrowWidth +
	 * BAR_MARGIN.
	 */
	private static final int BAR_MARGIN = 20;

	public static final int BAR_HORIZONTAL = 0;
	public static final int BAR_VERTICAL = 1;

	// drawable
	private GLDrawable mAdjustDrawable;// 可拖动的图标

	private GLDrawable mCancelDrawable;// 取消

	private GLDrawable mOkDrawable;// 确认

	private GLDrawable mNarrowLeftDrawable;// 缩小

	private GLDrawable mNarrowRightDrawable;// 放大

	private GLDrawable mConfirmeDrawable;

	// rect
	private Rect mRestrainRect;
	/**
	 * Hit areas for touches. initData creates them empty and onSizeChanged fills them; with a
	 * custom gauge colour the two side areas stay empty, so only the track reacts.
	 */
	private Rect mNarrowLeftRect;
	private Rect mNarrowRightRect;

	// data
	private float mOldAdjustPositon;
	private int mAdjustWidth;
	private int mAdjustHeight;
	private int mRestraintWidth;
	private int mWantedRestraintWidth;
	private int mRestraintHeight;
	private int mNarrowWidth;
	private int mNarrowHeight;
	private int mLastMotionX;
	private long mLastDownTime;
	/**
	 * X of the thumb's left edge, so the thumb centre is at mAdjustPosition + mAdjustWidth / 2. At
	 * mMinAdjustPosition the centre sits exactly on the track start.
	 */
	private float mAdjustPosition;
	private float mMaxAdjustPosition;
	private float mMinAdjustPosition;
	private float mMaxValue = 100;
	private float mMinValue = 0;
	private int mLastMotionY;
	/**
	 * Pixels the thumb moves per tap or per long-press tick; set by setIsPresent or
	 * setAdjustDeltaTime and rescaled by onMeasure.
	 */
	private float mPerAdjustDelta = 1;
	private int mOriginTouchX;
	private int mOriginTouchY;
	private long mOriginTouchTime;

	private int mNonPercentValue;

	private int mType = PROGRESSBAR_TYPE_TRIM;

	private int mBarDirection = BAR_HORIZONTAL;

	private boolean mIsLongPressed;
	/**
	 * True only between the first layout and detaching; dispatchDraw draws nothing while false.
	 */
	private boolean mDraw;

	public static enum TouchTarget {
		none, narrowleft, restraint, narrowright
	}

	/**
	 * Hit area that ACTION_DOWN landed on; reset to none at up or cancel.
	 */
	private TouchTarget mTouchTarget = TouchTarget.none;

	// color
	private int mGaugeColor = -1;
	/**
	 * A gauge colour of -1 selects the default look: green fill, side drawables and side hit
	 * areas. Any other value draws the fill in that colour, the rest of the track in this
	 * background colour, and the optional confirm drawable. Color.WHITE is also -1 as an int, so
	 * it selects the default look too.
	 */
	private int mBackgroundColor = -1;
	// default -1 表示没有打断区间的要求
	private float mInterruptMinValue = -1;
	private float mInterruptMaxValue = -1;
	/**
	 * Pixel forms of the interrupt values, computed by setInterruptValue. While set, clamping
	 * stops the thumb at these positions instead of the track ends.
	 */
	private float mInterruptMinPosition = -1;
	private float mInterruptMaxPosition = -1;
	private boolean mIsClick = false;

	/**
	 * Down reports the value at ACTION_DOWN. Up reports the value at up or cancel, unless it
	 * exceeds the interrupt maximum.
	 */
	public interface onProgressTouchListener {
		public void onProgressTouchDown(GLView view, int currentValue);

		public void onProgressTouchUp(GLView view, int currentValue);
	}

	/**
	 * The percent runs from 0 at the track start to 1 at its end. The OK and cancel callbacks fire
	 * only for side-button taps in PROGRESSBAR_TYPE_OK.
	 */
	public interface PositionChangedListener {
		public void onPositionChanged(GLView view, float percent,
				int nonPercentValue);

		public void onOkClicked(GLView view);

		public void onCancelClicked(GLView view);
	}

	/**
	 * Value label created by setDrawable and drawn centred above the thumb by drawAdjust.
	 */
	private GLTextView mText;

	public GLProgressBarView(Context context) {
		super(context);
		init();
	}

	public GLProgressBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/********************************************************************
	 ********************** publics *************************************
	 ********************************************************************/

	/**
	 * 设置滚动条大小
	 * 
	 * @param restrainWidth
	 *            滚动条的可滑动区域宽度
	 * @param restrainHeight
	 *            滚动条的可滑动区域高度
	 */
	public void setRestraint(int restrainWidth, int restrainHeight) {
		// The wanted width is kept apart because onMeasure may shrink mRestraintWidth to fit the
		// parent. The limits use the current side and thumb widths, which are still 0 when init
		// calls this before loading drawables; initData recomputes them.
		mWantedRestraintWidth = restrainWidth;
		mRestraintWidth = restrainWidth;
		mRestraintHeight = restrainHeight;
		mMaxAdjustPosition = mNarrowWidth + BAR_MARGIN + mRestraintWidth
				- mAdjustWidth / 2;
		mMinAdjustPosition = mNarrowWidth + BAR_MARGIN - mAdjustWidth / 2;
		;
	}

	// 长按时按 mLongClickState 连续调整位置
	private Handler mHandler = new Handler() {
		// Only message code; handleLongClick posts it as the literal 0.
		private static final int _LONGTIME = 0;

		// Each tick steps the thumb by mPerAdjustDelta in the direction held in mLongClickState,
		// clamps, redraws, notifies and reposts itself 10 ms later. When ACTION_UP sets the state
		// to 0, the next tick removes pending messages and the loop ends. At a 2.5 px step, each
		// tick moves the thumb 2.5 px.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case _LONGTIME:
				if (mLongClickState != 0) {
					switch (mLongClickState) {
					case 1:
						mAdjustPosition -= mPerAdjustDelta;
						break;
					case 2:
						mAdjustPosition += mPerAdjustDelta;
						break;
					}

					// The lower checks run first, so once a band is set its minimum replaces the
					// track start. The track maximum applies only when no band maximum is set.
					if ((mInterruptMinPosition == -1)
							&& (mAdjustPosition <= mMinAdjustPosition)) {
						mAdjustPosition = mMinAdjustPosition;
					} else if ((mInterruptMinPosition != -1)
							&& (mAdjustPosition <= mInterruptMinPosition)) {
						mAdjustPosition = mInterruptMinPosition;
					} else if ((mInterruptMaxPosition != -1)
							&& (mAdjustPosition >= mInterruptMaxPosition)) {
						mAdjustPosition = mInterruptMaxPosition;
					} else if (mAdjustPosition >= mMaxAdjustPosition) {
						mAdjustPosition = mMaxAdjustPosition;
					}

					if (((mInterruptMinPosition == -1) && (mInterruptMaxPosition == -1))
							|| ((mAdjustPosition >= mInterruptMinPosition) && (mAdjustPosition <= mInterruptMaxPosition))) {
						postInvalidate();
					}

					// mOldAdjustPositon is saved only at the start of onTouchEvent, so every tick
					// whose position still differs from it notifies again.
					if (mOldAdjustPositon != mAdjustPosition
							&& mOnPositionChangedListener != null) {
						int currentValue = getCurrentValue();
						if (mText != null) {
							mText.setText(currentValue + "");
						}
						// Values above the interrupt maximum still show in the label but are not
						// reported.
						if (!((mInterruptMaxValue != -1) && (currentValue > mInterruptMaxValue))) {
							mOnPositionChangedListener.onPositionChanged(
									GLProgressBarView.this,
									getCurrentPercent(), currentValue);
						}

					}
					this.sendEmptyMessageDelayed(_LONGTIME, 10);
				} else {
					this.removeMessages(_LONGTIME);
				}
				break;
			}
		}
	};

	/**
	 * The order matters: initView loads the drawables that initData reads sizes from. The step
	 * from setIsPresent is still right, because max minus min position equals the track width
	 * whatever the side widths are; for a 125 px track and range 50..100 it is 125 / 50 = 2.5 px
	 * per unit.
	 */
	public void init() {
		setRestraint(DrawUtils.dip2px(125), DrawUtils.dip2px(2.5f));
		setProgressBarValue(50, 100);
		setIsPresent(false);

		initView();
		initData();
	}

	private void initView() {
		mAdjustDrawable = GLDrawable.getDrawable(getResources(),
				R.drawable.custom_tools_tuningbar_regulator);

		mCancelDrawable = GLDrawable.getDrawable(getResources(),
				R.drawable.custom_tools_search_close);
		mOkDrawable = GLDrawable.getDrawable(getResources(),
				R.drawable.xscreen_checkbox_checked);

		mNarrowLeftDrawable = GLDrawable.getDrawable(getResources(),
				R.drawable.custom_tools_turning_reduce);

		mNarrowRightDrawable = GLDrawable.getDrawable(getResources(),
				R.drawable.custom_tools_turning_add);
	}

	/**
	 * A resource id of 0 or less keeps the current thumb and leaves the confirm drawable as it
	 * was.
	 */
	public void setDrawable(int adjustDrawableTD, int confirmeDrawableTD,
			int gaugeColor, int backgroundColor) {
		if (mAdjustDrawable != null && adjustDrawableTD > 0) {
			mAdjustDrawable.clear();
		}

		// The side, cancel and OK drawables are not reloaded, so they are freed only for a custom
		// gauge colour, which does not draw them.
		if (mCancelDrawable != null && gaugeColor != -1) {
			mCancelDrawable.clear();
		}

		if (mOkDrawable != null && gaugeColor != -1) {
			mOkDrawable.clear();
		}

		if (mNarrowLeftDrawable != null && gaugeColor != -1) {
			mNarrowLeftDrawable.clear();
		}

		if (mNarrowRightDrawable != null && gaugeColor != -1) {
			mNarrowRightDrawable.clear();
		}

		if (adjustDrawableTD > 0) {
			mAdjustDrawable = GLDrawable.getDrawable(getResources(),
					adjustDrawableTD);
		}

		if (confirmeDrawableTD > 0) {
			mConfirmeDrawable = GLDrawable.getDrawable(getResources(),
					confirmeDrawableTD);
		}

		mGaugeColor = gaugeColor;
		mBackgroundColor = backgroundColor;
		// initData puts the thumb back at the track start, so the shown value returns to mMinValue
		// until setCurrentValue is called again.
		initData();
		// initData empties the hit areas and the size may stay the same, so fill them here.
		onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());

		// The label exists only after this method runs; before that, the text updates in the rest
		// of the class are skipped.
		mText = new GLTextView(mContext);
		mText.setTextColor(mGaugeColor);
		mText.setGravity(Gravity.CENTER);
		mText.setBackgroundColor(getResources().getColor(
				R.color.xscreen_item_normal));
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		addView(mText, lp);

		requestLayout();
	}

	/**
	 * The side sizes come from the left side drawable only, and both it and the thumb must be
	 * loaded. The new rects stay empty until onSizeChanged.
	 */
	private void initData() {
		mNarrowWidth = mNarrowLeftDrawable.getIntrinsicWidth();
		mNarrowHeight = mNarrowLeftDrawable.getIntrinsicHeight();
		mAdjustWidth = mAdjustDrawable.getIntrinsicWidth();
		mAdjustHeight = mAdjustDrawable.getIntrinsicHeight();
		mAdjustPosition = mNarrowWidth + BAR_MARGIN - mAdjustWidth / 2;
		mMaxAdjustPosition = mNarrowWidth + BAR_MARGIN + mRestraintWidth
				- mAdjustWidth / 2;
		mMinAdjustPosition = mNarrowWidth + BAR_MARGIN - mAdjustWidth / 2;

		mRestrainRect = new Rect();
		mNarrowLeftRect = new Rect();
		mNarrowRightRect = new Rect();
	}

	/**
	 * The hit areas are laid along x and take the height of the side buttons, whatever w and h
	 * are. Example: side width 40 and track 125 give left 0–50, track 50–195 and right 195–245.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		if (mNarrowLeftRect == null) {
			mNarrowLeftRect = new Rect();

		}
		if (mRestrainRect == null) {
			mRestrainRect = new Rect();
		}
		if (mNarrowRightRect == null) {
			mNarrowRightRect = new Rect();
		}

		if (mGaugeColor == -1) {
			mNarrowLeftRect.left = 0;
			mNarrowLeftRect.top = 0;
			mNarrowLeftRect.right = mNarrowWidth + 10;
			mNarrowLeftRect.bottom = mNarrowHeight;
		}

		mRestrainRect.left = mNarrowWidth + 10;
		mRestrainRect.top = 0;
		mRestrainRect.right = mNarrowWidth + BAR_MARGIN + 10 + mRestraintWidth;
		mRestrainRect.bottom = mNarrowHeight;

		if (mGaugeColor == -1) {
			mNarrowRightRect.left = mNarrowWidth + BAR_MARGIN + 10
					+ mRestraintWidth;
			mNarrowRightRect.top = 0;
			mNarrowRightRect.right = 2 * (mNarrowWidth + BAR_MARGIN)
					+ mRestraintWidth;
			mNarrowRightRect.bottom = mNarrowHeight;
		}
	}

	/**
	 * In trim mode the side buttons step the thumb; otherwise they draw and fire cancel and OK.
	 */
	public void setProgressBarViewType(int ViewType) {
		mType = ViewType;
	}

	/**
	 * 设置滚动条的最大值和最小值
	 * 
	 * @param startValue
	 * @param endValue
	 */
	public void setProgressBarValue(int startValue, int endValue) {
		// Neither the step nor the thumb is recomputed here; call setIsPresent or
		// setAdjustDeltaTime afterwards so the step matches the new range.
		mMinValue = startValue;
		mMaxValue = endValue;
	}

	/**
	 * 设定是否按照百分比计算
	 * 
	 * @param isPersent
	 *            是否按照百分比计算 true 按百分比 false 按实际值
	 */
	public void setIsPresent(boolean isPersent) {
		// The step is one percent of the track, or one value unit. If mMaxValue equals mMinValue,
		// the float division gives infinity or NaN.
		if (isPersent) {
			mPerAdjustDelta = (mMaxAdjustPosition - mMinAdjustPosition) / 100;
		} else {
			mPerAdjustDelta = (mMaxAdjustPosition - mMinAdjustPosition)
					/ (mMaxValue - mMinValue);
		}
	}

	/**
	 * 设置调整值的大小
	 * 
	 * @param isPresent
	 *            是否按照百分比计算
	 * @param deltaValue
	 *            单位值或者百分比值
	 */
	public void setAdjustDeltaTime(boolean isPresent, int deltaValue) {
		// Example: a 125 px track in percent mode with deltaValue 5 gives 125 / 100 * 5 = 6.25 px
		// per step.
		if (isPresent) {
			mPerAdjustDelta = (mMaxAdjustPosition - mMinAdjustPosition) / 100
					* deltaValue;
		} else {
			mPerAdjustDelta = (mMaxAdjustPosition - mMinAdjustPosition)
					/ (mMaxValue - mMinValue) * deltaValue;
		}
	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		// super is not called, so the label child is drawn only through drawAdjust, and only after
		// the first layout.
		if (mDraw) {
			drawConfirmed(canvas);
			drawAdjust(canvas);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mDraw = false;
	}

	/*********************************************************************
	 ********************** privates ************************************
	 *********************************************************************/
	private void drawAdjust(GLCanvas canvas) {
		// Fills from the track start to the thumb centre, then draws the thumb centred vertically
		// on the side-button height.
		canvas.save();
		if (mGaugeColor == -1) {
			canvas.setDrawColor(Color.GREEN);
		} else {
			canvas.setDrawColor(mGaugeColor);
		}

		canvas.fillRect(mNarrowWidth + BAR_MARGIN,
				(mNarrowHeight - mRestraintHeight) / 2, mAdjustPosition
						+ mAdjustWidth / 2, (mNarrowHeight + mRestraintHeight) / 2);
		canvas.restore();

		canvas.save();
		canvas.translate(mAdjustPosition, (mNarrowHeight - mAdjustHeight) / 2);
		mAdjustDrawable.draw(canvas);

		if (mText != null) {
			// Centres the label over the thumb, one thumb height above it.
			canvas.save();
			canvas.translate((mAdjustWidth - mText.getWidth()) / 2,
					-mAdjustHeight);
			mText.draw(canvas);
			canvas.restore();
		}
		canvas.restore();
	}

	/**
	 * Draws the left button at the origin, the remaining track right of the thumb centre, and the
	 * right button at narrow + 2 * margin + track width. The custom look instead offsets the
	 * confirm drawable and undoes that offset by hand.
	 */
	private void drawConfirmed(GLCanvas canvas) {
		if (mBarDirection == BAR_HORIZONTAL) {
			canvas.save();
			if (mGaugeColor == -1) {
				if (mType == PROGRESSBAR_TYPE_TRIM) {
					mNarrowLeftDrawable.draw(canvas);
				} else {
					mCancelDrawable.draw(canvas);
				}
				canvas.setDrawColor(0xFF06323F);
				canvas.fillRect(mAdjustPosition + mAdjustWidth / 2,
						(mNarrowHeight - mRestraintHeight) / 2, mNarrowWidth
								+ mMaxAdjustPosition - BAR_MARGIN,
						(mNarrowHeight + mRestraintHeight) / 2);

				canvas.translate(mNarrowWidth + BAR_MARGIN * 2 + mRestraintWidth,
						0);
				if (mType == PROGRESSBAR_TYPE_TRIM) {
					mNarrowRightDrawable.draw(canvas);
				} else {
					mOkDrawable.draw(canvas);
				}
			} else {
				if (mConfirmeDrawable != null) {
					canvas.translate(mConfirmeDrawable.getIntrinsicWidth()
							+ BAR_MARGIN, (mNarrowHeight - mConfirmeDrawable
							.getIntrinsicHeight()) / 2);
					mConfirmeDrawable.draw(canvas);
					canvas.translate(-mConfirmeDrawable.getIntrinsicWidth()
							- BAR_MARGIN, -(mNarrowHeight - mConfirmeDrawable
							.getIntrinsicHeight()) / 2);
				}
				canvas.setDrawColor(mBackgroundColor);
				canvas.fillRect(mAdjustPosition + mAdjustWidth / 2,
						(mNarrowHeight - mRestraintHeight) / 2, mNarrowWidth
								+ mMaxAdjustPosition - BAR_MARGIN,
						(mNarrowHeight + mRestraintHeight) / 2);

			}

			canvas.restore();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Allows dispatchDraw to draw from the first layout onward.
		mDraw = true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Example: a 125 px wanted track and 40 px sides give 125 + 2 * 60 = 245. Under an AT_MOST
		// 200 spec the width becomes 200 and the track 80.
		int width = mWantedRestraintWidth + 2 * (mNarrowWidth + BAR_MARGIN);
		if (View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
			width = Math.min(width, View.MeasureSpec.getSize(widthMeasureSpec));
		}
		// The track narrows to the room the parent gives; the thumb and the step keep their share.
		int track = Math.max(1, width - 2 * (mNarrowWidth + BAR_MARGIN));
		if (track != mRestraintWidth) {
			float percent = getCurrentPercent();
			// The step scales with the track (80/125 in the example), the thumb keeps its percent,
			// and the band is remapped onto the new span.
			mPerAdjustDelta = mPerAdjustDelta * track / mRestraintWidth;
			mRestraintWidth = track;
			mMaxAdjustPosition = mMinAdjustPosition + track;
			mAdjustPosition = mMinAdjustPosition + percent * track;
			if (mInterruptMinValue != -1) {
				setInterruptValue(mInterruptMinValue, mInterruptMaxValue);
			}
		}
		// The height is always the side-button height, whatever the height spec says.
		int height = mNarrowHeight;
		setMeasuredDimension(width, height);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		boolean isTouchEnd = false;
		boolean isCancelOrOk = false;
		// Saved first so the notification at the end can tell whether this event moved the thumb.
		mOldAdjustPositon = mAdjustPosition;

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			mLastMotionX = x;
			mLastMotionY = y;
			mLastDownTime = System.currentTimeMillis();
			mIsClick = false;
			// The checks run in order left, track, right; the areas share edges, but Rect.contains
			// excludes the right edge, so at most one matches.
			if (mNarrowLeftRect.contains(x, y)) {
				mTouchTarget = TouchTarget.narrowleft;
			} else if (mRestrainRect.contains(x, y)) {
				mTouchTarget = TouchTarget.restraint;
			} else if (mNarrowRightRect.contains(x, y)) {
				mTouchTarget = TouchTarget.narrowright;
			}

			// Origin time and point are recorded only for a hit; isTouchAsClick measures from
			// them.
			if (mTouchTarget != TouchTarget.none) {
				mOriginTouchTime = System.currentTimeMillis();
				mOriginTouchX = x;
				mOriginTouchY = y;
			}

			if (mProgressTouchListener != null) {
				mProgressTouchListener.onProgressTouchDown(this,
						getCurrentValue());
			}

			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			isTouchEnd = true;
			// Zeroing the state ends any long-press loop on its next tick.
			mLongClickState = 0;
			mIsLongPressed = false;
			mIsClick = isTouchAsClick(x, y);
			if (mIsClick) {
				if (mTouchTarget == TouchTarget.narrowleft) {
					if (mType == PROGRESSBAR_TYPE_TRIM) {
						mAdjustPosition -= mPerAdjustDelta;
					} else {
						if (mOnPositionChangedListener != null) {
							mOnPositionChangedListener.onCancelClicked(this);
							isCancelOrOk = true;
						}
					}
				} else if (mTouchTarget == TouchTarget.narrowright) {
					if (mType == PROGRESSBAR_TYPE_TRIM) {
						mAdjustPosition += mPerAdjustDelta;
					} else {
						if (mOnPositionChangedListener != null) {
							mOnPositionChangedListener.onOkClicked(this);
							isCancelOrOk = true;
						}
					}
				} else if (mTouchTarget == TouchTarget.restraint) {
					// A tap on the track puts the thumb's left edge, not its centre, at the
					// finger; the clamp below keeps it in range.
					mAdjustPosition = x;
				}
			}

			if ((mInterruptMinPosition == -1)
					&& (mAdjustPosition <= mMinAdjustPosition)) {
				mAdjustPosition = mMinAdjustPosition;
			} else if ((mInterruptMinPosition != -1)
					&& (mAdjustPosition <= mInterruptMinPosition)) {
				mAdjustPosition = mInterruptMinPosition;
			} else if ((mInterruptMaxPosition != -1)
					&& (mAdjustPosition >= mInterruptMaxPosition)) {
				mAdjustPosition = mInterruptMaxPosition;
			} else if (mAdjustPosition >= mMaxAdjustPosition) {
				mAdjustPosition = mMaxAdjustPosition;
			}

			if (((mInterruptMinPosition == -1) && (mInterruptMaxPosition == -1))
					|| ((mAdjustPosition >= mInterruptMinPosition) && (mAdjustPosition <= mInterruptMaxPosition))) {
				postInvalidate();
			}

			mOriginTouchX = 0;
			mTouchTarget = TouchTarget.none;
			break;
		}

		case MotionEvent.ACTION_MOVE:
			// While dragging, the finger x becomes the thumb's left edge, clamped as in the up
			// branch.
			if (mTouchTarget == TouchTarget.restraint) {
				if ((mInterruptMinPosition == -1) && (x <= mMinAdjustPosition)) {
					mAdjustPosition = mMinAdjustPosition;
				} else if ((mInterruptMinPosition != -1)
						&& (x <= mInterruptMinPosition)) {
					mAdjustPosition = mInterruptMinPosition;
				} else if ((mInterruptMaxPosition != -1)
						&& (x >= mInterruptMaxPosition)) {
					mAdjustPosition = mInterruptMaxPosition;
				} else if (x >= mMaxAdjustPosition) {
					mAdjustPosition = mMaxAdjustPosition;
				} else {
					mAdjustPosition = x;
				}

				if (((mInterruptMinPosition == -1) && (mInterruptMaxPosition == -1))
						|| ((mAdjustPosition >= mInterruptMinPosition) && (mAdjustPosition <= mInterruptMaxPosition))) {
					postInvalidate();
				}
			} else {
				// A long press is detected only on move events, measured from the down point and
				// time; once detected, it is not checked again until up.
				if (!mIsLongPressed) {
					mIsLongPressed = isLongPressed(mLastMotionX, mLastMotionY,
							x, y, mLastDownTime, System.currentTimeMillis(),
							MOTIONTIME);
					if (mIsLongPressed) {
						handleLongClick();
					}
				}
			}
			break;

		default:
			break;
		}

		int currentValue = getCurrentValue();
		// Skipped after cancel or OK so those taps do not also report a position.
		if (mOldAdjustPositon != mAdjustPosition && !isCancelOrOk) {
			if (mOnPositionChangedListener != null) {
				if (mText != null) {
					mText.setText(currentValue + "");
				}
				if (!((mInterruptMaxValue != -1) && (currentValue > mInterruptMaxValue))) {
					mOnPositionChangedListener.onPositionChanged(this,
							getCurrentPercent(), currentValue);
				}

			}
		}

		if (isTouchEnd && mProgressTouchListener != null) {
			if (!((mInterruptMaxValue != -1) && (currentValue > mInterruptMaxValue))) {
				mProgressTouchListener.onProgressTouchUp(this, currentValue);
			}
		}
		// Always consumes the event, so this view receives the rest of every gesture.
		return true;
	}

	/**
	 * 判断是否为点击
	 * 
	 * @return
	 */
	private boolean isTouchAsClick(int x, int y) {
		// A click needs under 250 ms since the down on a hit area and under 10 px of travel.
		long time = System.currentTimeMillis() - mOriginTouchTime;
		// 时间不大且滑动距离小于一定值就被认为是点击
		if (time < CLICK_TIME && getDistance(mOriginTouchX, mOriginTouchY, x, y) < CLICK_DST) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 计算两点间的距离
	 * 
	 * @return
	 */
	private float getDistance(float point0X, float point0Y, float point1X,
			float point1Y) {
		// Straight-line distance between the two points.
		return FloatMath
				.sqrt((point0X - point1X) * (point0X - point1X)
						+ (point0Y - point1Y) * (point0Y - point1Y));
	}

	public float getCurrentPercent() {
		// Example: a 125 px track with the thumb 50 px past its minimum gives 0.4.
		return (mAdjustPosition - mMinAdjustPosition)
				/ (mMaxAdjustPosition - mMinAdjustPosition);
	}

	public void setCurrentValue(int currentValue) {
		// Values outside the range are ignored without any change.
		if ((currentValue > mMaxValue) || (currentValue < mMinValue)) {
			return;
		}

		mNonPercentValue = currentValue;

		// Maps linearly onto the track without clamping to the interrupt band or notifying
		// listeners. Example: range 50..100, value 75 and a 125 px track give minimum + 62.5.
		mAdjustPosition = (mNonPercentValue - mMinValue)
				/ (mMaxValue - mMinValue)
				* (mMaxAdjustPosition - mMinAdjustPosition)
				+ mMinAdjustPosition;
		if (mText != null) {
			mText.setText(currentValue + "");
		}

		postInvalidate();
	}

	public int getCurrentValue() {
		// Also caches the result in mNonPercentValue. Example: percent 0.4 and range 0..100 give
		// 40.00, read as 40.
		if (!mIsClick) {
			// Rounded to two decimals as below, so float noise (104.99999) still reads 105 and a
			// value set by setCurrentValue reads back the same.
			mNonPercentValue = new BigDecimal(getCurrentPercent()
					* (mMaxValue - mMinValue) + mMinValue).setScale(2,
					BigDecimal.ROUND_HALF_UP).intValue();
		} else {// 四舍五入
			// Rounds to two decimals and then truncates with intValue, so 49.996 reports 50 but
			// 49.6 reports 49.
			BigDecimal bd = new BigDecimal(getCurrentPercent()
					* (mMaxValue - mMinValue) + mMinValue).setScale(2,
					BigDecimal.ROUND_HALF_UP);
			mNonPercentValue = bd.intValue();
		}

		return mNonPercentValue;
	}

	public void setInterruptValue(float interruptMinValue,
			float interruptMaxValue) {
		// 打断区间的最小值和最大值
		mInterruptMinValue = interruptMinValue;
		mInterruptMaxValue = interruptMaxValue;

		// Maps each value onto the current span. Example: range 0..100, a 125 px track and a band
		// of 20..80 give min + 25 to min + 100. The thumb is only pulled into the band at the next
		// clamp.
		mInterruptMinPosition = (interruptMinValue - mMinValue)
				* (mMaxAdjustPosition - mMinAdjustPosition)
				/ (mMaxValue - mMinValue) + mMinAdjustPosition;
		mInterruptMaxPosition = (interruptMaxValue - mMinValue)
				* (mMaxAdjustPosition - mMinAdjustPosition)
				/ (mMaxValue - mMinValue) + mMinAdjustPosition;
	}

	@Override
	public void cleanup() {
		// Frees the drawables and drops the hit areas and the position listener; the view is not
		// meant to draw or take touches afterwards.
		super.cleanup();

		if (mAdjustDrawable != null) {
			mAdjustDrawable.clear();
			mAdjustDrawable = null;
		}

		if (mCancelDrawable != null) {
			mCancelDrawable.clear();
			mCancelDrawable = null;
		}

		if (mOkDrawable != null) {
			mOkDrawable.clear();
			mOkDrawable = null;
		}

		if (mNarrowLeftDrawable != null) {
			mNarrowLeftDrawable.clear();
			mNarrowLeftDrawable = null;
		}

		if (mNarrowRightDrawable != null) {
			mNarrowRightDrawable.clear();
			mNarrowRightDrawable = null;
		}

		mRestrainRect = null;
		mNarrowLeftRect = null;
		mNarrowRightRect = null;
		mOnPositionChangedListener = null;
	}

	public void setOnPositionChangedListener(PositionChangedListener l) {
		mOnPositionChangedListener = l;
	}

	private PositionChangedListener mOnPositionChangedListener;

	public void setProgressTouchListener(onProgressTouchListener l) {
		mProgressTouchListener = l;
	}

	private onProgressTouchListener mProgressTouchListener;

	/**
	 * 0 means idle, 1 steps left and 2 steps right; read by the Handler loop.
	 */
	private int mLongClickState;

	private void handleLongClick() {
		// The state is set only for trim-mode side buttons. The message is posted either way; with
		// state 0 the first tick just clears the queue.
		if (mTouchTarget == TouchTarget.narrowleft) {
			if (mType == PROGRESSBAR_TYPE_TRIM) {
				mLongClickState = 1;
			}
		} else if (mTouchTarget == TouchTarget.narrowright) {
			if (mType == PROGRESSBAR_TYPE_TRIM) {
				mLongClickState = 2;
			}
		}

		mHandler.sendEmptyMessageDelayed(0, 10);
	}

	private boolean isLongPressed(float lastX, float lastY, float thisX,
			float thisY, long lastDownTime, long thisEventTime,
			long longPressTime) {
		// True when the finger stayed within 5 dp on each axis of the down point and at least
		// longPressTime ms passed.
		float offsetX = Math.abs(thisX - lastX);
		float offsetY = Math.abs(thisY - lastY);
		long intervalTime = thisEventTime - lastDownTime;
		if (offsetX <= MOTIONX && offsetY <= MOTIONY
				&& intervalTime >= longPressTime) {
			return true;
		}
		return false;
	}

}
